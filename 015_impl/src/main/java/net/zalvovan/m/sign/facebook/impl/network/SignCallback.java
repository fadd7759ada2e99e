package net.zalvovan.m.sign.facebook.impl.network;

import net.zalvovan.m.gmc2.network.NetworkCallback;

/**
 * Gets the HTTP status and body of a sign request, or 69633 and null when it failed.
 */
public interface SignCallback extends NetworkCallback {
}
