package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.Callable;

import localserver.LocalServer;
import net.zalvovan.m.gmc2.GMC2Controller;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs a test under Robolectric against the local server: the manifest's settings domain is
 * pointed at the server's port, and the settings cache starts empty.
 */
@RunWith(PlatformTestRunner.class)
public abstract class ServerTestCase {
	protected LocalServer server;
	protected Application context;

	@Before
	public void pointAtLocalServer() {
		server = LocalServer.get();
		context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("net.zalvovan.m.gmc2.domain", LocalServer.DOMAIN_PREFIX + server.port());
		GMC2Controller.clear();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void await(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
