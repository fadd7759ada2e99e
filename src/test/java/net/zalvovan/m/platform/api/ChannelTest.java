/*
 * Runs the channel calls of the public API under two sign types, answering each outside service
 * from the test. Under facebook, sign-in, execute dialogs and Graph queries stay pending until
 * graphAnswers or the dialog's answer supplies a reply. Those results are checked against users
 * registered in the local community and channel servers. Under kakao, Kakao.answer sets the
 * response for each call, the activity is started from a kakao link, and Kakao.requests records
 * what was sent. A last test expects 81921 from two calls under kakao.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.kakao.api.Kakao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.ChannelPart;
import localserver.CommunityPart;
import localserver.LocalServer;
import localserver.SignPart;
import net.zalvovan.m.channel.kakao.impl.ThirdPartyPostStoryActivity;
import net.zalvovan.m.platform.R;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.Story;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The channel calls of the public API, under the facebook and the kakao sign types. */
public class ChannelTest extends PlatformTestCase {

	@Before
	public void emptyFacebook() {
		// Clears the active Facebook session and any Graph requests left pending, so each test
		// waits only on its own.
		Session.setActiveSession(null);
		Request.pending().clear();
	}

	/** Answers the Graph API request waiting, after checking what it asks for. */
	private static void graphAnswers(String asked, String json) throws Exception {
		// Waits for a Graph request to be pending, then checks that the first one asks for asked
		// before replying with json.
		await(asked, () -> !Request.pending().isEmpty());
		Request request = Request.pending().get(0);
		// A request without parameters is matched by its graph path, and one with parameters by
		// its q query.
		String query = request.getParameters() == null ? request.getGraphPath() : request.getParameters().getString("q");
		assertTrue(query, query.contains(asked));
		request.answer(new JSONObject(json), null);
	}

	/** Runs a function through execute, answering its Facebook dialog with the value under key. */
	private JSONObject executeOnFacebook(MobilePlatform.FunctionCode code, String key) throws Exception {
		Answer<JSONObject> answer = new Answer<JSONObject>();
		Bundle parameters = new Bundle();
		parameters.putString("message", "join me");
		// execute passes the message through to the dialog; its listener gets only JSON, so the
		// test pairs it with result 0.
		MobilePlatform.execute(activity, code, parameters, null, json -> answer.set(new Result(0, ""), json));
		await(code.name(), () -> ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertEquals("join me", dialog.getParameters().getString("message"));
		Bundle values = new Bundle();
		// The dialog is answered with 42 under the given key, request for messages and post_id for
		// shares, and the test expects response 0 back.
		values.putString(key, "42");
		dialog.answer(values, null);
		answer.await(code.name());
		return answer.value;
	}

	@Test
	public void facebookChannelCalls() throws Exception {
		Map<String, String> profile = new HashMap<String, String>();
		profile.put("nickname", "Bo");
		// Friend Bo is added to the community and mapped to fb-7 on channel 1; the sign server
		// accepts fb-token as Facebook user fb-100.
		String friend = CommunityPart.addUser(profile);
		ChannelPart.addUser("1", "fb-7", friend);
		SignPart.facebookUsers.put("fb-token", "fb-100");
		assertEquals(0, initialize(R.xml.environment_facebook));

		Answer<String> signedIn = new Answer<String>();
		Zalvovan.signIn(activity, (result, userKey) -> signedIn.set(result, userKey));
		// Sign-in first opens a Facebook session, which the test answers with the token, and then
		// asks Graph for me.
		await("Facebook login", () -> Session.getActiveSession() != null);
		Session.getActiveSession().answer("fb-token", Arrays.asList("public_profile"));
		graphAnswers("me", "{\"id\":\"fb-100\"}");
		assertEquals(0, signedIn.await("sign-in"));

		assertEquals(0, executeOnFacebook(MobilePlatform.FunctionCode.SEND_MESSAGE, "request").getInt("response"));
		assertEquals(0, executeOnFacebook(MobilePlatform.FunctionCode.SHARE_SNS, "post_id").getInt("response"));

		Answer<ChannelUser> user = new Answer<ChannelUser>();
		// Under facebook only the ChannelUser overload is filled; under kakao the JSON one is, as
		// in kakaoChannelCalls.
		MobilePlatform.getChannelUser(activity, new ChannelUserListener() {
			public void onReceiveChannelUser(Result result, ChannelUser channelUser) {
				user.set(result, channelUser);
			}

			public void onReceiveChannelUser(Result result, JSONObject channelUser) {
			}
		});
		graphAnswers("uid = me()", "{\"data\":[{\"uid\":\"fb-100\",\"name\":\"Ana\",\"pic_square\":\"http://pic/100\"}]}");
		assertEquals(0, user.await("channel user"));
		assertEquals("fb-100", user.value.getChannelUserKey());
		assertEquals("Ana", user.value.getProfile().getNickname());
		// The channel user also carries the user key from sign-in.
		assertEquals(signedIn.value, user.value.getUserKey());

		Answer<ChannelUserList> users = new Answer<ChannelUserList>();
		// Only fb-7 is mapped to a user, so fb-9 is dropped and one user is returned.
		MobilePlatform.getChannelUserList(Arrays.asList("fb-7", "fb-9"), (result, list) -> users.set(result, list));
		assertEquals(0, users.await("channel users"));
		assertEquals(1, users.value.getChannelUserList().size());
		assertEquals(friend, users.value.getChannelUserList().get(0).getUserKey());

		Answer<ChannelBuddyList> buddies = new Answer<ChannelBuddyList>();
		MobilePlatform.getChannelBuddyList(activity, new ChannelBuddyListListener() {
			public void onReceiveChannelBuddyList(Result result, ChannelBuddyList list) {
				buddies.set(result, list);
			}

			public void onReceiveChannelBuddyList(Result result, JSONObject list) {
			}
		});
		// Bo plays as fb-7 and Cy does not; the same reply serves addBuddyFromChannel, which asks
		// Graph again.
		String friends = "{\"data\":[{\"uid\":\"fb-7\",\"name\":\"Bo\",\"pic_square\":\"p7\",\"is_app_user\":true},"
				+ "{\"uid\":\"fb-8\",\"name\":\"Cy\",\"pic_square\":\"p8\",\"is_app_user\":false}]}";
		graphAnswers("FROM friend", friends);
		assertEquals(0, buddies.await("channel buddies"));
		assertEquals(friend, buddies.value.getPlayedList().get(0).getUserKey());
		assertEquals("fb-8", buddies.value.getUnplayedList().get(0).getChannelUserKey());

		Answer<Void> added = new Answer<Void>();
		MobilePlatform.addBuddyFromChannel(activity, result -> added.set(result, null));
		graphAnswers("FROM friend", friends);
		assertEquals(0, added.await("buddy added"));
		List<LocalServer.Request> addBuddy = server.receivedOn("/community/addBuddy");
		// The addBuddy body is encrypted; once decrypted, its cnList holds only Bo's key, so the
		// friend who does not play is not added.
		assertEquals("[\"" + friend + "\"]", new JSONObject(server.decrypt(addBuddy.get(addBuddy.size() - 1).body)).getJSONArray("cnList").toString());
	}

	/** Signs in under the kakao sign type, Kakao answering for user 88; gives the user key. */
	static String signInWithKakao(Activity activity) {
		// Replies for the login and local user calls that sign-in makes.
		Kakao.answer("login", 200, 0, "{\"access_token\":\"kakao-at\",\"refresh_token\":\"kakao-rt\"}");
		Kakao.answer("localUser", 200, 0, "{\"user_id\":88,\"nickname\":\"Mina\"}");
		Answer<String> answer = new Answer<String>();
		Zalvovan.signIn(activity, (result, userKey) -> answer.set(result, userKey));
		assertEquals(0, answer.await("Kakao sign-in"));
		return answer.value;
	}

	/**
	 * Unlike executeOnFacebook, no dialog is involved: the answer comes straight from the Kakao
	 * replies set beforehand.
	 */
	private JSONObject executeOnKakao(MobilePlatform.FunctionCode code, Bundle parameters) {
		Answer<JSONObject> answer = new Answer<JSONObject>();
		MobilePlatform.execute(activity, code, parameters, null, json -> answer.set(new Result(0, ""), json));
		answer.await(code.name());
		return answer.value;
	}

	@Test
	public void kakaoChannelCalls() throws Exception {
		Kakao.reset();
		// An exec link built from the kakao client id; starting the activity with it makes it the
		// execute URI reported later.
		String link = "kakao" + context.getString(R.string.kakao_client_id) + "://exec?room=7";
		activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		assertEquals(0, initialize(R.xml.environment_kakao));
		String userKey = signInWithKakao(activity);
		// Replies for the calls below: one app friend, user 5, and empty bodies for message, story
		// and unregister.
		Kakao.answer("friends", 200, 0, "{\"app_friends_info\":[{\"user_id\":5}],\"friends_info\":[]}");
		Kakao.answer("sendMessage", 200, 0, "{}");
		Kakao.answer("postStory", 200, 0, "{}");
		Kakao.answer("unregister", 200, 0, "{}");

		assertEquals(link, Zalvovan.getExecuteUri());
		assertEquals(link, executeOnKakao(MobilePlatform.FunctionCode.KAKAO_GET_EXECUTE_URI, null).getString("uri"));
		// GET_USER gives the user key from sign-in as user_id.
		assertEquals(userKey, executeOnKakao(MobilePlatform.FunctionCode.GET_USER, null).getString("user_id"));
		assertEquals(5, executeOnKakao(MobilePlatform.FunctionCode.GET_BUDDY_LIST, null).getJSONArray("app_friends_info").getJSONObject(0).getInt("user_id"));
		Bundle message = new Bundle();
		message.putString("messageType", "message");
		message.putString("receiverId", "5");
		message.putString("message", "come play");
		assertEquals(0, executeOnKakao(MobilePlatform.FunctionCode.SEND_MESSAGE, message).getInt("response"));
		// Each Kakao.requests entry is an array; the message sent sits at index 2 here, and the
		// story text at index 1 below.
		assertEquals("come play", Kakao.requests.get(Kakao.requests.size() - 1)[2]);

		Answer<JSONObject> user = new Answer<JSONObject>();
		MobilePlatform.getChannelUser(activity, new ChannelUserListener() {
			public void onReceiveChannelUser(Result result, ChannelUser channelUser) {
			}

			public void onReceiveChannelUser(Result result, JSONObject channelUser) {
				user.set(result, channelUser);
			}
		});
		assertEquals(0, user.await("channel user"));
		assertEquals("Mina", user.value.getString("nickname"));

		Answer<JSONObject> buddies = new Answer<JSONObject>();
		MobilePlatform.getChannelBuddyList(activity, new ChannelBuddyListListener() {
			public void onReceiveChannelBuddyList(Result result, ChannelBuddyList list) {
			}

			public void onReceiveChannelBuddyList(Result result, JSONObject list) {
				buddies.set(result, list);
			}
		});
		assertEquals(0, buddies.await("channel buddies"));
		assertEquals(5, buddies.value.getJSONArray("app_friends_info").getJSONObject(0).getInt("user_id"));

		Story story = new Story();
		story.message = "my score";
		story.executeUrl = "stage=3";
		// A 1 by 1 bitmap is enough for the story image.
		story.image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Answer<Void> posted = new Answer<Void>();
		Zalvovan.postStory(activity, story, result -> posted.set(result, null));
		// postStory queues a ThirdPartyPostStoryActivity; the test builds and creates it from that
		// intent before waiting for the posted answer.
		await("story screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Robolectric.buildActivity(ThirdPartyPostStoryActivity.class, shadowOf(activity).getNextStartedActivity()).create();
		assertEquals(0, posted.await("story"));
		assertEquals("my score", Kakao.requests.get(Kakao.requests.size() - 1)[1]);

		assertEquals(0, executeOnKakao(MobilePlatform.FunctionCode.KAKAO_UNREGISTER, null).getInt("response"));
	}

	@Test
	public void kakaoRefusesTheCallsItsChannelNeverAnswers() throws Exception {
		// No sign-in happens here, and both calls answer 81921.
		assertEquals(0, initialize(R.xml.environment_kakao));
		Answer<ChannelUserList> users = new Answer<ChannelUserList>();
		MobilePlatform.getChannelUserList(Arrays.asList("5"), (result, list) -> users.set(result, list));
		assertEquals(81921, users.await("channel users"));

		Answer<Void> added = new Answer<Void>();
		MobilePlatform.addBuddyFromChannel(activity, result -> added.set(result, null));
		assertEquals(81921, added.await("buddies added"));
	}
}
