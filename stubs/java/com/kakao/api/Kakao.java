/*
 * Stand-in for the Kakao SDK's client, with only the members the Kakao channel (005_impl) calls.
 * It reaches no Kakao service. A test's own call to answer() says what the service answers to a
 * request; a request it was not told about, and any request but "login" made without tokens,
 * is refused (HTTP 401, Kakao status -1). Answers reach the handler on the main thread. A
 * successful "login" takes its tokens from the answer's access_token and refresh_token; a
 * successful "logout" or "unregister" drops them. Each request is kept in requests.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {
	public enum LogLevel { Debug, Release }

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	private static final Map<String, Object[]> answers = Collections.synchronizedMap(new HashMap<String, Object[]>());
	/** Every request the service got, oldest first: its name, then its arguments. */
	public static final List<Object[]> requests = Collections.synchronizedList(new ArrayList<Object[]>());

	/**
	 * From now on the service answers the named request ("login", "logout", "unregister",
	 * "localUser", "friends", "sendMessage", "sendLinkMessage", "sendInviteLinkMessage",
	 * "postStory") with this status and JSON body; 200 is a success.
	 */
	public static void answer(String request, int httpStatus, int kakaoStatus, String body) {
		answers.put(request, new Object[] { httpStatus, kakaoStatus, body });
	}

	/** Forgets every answer and request. */
	public static void reset() {
		answers.clear();
		requests.clear();
	}

	private final Context context;
	private final Uri redirectUri;
	private KakaoTokenListener tokenListener;
	private String accessToken;
	private String refreshToken;
	private KakaoResponseHandler storyHandler;
	private Bitmap storyImage;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		this.context = context;
		this.redirectUri = Uri.parse(redirectUri);
	}

	/** The stand-in logs nothing at any level. */
	public void setLogLevel(LogLevel logLevel) {
	}

	public void setTokenListener(KakaoTokenListener tokenListener) {
		this.tokenListener = tokenListener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public boolean hasTokens() {
		return accessToken != null && refreshToken != null;
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		authorize(handler);
	}

	public void authorize(KakaoResponseHandler handler) {
		send("login", handler);
	}

	/** Sign-in here opens no screen, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
	}

	public void logout(KakaoResponseHandler handler) {
		send("logout", handler);
	}

	public void unregister(KakaoResponseHandler handler) {
		send("unregister", handler);
	}

	public void localUser(KakaoResponseHandler handler) {
		send("localUser", handler);
	}

	public void friends(KakaoResponseHandler handler) {
		send("friends", handler);
	}

	/** The link this app was started from, when it is one of this app's Kakao links. */
	public Uri getExcuteUri() {
		if (!(context instanceof Activity) || ((Activity) context).getIntent() == null)
			return null;
		Uri data = ((Activity) context).getIntent().getData();
		if (data == null || !redirectUri.getScheme().equals(data.getScheme()))
			return null;
		return data;
	}

	public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, boolean secret, String message, List<Map<String, String>> metaInfo) {
		send("sendMessage", handler, receiverId, message, metaInfo);
	}

	public void sendLinkMessage(Context context, KakaoResponseHandler handler, String receiverId, String templateId, Map<String, Object> metaInfo) {
		send("sendLinkMessage", handler, receiverId, templateId, metaInfo);
	}

	public void sendInviteLinkMessage(Context context, KakaoResponseHandler handler, String receiverId, String templateId, Map<String, Object> metaInfo) {
		send("sendInviteLinkMessage", handler, receiverId, templateId, metaInfo);
	}

	/** Opens the app's story screen, which hands the story on through postStory. */
	public void startPostStoryActivity(KakaoResponseHandler handler, Activity activity, Class<? extends Activity> storyActivity, Bitmap image) {
		storyHandler = handler;
		storyImage = image;
		activity.startActivity(new Intent(activity, storyActivity));
	}

	/** Posts the story that startPostStoryActivity opened, with its image. */
	public void postStory(String message, String executeUrl) {
		send("postStory", storyHandler, message, executeUrl, storyImage);
	}

	private void send(final String request, final KakaoResponseHandler handler, Object... arguments) {
		Object[] asked = new Object[arguments.length + 1];
		asked[0] = request;
		System.arraycopy(arguments, 0, asked, 1, arguments.length);
		requests.add(asked);

		Object[] found = answers.get(request);
		if (found == null || (!hasTokens() && !request.equals("login")))
			found = new Object[] { 401, -1, "{}" };
		final Object[] answer = found;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject body;
				try {
					body = new JSONObject((String) answer[2]);
				} catch (JSONException e) {
					throw new IllegalArgumentException("the answer to " + request + " is not JSON", e);
				}
				int httpStatus = (Integer) answer[0];
				if (httpStatus != 200) {
					handler.onError(httpStatus, (Integer) answer[1], body);
					return;
				}
				if (request.equals("login"))
					changeTokens(body.optString("access_token", null), body.optString("refresh_token", null));
				else if (request.equals("logout") || request.equals("unregister"))
					changeTokens(null, null);
				handler.onComplete(httpStatus, (Integer) answer[1], body);
			}
		});
	}

	private void changeTokens(String accessToken, String refreshToken) {
		setTokens(accessToken, refreshToken);
		if (tokenListener != null)
			tokenListener.onSetTokens(accessToken, refreshToken);
	}
}
