/*
 * The game's push class, as a game names it in the manifest's meta-data
 * net.zalvovan.m.platform.api.push (or, with a push module alone, net.zalvovan.m.push.service):
 * it keeps what the platform or the push module hands it, for the starts and tests.
 */
package start;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.Push;
import net.zalvovan.m.push.PushService;

public class GamePush implements Push, PushService {
	public static final List<Intent> messages = new ArrayList<Intent>();
	public static final List<String> registrations = new ArrayList<String>();

	public void onMessage(Context context, Intent intent) {
		synchronized (messages) {
			messages.add(intent);
		}
	}

	public void onError(Context context, String errorId) {
	}

	public void onRegistered(Context context, String registrationId) {
		synchronized (registrations) {
			registrations.add(registrationId);
		}
	}

	public void onUnregistered(Context context, String registrationId) {
		synchronized (registrations) {
			registrations.remove(registrationId);
		}
	}
}
