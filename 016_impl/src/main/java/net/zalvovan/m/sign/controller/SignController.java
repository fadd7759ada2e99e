package net.zalvovan.m.sign.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen logic that SignActivity hands its life cycle to.
 */
public interface SignController {
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onPause();

	void onBackPressed();

	void onDestroy();
}
