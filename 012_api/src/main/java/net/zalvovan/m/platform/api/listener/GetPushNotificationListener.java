package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's getPushNotification call.
 */
public interface GetPushNotificationListener {
    public void onGetPushNotification(Result result, boolean enabled);
}
