/*
 * Declares the four callbacks a push handler receives, each with a Context: an incoming message
 * Intent, an error id, or a registration id on registering or unregistering.
 */
package net.zalvovan.m.platform.api;

import android.content.Context;
import android.content.Intent;

public interface Push {
    void onMessage(Context context, Intent intent);
    void onError(Context context, String errorId);
    void onRegistered(Context context, String registrationId);
    void onUnregistered(Context context, String registrationId);
}
