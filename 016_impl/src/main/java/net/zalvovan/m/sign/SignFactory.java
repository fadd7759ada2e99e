package net.zalvovan.m.sign;

/**
 * Makes the Sign of a channel code: "facebook" gets the Facebook channel, any other code the
 * platform's own account.
 */
public class SignFactory {
	public static Sign createSign(String channelCode) {
		if ("facebook".equals(channelCode)) {
			return new net.zalvovan.m.sign.facebook.impl.SignImpl();
		}
		return new net.zalvovan.m.sign.impl.SignImpl();
	}
}
