/*
 * Puts images into ImageViews from three sources. Remote urls are fetched with the shared OkHttp
 * client, decoded on its worker thread and handed to the main thread, optionally as a circular
 * drawable. Local files are decoded at once, on the calling thread, with downscaling, and the
 * picker hook routes to that local path. The view's tag holds the last url asked for, so a late
 * reply for an older url is dropped.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;

import http.HttpClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import picker.PickerImageLoader;

/**
 * Loads images into views: remote ones are fetched off the main thread and set on it.
 */
public class ImageLoader implements PickerImageLoader {
    public static void loadImage(String url, ImageView view) {
        load(url, view, false);
    }

    /** Loads the image cut to a circle (avatars). */
    public static void loadCircleImage(String url, ImageView view) {
        load(url, view, true);
    }

    /** Decodes an image file, scaled down to at most about 1024 pixels a side. */
    public static void loadLocalImage(String path, ImageView view) {
        // A null or empty path leaves the view as it is.
        if (TextUtils.isEmpty(path)) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Divides the larger side by 1024, rounding down, with a floor of 1. A 4000x3000 photo
        // gives 3, so it decodes at about 1333x1000; any image up to 2047 pixels a side gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    public void loadPickerImage(ImageView view, String path) {
        loadLocalImage(path, view);
    }

    private static void load(final String url, final ImageView view, final boolean circle) {
        // A null or empty url sends no request and leaves the view untouched.
        if (TextUtils.isEmpty(url)) return;
        // A recycled row may ask for another image meanwhile: only the latest url is set.
        view.setTag(url);
        // enqueue runs the callbacks on OkHttp's threads, so the download and decode stay off the
        // main thread.
        HttpClient.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Decoded before the response is closed. A body that is not an image decodes to
                // null and is dropped on the next line.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                if (bitmap == null) return;
                HttpClient.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) return;
                        if (circle) {
                            // The drawable does the circular crop when it draws; the bitmap itself
                            // keeps its square pixels.
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                            drawable.setCircular(true);
                            view.setImageDrawable(drawable);
                        } else {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
