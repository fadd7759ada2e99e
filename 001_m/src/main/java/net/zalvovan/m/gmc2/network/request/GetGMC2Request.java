/*
 * Builds a GET request carrying service, locale, version and zone from a SettingConfig plus a
 * checksum, sends it on a NetworkThread, and reports the outcome to an OnGetGMC2Callback. The
 * constructor fills the parameter map once. The send method wraps the callback in a
 * NetworkCallback whose onReceive runs parseResult on the reply; that parse sets the resCode,
 * result and consts fields, which are then handed to the callback. Reply code 2 stops parsing
 * early, and any network or parse failure is reported as ERROR_OCCURE with null consts.
 */
package net.zalvovan.m.gmc2.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.gmc2.network.NetworkCallback;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;
import net.zalvovan.m.gmc2.network.NetworkThread;
import net.zalvovan.m.gmc2.network.callback.OnGetGMC2Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGMC2Request {
	// http Request parameter
	public static final String PARAM_SERVICE = "serviceCode";
	public static final String PARAM_LOCALE = "localeCode";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_ZONE = "zone";
	public static final String PARAM_CHECKSUM = "checksum";
	
	// http Response parameter
	public static final String PARAM_RESCODE = "resCode";
	public static final String PARAM_RESULT = "result";
	
	// element parameter
	public static final String PARAM_KEY = "key";
	public static final String PARAM_VALUE = "value";
	
	// http Response Code
	public static final int ERROR_OCCURE = -1;
	public static final int NO_NEED_CHANGE_CONSTS = 2;
	public static final int NEED_CHANGE_CONST = 0;
	
	// http Response Data
	private int resCode = ERROR_OCCURE;
	private Map<String, String> consts = null;
	private String result = null;
	
	// Total Data
	private String url;
	private Map<String, String> content;
	private OnGetGMC2Callback callback;
	
	public GetGMC2Request(String url, SettingConfig environment, String checksum, OnGetGMC2Callback callback) {
		super();
		
		this.url = url;
		this.callback = callback;
		makeContent(environment, checksum);
	}
	
	private void makeContent(SettingConfig environment, String checksum) {
		content = new HashMap<String, String>();
		content.put(PARAM_SERVICE, environment.service);
		content.put(PARAM_LOCALE, environment.locale);
		content.put(PARAM_VERSION, environment.version);
		content.put(PARAM_ZONE, environment.zone);
		content.put(PARAM_CHECKSUM, checksum);
	}
	
	@SuppressWarnings("static-access")
	protected boolean parseResult(String data) {
		if (null == data) {
			return false;
		}
		
		try {
			JSONObject body = new JSONObject(data);
			// A missing resCode defaults to -1, the same value as ERROR_OCCURE, so the reply
			// counts as failed.
			resCode = body.optInt(this.PARAM_RESCODE, -1);
			if (-1 == resCode) return false;
			
			if (NO_NEED_CHANGE_CONSTS == resCode) return true;
			
			// A new map is made on each full parse, so a map already passed to the callback is not
			// changed by a later reply.
			consts = new HashMap<String, String>();
			JSONArray jsonResult = body.optJSONArray(this.PARAM_RESULT);
			// Keeps the raw text from just after "result": up to, but not including, the last
			// character; for {"resCode":0,"result":[{"key":"a","value":"b"}]} this yields
			// [{"key":"a","value":"b"}].
			int sindex = data.indexOf("\"result\":") + "\"result\":".length();
			int eindex = data.length() - 1;
			result = data.substring(sindex, eindex);
		
			// The result text is already stored here, so an empty array still reaches the callback
			// as that text with ERROR_OCCURE.
			if (null == jsonResult || 0 == jsonResult.length()) return false;
			
			for(int index=0; index<jsonResult.length(); index++) {
				JSONObject element = jsonResult.getJSONObject(index);
				
				String key = element.optString(this.PARAM_KEY, "");
				// Entries with no key or an empty key are skipped; a missing value is stored as an
				// empty string.
				if (0 == key.length()) continue;
				
				String value = element.optString(this.PARAM_VALUE, "");
				consts.put(key, value);
			}
			return true;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean send() {
		return send(null);
	}
	
	/**
	 * threadPool may be null, as send() passes it. The method returns false without sending when
	 * no callback is set; true only means the thread was started.
	 */
	public boolean send(ThreadPoolExecutor threadPool) {
		if (null == callback) {
			return false;
		}
		
		NetworkCallback handler = new NetworkCallback() {
			@Override
			public void onReceive(int errorCode, String content) {
				if (0 != errorCode) {
					// Passes whatever result is left from an earlier parse on this object.
					callback.onGetGMC2(ERROR_OCCURE, result, null);
					return;
				}
				
				if (parseResult(content)) {
					callback.onGetGMC2(resCode, result, consts);
				} else {
					callback.onGetGMC2(ERROR_OCCURE, result, null);
				}
			}
		};
		
		NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
		NetworkThread thread = new NetworkThread(environment, threadPool, handler);
		thread.start(content);
		return true;
	}
}
