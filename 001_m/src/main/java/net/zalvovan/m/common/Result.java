package net.zalvovan.m.common;

/**
 * Outcome that the modules hand to their callbacks: a response code (0 on success) and a message.
 */
public interface Result {
	public int getResponse();

	public String getMessage();

	public boolean isSuccess();
}
