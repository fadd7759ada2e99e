package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;

/**
 * Creates the platform's banner; the listener hears when it is loaded.
 */
public class BannerFactory {
	public static Banner createBanner(Activity activity, RelativeLayout rootLayout, CreateBannerListener listener) {
		return new BannerImpl(activity, rootLayout, listener);
	}
}
