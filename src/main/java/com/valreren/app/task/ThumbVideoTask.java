/*
 * Loads a thumbnail bitmap for a video URL off the main thread and shows it in an ImageView. The
 * constructor runs on the caller's thread: it shows a tinted placeholder at once and captures the
 * current app event. doInBackground tries the event's photo cache first and otherwise takes a
 * frame from the video. onPostExecute stores the result in the caches and shows it.
 */
package com.valreren.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.adapter.VideoListAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;

import java.lang.ref.WeakReference;

public class ThumbVideoTask extends AsyncTask<Void, String, Bitmap> {
    /**
     * Held weakly so a pending task does not keep a destroyed or reused view alive; if the view
     * has been collected, onPostExecute drops the result.
     */
    WeakReference<ImageView> photoWeakReference;
    AppEvent event;
    ValrerenContext valrerenContext;
    String url;

    public ThumbVideoTask(ValrerenContext valrerenContext, Context context, ImageView imageView, String url) {
        this.photoWeakReference = new WeakReference<>(imageView);
        this.url = url;
        this.valrerenContext = valrerenContext;
        // Captured at construction, so a later change of event does not change which cache this
        // task reads or writes.
        this.event = valrerenContext.getCurrentAppEvent();
        imageView.setImageResource(R.drawable.list_item_video);
        Tools.applyColor(imageView, Color.parseColor(ColorFaker.get_theme_ui_color()));
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Any failure, including an Error such as out-of-memory, yields null, which leaves the
        // placeholder showing.
        try {
            if (this.event != null) {
                Bitmap cachedBitmap = this.valrerenContext.getPhotoManager().getBitMapCache(this.url, this.event, false);
                if (cachedBitmap != null) {
                    return cachedBitmap;
                }
            }
            return VideoListAdapter.retriveVideoFrameFromVideo(this.url);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = this.photoWeakReference.get();
        if (bitmap != null && imageView != null) {
            // Saved to the photo manager only when an event exists and the manager does not
            // already hold this URL; the in-memory image cache below is filled either way.
            if (!(this.event == null || this.valrerenContext.getPhotoManager().hasPhoto(this.url, this.event))) {
                this.valrerenContext.getPhotoManager().savePhoto(this.url, this.event, bitmap);
            }
            this.valrerenContext.getImageCache().put(this.url, bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }
}
