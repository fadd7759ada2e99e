/*
 * Runs the shared reward-page tests of RewardPageTestCase against the "achievement" page. page()
 * names the page, and show() opens the controller with a listener that appends "closed", "reward"
 * or "failed" to the inherited events list for each callback.
 */
package net.zalvovan.m.achievement;

import java.util.Map;

import support.RewardPageTestCase;

public class AchievementWebViewControllerTest extends RewardPageTestCase {
	protected String page() {
		return "achievement";
	}

	protected void show(Map<String, String> params) {
		AchievementWebViewController controller = new AchievementWebViewController();
		controller.setListener(new AchievementWebViewListener() {
			public void onWebViewClosed(AchievementWebViewController source) {
				events.add("closed");
			}

			public void onReceiveReward(AchievementWebViewController source) {
				events.add("reward");
			}

			public void onWebViewFailed(AchievementWebViewController source) {
				events.add("failed");
			}
		});
		controller.show(activity, params);
	}
}
