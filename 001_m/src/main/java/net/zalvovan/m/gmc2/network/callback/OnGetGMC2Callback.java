/*
 * Receives an error code, the raw JSON and parsed constants.
 */
package net.zalvovan.m.gmc2.network.callback;

import java.util.Map;

public interface OnGetGMC2Callback {
	public void onGetGMC2(int error, String json, Map<String, String> consts);
}
