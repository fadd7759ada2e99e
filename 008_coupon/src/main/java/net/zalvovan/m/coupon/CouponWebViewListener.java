/*
 * Callbacks that the coupon controller uses to report close, reward and failure events.
 */
package net.zalvovan.m.coupon;

public interface CouponWebViewListener {
	public void onWebViewClosed(CouponWebViewController controller);
	public void onReceiveReward(CouponWebViewController controller);
	public void onWebViewFailed(CouponWebViewController controller);	
}
