/*
 * Sends an HTTP request off the calling thread and hands the status code and body to a
 * SignCallback. The constructor configures a single HttpConnector from the NetworkEnvironment, and
 * every start call reuses that connector. Each start wraps execute, read and callback in a
 * Runnable. That Runnable goes to the supplied pool, or to a fresh Thread when there is none.
 */
package net.zalvovan.m.sign.facebook.impl.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 네트워크 통신 스레드
 */
public class SignThread
    {
        private HttpConnector connector = null;

        private SignCallback callback = null;
        private ThreadPoolExecutor threadPool = null;
        
        private static final String ACCEPT_JSON = "application/json";
        
        /**
         * @param environment 통신을 위한 정보
         * @param threadPool 스레드 풀 객체
         * @param callback 결과 처리
         */
        public SignThread(NetworkEnvironment environment, ThreadPoolExecutor threadPool, SignCallback callback)
        {
            // URL, method, encoding, timeouts and the JSON Accept header are set once here and
            // apply to every request this object sends.
            connector = new HttpConnector(environment.url, environment.method, environment.encoding);
            connector.setconnectionTimeout(environment.connectionTimeout);
            connector.setSoTimeout(environment.soTimeout);
            connector.addHeader("Accept", ACCEPT_JSON);

            this.threadPool = threadPool;
            this.callback = callback;
        }

        /**
         * @brief 스레드 시작
         */
        public void start()
        {
            // Passes null as the parameter map, so connector.execute receives no request
            // parameters.
            start(null);
        }

        /**
         * @brief 스레드 시작
         * @param params 요청 파라미터
         */
        public void start(final Map<String, String> params)
        {
            Runnable runnable = new Runnable()
            {
                public void run()
                {
                    int errorCode;
                    String responseData;
                    try 
                    {
                        // The status is taken as-is, including non-2xx codes, so the callback must
                        // decide what counts as success.
                        HttpResponse response = connector.execute(params);
                        HttpEntity entity = response.getEntity();
                        errorCode = response.getStatusLine().getStatusCode(); 
                        responseData = EntityUtils.toString(entity, "utf-8");
                    }
                    catch(Exception e)
                    {
                        // Any failure in execute or in reading the body lands here, and the
                        // callback is still reached afterwards. 69633 lies outside the 100–599
                        // HTTP status range, so it cannot be mistaken for a server reply.
                        e.printStackTrace();
                        // 네트워크 오류 코드
                        errorCode = 69633;
                        responseData = null;
                    }
                    // Runs on the worker thread, not on the thread that called start.
                    callback.onReceive(errorCode, responseData);
                }
            };
 
            // Without a pool, each start call creates and starts its own new thread.
            if (this.threadPool == null)
            {
                Thread thread = new Thread(runnable);
                thread.start();
            }
            else
            {
                this.threadPool.execute(runnable);
            }
        }
    }
