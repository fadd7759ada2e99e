package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's signIn call.
 */
public interface SignInListener {
    public void onSignIn(Result result, String userKey);
}
