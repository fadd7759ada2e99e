package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's createBanner call.
 */
public interface CreateBannerListener {
    public void onCreate(Result result);
}
