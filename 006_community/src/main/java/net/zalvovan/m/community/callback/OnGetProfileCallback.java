/*
 * Receives a result code and the profile that was requested.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.Profile;

public interface OnGetProfileCallback {
	void onReceive(int code, Profile profile);
}
