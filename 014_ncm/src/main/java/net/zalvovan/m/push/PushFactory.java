package net.zalvovan.m.push;

import android.content.Context;

import net.zalvovan.m.push.ncm.impl.PushImpl;

/**
 * Creates the push implementation: NCM's, the one the SDK holds.
 */
public class PushFactory {
	public static Push createPush(Context context) {
		return new PushImpl();
	}
}
