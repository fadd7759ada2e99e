/*
 * Sends a game log, a map of values turned into JSON, to a URL that comes from GMC2 settings, and
 * encrypts it with a key and IV that also come from GMC2. The cipher option and URL are cached in
 * static fields shared by all calls. The first call fetches the "security" settings, whose
 * listener fetches the URL, whose listener then sends; later calls skip each step that already
 * succeeded. A URL of about:blank turns sending off, and each send posts on a new background
 * thread.
 */
package net.zalvovan.m.log;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.common.JsonHelper;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.logtracking.NetworkConnector;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NMLog {
	private static final String TAG = "NMLog";
	private static final String URL_GAME_LOG = "game_log_url";
	private static final String URL_BLANK = "about:blank";
	public static final String VERSION = "1.0.1_r2";
	
	private static CipherOption cipherOption = null;	
	private static String gameLogUrl = null;
	/**
	 * Set from the zone on every sendGameLog call; when false, request bodies and responses are
	 * also written to the Android debug log.
	 */
	private static boolean isReal = true;
	
	public static String getVersion() {
		return VERSION;
	}
	
	public static void sendGameLog(Context context, final Map<String, Object> params, final SettingConfig config) {
		
		// Any zone other than "real" turns debug logging on, for this send and for sends already
		// running.
		if(!config.zone.equals("real")) { // Zone check for print system log
			isReal = false;
		} else {
			isReal = true;
		}		
		
		//GameLog URL will get by GMC 
		final OnGetGMC2Listener gameLogListener = new OnGetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> contents) {
				
				// A missing result leaves gameLogUrl null, so the next call asks GMC2 again; these
				// params are not sent.
				if(contents == null) {
					if(!isReal) {
						Log.e(TAG, URL_GAME_LOG+" is null");
					}
					
					return;
				}
				
				gameLogUrl = contents.get(URL_GAME_LOG);
				
				if(gameLogUrl != null && !gameLogUrl.equals(URL_BLANK)) {
					send(params);
				}
			}
		};
		
		//get Cipher option using GMC securty value. And the get GameLog URL
		final OnGetGMC2Listener securityListener = new OnGetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> contents) {
				if(result.isSuccess()) {
					String cipherAlgorithm = "AES/CBC/PKCS7Padding";
					String iv = contents.get("iv");
					String secretKey = contents.get("key");
					
					
					// Without both values cipherOption stays null, so the next call fetches the
					// security settings again; these params are dropped.
					if(iv == null || secretKey == null) {
						return;
					}
					
					cipherOption = new CipherOption(cipherAlgorithm, secretKey, iv);
					
					if(gameLogUrl == null) {						
						GMC2Controller.getGMC2(context, config, gameLogListener);
					} else {
						if(!gameLogUrl.equals(URL_BLANK)) {
							send(params);
						}
					}
				} 
			}
		};
		
		
		//ready for encoding GameLog params
		if(cipherOption == null) {
			SettingConfig securityConfig = null;
			// Uses the caller's locale and zone, but the "security" settings name at version
			// 1.0.0.
			securityConfig = new SettingConfig("security", config.locale, "1.0.0", config.zone);
			GMC2Controller.getGMC2(context, securityConfig, securityListener);
			
		} else {
			if(gameLogUrl == null) {	
				GMC2Controller.getGMC2(context, config, gameLogListener);		
			} else {
				if(!gameLogUrl.equals(URL_BLANK)) {
					send(params);
				}
			}
		}
	}
	
	private static void send(final Map<String, Object> params) {
		Thread httpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The static URL and cipher are read when the thread runs, not when send was
				// called.
				NetworkConnector httpConnector = new NetworkConnector(gameLogUrl,"POST","utf-8");
				httpConnector.setCipherOption(cipherOption);
				
				try {
					JSONObject jsonObject = (JSONObject) JsonHelper.toJSON(params);
					
					Map<String, String> headerMap = new HashMap<String, String>();
					// The whole JSON text goes in under the single key "body" of the map handed to
					// the connector.
					headerMap.put("body", jsonObject.toString());
					
					if(!isReal) {
						Log.d(TAG, "body="+jsonObject.toString());
					}
					
					HttpResponse response = httpConnector.execute(headerMap);
					String jsonResponse = EntityUtils.toString(response.getEntity());
					
					if(!isReal) {
						Log.d(TAG, "response : "+jsonResponse);
					}
					
				} catch (Exception e) {
					// Any failure is only printed and the log is not retried, including a toJSON
					// result that is not a JSONObject.
					e.printStackTrace();
				} 
			}});
		
		httpThread.start();
	}
}
