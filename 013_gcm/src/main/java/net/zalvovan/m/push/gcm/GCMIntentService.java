/*
 * Receives GCM callbacks for messages, errors, registration and unregistration, and forwards each
 * one to a PushService implementation. That implementation is created by reflection from the class
 * name PushIntentService read from the manifest. Message alerts are URL-decoded in place before
 * they are forwarded. Registration changes are also broadcast under the package's C2D_MESSAGE
 * permission. PushIntentService must set its static senderId and className before this service is
 * constructed.
 */
package net.zalvovan.m.push.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.net.URLDecoder;

import net.zalvovan.m.push.PushService;

// PushService 구현 클래스를 이름으로 생성해 GCM 이벤트를 전달한다.
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Stays null when the class cannot be loaded or instantiated; callbacks then skip delegation,
	 * though the registration broadcasts still go out.
	 */
	private PushService	service;
	
	public GCMIntentService() {
		// The base class needs the sender id, so it is taken from the static field
		// PushIntentService filled from meta-data.
		super(PushIntentService.senderId);
		try {
			Class<?> c = Class.forName(PushIntentService.className);
			service = (PushService) c.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (service != null) {
			String alert = intent.getStringExtra("alert");
			if (alert != null) {
				// Turns escapes back into characters, so an alert of "hello%20world" reaches the
				// PushService as "hello world".
				String decodeAlert = URLDecoder.decode(alert);
				// Removing and re-adding the extra replaces the encoded value in the same intent
				// object that is passed on below.
				intent.removeExtra("alert");
				intent.putExtra("alert", decodeAlert);
			}
			service.onMessage(context, intent);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		if (service != null)
			service.onError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (service != null) {
			service.onRegistered(context, registrationId);
		}

		// Other components learn the new registration id and sender id through this broadcast,
		// whether or not a PushService was created.
		Intent intentBroadcastPushAction = new Intent(
				"zalvovan.push.action.PUSH_REGISTERED");
		intentBroadcastPushAction.putExtra("registrationId", registrationId);
		intentBroadcastPushAction.putExtra("senderId", PushIntentService.senderId);
		// Only receivers that hold the C2D_MESSAGE permission declared in Manifest get this
		// broadcast.
		context.sendBroadcast(intentBroadcastPushAction, Manifest.permission.C2D_MESSAGE);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (service != null) {
			service.onUnregistered(context, registrationId);
		}

		Intent intentBroadcastPushAction = new Intent(
				"zalvovan.push.action.PUSH_UNREGISTERED");
		intentBroadcastPushAction.putExtra("registrationId", registrationId);
		intentBroadcastPushAction.putExtra("senderId", PushIntentService.senderId);
		context.sendBroadcast(intentBroadcastPushAction, Manifest.permission.C2D_MESSAGE);
	}
	
}
