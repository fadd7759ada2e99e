/*
 * Receives one PushThread result: status or failure code, and the body text.
 */
package net.zalvovan.m.push.ncm.impl.network;

public interface PushCallback {
	public void onReceive(int errorCode, String responseJsonString);
}
