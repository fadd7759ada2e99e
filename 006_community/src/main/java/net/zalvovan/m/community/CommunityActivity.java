package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;

import java.util.List;

import net.zalvovan.m.community.controller.CommunityController;
import net.zalvovan.m.community.impl.controller.SetNicknameController;

/**
 * Hosts the community's web screens: picks the controller named by the "controller_type" extra
 * and forwards its life cycle to it. CommunityImpl starts it.
 */
public class CommunityActivity extends Activity {
	/** CommunityImpl's controller type and request code for the nickname screen. */
	static final int SET_NICKNAME = 20000;

	private CommunityController controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent.getIntExtra("controller_type", 0) == SET_NICKNAME) {
			controller = new SetNicknameController();
		}
		if (controller == null) {
			finish();
			return;
		}

		// The session cookies go to the pages the screen opens.
		List<String> cookies = intent.getStringArrayListExtra("cookie");
		if (cookies != null) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			for (String key : new String[] { "set_profile_url", "agreement_url" }) {
				String url = intent.getStringExtra(key);
				for (int i = 0; url != null && i < cookies.size(); i++) {
					cookieManager.setCookie(url, cookies.get(i));
				}
			}
		}

		controller.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (controller != null) {
			controller.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (controller != null) {
			controller.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (controller != null) {
			controller.onPause();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (controller != null) {
			controller.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (controller != null) {
			controller.onDestroy();
		}
		super.onDestroy();
	}
}
