// Stand-in for OkGo's OkGo: the client settings (okhttp client, common headers, retries), request factories and cancelTag.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Global settings; every client set here shares one dispatcher, so cancelTag finds calls of replaced clients too. */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private final Dispatcher dispatcher = new Dispatcher();
    private OkHttpClient client = new OkHttpClient.Builder().dispatcher(dispatcher).build();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private int retryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.client = client.newBuilder().dispatcher(dispatcher).build();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Only NO_CACHE exists: nothing is cached. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long time) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Cancels queued and running calls whose tag equals the given one; they report nothing more. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
