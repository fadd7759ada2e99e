/*
 * Delivers one push payload to the app's own handler on IntentService's worker thread. For each
 * intent it reloads the sender id and handler class name from the app's manifest meta-data and
 * creates that class as a PushService by reflection. It then drops messages whose ServiceUid
 * differs from the sender id. The payload's top-level JSON keys are copied as string extras into a
 * new intent passed to onMessage.
 */
package net.zalvovan.m.push.ncm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;

import net.zalvovan.m.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentService extends IntentService {
	/**
	 * Static, so the values stay between intents, but each call overwrites them.
	 */
	public static String senderId;
	public static String className;
	private PushService service;

	public PushIntentService() {
		super("ZalvovanPushService");
	}
	
	protected void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			senderId = app.metaData.getString("net.zalvovan.m.push.id");
			className = app.metaData.getString("net.zalvovan.m.push.service");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Class<?> serviceClass = null;
		try {
			serviceClass = Class.forName(className);
			service = (PushService) serviceClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		String ServiceUid = intent.getStringExtra("ServiceUid");
		if (null == ServiceUid || false == ServiceUid.equals(senderId)) {
			return;
		}
		
		String Payload = intent.getStringExtra("Payload");
		if (null == Payload) {
			return;
		}
		
		try {
			Intent callIntent = new Intent();
			JSONObject jObj = new JSONObject(Payload);
			
			// getString gives numbers and nested objects as their string form, so every extra is a
			// String.
			Iterator<?> iter = jObj.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = jObj.getString(key);
				callIntent.putExtra(key, value);
			}
			
			service.onMessage(this, callIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
