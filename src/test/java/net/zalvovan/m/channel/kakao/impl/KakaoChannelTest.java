package net.zalvovan.m.channel.kakao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.kakao.api.Kakao;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import support.ServerTestCase;

public class KakaoChannelTest extends ServerTestCase {
	/**
	 * Host activity, started from the link that executeUriIsTheLinkTheAppWasStartedFrom reads
	 * back.
	 */
	private Activity activity;
	private Channel channel;

	@Before
	public void createChannel() {
		// Clears Kakao state left by earlier tests; withoutASessionTheServiceRefuses expects
		// Kakao.requests to be empty.
		Kakao.reset();
		// The metadata is written into the shadow package info before initialize, so the channel
		// finds the client id and secret when it starts.
		Bundle meta = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
		meta.putString("kakao.client.id", "123");
		meta.putString("kakao.client.secret", "secret");
		// setup() takes the activity through create, start and resume with this intent, whose data
		// the channel later reports as the execute URI.
		activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("kakao123://exec?room=7"))).setup().get();

		channel = ChannelFactory.createChannel("kakao");
		final AtomicReference<Result> initialized = new AtomicReference<Result>();
		channel.initialize(activity, new SettingConfig("mobileplatform", "ko_kr", "Android_v2.2.0", "real"), "game", false, new InitializeCallback() {
			public void onInitialized(Result result) {
				initialized.set(result);
			}
		});
		// There is no await here, so initialize must call back before it returns; otherwise
		// initialized.get() is null and this line throws.
		assertTrue(initialized.get().isSuccess());
	}

	/**
	 * Runs one command and blocks, using the code as the wait label, until the callback has stored
	 * its result. The first and sixth arguments are always null.
	 */
	private JSONObject execute(String code, Bundle params, Object extra) {
		final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
		channel.execute(null, activity, code, params, extra, null, new ExecuteCallback() {
			public void onCompleted(JSONObject result) {
				answer.set(result);
			}
		});
		await(code, new Callable<Boolean>() {
			public Boolean call() {
				return answer.get() != null;
			}
		});
		return answer.get();
	}

	/**
	 * Primes the two replies that a sign-in consumes: tokens from "login", then the user from
	 * "localUser". Its result must give response 0 and user id 88.
	 */
	private void signIn() throws Exception {
		Kakao.answer("login", 200, 0, "{\"access_token\":\"at\",\"refresh_token\":\"rt\"}");
		Kakao.answer("localUser", 200, 0, "{\"user_id\":88,\"nickname\":\"Mina\"}");
		JSONObject result = execute("sign_in", null, null);
		assertEquals(0, result.getInt("response"));
		assertEquals("88", result.getString("user_id"));
	}

	@Test
	public void signInKeepsTheTokensForPersistedSignInAndChannelData() throws Exception {
		signIn();
		// The stored tokens are the values primed in the "login" reply.
		assertEquals("at", channel.getChannelData().getString("accessToken"));
		assertEquals("rt", channel.getChannelData().getString("refreshToken"));

		// No new reply is primed here, so this result depends on what signIn left behind.
		JSONObject result = execute("persisted_sign_in", null, null);
		assertEquals(0, result.getInt("response"));
		assertEquals("success", result.getString("message"));
		assertEquals(88, result.getLong("user_id"));
	}

	@Test
	public void signOutAndUnregisterDropTheTokens() throws Exception {
		signIn();
		Kakao.answer("logout", 200, 0, "{}");
		assertEquals(0, execute("sign_out", null, null).getInt("response"));
		assertFalse(channel.getChannelData().has("accessToken"));

		signIn();
		Kakao.answer("unregister", 200, 0, "{}");
		assertEquals(0, execute("kakao_unregister", null, null).getInt("response"));
		assertFalse(channel.getChannelData().has("refreshToken"));
	}

	@Test
	public void userAndBuddiesComeFromTheService() throws Exception {
		signIn();
		JSONObject user = execute("get_user", null, null);
		assertEquals(0, user.getInt("response"));
		assertEquals("Mina", user.getString("nickname"));

		// "app_friends_info" passes through unchanged; the test reads user_id 5 from its first
		// entry.
		Kakao.answer("friends", 200, 0, "{\"app_friends_info\":[{\"user_id\":5}],\"friends_info\":[]}");
		JSONObject buddies = execute("get_buddy_list", null, null);
		assertEquals(0, buddies.getInt("response"));
		assertEquals(5, buddies.getJSONArray("app_friends_info").getJSONObject(0).getInt("user_id"));
	}

	@Test
	public void eachKindOfMessageReachesTheService() throws Exception {
		signIn();
		Kakao.answer("sendLinkMessage", 200, 0, "{}");
		Kakao.answer("sendInviteLinkMessage", 200, 0, "{}");
		Kakao.answer("sendMessage", 200, 0, "{}");
		Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		Bundle link = new Bundle();
		link.putString("messageType", "linkMessage");
		link.putString("receiverId", "5");
		link.putString("templateId", "t1");
		link.putString("title", "Hi");
		assertEquals(0, execute("send_message", link, image).getInt("response"));
		// The last recorded request is an Object array: [0] is the request name, [2] the template
		// id, and [3] the metadata map.
		Object[] sent = Kakao.requests.get(Kakao.requests.size() - 1);
		assertEquals("sendLinkMessage", sent[0]);
		assertEquals("t1", sent[2]);
		Map<?, ?> meta = (Map<?, ?>) sent[3];
		assertEquals("Hi", meta.get("title"));
		// The Bitmap passed as extra ends up in the metadata under "image". receiverId is kept out
		// of that map.
		assertEquals(image, meta.get("image"));
		assertFalse(meta.containsKey("receiverId"));

		// The same bundle is reused with only messageType changed, so the only difference checked
		// is which request gets sent.
		link.putString("messageType", "inviteLinkMessage");
		assertEquals(0, execute("send_message", link, null).getInt("response"));
		assertEquals("sendInviteLinkMessage", Kakao.requests.get(Kakao.requests.size() - 1)[0]);

		Bundle plain = new Bundle();
		plain.putString("messageType", "message");
		plain.putString("receiverId", "5");
		plain.putString("message", "come play");
		assertEquals(0, execute("send_message", plain, null).getInt("response"));
		sent = Kakao.requests.get(Kakao.requests.size() - 1);
		assertEquals("come play", sent[2]);
		// For a plain message, [2] holds the text and [3] a list of per-platform maps; the entry
		// at index 1 is "ios" with an empty executeurl.
		java.util.List<?> platforms = (java.util.List<?>) sent[3];
		assertEquals("ios", ((Map<?, ?>) platforms.get(1)).get("os"));
		assertEquals("", ((Map<?, ?>) platforms.get(1)).get("executeurl"));
	}

	@Test
	public void shareSnsPostsTheStoryFromItsScreen() throws Exception {
		signIn();
		Kakao.answer("postStory", 200, 0, "{}");
		Bundle params = new Bundle();
		params.putString("message", "my score");
		params.putString("executeurl", "stage=3");
		final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
		channel.execute(null, activity, "share_sns", params, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null, new ExecuteCallback() {
			public void onCompleted(JSONObject result) {
				answer.set(result);
			}
		});

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThirdPartyPostStoryActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(ThirdPartyPostStoryActivity.class, started).create();
		await("story", new Callable<Boolean>() {
			public Boolean call() {
				return answer.get() != null;
			}
		});
		assertEquals(0, answer.get().getInt("response"));
		// In the posted request, [1] holds the message and [2] the executeurl taken from params.
		Object[] posted = Kakao.requests.get(Kakao.requests.size() - 1);
		assertEquals("my score", posted[1]);
		assertEquals("stage=3", posted[2]);
	}

	@Test
	public void executeUriIsTheLinkTheAppWasStartedFrom() throws Exception {
		JSONObject result = execute("kakao_get_execute_uri", null, null);
		assertEquals(0, result.getInt("response"));
		assertEquals("kakao123://exec?room=7", result.getString("uri"));
		assertEquals("kakao123://exec?room=7", channel.getExecuteUri());
	}

	@Test
	public void withoutASessionTheServiceRefuses() throws Exception {
		assertEquals(0x13001, execute("persisted_sign_in", null, null).getInt("response"));
		assertTrue(Kakao.requests.isEmpty());

		Kakao.answer("localUser", 200, 0, "{\"user_id\":88}");
		JSONObject user = execute("get_user", null, null);
		assertEquals(0x10002, user.getInt("response"));
		assertEquals(401, user.getInt("httpStatus"));
		assertNull(channel.getChannelData().opt("accessToken"));
	}
}
