package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;

/**
 * Run on the UI thread by KakaoAdapter.initialize: creates the handler that every interactive
 * login reports to.
 */
class LoginHandlerSetup implements Runnable {
	private final Activity activity;

	LoginHandlerSetup(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		KakaoAdapter.getInstance().loginResponseHandler = new LoginHandler(this, activity, activity);
	}
}
