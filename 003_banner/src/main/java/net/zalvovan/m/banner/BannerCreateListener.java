package net.zalvovan.m.banner;

import net.zalvovan.m.common.Result;

/**
 * Receives the outcome of Banner.create; 0 means the banner is loaded and can be shown.
 */
public interface BannerCreateListener {
	void onCreate(Result result);
}
