/*
 * Stand-in for the Facebook SDK 3.x Session: a login session with its access token and
 * permissions. Nothing logs in by itself: a session being opened, or asked for more permissions,
 * waits until answer() says what the service answered, then tells its callbacks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session active;

	private SessionState state = SessionState.OPENING;
	private String accessToken;
	private List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Makes a new active session that waits for the login's answer. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		session.callbacks.add(callback);
		active = session;
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/** The request waits for answer() like a login does. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void close() {
		change(SessionState.CLOSED, null);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		change(SessionState.CLOSED, null);
	}

	/**
	 * What the service answered the login or permission request: the access token and granted
	 * permissions, or a null token for a refusal. A refused login closes the session; a refused
	 * permission request leaves it as it was.
	 */
	public void answer(String accessToken, List<String> permissions) {
		if (accessToken != null) {
			this.accessToken = accessToken;
			this.permissions = new ArrayList<String>(permissions);
			change(SessionState.OPENED, null);
		} else if (state == SessionState.OPENING) {
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("login refused"));
		} else {
			change(state, new FacebookException("permissions refused"));
		}
	}

	private void change(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
