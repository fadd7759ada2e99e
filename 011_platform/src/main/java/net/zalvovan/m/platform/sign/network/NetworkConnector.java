package net.zalvovan.m.platform.sign.network;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

/**
 * The profile server's connector: the environment's URL, method, encoding and timeouts.
 */
public class NetworkConnector extends HttpConnector {
	public NetworkConnector(NetworkEnvironment environment) {
		super(environment.url, environment.method, environment.encoding);
		setconnectionTimeout(environment.connectionTimeout);
		setSoTimeout(environment.soTimeout);
	}
}
