/*
 * Loads a picture from a URL on a small shared pool of background threads and shows it on the main
 * thread. imageUrl records the latest request, and a finished download whose URL no longer matches
 * is dropped, so a reused view never shows an older image. A null or empty URL, a status other
 * than 200, undecodable data or an I/O error all end in showError.
 */
package com.obsalia.infra.widgets.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import timber.log.Timber;

/** An ImageView loading its picture from a URL in the background; the error drawable when that fails. */
public class ExtendedImageView extends ImageView {

    /**
     * Shared by every instance: at most two downloads run at once and the rest wait in the queue;
     * daemon threads do not keep the process alive.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ExtendedImageView");
            thread.setDaemon(true);
            return thread;
        }
    });

    private String imageUrl;
    /**
     * 0 means no error drawable, and showError then just clears the image.
     */
    private int errorDrawableResource;

    public ExtendedImageView(Context context) {
        super(context);
    }

    public ExtendedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setErrorDrawableResource(int errorDrawableResource) {
        this.errorDrawableResource = errorDrawableResource;
    }

    /** Only the latest call's image is shown. */
    public void loadImage(final String url) {
        // Stored before the empty check so a pending download for an earlier URL is discarded even
        // when this call fails at once.
        imageUrl = url;
        if (url == null || url.length() == 0) {
            showError();
            return;
        }
        // Clears the previous picture while the new one loads.
        setImageDrawable(null);
        // Results are posted to the main looper because views may only be changed on the UI
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = download(url);
                } catch (IOException e) {
                    Timber.w(e, "image not loaded: %s", url);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later loadImage with another URL has replaced imageUrl, so this result
                        // is stale and ignored.
                        if (!url.equals(imageUrl)) {
                            return;
                        }
                        if (result != null) {
                            setImageBitmap(result);
                        } else {
                            showError();
                        }
                    }
                });
            }
        });
    }

    private void showError() {
        if (errorDrawableResource != 0) {
            setImageResource(errorDrawableResource);
        } else {
            setImageDrawable(null);
        }
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s each for connecting and reading; a timeout is an IOException, so it ends in the
            // error drawable.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode; throwing makes that a
                // failure like a network error.
                if (bitmap == null) {
                    throw new IOException("not an image");
                }
                return bitmap;
            } finally {
                in.close();
            }
        } finally {
            // Runs whether decoding succeeded or threw, releasing the connection in both cases.
            connection.disconnect();
        }
    }
}
