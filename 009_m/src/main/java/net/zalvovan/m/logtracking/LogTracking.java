/*
 * Sends tracking logs to an NLC server. Its base URL, and the AES key and IV that encrypt each
 * request, come from GMC2 settings. call refreshes the app version, locale and device name, then
 * follows a chain: it fetches the "security" settings once, then the nlc_url setting once, then
 * sends. Both results are cached in static fields for later calls. Each send runs on a new thread
 * and adds common device fields to the caller's map before posting it.
 */
package net.zalvovan.m.logtracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.log.NMLog;

import org.apache.http.client.ClientProtocolException;

public class LogTracking {
	private static final String URL_NLC = "nlc_url";
	private static final String URL_BLANK = "about:blank";
	/**
	 * Random for each class load, with hyphens removed, so it is 32 hex characters; it is sent as
	 * trackingId with every log.
	 */
	private static String uuid = UUID.randomUUID().toString().replace("-", "");
	private static String nlcUrl = null;
	private static CipherOption cipherOption;
	private static String appVer = "";
	private static String location =  "";
	private static String deviceName = "";
	
	
	public static String getUUID() {
		return uuid;
	}
	
	public static void call(final Context context, final SettingConfig config, final Map<String, String> params) {
		appVer = getAppVer(context);
		location = getLocation(context);
		deviceName = getDeviceName();
		
		// get NLC URL Listener
		final OnGetGMC2Listener nlcListener = new OnGetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> contents) {
				// A failed fetch or a missing key leaves nlcUrl null, so the next call retries. An
				// about:blank value is cached and stops all later sends.
				if(!result.isSuccess() || !contents.containsKey(URL_NLC)) return;
				
				
				nlcUrl = contents.get(URL_NLC);
				
				if(!nlcUrl.equals(URL_BLANK)) {
					sendLog(params);					
				}				
			}
		};
		
		// get Cipher option using GMC value
		OnGetGMC2Listener securityListener = new OnGetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> contents) {
				if(result.isSuccess()) {
					String cipherAlgorithm = "AES/CBC/PKCS7Padding";
					String iv = contents.get("iv");
					String secretKey = contents.get("key");
					
					if(iv == null || secretKey == null) {						
						return;
					}
					
					cipherOption = new CipherOption(cipherAlgorithm, secretKey, iv);
					
					if(nlcUrl == null) {						
						GMC2Controller.getGMC2(context, config, nlcListener);
					} else {						
						if(!nlcUrl.equals(URL_BLANK)) {
							sendLog(params);
						}
					}
				}
			}
		};
		
		if(cipherOption == null) {
			SettingConfig securityConfig = null;
			// Uses the caller's locale and zone with the "security" settings name, version 1.0.0.
			securityConfig = new SettingConfig("security", config.locale, "1.0.0", config.zone);
			GMC2Controller.getGMC2(context, securityConfig, securityListener);
			
		} else {			
			if(nlcUrl == null) {
				GMC2Controller.getGMC2(context, config, nlcListener);
			} else {
				if(!nlcUrl.equals(URL_BLANK)) {
					sendLog(params);
				}						
			}
		}
	}
	
	
	private static void sendLog(final Map<String, String> params) {
		Thread httpThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String logType = params.get("logType");
				
				// The logType forms part of the path, so a log without one is dropped with no
				// error.
				if(logType != null) {	
					// For logType "install" the URL is nlcUrl followed by /mobile/install/tr.
					String url = nlcUrl + "/mobile/"+logType+"/tr";
					
					NetworkConnector httpConnector = new NetworkConnector(url, "POST", "utf-8");
					httpConnector.setCipherOption(cipherOption);
					 
					// These puts write into the caller's own map and overwrite any keys with the
					// same names, so the map must accept puts.
					params.put("ver", NMLog.VERSION);
					params.put("trackingId", uuid);
					params.put("deviceName", deviceName);
					params.put("os", "1"); // Android:1 , iOS:2
					params.put("osVer", android.os.Build.VERSION.RELEASE);
					params.put("appVer", appVer);
					params.put("location", location);
					
					try {						
						// The map overload of execute comes from HttpConnector; on a protocol or
						// I/O error the trace is printed and the log is lost.
						httpConnector.execute(params);
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}			
			}
		});
		
		httpThread.start();
	}
	
	private static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String deviceName = "";
		
		// Avoids repeating the maker. With manufacturer "Acme", model "Acme X1" gives "Acme X1"
		// and model "X1" gives "Acme X1". The check is case-sensitive.
		if(model.startsWith(manufacturer)) {
			deviceName = model;
		} else {
			deviceName = manufacturer + " " + model ;
		}
		
		return deviceName;
	}
	
	private static String getAppVer(Context context) {
		String appVer = "";
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			appVer = info.versionName;	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return appVer;
	}
	
	private static String getLocation(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		Locale locale = configuration.locale;
		// Uses the Locale.toString form, such as "en_US".
		String location = locale.toString();
		
		return location;
	}
}
