package com.cyravel.android.inpno.model;

/**
 * Latest app version on the server and the size of its APK in bytes.
 */
public class VersionInfo {
    private String version;
    private long size;

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }
}
