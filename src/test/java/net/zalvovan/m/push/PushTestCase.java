package net.zalvovan.m.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.SendPushListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.junit.After;
import org.junit.Before;

import support.ServerTestCase;
import support.StartedServices;

/**
 * Push tests: the services the code starts are run as Android would run them, and the game's
 * PushService named in the meta-data records what it is handed.
 */
public abstract class PushTestCase extends ServerTestCase {
	protected static final SettingConfig CONFIG = new SettingConfig("netmarbles360", "zh_cn", "1.0.0", "real");
	protected static final String GAME = "mpdz";

	private StartedServices services;

	/** The game's push handler in these tests. */
	public static class GamePushService implements PushService {
		public static final List<Intent> messages = new ArrayList<Intent>();

		public void onMessage(Context context, Intent intent) {
			synchronized (messages) {
				messages.add(intent);
			}
		}

		public void onError(Context context, String errorId) {
		}

		public void onRegistered(Context context, String registrationId) {
		}

		public void onUnregistered(Context context, String registrationId) {
		}
	}

	@Before
	public void useGamePushService() {
		services = new StartedServices(context);
		GamePushService.messages.clear();
		metaData().putString("net.zalvovan.m.push.service", GamePushService.class.getName());
	}

	@After
	public void stopServices() {
		services.destroy();
	}

	protected Bundle metaData() {
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData;
	}

	/** Runs the started services until the condition holds. */
	protected void awaitRunning(String what, final Callable<Boolean> condition) {
		await(what, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				services.run();
				return condition.call();
			}
		});
	}

	protected static Result initialize(Push push, Context context) {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		push.initialize(context, CONFIG, GAME, false, new InitializeListener() {
			public void onInitialized(Result answer) {
				result.set(answer);
			}
		});
		return awaitResult(result);
	}

	protected static Result update(Push push, Context context, String userKey, Integer pushAllowFlag) {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		push.update(context, userKey, pushAllowFlag, null, new UpdatePushListener() {
			public void onUpdated(Result answer) {
				result.set(answer);
			}
		});
		return awaitResult(result);
	}

	/** Signs the user in on this device, then sends the user a push with the alert. */
	protected static void sendToUserOnThisDevice(Push push, Context context, String user, String alert) throws Exception {
		assertEquals(0, update(push, context, user, null).getResponse());
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceCode", GAME);
		params.put("userKey", "sender");
		params.put("to", user);
		params.put("message", new org.json.JSONObject().put("alert", alert).toString());
		final AtomicReference<Result> result = new AtomicReference<Result>();
		push.sendPush(context, null, params, new SendPushListener() {
			public void onSend(Result answer) {
				result.set(answer);
			}
		});
		assertEquals(0, awaitResult(result).getResponse());
	}

	protected static <T> T awaitResult(final AtomicReference<T> result) {
		await("an answer", new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
		return result.get();
	}
}
