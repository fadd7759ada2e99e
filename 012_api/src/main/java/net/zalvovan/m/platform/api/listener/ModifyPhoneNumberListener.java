package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's modifyPhoneNumber call.
 */
public interface ModifyPhoneNumberListener {
    public void onModified(Result result);
}
