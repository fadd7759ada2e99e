/*
 * Tests the push client against the local server. initialized builds and initializes the Push the
 * other helpers use; registerAndWait registers and polls storage; registeredFlag reads back the
 * allow flag the server holds. An update before registration gets 65541. After registration,
 * updates change the flag, and a repeated update with a null flag is answered "already updated
 * data". Unregistration makes the flag lookup answer 65537. A sent push reaches GamePush, and a
 * missing push id makes initialize answer 65538.
 */
package net.zalvovan.m.push.ncm.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.PushSampleStart.CONFIG;
import static start.PushSampleStart.awaitResult;
import static start.PushSampleStart.initialize;
import static start.PushSampleStart.sendToUserOnThisDevice;
import static start.PushSampleStart.update;

import android.content.Intent;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.push.PushTestCase;
import net.zalvovan.m.push.gcm.impl.storage.SharedPreferencesStorage;
import net.zalvovan.m.push.listener.GetRegistedDataListener;

import org.json.JSONObject;
import org.junit.Test;

import start.GamePush;

public class PushImplTest extends PushTestCase {

	private Push push;

	/**
	 * Sets the push field that registerAndWait and registeredFlag use, so it must be called first.
	 */
	private Push initialized() {
		push = PushFactory.createPush(context);
		assertEquals(0, initialize(push, context).getResponse());
		return push;
	}

	private void registerAndWait() {
		// Registration ends asynchronously; isFirstPushRegistration turns false once it has been
		// stored.
		push.register(context, null, "registration-1");
		final SharedPreferencesStorage storage = new SharedPreferencesStorage(context, CONFIG);
		await("registration", new Callable<Boolean>() {
			public Boolean call() {
				return !storage.isFirstPushRegistration();
			}
		});
	}

	/** The allow flag the server holds for this device, or the refusal's code. */
	private int registeredFlag() {
		final AtomicReference<Integer> flag = new AtomicReference<Integer>();
		push.getRegistedData(context, new GetRegistedDataListener() {
			public void onReceived(Result result, JSONObject data) {
				// The flag is set on both success and refusal, so awaitResult returns either way;
				// a missing PushAllowFlag gives -1.
				flag.set(result.isSuccess() ? data.optInt("PushAllowFlag", -1) : result.getResponse());
			}
		});
		return awaitResult(flag);
	}

	@Test
	public void registerUpdateTheAllowFlagAndUnregister() {
		initialized();
		// No registration has been stored yet, so the update is refused.
		assertEquals(65541, update(push, context, "user-1", 1).getResponse());

		registerAndWait();
		assertEquals(0, update(push, context, "user-1", 1).getResponse());
		assertEquals(1, registeredFlag());
		assertEquals(0, update(push, context, "user-1", 0).getResponse());
		assertEquals(0, registeredFlag());
		// A null flag repeats the state the server already holds.
		assertEquals("already updated data", update(push, context, "user-1", null).getMessage());

		push.unregister(context, null);
		final SharedPreferencesStorage storage = new SharedPreferencesStorage(context, CONFIG);
		await("unregistration", new Callable<Boolean>() {
			public Boolean call() {
				return storage.isFirstPushRegistration();
			}
		});
		// After unregistration the lookup is refused, and the helper gives the response code
		// instead of a flag.
		assertEquals(65537, registeredFlag());
	}

	@Test
	public void aPushSentToTheUserReachesTheGamesPushService() throws Exception {
		initialized();
		registerAndWait();

		sendToUserOnThisDevice(push, context, "user-2", "hello");

		// awaitRunning is needed here because the message arrives through a service, and only
		// StartedServices runs started services.
		awaitRunning("the message", new Callable<Boolean>() {
			public Boolean call() {
				return !GamePush.messages.isEmpty();
			}
		});
		assertEquals("hello", GamePush.messages.get(0).getStringExtra("alert"));
		// Every RECEIVED_DATA broadcast must name this package, so only the app's own receivers
		// can get it.
		for (Intent sent : shadowOf(context).getBroadcastIntents()) {
			if (sent.getAction().equals("zalvovan.push.action.RECEIVED_DATA")) {
				assertEquals(context.getPackageName(), sent.getPackage());
			}
		}
	}

	@Test
	public void aMissingPushIdIsRefused() {
		// The meta-data was filled by the setup, so the test removes the id before creating the
		// Push.
		metaData().remove("net.zalvovan.m.push.id");

		assertEquals(65538, initialize(PushFactory.createPush(context), context).getResponse());
	}
}
