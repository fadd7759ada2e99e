/*
 * Extends HttpConnector to build and send one Apache HttpClient request per execute call. A
 * non-empty body is encrypted with SimpleCrypto and the cipher option set beforehand. Timeouts,
 * URL, method and headers come from inherited fields.
 */
package net.zalvovan.m.logtracking;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;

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

public class NetworkConnector extends HttpConnector {
	/**
	 * Holds the request from the most recent execute call; each call replaces it.
	 */
	protected HttpUriRequest request = null;
	private CipherOption cipherOption = null;
	
	public NetworkConnector(String url) {
		super(url);
	}
	
	public NetworkConnector(String url, String method) {
		super(url, method);
	}
	
	public NetworkConnector(String url, String method, String encoding) {
		super(url, method, encoding);
	}
	
	/**
	 * execute uses this option to encrypt any non-empty body.
	 */
	public void setCipherOption(CipherOption option) {
		cipherOption = option;
	}
	
	@Override
	public HttpResponse execute(String body) throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, this.soTimeout);
		
		
		// An empty body is sent as it is, unencrypted. Any encryption failure is rethrown as an
		// IOException.
		if(body.length() > 0) {
			try {
				body = SimpleCrypto.encrypt(body, cipherOption);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		
		StringEntity entity = new StringEntity(body);
		
		// POST, PUT and DELETE carry the entity. GET, HEAD, OPTIONS and TRACE drop it. Method
		// names are compared case-sensitively, and an unrecognised one falls back to GET with no
		// body.
		if(method.equals("POST")) {
			request = new HttpPost(url);
			((HttpPost) request).setEntity(entity);
		} else if(method.equals("GET")) {
			request = new HttpGet(url);
		} else if(method.equals("PUT")) {
			request = new HttpPut(url);
			((HttpPut) request).setEntity(entity);
		} else if(method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody) request).setEntity(entity);
		} else if(method.equals("HEAD"))  { 
			request = new HttpHead(url);
		} else if(method.equals("OPTIONS")) { 
			request = new HttpOptions(url);
		} else if(method.equals("TRACE")) { 
			request = new HttpTrace(url);
		} else {
			request = new HttpGet(url);
		}
		
		Set<String> _keys = headers.keySet();
		for(String key : _keys) {
			List<String> l = headers.get(key);
			for(String value : l) {
				// Only headers whose name contains "Cookie" are copied. Each value of a
				// multi-valued header is added as its own header.
				if(key.contains("Cookie")) {
					request.addHeader(key, value);
				}
			}
		}
		
		// Every request is labelled text/plain, including requests that carry no entity.
		request.setHeader("Content-type", "text/plain");
		HttpResponse response = httpClient.execute(request);
		
		// Returned unread; the caller reads the entity, as NMLog does with EntityUtils.
		return response;
	}
	
}
