package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's modifyId call.
 */
public interface ModifyIdListener {
    public void onModified(Result result);
}
