package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's access call.
 */
public interface AccessListener {
    public void onAccess(Result result, String nickname);
}
