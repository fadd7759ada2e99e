/*
 * Checks the account calls of MobilePlatform after initialize and sign-in. openedPage confirms
 * that an intent targets SignActivity, builds that activity from it and reads the URL its WebView
 * loaded. The modify calls start that activity for a result, and the policy calls start it
 * plainly. Two more tests expect NOT_SUPPORTED under the kakao environment, and INVALID_TOKEN once
 * the session is aged and the sign server is reset.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Field;

import localserver.SignPart;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.sign.SignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountPagesTest extends PlatformTestCase {

	/** The page the last started SignActivity loads. */
	private String openedPage(Intent started) {
		assertEquals(SignActivity.class.getName(), started.getComponent().getClassName());
		SignActivity page = Robolectric.buildActivity(SignActivity.class, started).setup().get();
		// The WebView id is looked up by resource name at run time.
		WebView web = (WebView) page.findViewById(net.zalvovan.m.common.ResourceUtility.getViewId(page, "nm_sign_activity_web_view"));
		return shadowOf(web).getLastLoadedUrl();
	}

	private String openedForResult() {
		return openedPage(shadowOf(activity).getNextStartedActivityForResult().intent);
	}

	@Test
	public void accountPagesOpenOnTheirOwnUrls() throws Exception {
		initialize();
		signIn();

		MobilePlatform.modifyId(activity, result -> { });
		// startsWith lets the opened URL carry anything after the configured one; the listeners
		// are left empty because only the page matters.
		assertTrue(openedForResult().startsWith(server.settings.get("modify_id_url")));
		MobilePlatform.modifyPassword(activity, result -> { });
		assertTrue(openedForResult().startsWith(server.settings.get("modify_password_url")));
		MobilePlatform.modifyPhoneNumber(activity, result -> { });
		assertTrue(openedForResult().startsWith(server.settings.get("modify_phone_number_url")));
		MobilePlatform.showPolicy(activity);
		// Waits until an activity is queued before reading it, unlike the modify calls.
		await("policy page", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(openedPage(shadowOf(activity).getNextStartedActivity()).startsWith(server.settings.get("policy_url")));
		MobilePlatform.showStipulation(activity);
		await("stipulation page", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(openedPage(shadowOf(activity).getNextStartedActivity()).startsWith(server.settings.get("stipulation_url")));
	}

	@Test
	public void anApiTheSignTypeLacksIsRefused() throws Exception {
		// initialize returns 0 once the kakao environment is loaded.
		assertEquals(0, initialize(R.xml.environment_kakao));
		Answer<String> answer = new Answer<String>();
		MobilePlatform.signIn(activity, (result, userKey) -> answer.set(result, userKey));
		assertEquals(Result.NOT_SUPPORTED, answer.await("refusal"));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsIsRefused() throws Exception {
		initialize();
		signIn();
		// Reaches the private sign field through reflection and moves its signTime back 10,000,000
		// ms, about 2.8 hours. With the sign server reset as well, getUser must answer
		// INVALID_TOKEN.
		Field signField = Manager.class.getDeclaredField("sign");
		signField.setAccessible(true);
		Object sign = signField.get(AbstractManager.getInstance());
		Field signTime = sign.getClass().getDeclaredField("signTime");
		signTime.setAccessible(true);
		signTime.setLong(sign, System.currentTimeMillis() - 10000000L);
		SignPart.reset();

		Answer<Object> answer = new Answer<Object>();
		MobilePlatform.getUser(activity, (result, user) -> answer.set(result, user));
		assertEquals(Result.INVALID_TOKEN, answer.await("token check"));
	}
}
