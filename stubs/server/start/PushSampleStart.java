/*
 * Starts the push sample (net.zalvovan.m.push.ncm.sample.MainActivity) under Robolectric with the
 * local server, doing the host's part itself: it gives the sample the meta-data that the sample
 * app's own manifest would (its SamplePushService as net.zalvovan.m.push.service), starts it and
 * runs the services it starts; once the sample has registered, a user is signed in on the device
 * and the local server pushes that user the message. What the sample prints is shown here.
 *   mvn test -Dtest=PushSampleStart [-Dpush.message="text to push"]
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.push.gcm.impl.storage.SharedPreferencesStorage;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.SendPushListener;
import net.zalvovan.m.push.listener.UpdatePushListener;
import net.zalvovan.m.push.ncm.sample.MainActivity;
import net.zalvovan.m.push.ncm.sample.SamplePushService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import support.ServerTestCase;
import support.StartedServices;

public class PushSampleStart extends ServerTestCase {
	/** The settings and game code the sample initializes its push with. */
	public static final SettingConfig CONFIG = new SettingConfig("netmarbles360", "zh_cn", "1.0.0", "real");
	public static final String GAME = "mpdz";

	@Test
	public void start() throws Exception {
		String shown = startSample(context, server, System.getProperty("push.message", "Hello from the local server"));
		System.out.println("The push sample printed:");
		System.out.print(shown);
	}

	/** Starts the sample as its host would and pushes it the alert; gives what it printed up to the alert. */
	public static String startSample(Application context, LocalServer server, final String alert) throws Exception {
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("net.zalvovan.m.push.service", SamplePushService.class.getName());
		final StartedServices services = new StartedServices(context);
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

			Push push = PushFactory.createPush(activity);
			assertEquals(0, initialize(push, activity).getResponse());
			sendToUserOnThisDevice(push, activity, "sample-user", alert);

			await("the sample's alert", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					services.run();
					return shown.toString().contains("alert : " + alert);
				}
			});
			return shown.toString();
		} finally {
			System.setOut(console);
			services.destroy();
		}
	}

	public static Result initialize(Push push, Context context) {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		push.initialize(context, CONFIG, GAME, false, new InitializeListener() {
			public void onInitialized(Result answer) {
				result.set(answer);
			}
		});
		return awaitResult(result);
	}

	public static Result update(Push push, Context context, String userKey, Integer pushAllowFlag) {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		push.update(context, userKey, pushAllowFlag, null, new UpdatePushListener() {
			public void onUpdated(Result answer) {
				result.set(answer);
			}
		});
		return awaitResult(result);
	}

	/** Signs the user in on this device, then has the local server push the user the alert. */
	public static void sendToUserOnThisDevice(Push push, Context context, String user, String alert) throws Exception {
		assertEquals(0, update(push, context, user, null).getResponse());
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceCode", GAME);
		params.put("userKey", "sender");
		params.put("to", user);
		params.put("message", new JSONObject().put("alert", alert).toString());
		final AtomicReference<Result> result = new AtomicReference<Result>();
		push.sendPush(context, null, params, new SendPushListener() {
			public void onSend(Result answer) {
				result.set(answer);
			}
		});
		assertEquals(0, awaitResult(result).getResponse());
	}

	public static <T> T awaitResult(final AtomicReference<T> result) {
		await("an answer", new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
		return result.get();
	}
}
