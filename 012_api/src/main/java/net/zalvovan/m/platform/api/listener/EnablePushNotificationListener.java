package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's enablePushNotification call.
 */
public interface EnablePushNotificationListener {
    public void onEnablePushNotification(Result result);
}
