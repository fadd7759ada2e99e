package net.zalvovan.m.platform.sign.network;

import net.zalvovan.m.gmc2.network.NetworkCallback;

/**
 * Gets the HTTP status and body of a profile request (5377 and null when it failed), or a sign
 * channel's result code and message.
 */
public interface SignCallback extends NetworkCallback {
}
