/*
 * Stand-in for the receiver of Google's GCM client library, which no registry serves: it hands
 * each GCM intent it receives, as it is, to the service the subclass names. Nothing here talks
 * to Google; intents reach it only when a test or the system sends them.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(intent);
	}

	protected abstract String getGCMIntentServiceClassName(Context context);
}
