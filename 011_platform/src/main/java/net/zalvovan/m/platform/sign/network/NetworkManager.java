package net.zalvovan.m.platform.sign.network;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

/**
 * Builds one asynchronous request per call against the sign API. The status code and body, or a
 * failure, reach the SignCallback from SignThread's Runnable, not as a return value.
 */
@SuppressLint("DefaultLocale")
public class NetworkManager {
	/**
	 * May be null; SignThread then starts a new thread for each request instead of using a pool.
	 */
	private ThreadPoolExecutor threadPool = null;
	
	private boolean isLogging = false;
	
	private CipherOption cipherOption = null;
	
	public NetworkManager(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}
	
	public NetworkManager(ThreadPoolExecutor threadPool, boolean isLogging) {
		this.threadPool = threadPool;
		this.isLogging = isLogging;
	}
	
	/**
	 * Only affects requests started after this call, because each SignThread copies the flag when
	 * it is created.
	 */
	public void setIsLogging(boolean bool) {
		isLogging = bool;
	}
	
	public void setCipherOption(CipherOption option) { 
		this.cipherOption = option; 
	}
	
	/**
	 * device key로 user 정보 얻기
	 * 
	 * actualUrl = API URL + "/device/user/" + encrypted device key
	 * method = GET
	 * param = none
	 * header Accept = "application/json"
	 * 
	 * @param url
	 * @param encryptedDeviceKey
	 * @param callback
	 */
	public void getUserByDeviceKey(String url, String encryptedDeviceKey, SignCallback callback) {
		// The encrypted key goes into the path exactly as given, so it must already be URL-safe; a
		// null url or key is formatted as the text "null".
		String actualUrl = String.format("%s/device/user/%s" 
										, url 
										, encryptedDeviceKey);
		NetworkEnvironment environment = new NetworkEnvironment(actualUrl, "GET");
		SignThread thread = new SignThread(environment, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.start();
	}
	
	/**
	 * 토큰(cookie)으로 user 정보 얻기 
	 * 
	 * actualUrl = API URL + "/device/user"
	 * method = GET
	 * param = none
	 * header Accept = "application/json"
	 * header Cookie = []
	 * 
	 * @param url
	 * @param cookie
	 * @param callback
	 */
	public void getUserByToken(String url, List<String> cookie, SignCallback callback) {
		String actualUrl = String.format("%s/device/user", url);
		NetworkEnvironment environment = new NetworkEnvironment(actualUrl, "GET");
		SignThread thread = new SignThread(environment, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		// A null cookie list sends the request without a Cookie header; values are joined like
		// "a=1; b=2; ".
		thread.addCookie("Cookie", cookie);
		thread.start();
	}
	
	/**
	 * facebook id로 user 정보 얻기
	 * 
	 * actualUrl = API URL + "/device/user/facebook/" + encrypted facebook id
	 * method = GET
	 * param = none
	 * header Accept = "application/json"
	 * 
	 * @param url
	 * @param encryptedFacebookId
	 * @param callback
	 */
	public void getUserByFacebookId(String url, String encryptedFacebookId, SignCallback callback) {
		String actualUrl = String.format("%s/device/user/facebook/%s"
										, url
										, encryptedFacebookId);
		NetworkEnvironment environment = new NetworkEnvironment(actualUrl, "GET");
		SignThread thread = new SignThread(environment, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.start();
	}
	
	/**
	 * 토큰으로 facebook id 설정하기
	 * 
	 * actualUrl = API URL + "/device/user"
	 * method = PUT
	 * param = "encryptedFacebookId"
	 * header Accept = "application/json"
	 * header Cookie = []
	 * 
	 * @param url
	 * @param cookie
	 * @param encryptedFacebookId
	 * @param callback
	 */
	public void setUserFacebookIdByToken(String url, List<String> cookie, String encryptedFacebookId, SignCallback callback) {
		String actualUrl = String.format("%s/device/user", url);
		NetworkEnvironment environment = new NetworkEnvironment(actualUrl, "PUT");
		SignThread thread = new SignThread(environment, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.addCookie("Cookie", cookie);
		// The PUT body comes only from this map; the GET calls start with no parameters.
		Map<String, String> param = new HashMap<String, String>();
		param.put("encryptedFacebookId", encryptedFacebookId);
		thread.start(param);
	}
	
	/**
	 * 토큰으로 계정의 디바이스 개수 얻기
	 * 
	 * actualUrl = API URL + "/device/count"
	 * method = GET
	 * param = none
	 * header Accept = "application/json"
	 * header Cookie = []
	 * 
	 * @param url
	 * @param cookie
	 * @param callback
	 */
	public void getDeviceCountByToken(String url, List<String> cookie, SignCallback callback) {
		String actualUrl = String.format("%s/device/count", url);
		NetworkEnvironment environment = new NetworkEnvironment(actualUrl, "GET");
		SignThread thread = new SignThread(environment, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.addCookie("Cookie", cookie);
		thread.start();
	}
	
	/**
	 * 토큰으로 디바이스 연결 해제하기
	 * 
	 * actualUrl = API URL + "/device/disconnect"
	 * method = PUT
	 * param = "encryptedDeviceKey"
	 * header Accept = "application/json"
	 * header Cookie = []
	 * 
	 * @param url
	 * @param cookie
	 * @param encryptedDeviceKey
	 * @param callback
	 */
	public void setDisconnectDeviceByToken(String url, List<String> cookie, String encryptedDeviceKey, SignCallback callback) {
		String actualUrl = String.format("%s/device/disconnect", url);
		NetworkEnvironment environment = new NetworkEnvironment(actualUrl, "PUT");
		SignThread thread = new SignThread(environment, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.addCookie("Cookie", cookie);
		// The device to disconnect is named only by this parameter; the account comes from the
		// cookie.
		Map<String, String> param = new HashMap<String, String>();
		param.put("encryptedDeviceKey", encryptedDeviceKey);
		thread.start(param);
	}
}
