// Stands in for BGA photo picker's image loader: decodes a file scaled down, off the main thread.
package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class BGAImage {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The path each view was last asked to show, so a recycled view drops a late result. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private BGAImage() {
    }

    public static void display(final ImageView imageView, int placeholderResId, final String path, final int size) {
        imageView.setImageResource(placeholderResId);
        PENDING.put(imageView, path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Each image is decoded here on the shared AsyncTask pool with no memory or disk cache.
        // The library's BGAImage instead hands loading to an image library found on the classpath,
        // such as Glide or Picasso.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(PENDING.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
