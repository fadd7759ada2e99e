package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's signOut call.
 */
public interface SignOutListener {
    public void onSignOut(Result result);
}
