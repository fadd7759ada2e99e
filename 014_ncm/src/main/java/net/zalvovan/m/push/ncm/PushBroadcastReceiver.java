/*
 * Routes three kinds of broadcast. Received push data goes straight to PushIntentService. Boot
 * completion and the restart alarm instead start NCMService with the stored push URL and a newly
 * generated device key. Those two start paths run only when the stored record exists and names a
 * package. A newer stored version, or an equal version naming another package, also blocks them.
 */
package net.zalvovan.m.push.ncm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.push.ncm.impl.storage.SDCardCommonFileStorage;

public class PushBroadcastReceiver extends BroadcastReceiver {
	/**
	 * 부팅이 완료되었을 때
	 * 서비스를 깨우는 알람이 울렸을 때
	 * push 값을 받았을때
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals("zalvovan.push.action.RECEIVED_DATA")) {
			// The incoming intent is retargeted at the service class, so its extras reach the
			// service unchanged.
			intent.setClassName(context, "net.zalvovan.m.push.ncm.PushIntentService");
			context.startService(intent);
			return;
		}
			
		SDCardCommonFileStorage fileStorage = new SDCardCommonFileStorage();
		if (false == fileStorage.isExistFile()) {
			return;
		}
		
		String storedPackageName = fileStorage.loadPackageName(); 
		String curPackageName = context.getPackageName();
		if (null == storedPackageName || storedPackageName.length() == 0) {
			return;
		}
		
		int storedVersion = fileStorage.loadVersion();
		String storedPushUrl = fileStorage.loadPushUrl();
		
		// A lower stored version does not block the start, whatever package it names; the service
		// thread later rewrites that record.
		if (NCMService.VERSION < storedVersion) {
			return;
		}
		
		if (NCMService.VERSION == storedVersion) {
			if (storedPackageName.equals(curPackageName) == false) {
				return;
			}
		}
		
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			String macAddress = DeviceManager.getMacAddress(context);
			String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
			
			intent = new Intent(context, NCMService.class);
			intent.putExtra("pushUrl", storedPushUrl);
			intent.putExtra("deviceKey", deviceKey);
			context.startService(intent);
		} else if (action.equals("zalvovan.push.action.AWAKE_SERVICE")) {
			String macAddress = DeviceManager.getMacAddress(context);
			String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
			
			intent = new Intent(context, NCMService.class);
			intent.putExtra("pushUrl", storedPushUrl);
			intent.putExtra("deviceKey", deviceKey);
			context.startService(intent);
		}
	}


}
