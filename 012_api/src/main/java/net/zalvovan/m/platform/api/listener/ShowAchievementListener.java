package net.zalvovan.m.platform.api.listener;

/**
 * Callback of the platform's showAchievement call.
 */
public interface ShowAchievementListener {
    public void onClosed();
    public void onFailed();
    public void onReward();
}
