/*
 * Receives an error code and the response content as text.
 */
package net.zalvovan.m.gmc2.network;

public interface NetworkCallback {
	public void onReceive(int errorCode, String content);
}
