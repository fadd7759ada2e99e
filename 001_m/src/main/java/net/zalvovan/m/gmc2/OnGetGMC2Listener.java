/*
 * Receives a GMC2 result and the constants map it delivered.
 */
package net.zalvovan.m.gmc2;

import java.util.Map;

import net.zalvovan.m.common.Result;

public interface OnGetGMC2Listener {
	public void onGetGMC2(Result result, Map<String, String> consts);
}
