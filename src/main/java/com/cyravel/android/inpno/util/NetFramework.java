/*
 * Sets up the OkGo HTTP client used across the app: common headers, no caching, three retries, and
 * an OkHttpClient with body-level logging, database-backed cookies and equal read, write and
 * connect timeouts. initialize must run first with the Application. setTimeout later swaps in a
 * freshly built client whenever the requested timeout differs from the last one it recorded. Every
 * buildClient overload funnels into the four-argument version.
 */
package com.cyravel.android.inpno.util;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class NetFramework {

    // current timeout, unit ms
    private static int timeoutMs = 0;

    public static void initialize(Application app) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Requested-With", "XMLHttpRequest");
        headers.put("ClientType", "Android");

        OkGo.getInstance().init(app)
                .setOkHttpClient(buildClient(app))
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3)
                .addCommonHeaders(headers);
    }

    private static OkHttpClient buildClient(Context context) {
        // 60000 ms gives a 60-second limit for each of read, write and connect.
        return buildClient(context, 60000);
    }

    private static OkHttpClient buildClient(Context context, int timeout) {
        return buildClient(context, timeout, timeout, timeout);
    }

    private static OkHttpClient buildClient(Context context,int readTimeout, int writeTimeout, int connectTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // custom HTTP request and response
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        // set timeout, unit ms
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);

        // Cookies are stored through a database-backed store, so each rebuilt client opens its own
        // store over the same context.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(context)));

        return builder.build();
    }

    public static void setTimeout(Context context, int timeout) {
        if (timeout != timeoutMs) {
            // The replacement keeps the same logging and cookie setup; only the three timeouts
            // change, all set to the one value.
            OkGo.getInstance().setOkHttpClient(buildClient(context, timeout));
            timeoutMs=timeout;
        }
    }
}
