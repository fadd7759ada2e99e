/*
 * Tests the "facebook" Channel against a controllable Facebook session and the local profile
 * server. Each test starts with no active session and no pending requests, and with a channel
 * whose initialize succeeded. Callbacks fill answer and then result, and await waits for result,
 * so the two are read together. The tests cover the signed-in user, platform users and their
 * cache, buddies split by app use, dialog actions, and synchronous refusals.
 */
package net.zalvovan.m.channel.facebook.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.ChannelPart;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import support.ServerTestCase;

public class FacebookChannelTest extends ServerTestCase {
	private Activity activity;
	private Channel channel;
	/**
	 * Reset to null before each call whose outcome is awaited, since await only waits for a
	 * non-null value.
	 */
	private final AtomicReference<Result> result = new AtomicReference<Result>();
	private final AtomicReference<Object> answer = new AtomicReference<Object>();

	@Before
	public void createChannel() {
		// Clears the session and waiting requests an earlier test may have left, so
		// pending().get(0) is this test's request.
		Session.setActiveSession(null);
		Request.pending().clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		channel = ChannelFactory.createChannel("facebook");
		channel.initialize(activity, new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "real"), "game", false, new InitializeCallback() {
			public void onInitialized(Result initialized) {
				result.set(initialized);
			}
		});
		await("initialize");
		assertTrue(result.get().isSuccess());
		// Cleared so the next await waits for the test's own callback rather than initialize's.
		result.set(null);
	}

	private void await(String what) {
		await(what, new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
	}

	private void openSession() {
		// Opens a session and answers it with token "token" and no permissions, which the channel
		// then treats as signed in.
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
			}
		}).answer("token", Collections.<String>emptyList());
	}

	/** Answers the one FQL request waiting, after checking what it asks for. */
	private void answerFql(String asked, String data) throws Exception {
		Request request = Request.pending().get(0);
		assertEquals("/fql", request.getGraphPath());
		assertTrue(request.getParameters().getString("q").contains(asked));
		// Wraps the data as the FQL reply body: "[...]" becomes {"data":[...]}.
		request.answer(new JSONObject("{\"data\":" + data + "}"), null);
	}

	private final GetChannelUserListCallback usersCallback = new GetChannelUserListCallback() {
		public void onReceive(Result received, ChannelUserList users) {
			answer.set(users);
			result.set(received);
		}
	};

	@Test
	public void channelUserIsTheSignedInFacebookUser() throws Exception {
		openSession();
		channel.getChannelUser(null, activity, null, new GetChannelUserCallback() {
			public void onReceive(Result received, ChannelUser user) {
				answer.set(user);
				result.set(received);
			}
		});
		// The FQL query must select uid = me(), and its single row becomes the ChannelUser.
		answerFql("uid = me()", "[{\"uid\":\"100\",\"name\":\"Ana\",\"pic_square\":\"http://pic/100\"}]");
		await("user");
		ChannelUser user = (ChannelUser) answer.get();
		assertEquals(0, result.get().getResponse());
		assertEquals("100", user.channelUserKey);
		assertEquals("Ana", user.nickname);
		assertEquals("http://pic/100", user.profileImageUrl);
	}

	@Test
	public void channelUsersComeFromTheProfileServerThenFromTheCache() {
		ChannelPart.addUser("1", "fb-1", "cn-1");
		ChannelPart.addUser("1", "fb-2", "cn-2");
		// fb-9 has no platform user, so only two entries come back, in request order. The two
		// cookies are sent as one header, "PublicToken=p; SecureToken=s;".
		channel.getChannelUsers(Arrays.asList("PublicToken=p", "SecureToken=s"), "fb-1,fb-2,fb-9", usersCallback);
		await("users");
		ChannelUserList users = (ChannelUserList) answer.get();
		assertEquals(0, result.get().getResponse());
		assertEquals(2, users.infos.size());
		assertEquals("fb-2", users.infos.get(1).channelUserKey);
		assertEquals("cn-2", users.infos.get(1).cn);
		int lookups = server.receivedOn("/profile/v2-1/users").size();
		assertEquals("PublicToken=p; SecureToken=s;", server.receivedOn("/profile/v2-1/users").get(lookups - 1).header("Cookie"));

		result.set(null);
		// No cookies and no new lookup: fb-2's cn comes from what the first call cached, so the
		// server's lookup count is unchanged.
		channel.getChannelUsers(null, "fb-2", usersCallback);
		await("cached users");
		assertEquals("cn-2", ((ChannelUserList) answer.get()).infos.get(0).cn);
		assertEquals(lookups, server.receivedOn("/profile/v2-1/users").size());
	}

	@Test
	public void buddiesAreSplitIntoPlayedAndUnplayedWithTheirPlatformUsers() throws Exception {
		ChannelPart.addUser("1", "fb-7", "cn-7");
		openSession();
		channel.getChannelBuddies(null, activity, null, new GetChannelBuddyListCallback() {
			public void onReceive(Result received, ChannelBuddyList buddies) {
				answer.set(buddies);
				result.set(received);
			}
		});
		// Friends with is_app_user true and a platform user go to playedList with their cn, and
		// the others go to unplayedList with cn null.
		answerFql("FROM friend", "[{\"uid\":\"fb-7\",\"name\":\"Bo\",\"pic_square\":\"p7\",\"is_app_user\":true},"
				+ "{\"uid\":\"fb-8\",\"name\":\"Cy\",\"pic_square\":\"p8\",\"is_app_user\":false}]");
		await("buddies");
		ChannelBuddyList buddies = (ChannelBuddyList) answer.get();
		assertEquals(0, result.get().getResponse());
		assertEquals("cn-7", buddies.playedList.get(0).cn);
		assertEquals("Bo", buddies.playedList.get(0).nickname);
		assertEquals("fb-8", buddies.unplayedList.get(0).channelUserKey);
		assertNull(buddies.unplayedList.get(0).cn);
	}

	private JSONObject execute(String code, String resultKey) throws Exception {
		Bundle params = new Bundle();
		params.putString("message", "join me");
		// The action must show a WebDialog carrying the given params. Answering it with resultKey
		// set to "42" completes the callback with a JSONObject.
		channel.execute(null, activity, code, params, null, null, new ExecuteCallback() {
			public void onCompleted(JSONObject completed) {
				answer.set(completed);
			}
		});
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("join me", dialog.getParameters().getString("message"));
		Bundle values = new Bundle();
		values.putString(resultKey, "42");
		dialog.answer(values, null);
		return (JSONObject) answer.get();
	}

	@Test
	public void sendMessageAndShareSnsCompleteThroughTheirDialogs() throws Exception {
		openSession();
		// send_message completes on the "request" key and share_sns on the "post_id" key, each
		// with response 0.
		assertEquals(0, execute("send_message", "request").getInt("response"));
		assertEquals(0, execute("share_sns", "post_id").getInt("response"));
	}

	@Test
	public void refusals() {
		// A null user-key list is refused at once with 86017, since the result is read without
		// awaiting.
		channel.getChannelUsers(null, null, usersCallback);
		assertEquals(86017, result.get().getResponse());

		// With no open session getChannelUser refuses at once with 65541, and the factory has no
		// channel for "netmarbles".
		channel.getChannelUser(null, activity, null, new GetChannelUserCallback() {
			public void onReceive(Result received, ChannelUser user) {
				result.set(received);
			}
		});
		assertEquals(65541, result.get().getResponse());
		assertNull(ChannelFactory.createChannel("netmarbles"));
	}
}
