package net.zalvovan.m.banner.impl;

import net.zalvovan.m.gmc2.GMC2Result;

/**
 * A banner result: a code (0 for success) and a message.
 */
public class ResultImpl extends GMC2Result {
	public ResultImpl(int response, String message) {
		super(response, message);
	}
}
