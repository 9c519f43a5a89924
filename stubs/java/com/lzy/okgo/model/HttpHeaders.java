// Stand-in for OkGo's HttpHeaders: header name to value, in insertion order.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
