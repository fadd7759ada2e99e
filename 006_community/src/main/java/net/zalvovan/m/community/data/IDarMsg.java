package net.zalvovan.m.community.data;

/**
 * Base of the community's data classes: each reads itself from one JSON reply.
 */
public abstract class IDarMsg {
	public abstract String GetMessageName();

	/**
	 * Fills the fields from the JSON text; false when the text cannot be read.
	 */
	public abstract boolean LoadJSON(String json);
}
