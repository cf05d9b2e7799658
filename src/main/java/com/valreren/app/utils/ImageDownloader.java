package com.valreren.app.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.BitmapBorderTransformation;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.image.ImageConfig;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image into an ImageView through the PhotoManager's per-event disk cache, downloading
 * it off the main thread when it is not stored yet. The config gives the placeholder shown until
 * then (and kept on failure) and whether the image is drawn round with a stroke.
 */
public class ImageDownloader {

    /**
     * Last url asked for each view, so a recycled list row only gets its latest image.
     */
    private static final Map<ImageView, String> requests = new WeakHashMap<>();

    public void download(String url, ImageView imageView, AppEvent appEvent, ImageConfig config) {
        download(url, imageView, appEvent, config, null);
    }

    /**
     * onFinish runs on the main thread once the image is shown or failed; by then a downloaded
     * image is stored, so PhotoManager.getBitmap reads it.
     */
    public void download(final String url, ImageView imageView, final AppEvent appEvent, final ImageConfig config, final Runnable onFinish) {
        requests.put(imageView, url);
        if (config.getDefaultImage() != null) {
            imageView.setImageResource(config.getDefaultImage());
        } else {
            imageView.setImageDrawable(null);
        }
        if (url == null) {
            finish(onFinish);
            return;
        }
        final PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
        if (photoManager.hasPhoto(url, appEvent)) {
            show(imageView, photoManager.getBitmap(url, appEvent, null), config);
            finish(onFinish);
            return;
        }
        final WeakReference<ImageView> viewReference = new WeakReference<>(imageView);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return photoManager.getBitMapCache(url, appEvent);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                ImageView view = viewReference.get();
                if (view != null && url.equals(requests.get(view))) {
                    show(view, bitmap, config);
                }
                finish(onFinish);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void show(ImageView imageView, Bitmap bitmap, ImageConfig config) {
        if (bitmap == null) {
            return;
        }
        if (config.isRounded()) {
            int stroke = Tools.dpToPx(imageView.getContext(), 2);
            int radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
            int strokeColor = imageView.getResources().getColor(config.getRoundedStrokeColor());
            bitmap = new BitmapBorderTransformation(stroke, radius, strokeColor).transform(bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }

    private static void finish(Runnable onFinish) {
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
