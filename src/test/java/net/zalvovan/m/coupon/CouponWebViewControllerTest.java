/*
 * Supplies the coupon page and a show step for the shared reward-page tests: the controller gets a
 * listener whose three callbacks each append one word, closed, reward or failed, to the inherited
 * events list.
 */
package net.zalvovan.m.coupon;

import java.util.Map;

import support.RewardPageTestCase;

public class CouponWebViewControllerTest extends RewardPageTestCase {
	protected String page() {
		return "coupon";
	}

	protected void show(Map<String, String> params) {
		CouponWebViewController controller = new CouponWebViewController();
		controller.setListener(new CouponWebViewListener() {
			public void onWebViewClosed(CouponWebViewController source) {
				events.add("closed");
			}

			public void onReceiveReward(CouponWebViewController source) {
				events.add("reward");
			}

			public void onWebViewFailed(CouponWebViewController source) {
				events.add("failed");
			}
		});
		controller.show(activity, params);
	}
}
