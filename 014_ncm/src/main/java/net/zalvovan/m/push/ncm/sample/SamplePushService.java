/*
 * Receives push callbacks, but only onMessage does anything: it prints the alert extra of the
 * incoming intent, while the error, registered and unregistered callbacks are left empty.
 */
package net.zalvovan.m.push.ncm.sample;

import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.push.PushService;

public class SamplePushService implements PushService {

	@Override
	public void onMessage(Context context, Intent intent) {
		String alert = intent.getStringExtra("alert");
		System.out.println("alert : " + alert);
	}

	public void onError(Context context, String errorId) {
	}

	public void onRegistered(Context context, String registerId) {

	}

	public void onUnregistered(Context context, String registerId) {

	}
}
