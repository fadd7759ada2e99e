package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static support.WebPages.form;

import org.junit.Test;

import support.WebPages;

public class SignInTest extends PlatformTestCase {

	@Test
	public void zalvovanSignInSignsInAndRunsAccess() throws Exception {
		initialize();
		Answer<String> signedUp = new Answer<String>();
		MobilePlatform.signUp(activity, (result, userKey) -> signedUp.set(result, userKey));
		WebPages.PageResult page = WebPages.submit(activity, form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		MobilePlatform.onActivityResult(activity, page.requestCode, page.resultCode, page.data);
		assertEquals(0, signedUp.await("sign-up"));

		Answer<String> answer = new Answer<String>();
		Zalvovan.signIn(activity, (result, userKey) -> answer.set(result, userKey));
		page = WebPages.submit(activity, form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		MobilePlatform.onActivityResult(activity, page.requestCode, page.resultCode, page.data);
		assertEquals(0, answer.await("sign-in"));
		assertNotNull(answer.value);
		assertTrue(MobilePlatform.isSigned(context));
		System.out.println("token " + MobilePlatform.getUserToken() + " pin " + MobilePlatform.getPinId() + " channel " + MobilePlatform.getChannelData());
	}
}
