package net.zalvovan.m.community.impl.network;

/**
 * Receives the HTTP status (or 5377 when the request failed) and the body text of one request.
 */
public interface DukeCallback {
	void onReceive(int status, String body);
}
