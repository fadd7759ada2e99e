/*
 * Receives a result code and the push activation list received.
 */
package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.ActivationList;

public interface OnGetPushActivateCallback {
	void onReceive(int code, ActivationList activationList);
}
