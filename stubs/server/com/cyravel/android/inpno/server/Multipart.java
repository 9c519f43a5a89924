// Stands in for the app's server: a small multipart/form-data parser for its upload paths.
package com.cyravel.android.inpno.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Multipart {
    static final class Part {
        String name, filename, type;
        byte[] data;
        /**
         * This decodes as UTF-8 whatever charset the part's Content-Type or a _charset_ field
         * names, though RFC 7578 allows both.
         */
        String text() { return new String(data, UTF_8); }
    }

    /** The parts of body, or null when contentType is not multipart/form-data with a boundary. */
    static List<Part> parse(String contentType, byte[] body) {
        String boundary = contentType.toLowerCase().startsWith("multipart/form-data") ? param(contentType, "boundary") : null;
        if (boundary == null || boundary.isEmpty()) return null;
        byte[] first = ("--" + boundary).getBytes(ISO_8859_1), next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int end = indexOf(body, next, start), head = indexOf(body, blank, start);
            if (end < 0) break;
            if (head >= 0 && head < end) {
                Part p = new Part();
                for (String h : new String(body, start, head - start, UTF_8).split("\r\n")) {
                    String lower = h.toLowerCase();
                    if (lower.startsWith("content-disposition:")) { p.name = param(h, "name"); p.filename = param(h, "filename"); }
                    else if (lower.startsWith("content-type:")) p.type = h.substring(13).trim();
                }
                p.data = Arrays.copyOfRange(body, head + blank.length, end);
                if (p.name != null) parts.add(p);
            }
            pos = end + 2;
        }
        return parts;
    }

    private static String param(String header, String key) {
        // A quoted value ends at its first double quote, so a backslash-escaped quote, which MIME
        // quoted-strings allow, cuts it short.
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "=(?:\"([^\"]*)\"|([^;]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2).trim()) : null;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
