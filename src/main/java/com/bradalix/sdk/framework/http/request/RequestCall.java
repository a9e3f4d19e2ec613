/*
 * Turns a BaseRequest into an OkHttp Call and runs it asynchronously. buildCall makes the client,
 * creates the Call and stores it so that cancel can reach it. execute and callback each call
 * buildCall themselves. Results arrive on OkHttp worker threads and are posted through one shared
 * main-looper Handler, so listeners run only on the main thread.
 */
package com.bradalix.sdk.framework.http.request;

import android.os.Handler;
import android.os.Looper;

import com.bradalix.sdk.framework.http.HttpManager;
import com.bradalix.sdk.framework.http.callback.FileCallback;
import com.bradalix.sdk.framework.http.callback.RequestCallback;
import com.bradalix.sdk.framework.net.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * One request ready to go. It is sent asynchronously with the client that HttpManager holds, and
 * its callback always runs on the main thread.
 */
public class RequestCall {

    /**
     * A single Handler on the main looper, shared by every RequestCall, so posted callbacks run in
     * the order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final BaseRequest request;
    /**
     * Set by buildCall and null before it, in which case cancel does nothing. Each buildCall
     * replaces it, so cancel reaches only the latest call.
     */
    private Call call;

    RequestCall(BaseRequest request) {
        this.request = request;
    }

    public Call buildCall() {
        OkHttpClient client = HttpManager.getOkHttpClient();
        long timeout = request.getTimeout();
        // A timeout of 0 or less keeps the shared client as it is. A positive one, e.g. 5000,
        // makes a derived client with 5000 ms connect, read and write timeouts; newBuilder keeps
        // the shared client's pool and dispatcher.
        if (timeout > 0) {
            client = client.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        // Every buildCall makes a new Call from a freshly generated Request, so the same
        // RequestCall can be sent again.
        call = client.newCall(request.generateRequest());
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Downloads the response body into the callback's file.
     */
    public void execute(final FileCallback fileCallback) {
        // enqueue returns at once; onFailure and onResponse both run on an OkHttp worker thread.
        buildCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                DebugLog.logError("download failed: " + e.getMessage());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        fileCallback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx answer, e.g. 404, becomes an IOException so that it takes the same
                    // path as a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    // saveFile runs here on the worker thread, so writing the file stays off the
                    // main thread and only the finished File is posted.
                    final File file = fileCallback.saveFile(response);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            fileCallback.onResponse(file, 0);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from saveFile is wrapped unless it already is an IOException,
                    // so onFailure can take it; onFailure then logs it and posts onError.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }

    /**
     * Sends an API request. The loading dialog (if the callback wants it) is up while the request
     * runs; the answer goes to RequestCallback.onResponse, a failure to onError with the HTTP code,
     * or -1 when no answer came.
     */
    public void callback(final RequestCallback requestCallback) {
        // onBefore is posted before the call is enqueued, and deliver posts through the same
        // Handler later, so onBefore always runs before onAfter.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                requestCallback.onBefore();
            }
        });
        buildCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                DebugLog.logError("request failed: " + e.getMessage());
                // No answer came: code -1 with a fixed message, and a null body makes deliver
                // choose onError.
                deliver(requestCallback, -1, "网络连接失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full on the worker thread, for error answers too, where
                    // it is then dropped. A missing body counts as empty text.
                    String body = response.body() == null ? "" : response.body().string();
                    // A 2xx answer goes to onResponse. Even empty text counts as an answer,
                    // because deliver tests only for null.
                    if (response.isSuccessful()) {
                        deliver(requestCallback, 0, null, body);
                    } else {
                        // A non-2xx answer, e.g. 500, reaches onError as 500 with the status
                        // line's reason phrase.
                        deliver(requestCallback, response.code(), response.message(), null);
                    }
                } catch (IOException e) {
                    // A failure while reading the body takes the network-failure path, so the
                    // callback sees -1.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * The one place that posts a result for callback(): a non-null body means success and a null
     * body means error, so every failure path must pass null as the body.
     */
    private void deliver(final RequestCallback requestCallback, final int code, final String msg, final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // onAfter runs first, so the loading state ends before onResponse or onError runs.
                requestCallback.onAfter();
                if (body != null) {
                    requestCallback.onResponse(body);
                } else {
                    requestCallback.onError(code, msg);
                }
            }
        });
    }
}
