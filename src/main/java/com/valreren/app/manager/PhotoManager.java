/*
 * Stores downloaded images as files under the app's images directory, in one folder per event,
 * each named by the md5 of its source plus the source's extension. getBitMapCache is the main
 * entry point: it returns the stored file when there is one, and otherwise fetches the image over
 * an HTTP connection, decodes it and hands it to savePhoto. savePhoto writes to a per-thread
 * temporary file and then renames it into place. The ImageConfig getters give each list and detail
 * screen its fixed arguments.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valreren.app.R;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.ImageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Disk store of downloaded images, one folder per event ("global" without one), with file names
 * made as BitmapCacheTask makes them; and the image configs of each list and detail screen.
 */
public class PhotoManager extends BaseManager {

    public PhotoManager(Context context) {
        super(context);
    }

    public File getDir(AppEvent appEvent) {
        // The folder name is appended straight onto getImagesDir with no separator added. The
        // folder is created on the first call that needs it.
        File dir = new File(valrerenContext.getImagesDir() + (appEvent == null ? "global" : appEvent.id));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * md5 of the source plus the text after its last dot, e.g. "x/photo.png" gives "<md5>.png".
     */
    public File getFileHashed(String src, AppEvent appEvent) {
        // Only the last path segment is split. For example, "x/photo.v2.jpg" gives "jpg", and a
        // segment with no dot such as "x/photo" gives "photo" as the extension. The md5 covers the
        // whole src, so the same image under two sources is stored twice.
        String[] parts = src.substring(src.lastIndexOf('/') + 1).split("\\.");
        return new File(getDir(appEvent), Tools.md5(src) + "." + parts[parts.length - 1]);
    }

    public boolean hasPhoto(String src, AppEvent appEvent) {
        // The null check must come first, since getFileHashed calls substring on src.
        return src != null && getFileHashed(src, appEvent).exists();
    }

    public Bitmap getBitmap(String src, AppEvent appEvent, BitmapFactory.Options options) {
        // A missing file returns null without trying to decode.
        if (!hasPhoto(src, appEvent)) {
            return null;
        }
        try {
            // options may be null, which means default decoding; getBitMapCache passes null.
            return BitmapFactory.decodeFile(getFileHashed(src, appEvent).getPath(), options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * PNG for an "image/png" source, JPEG otherwise.
     */
    public void savePhoto(String src, AppEvent appEvent, Bitmap bitmap) {
        String type = Tools.getMimeType(src);
        // Any mime type other than "image/png", including an unknown one, is saved as JPEG at
        // quality 100.
        Bitmap.CompressFormat format = "image/png".equals(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // Written aside, then moved in: a reader never sees a half-written image
        File file = getFileHashed(src, appEvent);
        // The thread id in the name means two threads saving the same image at the same time write
        // separate part files.
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        try (FileOutputStream fos = new FileOutputStream(part)) {
            bitmap.compress(format, 100, fos);
        } catch (IOException e) {
            Tools.logExceptionMessage(e);
            part.delete();
            return;
        }
        part.renameTo(file);
    }

    public Bitmap getBitMapCache(String src, AppEvent appEvent) {
        // Downloads when the image is not stored yet.
        return getBitMapCache(src, appEvent, true);
    }

    /**
     * The stored image, else, when download is true, the image fetched and stored now; blocks, so
     * it runs off the main thread.
     */
    public Bitmap getBitMapCache(String src, AppEvent appEvent, boolean download) {
        if (src == null) {
            return null;
        }
        // The disk is checked before the network. download false gives a lookup that only reads
        // the disk.
        if (hasPhoto(src, appEvent)) {
            return getBitmap(src, appEvent, null);
        }
        if (!download) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode; nothing is then saved and
                // null is returned.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The finally block disconnects after the stream is closed, whether decoding
                // succeeded or threw.
                connection.disconnect();
            }
            if (bitmap != null) {
                savePhoto(src, appEvent, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            Tools.logExceptionMessage(e);
            return null;
        }
    }

    public ImageConfig getAppEventDetailConfig() {
        return new ImageConfig(false, null, null);
    }

    /**
     * The person screens (attendee, message and speaker lists and details) pass true and
     * default_avatar; most other screens pass false with no drawable.
     */
    public ImageConfig getAttendeeDetailConfig() {
        return new ImageConfig(true, null, R.drawable.default_avatar);
    }

    public ImageConfig getAttendeeListConfig() {
        return new ImageConfig(true, null, R.drawable.default_avatar);
    }

    public ImageConfig getExhibitorDetailConfig() {
        return new ImageConfig(false, null, null);
    }

    public ImageConfig getExhibitorListConfig() {
        return new ImageConfig(false, null, null);
    }

    public ImageConfig getGalleryListConfig() {
        return new ImageConfig(false, null, null);
    }

    /**
     * The caller picks the first argument for generic item lists.
     */
    public ImageConfig getGenericItemListConfig(boolean rounded) {
        return new ImageConfig(rounded, null, null);
    }

    public ImageConfig getMapListConfig() {
        return new ImageConfig(false, null, null);
    }

    public ImageConfig getMessageListConfig() {
        return new ImageConfig(true, null, R.drawable.default_avatar);
    }

    public ImageConfig getSpeakerDetailConfig() {
        return new ImageConfig(true, null, R.drawable.default_avatar);
    }

    /**
     * The caller supplies the second argument, which may be null, for speaker lists.
     */
    public ImageConfig getSpeakerListConfig(Integer roundedStrokeColor) {
        return new ImageConfig(true, roundedStrokeColor, R.drawable.default_avatar);
    }

    public ImageConfig getSponsorDetailConfig() {
        return new ImageConfig(false, null, null);
    }

    public ImageConfig getSponsorHomeListConfig() {
        return new ImageConfig(false, null, null);
    }

    public ImageConfig getSponsorListConfig() {
        return new ImageConfig(false, null, null);
    }
}
