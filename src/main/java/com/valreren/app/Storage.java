/*
 * Picks the image folder path: the package's folder on external storage when it already holds
 * files, otherwise the same relative path under the app's internal files directory.
 */
package com.valreren.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Storage {
    public static String imageDir(Context context) {
        String imgGlideFolderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/"
                + context.getPackageName() + "/images/";

        File imgGlideFile = new File(imgGlideFolderPath);
        File[] imgGlideFiles = imgGlideFile.listFiles();

        // listFiles gives null when the folder is missing or unreadable, so that case and an empty
        // folder both fall back.
        if (imgGlideFiles == null || imgGlideFiles.length == 0) {
            return context.getFilesDir().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/images/";
        } else {
            return imgGlideFolderPath;
        }
    }
}
