package net.zalvovan.m.push;

import android.content.Context;
import android.content.Intent;

/**
 * The game's push handler, named by the manifest meta-data net.zalvovan.m.push.service and created
 * by name by the push modules' services.
 */
public interface PushService {
	void onMessage(Context context, Intent intent);

	void onError(Context context, String errorId);

	void onRegistered(Context context, String registrationId);

	void onUnregistered(Context context, String registrationId);
}
