// Stand-in for OkGo's Request: url, tag and headers of one call, sent through okhttp with retries and main-thread callbacks.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** HTTP 404 and >= 500 are errors; an IOException is retried OkGo.getRetryCount() times. */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    private Object tag;
    private final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** The body to send, or null for a GET. */
    protected abstract RequestBody generateRequestBody();

    public void execute(final AbsCallback<T> callback) {
        OkGo.runOnUiThread(() -> callback.onStart(this));
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            RequestBody body = generateRequestBody();
            if (body != null) builder.post(new ProgressRequestBody(body, callback));
            request = builder.build();
        } catch (RuntimeException e) {
            finish(callback, null, e);
            return;
        }
        send(request, callback, OkGo.getInstance().getRetryCount());
    }

    private void send(final okhttp3.Request request, final AbsCallback<T> callback, final int retries) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                // Every IOException is retried here, unlike OkGo, which retries only a
                // SocketTimeoutException; with the default count of 3, a failing call runs four
                // times before onError.
                if (retries > 0) {
                    send(request, callback, retries - 1);
                } else {
                    finish(callback, null, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                Throwable error = null;
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        error = new IOException("HTTP " + code + " " + response.message());
                    } else {
                        body = callback.convertResponse(response);
                    }
                } catch (Throwable t) {
                    error = t;
                } finally {
                    response.close();
                }
                if (!call.isCanceled()) finish(callback, body, error);
            }
        });
    }

    private void finish(final AbsCallback<T> callback, final T body, final Throwable error) {
        OkGo.runOnUiThread(() -> {
            if (error == null) {
                callback.onSuccess(new Response<>(body, null));
            } else {
                callback.onError(new Response<>(null, error));
            }
            callback.onFinish();
        });
    }

    /** Counts the bytes written and reports them to uploadProgress at most every 200 ms, and at the end. */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final AbsCallback<?> callback;

        ProgressRequestBody(RequestBody delegate, AbsCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done;
                long last;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    long now = System.currentTimeMillis();
                    if (now - last >= 200 || done == total) {
                        last = now;
                        final Progress progress = new Progress(done, total);
                        OkGo.runOnUiThread(() -> callback.uploadProgress(progress));
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
