/*
 * Drives the sign-up, web sign-in, automatic sign-in and account pages against the local server.
 * Each Sign call starts SignActivity for a result on the shared activity; submit takes that
 * started intent, posts the form, and hands the page's result to the same Sign through
 * onActivityResult, which completes the waiting listener. The first test builds a new Sign through
 * start for each step, to check that the sign-in outlives its instance. Each platform call must
 * come before its submit, since submit reads the next activity started for a result.
 */
package net.zalvovan.m.platform.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.WebPages.form;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import support.WebPages;

/**
 * The sign-in and account pages: the platform opens SignActivity, the test fills in the page's
 * form as a browser would, and the page hands its result back through onActivityResult.
 */
public class SignWebTest extends SignTestCase {

	/** Submits the open page's form as a browser would and hands the page's result on. */
	private void submit(Sign sign, String form) throws Exception {
		// WebPages.submit takes the next activity started for a result, so a page must already
		// have been opened on activity.
		WebPages.PageResult page = WebPages.submit(activity, form);
		// The result must go back to the Sign that opened the page, or its listener is never told.
		sign.onActivityResult(activity, page.requestCode, page.resultCode, page.data);
	}

	@Test
	public void signUpThenSignInOnThePagesThenAutomaticSignIn() throws Exception {
		Sign sign = start("netmarbles");
		Answer signedUp = new Answer();
		// The listener keeps both the result and the value that came with it, so later sign-ins
		// can be compared with it.
		sign.signUp(activity, (result, cn) -> signedUp.set(result, cn));
		submit(sign, form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, signedUp.await("sign-up"));
		assertNotNull(signedUp.value);

		// A new Sign on the same channel signs in on the page and must give back the same value as
		// the sign-up.
		Sign restarted = start("netmarbles");
		Answer signedIn = signIn(restarted, "netmarbles");
		submit(restarted, form("userId", "mina@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, signedIn.await("web sign-in"));
		assertEquals(signedUp.value, signedIn.value);
		assertTrue(restarted.isSigned(context));
		assertEquals("mina@example.test", restarted.getEmailId());

		Sign again = start("netmarbles");
		Answer automatic = new Answer();
		// No page is opened here; the sign-in rests on what the earlier sign-in left behind.
		again.persistedSignIn(activity, automatic.signIn());
		assertEquals(0, automatic.await("automatic sign-in"));
		assertEquals(signedUp.value, automatic.value);
	}

	@Test
	public void accountPagesChangeTheSignedInAccountAndBackCancels() throws Exception {
		Sign sign = start("netmarbles");
		// The device sign-in opens no page, so the answer is awaited at once, with no submit.
		assertEquals(0, signIn(sign, "device").await("device sign-in"));

		Answer added = new Answer();
		sign.addInfo(activity, (result) -> added.set(result, null));
		submit(sign, form("userId", "jun@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, added.await("add info"));
		Answer id = new Answer();
		sign.modifyId(activity, (result) -> id.set(result, null));
		submit(sign, form("userId", "jun2@example.test"));
		assertEquals(0, id.await("modify id"));
		Answer password = new Answer();
		sign.modifyPassword(activity, (result) -> password.set(result, null));
		submit(sign, form("password", "pw2"));
		assertEquals(0, password.await("modify password"));
		Answer phone = new Answer();
		sign.modifyPhoneNumber(activity, (result) -> phone.set(result, null));
		submit(sign, form("mobileNumber", "01012345678"));
		assertEquals(0, phone.await("modify phone number"));

		// Polls until getMobileNumber gives the new number, since the profile is read again only
		// after the call returns.
		await("profile read again", () -> "01012345678".equals(sign.getMobileNumber()));
		assertEquals("jun2@example.test", sign.getEmailId());

		Answer cancelled = new Answer();
		sign.modifyPassword(activity, (result) -> cancelled.set(result, null));
		// For the cancel case the test opens the page itself rather than calling submit, presses
		// back, and passes the page's result code and intent on; 69635 is the code the test
		// expects from that path.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity page = (Activity) WebPages.openSignPage(started).getContext();
		page.onBackPressed();
		sign.onActivityResult(activity, started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(69635, cancelled.await("cancelled page"));
	}
}
