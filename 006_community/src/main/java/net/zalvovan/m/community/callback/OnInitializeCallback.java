/*
 * Receives only the result code of initializing the community.
 */
package net.zalvovan.m.community.callback;

public interface OnInitializeCallback {
	void onReceive(int code);
}
