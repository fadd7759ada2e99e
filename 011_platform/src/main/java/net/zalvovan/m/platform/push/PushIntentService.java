/*
 * Receives push service callbacks and forwards each one to a Push implementation. The
 * implementation's class name is read from the manifest meta-data key
 * net.zalvovan.m.platform.api.push. Every callback first calls createPush, and if that returns
 * false the event is dropped without notice to the caller.
 */
package net.zalvovan.m.platform.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.zalvovan.m.platform.api.Push;
import net.zalvovan.m.push.PushService;

public class PushIntentService implements PushService {

	/**
	 * Built on the first callback that succeeds in creating it, then reused by all later
	 * callbacks.
	 */
	private Push push;

	@Override
	public void onMessage(Context context, Intent intent) {
		if (createPush(context)) {
			push.onMessage(context, intent);
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		if (createPush(context)) {
			push.onError(context, errorId);
		}
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		if (createPush(context)) {
			push.onRegistered(context, registrationId);
		}
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
		if (createPush(context)) {
			push.onUnregistered(context, registrationId);
		}
	}

	// Lazily instantiates the Push implementation named in the manifest meta-data.
	private boolean createPush(Context context) {

		if (push != null) {
			return true;
		}

		// Reached only while push is null, so after a failure each later callback retries the
		// whole lookup.
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			final String className = ai.metaData.getString("net.zalvovan.m.platform.api.push");
			Class<?> pushClass = Class.forName(className);
			// newInstance needs an accessible no-argument constructor. Otherwise
			// InstantiationException or IllegalAccessException is caught below, and false is
			// returned.
			push = (Push) pushClass.newInstance();
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

}
