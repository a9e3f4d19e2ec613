/*
 * A lazily created singleton whose request method hands a form POST to a cached pool of daemon
 * threads and blocks on the Future for the answer. requestUrl may swap the scheme and host, then
 * post encodes the parameters, sends them and reads the body. For status 400 and above the body
 * comes from the error stream, so an HTTP error still returns its body text.
 */
package com.bratevio.sdk.inner.utils;

import com.bratevio.sdk.inner.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Blocking form POST for the SDK's service calls. Callers reach it on the UI thread too, where
 * Android refuses network calls, so each request runs on a worker thread and the caller waits for
 * it. A failed request answers "" (not JSON), which the callers treat as a failed call.
 */
public class HttpUtil {

    /**
     * Connect and read each get 15 seconds; the read limit applies to each wait for data, not to
     * the whole body.
     */
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private static HttpUtil instance;

    /**
     * A cached pool creates threads as needed and reuses idle ones; daemon threads do not keep the
     * JVM alive.
     */
    private final ExecutorService worker = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "bratevio-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private HttpUtil() {
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * Posts params as form fields to url and returns the response body text.
     */
    public String request(final String url, final Map<String, String> params) {
        Future<String> future = worker.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return post(requestUrl(url), params);
            }
        });
        try {
            // get() has no limit of its own; only the connection timeouts bound the wait.
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.e("request " + url + " interrupted");
        } catch (Exception e) {
            // ExecutionException wraps whatever post threw, so getCause logs the underlying error.
            LogUtil.e("request " + url + " failed:" + e.getCause());
        }
        return "";
    }

    /**
     * The address a request is sent to: with the setting bratevio.sdk.server (a system property,
     * a base URL) in place of the scheme and host of url; url itself when it is unset.
     */
    private String requestUrl(String url) {
        String server = System.getProperty("bratevio.sdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    private String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as the bare name and "=", as in name=. A null map throws, and
            // request then ends with "".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            if (entry.getValue() != null) {
                form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends the exact Content-Length and streams the body instead of
            // buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int status = connection.getResponseCode();
            // getErrorStream can return null, for example when the error response has no body, and
            // that gives "".
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
            in.close();
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
