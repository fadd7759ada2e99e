/*
 * Receives a result code and the list of profiles requested.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.ProfileList;

public interface OnGetProfileListCallback {
	void onReceive(int code, ProfileList profileList);
}
