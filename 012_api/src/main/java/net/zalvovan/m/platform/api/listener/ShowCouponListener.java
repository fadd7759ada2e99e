package net.zalvovan.m.platform.api.listener;

/**
 * Callback of the platform's showCoupon call.
 */
public interface ShowCouponListener {
    public void onClosed();
    public void onFailed();
    public void onReward();
}
