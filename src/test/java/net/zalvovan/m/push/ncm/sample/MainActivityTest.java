package net.zalvovan.m.push.ncm.sample;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import net.zalvovan.m.push.PushTestCase;
import net.zalvovan.m.push.gcm.impl.storage.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PushTestCase {

	@Before
	public void useSamplePushService() {
		metaData().putString("net.zalvovan.m.push.service", SamplePushService.class.getName());
	}

	/**
	 * Starts the sample, waits for it to register, signs a user in on this device and sends that
	 * user the alert; gives what the sample printed up to the alert.
	 */
	protected String startSample(final String alert) throws Exception {
		final ByteArrayOutputStream shown = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(shown, true));
		try {
			MainActivity activity;
			// The sample listens for its registration only from onResume on: holding the settings
			// map holds the server's settings answer, and so the broadcast, until it listens.
			synchronized (server.settings) {
				activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			}
			final SharedPreferencesStorage storage = new SharedPreferencesStorage(activity, CONFIG);
			await("the sample's registration", new Callable<Boolean>() {
				public Boolean call() {
					return !storage.isFirstPushRegistration();
				}
			});
			sendToUserOnThisDevice(activity.push, activity, "sample-user", alert);
			awaitRunning("the sample's alert", new Callable<Boolean>() {
				public Boolean call() {
					return shown.toString().contains("alert : " + alert);
				}
			});
			return shown.toString();
		} finally {
			System.setOut(console);
		}
	}

	@Test
	public void theSampleRegistersAndShowsAReceivedMessage() throws Exception {
		assertTrue(startSample("hello sample").contains("regist : senderId : mpdz"));
	}
}
