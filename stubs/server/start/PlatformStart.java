/*
 * Starts the platform as a game does, under Robolectric against the local server:
 * `mvn test -Dtest=PlatformStart`. A game Activity initializes the platform with the environment
 * that ships with it, signs the device in, and this prints what the platform answers.
 */
package start;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.ServerTestCase;

public class PlatformStart extends ServerTestCase {

	@Test
	public void start() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicReference<Result> initialized = new AtomicReference<Result>();
		final AtomicReference<Result> signedIn = new AtomicReference<Result>();
		final AtomicReference<String> userKey = new AtomicReference<String>();

		MobilePlatform.initialize(activity, R.xml.environment, result -> {
			initialized.set(result);
			if (result.isSuccess()) {
				MobilePlatform.signIn(activity, (answer, key) -> {
					userKey.set(key);
					signedIn.set(answer);
				});
			}
		});
		await("initialize", () -> initialized.get() != null);
		System.out.println("initialize: " + initialized.get().getResponse() + " " + initialized.get().getMessage());
		System.out.println("modules: " + MobilePlatform.getVersion());
		if (initialized.get().isSuccess()) {
			await("sign-in", () -> signedIn.get() != null);
			System.out.println("sign-in: " + signedIn.get().getResponse() + ", user key " + userKey.get()
					+ ", signed " + MobilePlatform.isSigned(activity) + ", pin " + MobilePlatform.getPinId());
		}
		MobilePlatform.destroy(activity);
	}
}
