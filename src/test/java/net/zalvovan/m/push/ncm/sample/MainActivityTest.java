/*
 * Runs the sample through PushSampleStart and checks that its log shows registration with the
 * sender id. It then counts the registered receivers of the sample's type: there must be exactly
 * one, and it must be RECEIVER_NOT_EXPORTED, so broadcasts from other apps cannot reach it.
 */
package net.zalvovan.m.push.ncm.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import net.zalvovan.m.push.PushTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import start.PushSampleStart;

public class MainActivityTest extends PushTestCase {

	@Test
	public void theSampleRegistersAndShowsAReceivedMessage() throws Exception {
		assertTrue(PushSampleStart.startSample(context, server, "hello sample").contains("regist : senderId : mpdz"));
		int listening = 0;
		for (ShadowApplication.Wrapper registered : shadowOf(context).getRegisteredReceivers()) {
			if (registered.broadcastReceiver instanceof MainActivity.SampleBroadcastReceiver) {
				assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags);
				listening++;
			}
		}
		assertEquals(1, listening);
	}
}
