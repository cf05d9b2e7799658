/*
 * Glide transformation that rounds an image's corners and draws it on a filled rounded rectangle
 * of the given color, leaving a margin-wide border on every side. equals, hashCode and
 * updateDiskCacheKey all depend on radius, margin and color, so Glide's caches treat two
 * transformations with the same three values as the same one.
 */
package com.valreren.app.next.app.section.meetings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public class RoundCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.valreren.sdk.base.glide.bitmap.RoundCornersTransformation";

    private final int margin;
    private final int radius;
    private final int color;

    public RoundCornersTransformation(int radius, int margin, int color) {
        // Only radius is checked here: a value of 0 or less throws IllegalArgumentException, while
        // margin and color are taken as given.
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");

        this.radius = radius;
        this.margin = margin;
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RoundCornersTransformation)) {
            return false;
        }

        RoundCornersTransformation t = (RoundCornersTransformation) obj;
        return t.radius == this.radius && t.margin == this.margin && t.color == this.color;
    }

    @Override
    public int hashCode() {
        // For radius 10, margin 2 and color 0 the hash is 783271183 + 10000 + 200 + 0 = 783281383;
        // larger products wrap around in int arithmetic.
        return 783271183 + radius * 1000 + margin * 100 + color * 10;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap inbitmap, int outWidth, int outHeight) {
        Bitmap transformed = inbitmap;
        // An immutable input is first copied to a mutable ARGB_8888 bitmap; a mutable input is
        // used as it is.
        if (!transformed.isMutable()) {
            transformed = transformed.copy(Bitmap.Config.ARGB_8888, true);
        }

        // The output grows by margin on each side, so a 100x80 image with margin 4 becomes 108x88.
        Bitmap result = Bitmap.createBitmap(transformed.getWidth() + margin * 2, transformed.getHeight() + margin * 2, transformed.getConfig());

        Bitmap roundRect = TransformationUtils.roundedCorners(pool, transformed, radius);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(margin);

        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);

        int w = result.getWidth();
        int h = result.getHeight();

        // Corner radii are scaled by output size over requested size using integer division:
        // radius 10, w 108 and outWidth 100 give 1080 / 100 = 10.
        canvas.drawRoundRect(0, 0, w, h, radius * w / outWidth, radius * h / outHeight, paint);
        // The rounded image is placed margin pixels in from the top-left corner, so the colored
        // rectangle shows as a border around it.
        canvas.drawBitmap(roundRect, margin, margin, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The fields are appended as comma-separated decimal text after ID, and the resulting
        // string's Key.CHARSET bytes feed the digest.
        String data = ID + "," + radius + "," + margin + "," + color;
        messageDigest.update(data.getBytes(Key.CHARSET));
    }
}
