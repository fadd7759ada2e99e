/*
 * Receives a result code together with a cn and nickname.
 */
package net.zalvovan.m.community.callback;

public interface OnAccessCallback {
	void onReceive(int code, String cn, String nickname);
}
