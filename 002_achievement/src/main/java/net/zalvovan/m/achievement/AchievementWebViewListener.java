/*
 * Callbacks telling a caller the achievement page closed, granted a reward, or failed to open.
 */
package net.zalvovan.m.achievement;

public interface AchievementWebViewListener {
	public void onWebViewClosed(AchievementWebViewController controller);
	public void onReceiveReward(AchievementWebViewController controller);
	public void onWebViewFailed(AchievementWebViewController controller);
}
