package net.zalvovan.m.marblepop;

import net.zalvovan.m.common.Result;

/**
 * Told once when MarblePop.create has loaded (or failed to load) the pop-up settings.
 */
public interface MarblePopCreateListener {
	public void onCreate(Result result);
}
