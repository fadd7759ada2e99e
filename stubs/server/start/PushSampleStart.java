/*
 * Starts the push sample (net.zalvovan.m.push.ncm.sample.MainActivity) under Robolectric with the
 * local server: it registers, a user is signed in on the device and sent a push, and what the
 * sample prints is shown here.
 *   mvn test -Dtest=PushSampleStart [-Dpush.message="text to push"]
 */
package start;

import net.zalvovan.m.push.ncm.sample.MainActivityTest;

import org.junit.Test;

public class PushSampleStart extends MainActivityTest {
	@Override
	@Test
	public void theSampleRegistersAndShowsAReceivedMessage() throws Exception {
		String shown = startSample(System.getProperty("push.message", "Hello from the local server"));
		System.out.println("The push sample printed:");
		System.out.print(shown);
	}
}
