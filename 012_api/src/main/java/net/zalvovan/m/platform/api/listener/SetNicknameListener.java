package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's setNickname call.
 */
public interface SetNicknameListener {
    public void onCreate(Result result);
}
