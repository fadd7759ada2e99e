package net.zalvovan.m.sign.impl;

import net.zalvovan.m.sign.impl.result.ResultImpl;

/**
 * The outcome of initialize when the settings lack a key the sign-in needs.
 */
public class SignInitializeResult extends ResultImpl {
	public SignInitializeResult(int response, String message) {
		super(response, message);
	}
}
