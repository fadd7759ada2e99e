package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's sendPush call.
 */
public interface SendPushListener {
    public void onSend(Result result);
}
