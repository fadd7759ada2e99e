/*
 * Gives a new CommunityImpl on each call, typed as Community.
 */
package net.zalvovan.m.community;

import net.zalvovan.m.community.impl.CommunityImpl;

public class CommunityFactory {
	public static Community createCommunity() {
		return new CommunityImpl();
	}
}
