package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's signUp call.
 */
public interface SignUpListener {
    public void onSignUp(Result result, String userKey);
}
