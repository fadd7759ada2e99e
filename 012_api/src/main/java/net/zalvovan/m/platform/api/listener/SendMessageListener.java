package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's sendMessage call.
 */
public interface SendMessageListener {
    public void onSend(Result result);
}
