/*
 * Carries a response code and message to the listener; only 0 counts as success, and the
 * controller uses -1 for failure.
 */
package net.zalvovan.m.gmc2;

import net.zalvovan.m.common.Result;

public class GMC2Result implements Result {

	int response;
	String message;
	
	public GMC2Result(int response, String message) {
		this.response = response;
		this.message = message;
	}
	
	@Override
	public int getResponse() {
		return response;
	}
	@Override
	public String getMessage() {
		return message;
	}
	@Override
	public boolean isSuccess() {
		if (response == 0) {
			return true;
		}
		return false;
	}
	
}
