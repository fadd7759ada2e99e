/*
 * Callback handed only the integer result code of a nickname change.
 */
package net.zalvovan.m.community.callback;

public interface OnSetNicknameCallback {
	void onReceive(int resultCode);
}
