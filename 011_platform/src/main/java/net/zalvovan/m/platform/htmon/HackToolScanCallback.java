/*
 * Receives each scan notification as a Result plus the scanner's description.
 */
package net.zalvovan.m.platform.htmon;

import net.zalvovan.m.common.Result;

public interface HackToolScanCallback {
	void onDetected(Result result, String message);
}
