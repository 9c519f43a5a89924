package com.cyravel.android.inpno.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths of picked documents.
 */
public class PickUtils {

    /**
     * The file behind the Uri: its own path for file:// and, for content://, the stored file or
     * else a copy in the app's cache under the document's name. "" when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        // A DATA value is used only after canRead confirms this app can open that file.
        String data = query(context, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
            return data;
        }
        String name = query(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the last path segment is used, cut down to its final name
            // part. "picked" covers a Uri that has no segments.
            name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        }
        // getName strips any directory part, so "a/b.pdf" becomes "b.pdf" and the copy stays
        // directly in the cache directory. An existing file with that name is overwritten.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream can return null, and by this point the output file has already been
            // created.
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            // A missing document, a read failure and a refused permission all give "".
            return "";
        }
        return copy.getPath();
    }

    private static String query(Context context, Uri uri, String column) {
        // A provider that rejects the column or the query throws a runtime exception. It is
        // swallowed, so the caller simply moves on to its next try.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Only the first row is read. A null cursor, an empty result or a SQL NULL all give
            // null.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }
}
