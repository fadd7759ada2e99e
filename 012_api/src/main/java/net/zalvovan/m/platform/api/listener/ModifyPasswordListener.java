package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's modifyPassword call.
 */
public interface ModifyPasswordListener {
    public void onModified(Result result);
}
