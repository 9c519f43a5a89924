// Stand-in for OkGo's DBCookieStore: one in-memory cookie store for the process, shared by every instance.
package com.lzy.okgo.cookie.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {

    private static final List<Cookie> COOKIES = new ArrayList<>();

    public DBCookieStore(Context context) {
    }

    /** A cookie replaces the stored one with the same name, domain and path. */
    public void saveCookies(List<Cookie> cookies) {
        synchronized (COOKIES) {
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = COOKIES.iterator(); it.hasNext(); ) {
                    Cookie c = it.next();
                    if (c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                COOKIES.add(cookie);
            }
        }
    }

    /** The unexpired cookies that match the url. */
    public List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (COOKIES) {
            for (Iterator<Cookie> it = COOKIES.iterator(); it.hasNext(); ) {
                Cookie c = it.next();
                if (c.expiresAt() < now) {
                    it.remove();
                } else if (c.matches(url)) {
                    result.add(c);
                }
            }
        }
        return result;
    }
}
