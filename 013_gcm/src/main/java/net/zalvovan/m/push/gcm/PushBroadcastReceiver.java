/*
 * Receives GCM broadcasts and names PushIntentService as the service the base receiver starts for
 * them, so configuration is read before GCMIntentService runs.
 */
package net.zalvovan.m.push.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {

	private static final String INTENT_SERVICE_CLASS_NAME = "net.zalvovan.m.push.gcm.PushIntentService";

	// GCM 브로드캐스트를 PushIntentService로 전달한다.
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return INTENT_SERVICE_CLASS_NAME;
	}
	
}
