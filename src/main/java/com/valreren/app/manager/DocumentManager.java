/*
 * Maps a document URL to a file in the app's external "documents" directory, created if absent.
 * The file name is the Tools.md5 value of the URL followed directly by the type string, so any
 * separator must be part of type. Callers can check whether the file exists or open a stream to
 * write it.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DocumentManager extends BaseManager {
    File dir;

    public DocumentManager(Context context) {
        super(context);

        this.dir = context.getExternalFilesDir("documents");
        if (!this.dir.exists()) {
            this.dir.mkdirs();
        }
    }

    public boolean documentExists(String documentUrl, String type) {
        return getFilePath(documentUrl, type).exists();
    }

    public File getFilePath(String documentUrl, String type) {
        return new File(this.dir, getHash(documentUrl) + type);
    }

    public String getHash(String documentUrl) {
        return Tools.md5(documentUrl);
    }

    /**
     * FileOutputStream truncates any existing file at that path, and the caller owns the returned
     * stream and must close it.
     */
    public OutputStream getOutputStream(String documentUrl, String type) throws FileNotFoundException {
        return new FileOutputStream((this.getFilePath(documentUrl, type)));
    }
}
