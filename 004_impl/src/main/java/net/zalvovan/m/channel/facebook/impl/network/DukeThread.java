/*
 * Sends an HTTP request through a NetworkConnector off the calling thread and passes the status
 * code and UTF-8 body to a DukeCallback. Headers and cookies are set on the one connector before
 * start is called, and each start runs the request on the given pool, or on a new thread when the
 * pool is null.
 */
package net.zalvovan.m.channel.facebook.impl.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.gmc2.network.NetworkConnector;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DukeThread {

    private NetworkConnector connector = null;
    private DukeCallback callback = null;
    private ThreadPoolExecutor threadPool = null;
    private boolean isLogging = false;
    private static final String DUKE_VERSION = "application/json";

    public DukeThread(NetworkEnvironment option, ThreadPoolExecutor threadPool, DukeCallback callback, boolean isLogging) {
        this.connector = new NetworkConnector(option);
        // Each instance starts with this Accept header already set on its connector.
        addHeader("Accept", DUKE_VERSION);
        this.threadPool = threadPool;
        this.callback = callback;
        this.isLogging = isLogging;
    }

    public void addHeader(String key, String value) {
        if (key == null)
            return;
        if (value == null)
            return;

        connector.addHeader(key, value);
    }

    public void addCookie(String key, List<String> values) {
        if (key == null)
            return;
        if (values == null)
            return;

        // Each cookie is followed by "; ", so ["a=1", "b=2"] becomes "a=1; b=2; ", and an empty
        // list sends an empty value under the given header name.
        StringBuilder value = new StringBuilder();
        for (String cookie : values) {
            value.append(cookie.concat("; "));
        }

        connector.addHeader(key, value.toString());
    }

    public void start() {
        start(null);
    }

    /**
     * params may be null, as the no-argument start passes, and are handed to connector.execute
     * unchanged.
     */
    public void start(final Map<String, String> params) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                int errorCode;
                String data;
                try {
                    HttpResponse httpResponse = connector.execute(params);
                    HttpEntity entity = httpResponse.getEntity();
                    errorCode = httpResponse.getStatusLine().getStatusCode();
                    data = EntityUtils.toString(entity, "utf-8");

                    if (isLogging) {
                        System.out.println("------------- duke ---------------");
                        System.out.println(connector.getUrl());
                        System.out.println(data);
                    }
                } catch (Exception e1) {
                    if (isLogging)
                        e1.printStackTrace();
                    // request failed: report the failure code without data
                    callback.onReceive(69633, null);
                    return;
                }
                // Runs on the worker thread, not the caller's.
                callback.onReceive(errorCode, data);
            }
        };

        // Without a pool, every call creates its own thread.
        if (threadPool == null) {
            Thread thread = new Thread(work);
            thread.start();
        } else {
            threadPool.execute(work);
        }
    }
}
