/*
 * Receives a result code and the user that was requested.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.User;

public interface OnGetUserCallback {
	void onReceive(int code, User user);
}
