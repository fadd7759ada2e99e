package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's isAccessPermission call.
 */
public interface IsAccessPermissionListener {
    public void onCompleted(Result result);
}
