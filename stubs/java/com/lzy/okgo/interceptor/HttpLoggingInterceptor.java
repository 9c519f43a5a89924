// Stand-in for OkGo's HttpLoggingInterceptor: logs requests and responses to java.util.logging under a tag.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/** BODY logs text bodies only (json, xml, form, text), so files and downloads are not read. */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        appendHeaders(sb, request.headers());
        RequestBody body = request.body();
        if (printLevel == Level.BODY && body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        log(sb);
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log(new StringBuilder("<-- HTTP FAILED: ").append(e));
            throw e;
        }
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(request.url()).append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        appendHeaders(sb, response.headers());
        if (printLevel == Level.BODY && response.body() != null && isText(response.body().contentType())) {
            // Only up to 1 MiB of a text reply is logged here, read through a peek, while OkGo
            // reads the whole body and returns a rebuilt copy.
            sb.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        log(sb);
        return response;
    }

    private void appendHeaders(StringBuilder sb, Headers headers) {
        if (printLevel == Level.HEADERS || printLevel == Level.BODY) {
            for (int i = 0; i < headers.size(); i++) {
                sb.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
            }
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String s = type.toString().toLowerCase();
        return type.type().equals("text") || s.contains("json") || s.contains("xml") || s.contains("x-www-form-urlencoded");
    }

    private void log(StringBuilder sb) {
        logger.log(colorLevel, sb.toString());
    }
}
