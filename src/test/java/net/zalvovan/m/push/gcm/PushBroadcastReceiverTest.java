/*
 * Sends a GCM receive broadcast and runs the started services until the game's push service has
 * recorded the message, then checks its extras.
 */
package net.zalvovan.m.push.gcm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.concurrent.Callable;

import net.zalvovan.m.push.PushTestCase;

import org.junit.Test;

import start.GamePush;

public class PushBroadcastReceiverTest extends PushTestCase {

	@Test
	public void aGcmMessageReachesTheServiceNamedInTheMetaDataWithItsAlertDecoded() {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// '+' and %21 are URL escapes; the service must get "hello gcm!".
		message.putExtra("alert", "hello+gcm%21");
		message.putExtra("level", "3");
		context.sendBroadcast(message);

		awaitRunning("the message", new Callable<Boolean>() {
			public Boolean call() {
				return !GamePush.messages.isEmpty();
			}
		});
		assertEquals("hello gcm!", GamePush.messages.get(0).getStringExtra("alert"));
		assertEquals("3", GamePush.messages.get(0).getStringExtra("level"));
	}
}
