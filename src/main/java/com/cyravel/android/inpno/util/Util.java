/*
 * Groups unrelated helpers: dp-to-pixel conversion and screen width from display metrics, text
 * formatting, phone masking, file sharing through FileProvider, and receiver registration. It also
 * holds Gson list parsing that returns an empty list in place of null, and the per-user,
 * per-project log folders built from values in SPUtil.
 */
package com.cyravel.android.inpno.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.ProjectBean;
import com.cyravel.android.inpno.obj.QueryQueBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers: units, text, sharing, lists kept in the settings and the log folders.
 */
public class Util {

    public static int dp2px(int dp) {
        // Uses the system resources, so no Context is needed. For example, at density 2.75, 10 dp
        // becomes 27.5, which rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the string resId, formatted with args.
     */
    public static void fillText(Context context, TextView tv, int resId, Object... args) {
        tv.setText(context.getString(resId, args));
    }

    /**
     * Six decimals, about 0.1 m.
     */
    public static String formatLatLon(double value) {
        // Locale.US keeps the decimal separator a dot in every locale, so 116.4 gives
        // "116.400000".
        return String.format(Locale.US, "%.6f", value);
    }

    /**
     * The phone number with its middle digits masked, e.g. 138****5678.
     */
    public static String getHidePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Keeps the first three and the last four characters with exactly four asterisks between
        // them, whatever the length. Null and inputs shorter than 7 come back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Offers the file to other apps through the system share sheet.
     */
    public static void shareFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // The authority must match a FileProvider declared as the package name plus
        // ".FileProvider". getUriForFile throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        // NEW_TASK lets a Context that is not an Activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Registers a receiver for the app's own broadcasts; from Android 13 other apps cannot send to it. */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static List<ProjectBean> parseProjectList(String json) {
        // The anonymous TypeToken subclass keeps the generic element type. Gson needs it to build
        // ProjectBean objects rather than maps.
        return parseList(json, new TypeToken<List<ProjectBean>>() {
        }.getType());
    }

    public static List<QueryQueBean> parseQueryList(String json) {
        return parseList(json, new TypeToken<List<QueryQueBean>>() {
        }.getType());
    }

    private static <T> List<T> parseList(String json, Type type) {
        List<T> list = null;
        try {
            // A null or empty json makes Gson return null, and malformed json throws
            // JsonParseException. Both cases end in an empty list.
            list = new Gson().fromJson(json, type);
        } catch (JsonParseException ignored) {
        }
        return list != null ? list : new ArrayList<T>();
    }

    public static String getOutdoorLogPath(Context context) {
        return getLogPath(context, Variable.FILE_DIRECTOR_LOG);
    }

    public static String getIndoorLogPath(Context context) {
        return getLogPath(context, Variable.FILE_DIRECTOR_LOG_INDOOR);
    }

    public static String getWifiLogPath(Context context) {
        return getLogPath(context, Variable.FILE_DIRECTOR_LOG_WIFI);
    }

    /**
     * dir/login name/project id, the folder the upload adapters share from.
     */
    private static String getLogPath(Context context, String dir) {
        // For example, login_name "user1" and project_id 7 give dir/user1/7. A login_name that was
        // never written appears as the text "null".
        return dir + "/" + SPUtil.getString(context, "login_name") + "/" + SPUtil.getInt(context, "project_id", 0);
    }
}
