// Stands in for the app's server: draws the captcha and the order's QR-like picture (a plain image that encodes nothing) as base64 PNG.
package com.cyravel.android.inpno.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Pictures {
    static { System.setProperty("java.awt.headless", "true"); }

    static String captcha(String text, Random rnd) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(0xB0B0B0) + 0x404040));
            g.drawLine(rnd.nextInt(120), rnd.nextInt(44), rnd.nextInt(120), rnd.nextInt(44));
        }
        for (int i = 0; i < text.length(); i++) {
            Graphics2D c = (Graphics2D) g.create();
            c.translate(10 + i * 26, 32);
            c.rotate((rnd.nextDouble() - 0.5) * 0.6);
            c.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24 + rnd.nextInt(6)));
            c.setColor(new Color(rnd.nextInt(0x60), rnd.nextInt(0x60), 0x40 + rnd.nextInt(0x80)));
            c.drawString(text.substring(i, i + 1), 0, 0);
            c.dispose();
        }
        g.dispose();
        return png(img);
    }

    /** A 25x25-module picture in the look of a QR code, its modules taken from a hash of s. */
    static String qrLike(String s) throws IOException {
        byte[] h;
        try {
            h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        // The 25 modules and the 4-module quiet zone match a QR version 2 symbol, but only the
        // finder squares follow its layout. The timing rows, the alignment square and the format
        // bits that a reader needs are absent.
        int n = 25, px = 8, quiet = 4;
        BufferedImage img = new BufferedImage((n + 2 * quiet) * px, (n + 2 * quiet) * px, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int y = 0; y < n; y++)
            for (int x = 0; x < n; x++) {
                int f = finder(x, y, n), bit = y * n + x;
                boolean dark = f >= 0 ? f == 1 : (h[(bit / 8) % h.length] >> (bit % 8) & 1) == 1 ^ (bit / 256) % 2 == 1;
                if (dark) g.fillRect((x + quiet) * px, (y + quiet) * px, px, px);
            }
        g.dispose();
        return png(img);
    }

    /** 1 dark / 0 light inside a corner finder square (with its separator), -1 elsewhere. */
    private static int finder(int x, int y, int n) {
        for (int[] o : new int[][]{{0, 0}, {n - 7, 0}, {0, n - 7}}) {
            int dx = x - o[0], dy = y - o[1];
            if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                if (dx < 0 || dy < 0 || dx > 6 || dy > 6) return 0;
                int r = Math.max(Math.abs(dx - 3), Math.abs(dy - 3));
                return r == 2 ? 0 : 1;
            }
        }
        return -1;
    }

    private static String png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
