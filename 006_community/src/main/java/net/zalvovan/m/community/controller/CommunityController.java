/*
 * Lifecycle callbacks that an Activity forwards to a community implementation; onCreate is the
 * only hook that receives the Activity itself and its saved state.
 */
package net.zalvovan.m.community.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface CommunityController {
	public void onCreate(Activity activity, Bundle savedInstanceState);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onResume();
    public void onPause();
    public void onBackPressed();
    public void onDestroy();
}
