/*
 * Passes a response code and message straight to GMC2Result, adding nothing.
 */
package net.zalvovan.m.sign.impl.result;

import net.zalvovan.m.gmc2.GMC2Result;

public class ResultImpl extends GMC2Result {
	public ResultImpl(int response, String message) {
		super(response, message);
	}
}
