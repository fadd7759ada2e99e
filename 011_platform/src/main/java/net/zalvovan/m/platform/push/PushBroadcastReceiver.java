/*
 * Listens for push registration and unregistration broadcasts and relays them to Manager. It does
 * so only when the broadcast's senderId extra equals the net.zalvovan.m.push.id value in the app's
 * manifest meta-data. Any other action is ignored. A failed package lookup is printed and the
 * event is dropped.
 */
package net.zalvovan.m.platform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.zalvovan.m.platform.manager.Manager;

public class PushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The match is on the action string itself. Both branches repeat the same manifest lookup.
		if (intent.getAction().equals("zalvovan.push.action.PUSH_REGISTERED")) {
			String senderId = intent.getStringExtra("senderId");
			// This extra is passed on as the third argument to Manager.pushRegister, and the
			// second argument is always null here.
			String registrationId = intent.getStringExtra("registrationId");

			System.out.println("regist : senderId : " + senderId);

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = packageManager.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				// only react to registrations for the sender id configured in the manifest
				String metaSenderId = ai.metaData.getString("net.zalvovan.m.push.id");
				if (senderId.equals(metaSenderId)) {
					// NCM registers without a registration id; GCM hands one.
					Manager.pushRegister(context, null, registrationId);
				}

			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

		} else if (intent.getAction().equals(
				"zalvovan.push.action.PUSH_UNREGISTERED")) {
			String senderId = intent.getStringExtra("senderId");

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = packageManager.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				String metaSenderId = ai.metaData.getString("net.zalvovan.m.push.id");
				if (senderId.equals(metaSenderId)) {
					// Unregistration carries no registration id, so only the context and a null
					// second argument are passed.
					Manager.pushUnregister(context, null);
				}

			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}
}
