/*
 * Computes MD5 digests either of a string's UTF-8 bytes or of a file's content read in 8 KB
 * blocks, and hex renders each digest as lower-case hex.
 */
package com.cyravel.android.inpno.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {

    public static String ObtainMD5String(String text) {
        MessageDigest md = md5();
        // A null text throws NullPointerException here.
        return hex(md.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Null when the file cannot be read.
     */
    public static String obtainFileMD5(File file) {
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop, so the digest covers
            // every byte read.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no handling.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff removes sign extension, so byte -1 becomes 255 and prints "ff". A 16-byte
            // digest gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
