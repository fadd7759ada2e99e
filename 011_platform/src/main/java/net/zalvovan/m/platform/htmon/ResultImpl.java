/*
 * Fixed response code and message set at construction; isSuccess holds only for code 0, which
 * HTMon reports when no hack tool is found.
 */
package net.zalvovan.m.platform.htmon;

import net.zalvovan.m.common.Result;

public class ResultImpl implements Result {

	private int response;
	private String message;

	public ResultImpl(int response, String message) {
		this.response = response;
		this.message = message;
	}
	

	
	/**
	 * Get just integer.
	 */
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
		if (response == 0)
			return true;
		else
			return false;
	}

}
