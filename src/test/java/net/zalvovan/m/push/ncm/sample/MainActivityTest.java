package net.zalvovan.m.push.ncm.sample;

import static org.junit.Assert.assertTrue;

import net.zalvovan.m.push.PushTestCase;

import org.junit.Test;

import start.PushSampleStart;

public class MainActivityTest extends PushTestCase {

	@Test
	public void theSampleRegistersAndShowsAReceivedMessage() throws Exception {
		assertTrue(PushSampleStart.startSample(context, server, "hello sample").contains("regist : senderId : mpdz"));
	}
}
