/*
 * Extends HttpConnector so that every constructor adds the same "version" and "module" headers,
 * whichever one builds the request. The NetworkEnvironment constructor also copies the URL,
 * method, encoding and both timeouts.
 */
package net.zalvovan.m.gmc2.network;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.client.methods.HttpUriRequest;

public class NetworkConnector extends HttpConnector {
	protected HttpUriRequest request = null;

	public NetworkConnector(String _url) {
		super(_url);
		this.addHeader("version", "1.2.0_r1");
		this.addHeader("module", "common");
	}

	public NetworkConnector(String _url, String _method) {
		super(_url, _method);
		this.addHeader("version", "1.2.0_r1");
		this.addHeader("module", "common");
	}

	public NetworkConnector(String _url, String _method, String _encodeType) {
		super(_url, _method, _encodeType);
		this.addHeader("version", "1.2.0_r1");
		this.addHeader("module", "common");
	}

	public NetworkConnector(NetworkEnvironment environment) {
		super(environment.url, environment.method, environment.encoding);

		this.setSoTimeout(environment.soTimeout);
		this.setconnectionTimeout(environment.connectionTimeout);

		this.addHeader("version", "1.2.0_r1");
		this.addHeader("module", "common");

	}
}
