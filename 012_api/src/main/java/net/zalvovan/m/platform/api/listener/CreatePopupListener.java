package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's createPopup call.
 */
public interface CreatePopupListener {
    public void onCreate(Result result);
}
