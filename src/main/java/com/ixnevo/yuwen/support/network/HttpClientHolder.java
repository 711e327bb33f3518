/*
 * Builds one shared Apache HttpClient on first use and reuses it, with a thread-safe connection
 * pool, 12-second timeouts and at most three attempts per request. getClient is synchronized, so
 * concurrent first callers build the client only once. readStream is a separate helper that turns
 * a reply stream into one string.
 */
package com.ixnevo.yuwen.support.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class HttpClientHolder {
    private static HttpClientHolder instance;
    private static String userAgent;

    private DefaultHttpClient client;

    private HttpClientHolder() {
    }

    /**
     * Lines are joined with their line breaks dropped, and bytes are decoded with the default
     * charset; any read error returns an empty string, losing text already read.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            String line = null;

            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();

        } catch (Throwable readError) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored userAgent whatever full is.
     */
    private static String getUserAgent(boolean full) {
        return userAgent;
    }

    public synchronized static DefaultHttpClient getClient() {
        if (instance == null) {
            createClient();
        }
        return instance.client;
    }

    private static void createClient() {
        // instance is assigned before its client is built; getClient's lock keeps other threads
        // out until this method has finished.
        instance = new HttpClientHolder();

        HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
            public boolean retryRequest(IOException exception,
                                        int executionCount,
                                        HttpContext context) {
                // executionCount counts attempts made so far, starting at 1, so retries follow
                // only the first and second failures: three attempts at most.
                return executionCount < 3;
            }
        };
        BasicHttpParams params = new BasicHttpParams();

        // 12000 ms to connect, and 12000 ms of socket silence before a read fails.
        HttpConnectionParams.setConnectionTimeout(params, 12000);
        HttpConnectionParams.setSoTimeout(params, 12000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // With stale checking off, a pooled connection the server has closed is found only when a
        // request on it fails.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpProtocolParams.setVersion(params,
                HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        // Expect-continue is on for the client as a whole; CachedRequest turns it off for each of
        // its requests.
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params, getUserAgent(false));
        // Pool caps: 6 connections overall and 6 to any one route, so a single host can use the
        // whole pool.
        ConnManagerParams.setMaxTotalConnections(params, 6);


        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
            public int getMaxForRoute(HttpRoute route) {
                return 6;
            }
        });
        SchemeRegistry registry = new SchemeRegistry();

        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
                params, registry);

        instance.client = new DefaultHttpClient(
                connManager, params);
        instance.client
                .setHttpRequestRetryHandler(retryHandler);
    }
}
