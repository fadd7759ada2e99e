/*
 * Activity shell for the sign pages. On create it makes a SignControllerImpl, then hands it each
 * life-cycle call, each activity result and the back press. The controller owns all screen logic,
 * including when to finish.
 */
package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import net.zalvovan.m.sign.controller.SignController;
import net.zalvovan.m.sign.impl.SignControllerImpl;

/**
 * The sign-in and account pages' screen. The controller builds it and ends it with the result.
 */
public class SignActivity extends Activity {
	private SignController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the controller exists: CookieSyncManager.getInstance throws
		// IllegalStateException until createInstance has been called.
		CookieSyncManager.createInstance(this);
		controller = new SignControllerImpl();
		controller.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume();
	}

	@Override
	protected void onPause() {
		// The controller pauses before the framework's onPause, and below it is torn down before
		// super.onDestroy, so it still sees a live activity.
		controller.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the screen closes only if the controller finishes it.
		controller.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
