package com.valreren.app.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;


import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop ValrerenSelectPhotoActivity starts (that screen does not compile yet, so the crop is
 * started with the Intent the same UCrop calls build).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoCropTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowActivity crop(Uri source, File destination) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        UCrop ucrop = UCrop.of(source, Uri.fromFile(destination)).withOptions(options).withMaxResultSize(1024, 1024);
        ucrop.withAspectRatio(16, 16);
        ucrop.withMaxResultSize(40, 40);
        Activity activity = Robolectric.buildActivity(UCropActivity.class, ucrop.getIntent(context)).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void forcedAspectGivesScaledCentreSquare() throws Exception {
        // 200x100: red | green centre square | blue
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int x = 50; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                image.setPixel(x, y, x < 150 ? Color.GREEN : Color.BLUE);
            }
        }
        File source = new File(context.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File destination = new File(context.getCacheDir(), "cropped.jpg");

        ShadowActivity result = crop(Uri.fromFile(source), destination);

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(Uri.fromFile(destination), UCrop.getOutput(result.getResultIntent()));
        Bitmap cropped = BitmapFactory.decodeFile(destination.getPath());
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        for (int[] p : new int[][] {{1, 1}, {38, 38}}) {
            int c = cropped.getPixel(p[0], p[1]);
            assertTrue(Integer.toHexString(c), Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60);
        }
    }

    @Test
    public void unreadableSourceIsCancelled() {
        File destination = new File(context.getCacheDir(), "none.jpg");
        ShadowActivity result = crop(Uri.fromFile(new File(context.getCacheDir(), "missing.png")), destination);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertTrue(!destination.exists());
    }
}
