package net.zalvovan.m.push;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import start.GamePush;
import support.ServerTestCase;
import support.StartedServices;

/**
 * Push tests: the services the code starts are run as Android would run them, and the game's
 * PushService named in the meta-data (start.GamePush) records what it is handed.
 */
public abstract class PushTestCase extends ServerTestCase {
	private StartedServices services;

	@Before
	public void useGamePushService() {
		services = new StartedServices(context);
		GamePush.messages.clear();
		metaData().putString("net.zalvovan.m.push.service", GamePush.class.getName());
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
}
