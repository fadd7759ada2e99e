/*
 * Tests the user calls on a community-signed platform: the nickname screen, linking a phone
 * number, Facebook user and e-mail id with setUser, the linked state those links show, and looking
 * users up by key or phone number. Other users are made on the server with newUser, and play and
 * addBuddies turn them into buddies who have or have not opened the game. setUser returns its
 * Answer without awaiting it, so the test can first complete the page or Facebook flow the call
 * opened. linkedState awaits code 0 and returns the state.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.WebPages.form;

import android.app.Activity;
import android.webkit.WebView;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.CommunityPart;
import localserver.SignPart;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.community.CommunityActivity;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import support.WebPages;

public class UserTest extends CommunityPlatformTestCase {

	@Test
	public void theNicknameScreenSetsTheNicknameThatAccessGives() throws Exception {
		// The nickname screen needs a player who has signed in and run access.
		String me = accessed();
		Answer<Void> created = new Answer<Void>();
		MobilePlatform.setNickname(activity, result -> created.set(result, null));
		// setNickname starts CommunityActivity for a result; the test waits for that intent and
		// builds the activity from it to reach its web view.
		await("nickname screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity screen = Robolectric.buildActivity(CommunityActivity.class, started.intent).setup().get();
		WebView page = (WebView) screen.findViewById(ResourceUtility.getViewId(screen, "nm_community_activity_web_view"));
		// The nanoTime suffix keeps the nickname distinct from any made in other tests.
		String nickname = "Mina" + System.nanoTime();
		// Requests the page's last loaded URL with the nickname appended; the profile assert below
		// shows that this sets it.
		WebPages.get(shadowOf(page).getLastLoadedUrl() + "&nickname=" + nickname);
		// Loading set_profile_complete_url through the web view client ends the screen, and its
		// result code goes to onActivityResult so setNickname's listener answers.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.settings.get("set_profile_complete_url"));
		MobilePlatform.onActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(), null);
		assertEquals(0, created.await("set nickname"));
		assertEquals(nickname, CommunityPart.profile(me).get("nickname"));

		// The next access answers with the new nickname as its value.
		Answer<String> again = access();
		assertEquals(0, again.await("access"));
		assertEquals(nickname, again.value);
	}

	@Test
	public void setUserLinksEachKindAndTheLinkedStateShowsThem() throws Exception {
		// The Facebook environment allows the Facebook link below, while the player itself signs
		// in by device.
		assertEquals(0, initialize(R.xml.environment_facebook));
		signIn();
		assertEquals(0, access().await("access"));
		String played = newUser();
		// Only this one of the two buddies has opened the game, and the linked state below expects
		// a buddy count of 1.
		play(played);
		addBuddies(played, newUser());

		Answer<Void> phone = setUser(MobilePlatform.SET_USER_TYPE_PHONE_NUMBER);
		submit(form("mobileNumber", "01077770001"));
		assertEquals(0, phone.await("phone number"));
		SignPart.facebookUsers.put("fb-token-7", "fb700");
		Answer<Void> facebook = setUser(MobilePlatform.SET_USER_TYPE_FACEBOOK);
		await("Facebook login", () -> Session.getActiveSession() != null);
		Session.getActiveSession().answer("fb-token-7", Arrays.asList("public_profile"));
		answerGraph(new JSONObject().put("id", "fb700"));
		assertEquals(0, facebook.await("Facebook user"));
		UserLinkedState state = linkedState();
		// The order is buddy count, e-mail id, Facebook, Facebook id, phone number; only the
		// e-mail id is still unlinked.
		assertEquals("[1, false, true, fb700, true]", Arrays.asList(state.getBuddyNum(), state.IsEmailId(), state.IsFacebookId(),
				state.getFacebookId(), state.IsMobileNumber()).toString());

		// With a Facebook user the account's e-mail id is added to it rather than signed up anew.
		Answer<Void> email = setUser(MobilePlatform.SET_USER_TYPE_EVERY_ZALVOVAN);
		String page = submit(form("userId", "ara@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, email.await("e-mail id"));
		// A page URL under add_info_url shows the e-mail id was added to this account.
		assertTrue(page, page.startsWith(server.settings.get("add_info_url")));
		assertTrue(linkedState().IsEmailId());
		// This call opens no page, so it is awaited at once and answers 86017.
		assertEquals(86017, setUser(3).await("unknown type"));
	}

	@Test
	public void anEmailIdSetOnADeviceSignedPhoneSignsUpTheAccountThePhoneThenBelongsTo() throws Exception {
		initialize();
		String device = signIn();
		assertEquals(0, access().await("access"));
		Answer<Void> email = setUser(MobilePlatform.SET_USER_TYPE_EVERY_ZALVOVAN);
		submit(form("userId", "jun@example.test") + "&" + form("password", "pw1"));
		assertEquals(0, email.await("e-mail id"));
		// The token's key now differs from the device key: setting an e-mail id on a device-signed
		// phone signed up a new account and moved the session to it.
		String account = MobilePlatform.getUserToken().split("\\.")[1];
		assertTrue(!account.equals(device));

		UserLinkedState state = linkedState();
		assertEquals("[true, false, false]", Arrays.asList(state.IsEmailId(), state.IsFacebookId(), state.IsMobileNumber()).toString());
		Answer<User> user = new Answer<User>();
		MobilePlatform.getUser(activity, (result, found) -> user.set(result, found));
		assertEquals(0, user.await("user"));
		assertEquals(account, user.value.getUserKey());
	}

	@Test
	public void theUserAndUsersByKeyAndByPhoneNumber() throws Exception {
		initialize();
		String me = signIn();
		Answer<User> early = new Answer<User>();
		MobilePlatform.getUser(activity, (result, user) -> early.set(result, user));
		// Before access, getUser answers 69634, so access has to run first.
		assertEquals("before access", 69634, early.await("user before access"));
		assertEquals(0, access().await("access"));
		Answer<User> mine = new Answer<User>();
		MobilePlatform.getUser(activity, (result, user) -> mine.set(result, user));
		assertEquals(0, mine.await("Zalvovan user"));
		assertEquals(me, mine.value.getUserKey());
		assertEquals(MobilePlatform.getPinId(), mine.value.getProfile().getPinId());
		Answer<User> channelUser = new Answer<User>();
		Zalvovan.getUser(activity, (result, user) -> channelUser.set(result, user));
		assertEquals(0, channelUser.await("user"));
		assertEquals(me, channelUser.value.getUserKey());

		// newUser takes name and value pairs; the phone numbers are matched later in the lookups.
		String jun = newUser("mobileNumber", "01055550001");
		String ara = newUser("mobileNumber", "01055550002");
		Answer<UserList> byKey = new Answer<UserList>();
		MobilePlatform.getUserList(MobilePlatform.SEARCH_TYPE_USERKEY, Arrays.asList(jun, ara), (result, list) -> byKey.set(result, list));
		assertEquals(0, byKey.await("users by key"));
		// The list comes back in the order the keys were asked for.
		assertEquals("[" + jun + " 01055550001, " + ara + " 01055550002]", keys(byKey.value));
		assertEquals(CommunityPart.profile(ara).get("nickname"), byKey.value.getUserList().get(1).getProfile().getNickname());
		Answer<UserList> byPhone = new Answer<UserList>();
		MobilePlatform.getUserList(MobilePlatform.SEARCH_TYPE_PHONE_NUMBER, Arrays.asList("01055550002"), (result, list) -> byPhone.set(result, list));
		assertEquals(0, byPhone.await("users by phone number"));
		assertEquals("[" + ara + " 01055550002]", keys(byPhone.value));
	}

	@Test
	public void aFacebookPlayersUserIsTheirFacebookUser() throws Exception {
		String me = facebookAccessed("fb800");
		Answer<User> user = new Answer<User>();
		Zalvovan.getUser(activity, (result, found) -> user.set(result, found));
		// Under Facebook, Zalvovan.getUser waits on a Graph request; the name becomes the nickname
		// and the uid the message user key, while the user key and pin id stay the platform's.
		answerGraph(new JSONObject().put("data", new JSONArray().put(new JSONObject().put("uid", "fb800").put("name", "Mina").put("pic_square", "http://pic"))));
		assertEquals(0, user.await("user"));
		assertEquals(Arrays.asList(me, "Mina", "fb800", MobilePlatform.getPinId()), Arrays.asList(user.value.getUserKey(),
				user.value.getProfile().getNickname(), user.value.getProfile().getMessageUserKey(), user.value.getProfile().getPinId()));
	}

	/**
	 * Returns the Answer unawaited so the caller can finish whatever flow setUser opened.
	 */
	private Answer<Void> setUser(int type) {
		Answer<Void> answer = new Answer<Void>();
		MobilePlatform.setUser(activity, type, result -> answer.set(result, null));
		return answer;
	}

	private UserLinkedState linkedState() {
		Answer<UserLinkedState> state = new Answer<UserLinkedState>();
		MobilePlatform.getUserLinkedState(activity, (result, linked) -> state.set(result, linked));
		assertEquals(0, state.await("linked state"));
		return state.value;
	}

	/**
	 * One entry per user in list order, key then phone number, e.g. "[K1 01055550001, K2
	 * 01055550002]".
	 */
	private static String keys(UserList list) {
		List<String> keys = new ArrayList<String>();
		for (User user : list.getUserList()) {
			keys.add(user.getUserKey() + " " + user.getProfile().getPhoneNumber());
		}
		return keys.toString();
	}
}
