package net.zalvovan.m.banner.impl;

import net.zalvovan.m.common.Result;

/**
 * Receives the outcome of BannerImpl.loadBanner, on the loading thread.
 */
public interface BannerLoadListener {
	void onLoad(Result result);
}
