/*
 * Runs one HTTP exchange on a supplied thread pool and hands the status code and body text to a
 * callback. The constructor builds a NetworkConnector from the environment and cipher option.
 * addHeader and addCookie stage headers on that connector, and they must be called before a start
 * call queues the request. Each start variant runs on an executor thread, so the callback is
 * invoked off the caller's thread. Protocol and I/O failures are reported through the same
 * callback with code 5377 and a null body rather than being thrown.
 */
package net.zalvovan.m.community.impl.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.CryptoUtil;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class DukeThread
{
	private NetworkConnector	connector = null;
	
	private DukeCallback	callback		= null;
	private ThreadPoolExecutor executor	= null;

	/**
	 * When true, the URL and body of each response are printed to standard output, and caught
	 * exceptions print their stack traces.
	 */
	private boolean	isLogging	= false;

	public DukeThread(
			NetworkEnvironment env,
			ThreadPoolExecutor executor,
			DukeCallback callback,
			boolean isLogging,
			CipherOption cipherOption)
	{
		connector = new NetworkConnector(env);
		connector.setCipherOption(cipherOption);
		
		this.executor = executor;
		this.callback = callback;
		
		this.isLogging = isLogging;
	}

	public void addHeader(String key, String value)
	{
		if (key == null) {
			return;
		}
		if (value == null) {
			return;
		}

		connector.addHeader(key, value);
	}

	/**
	 * Joins the values into one header value with each followed by "; ", so ["a=1","b=2"] becomes
	 * "a=1; b=2; " with a trailing separator. A null key or list drops the call silently; list
	 * elements must not be null, since each one is concatenated directly.
	 */
	public void addCookie(String key, List<String> value)
	{
		if (key == null) {
			return;
		}
		if (value == null) {
			return;
		}

		StringBuilder buf = new StringBuilder();

		for (String v : value) {
			buf.append(v.concat("; "));
		}

		connector.addHeader(key, buf.toString());
	}

	public void start() {
		// Casting null to Map selects the map overload; a bare null would be ambiguous with
		// start(String).
		start((Map<String, String>) null);
	}

	public void start(final Map<String, String> params)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpResponse response = connector.execute(params);
					
					HttpEntity entity = response.getEntity();
					int errorCode = response.getStatusLine().getStatusCode();
					// The body is decoded as UTF-8, and a response without an entity passes a null
					// body to the callback.
					String responseData = entity == null ? null : EntityUtils.toString(entity, "utf-8");
					
					if (isLogging) {
						System.out.println("------------- duke ---------------");
						System.out.println(connector.getUrl());
						System.out.println(responseData);
					}
					
					callback.onReceive(errorCode, responseData);
				}
				catch(ClientProtocolException e)
				{
					if(isLogging)			e.printStackTrace();
					
					// Failures reach the callback rather than the caller, because this code runs
					// on the executor thread after start has returned.
					callback.onReceive(5377, null);
				} 
				catch(IOException e)
				{
					if(isLogging)			e.printStackTrace();

					callback.onReceive(5377, null);
				}
			}
		});
	}

	/**
	 * Sends the string as the request body and, unlike the map variant, unpacks deflate-encoded
	 * responses.
	 */
	public void start(final String data)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpResponse response = connector.execute(data);
					
					Header[] content = response.getHeaders("Content-Encoding");
					String responseData = null;

					int errorCode = response.getStatusLine().getStatusCode();

					// If any Content-Encoding header is present, only one whose value contains
					// "deflate" produces a body; any other encoding leaves responseData null.
					if(content.length > 0)
					{
						for(int i = 0; i < content.length; i++)
						{
							if(content[i].getValue().contains("deflate"))
							{
								BufferedInputStream is = new BufferedInputStream(response.getEntity().getContent());
								ByteArrayOutputStream bout = new ByteArrayOutputStream();
								
								int i_byte = 0;
								byte[] buf_byte = new byte[1024];
								
								// Reads the whole entity into memory in 1024-byte chunks before
								// decompressing, because CryptoUtil.decompress takes a complete
								// byte array.
								while((i_byte = is.read(buf_byte)) != -1)
								{
									bout.write(buf_byte, 0, i_byte);
								}
								bout.flush();
						
								responseData = CryptoUtil.decompress(bout.toByteArray());
								
								// Stops after the first deflate header so the already consumed
								// stream is not read a second time.
								break;
							}
						}
				
						if(isLogging) {
							System.out.println("------------- duke ---------------");
							System.out.println(connector.getUrl());
							System.out.println(responseData);
						}
					}
					else
					{
						HttpEntity entity = response.getEntity();
						responseData = entity == null ? null : EntityUtils.toString(entity, "utf-8");
						
						if (isLogging) {
							System.out.println("------------- duke ---------------");
							System.out.println(connector.getUrl());
							System.out.println(responseData);
						}
					}
					
					callback.onReceive(errorCode, responseData);
				}
				catch(ClientProtocolException e)
				{
					if(isLogging)			e.printStackTrace();
					
					callback.onReceive(5377, null);
				} 
				catch(IOException e)
				{
					if(isLogging)			e.printStackTrace();

					callback.onReceive(5377, null);
				}
			}
		});
	}
}
