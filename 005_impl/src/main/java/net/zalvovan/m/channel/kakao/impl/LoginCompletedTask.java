package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;

/**
 * Runs on the UI thread once a login succeeded: hands the signed-in user, as get_user gives it
 * (Kakao's user JSON with response 0, or the error), to the pending login callback.
 */
class LoginCompletedTask implements Runnable {
	private final Activity activity;

	LoginCompletedTask(LoginHandler loginHandler, Activity activity) {
		this.activity = activity;
	}

	public void run() {
		KakaoAdapter.getUser(activity, KakaoAdapter.getInstance().loginCallback);
	}
}
