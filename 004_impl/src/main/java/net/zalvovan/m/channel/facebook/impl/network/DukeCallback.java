package net.zalvovan.m.channel.facebook.impl.network;

/**
 * What a DukeThread request answered: the HTTP status and body, or 69633 and null when it failed.
 */
public interface DukeCallback {
    void onReceive(int state, String response);
}
