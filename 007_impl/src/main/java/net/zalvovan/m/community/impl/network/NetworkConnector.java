/*
 * Builds and sends a single HTTP request through Apache HttpClient, first encrypting the body
 * string with the configured cipher option. URL, method, encoding and timeouts come from the
 * inherited HttpConnector, set either directly or from a NetworkEnvironment. setCipherOption
 * should be called before execute so that encryption uses the chosen option. Each execute call
 * creates a fresh client, rebuilds the request for the configured method and returns the raw
 * response for the caller to read.
 */
package net.zalvovan.m.community.impl.network;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConnector extends HttpConnector
{
	/**
	 * Holds the request built by the most recent execute call; each call replaces it.
	 */
	protected HttpUriRequest request = null;

	private CipherOption cipherOption = null;

	public NetworkConnector(String url)
	{
		super(url);
	}

	public NetworkConnector(String url, String method)
	{
		super(url, method);
	}

	public NetworkConnector(String url, String method, String encoding)
	{
		super(url, method, encoding);
	}
	
	/**
	 * Copies URL, method, encoding and both timeouts out of the environment at construction time.
	 */
	public NetworkConnector(NetworkEnvironment env)
	{
		super(env.url, env.method, env.encoding);
		
		setSoTimeout(env.soTimeout);
		setconnectionTimeout(env.connectionTimeout);
	}
	
	public void setCipherOption(CipherOption option) {
		this.cipherOption = option;
	}

	/**
	 * data must be non-null, because its length is read. An empty string skips encryption and is
	 * sent as an empty body.
	 */
	public HttpResponse execute(String data) throws ClientProtocolException, IOException
	{
		DefaultHttpClient client = new DefaultHttpClient();
		
		// Set Parameters
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		
		// Set Data (request is not sent if encryption fails)
		String payloadData = data;
		if (payloadData.length() > 0)
		{
			try
			{
				// Encryption failures are rethrown as IOException with the original cause, so
				// callers' IOException handling covers them and no request is sent.
				payloadData = SimpleCrypto.encrypt(payloadData, cipherOption);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				IOException ioe = new IOException("Failed to encrypt request data");
				ioe.initCause(e);
				throw ioe;
			}
		}
		// The entity is attached only for POST, PUT and DELETE; GET, HEAD, OPTIONS and TRACE send
		// no body.
		StringEntity tmpData = new StringEntity(payloadData);

		if(method.equals("POST"))
		{
			request = new HttpPost(url);
			((HttpPost)request).setEntity(tmpData);
		}
		else if(method.equals("GET"))
		{
			request = new HttpGet(url);
		}
		else if(method.equals("PUT"))
		{
			request = new HttpPut(url);
			((HttpPut)request).setEntity(tmpData);
		}
		else if(method.equals("DELETE"))
		{
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody)request).setEntity(tmpData);
		}
		else if(method.equals("HEAD"))
		{
			request = new HttpHead(url);
		}
		else if(method.equals("OPTIONS"))
		{
			request = new HttpOptions(url);
		}
		else if(method.equals("TRACE"))
		{
			request = new HttpTrace(url);
		}
		else
		{
			// Any method name not matched above, including lowercase "post", since equals is
			// case-sensitive, falls back to GET.
			request = new HttpGet(url);
		}

		// Set Cookie Headers
		Set<String> keys = headers.keySet();

		// Only header names containing "Cookie" are copied onto the request, and every value of
		// such a key is added as its own header line; other entries in headers are not sent here.
		for(String key : keys)
		{
			List<String> tempValues = headers.get(key);

			for(String value : tempValues)
			{
				if(key.contains("Cookie"))
				{
					request.addHeader(key, value);
				}
			}
		}
		
		// Set Content Type
		request.setHeader("Content-type", "text/plain");

		// Execute
		HttpResponse response = client.execute(request);

		return response;
	}
}
