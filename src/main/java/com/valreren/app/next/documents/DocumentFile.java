/*
 * Stores a downloadable document's metadata as an ORMLite row keyed by id and maps each row to a
 * cache file named id plus extension. hydrate fills a row from a Comment's file, the save
 * overloads write bytes or a content URI's stream to that file, and openFile shows it through a
 * FileProvider URI.
 */
package com.valreren.app.next.documents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.valreren.app.model.Comment;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@DatabaseTable(tableName = "next_document_file")
public class DocumentFile {

    private static final String DEBUG_TAG = "DocumentFile";

    public static final String FIELD_ID = "id";

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String mime;

    @DatabaseField
    private String original_name;

    @DatabaseField
    private String extension;

    @DatabaseField
    private String url;

    /**
     * New rows start as not downloaded, so the download query on this column picks them up.
     */
    @DatabaseField
    private boolean downloaded = false;

    public static final String FIELD_DOWNLOADED = "downloaded";

    private static File fileDir(Context context) {
        File filesDir = new File(context.getCacheDir(), "document_files");

        if(!filesDir.exists()) {
            // A failed mkdirs is only logged; the directory is still returned, and a later write
            // into it would then fail.
            boolean result = filesDir.mkdirs();
            if(!result)
                Log.e(DEBUG_TAG, "no se pudo crear el directorio");
        }
        return filesDir;
    }

    public static File fileFromDocument(Context context, DocumentFile documentFile) {
        // Example: id "abc" with extension "pdf" gives document_files/abc.pdf; a null extension
        // gives abc.null.
        return  new File(fileDir(context), documentFile.getId().concat("." + getExtension(context, documentFile)));
    }

    private static String getExtension(Context context, DocumentFile documentFile) {
        return documentFile.extension;
    }

    public static void openFile(Context context, DocumentFile documentFile) throws FileNotFoundException {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = fileFromDocument(context, documentFile);
        // The authority must match a FileProvider declared in the manifest as the package name
        // plus ".provider", or getUriForFile throws IllegalArgumentException.
        String authority = context.getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        i.setDataAndType(uri, documentFile.getMime());
        // The existence check comes after the URI is built, so a missing file throws
        // FileNotFoundException without starting any activity.
        if(!file.exists()) {
            throw new FileNotFoundException();
        } else {
            context.startActivity(i);
        }
    }

    public String getId() {
        return id;
    }

    public String getMime() {
        return mime;
    }

    public String getOriginalExtension() {
        // Example: "report.final.pdf" gives "pdf"; a name with no dot yields the whole name
        // because lastIndexOf returns -1.
        return original_name.substring(original_name.lastIndexOf(".") + 1);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Copies the comment's id and file fields; downloaded is left unchanged, so a fresh instance
     * stays false.
     */
    public void hydrate(Comment c) {
        this.setId(c.id);
        this.setUrl(c.getFile().getUrl());
        this.setOriginal_name(c.getFile().getFilename());
        this.setMime(c.getFile().getMime_type());
        this.setExtension(c.getFile().getExtension());
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static void save(Context context, DocumentFile documentFile, byte[] data) throws IOException {
        File file = fileFromDocument(context, documentFile);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    public static void save(Context context, DocumentFile documentFile, Uri uri) throws IOException {
        File file = fileFromDocument(context, documentFile);
        FileOutputStream fos = new FileOutputStream(file);
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);

            if(null != is) {
                int read;
                byte[] buffer = new byte[1024];
                // Copies up to 1024 bytes per read until read returns -1 at the end of the stream.
                while ((read = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            } else {
                // A null stream from the resolver becomes IllegalStateException, which is not an
                // IOException, and the output file is left empty.
                throw new IllegalStateException("no se pudo crear inputStream");
            }
        } finally {
            try {
                if(null != is)
                    is.close();
            } finally {
                fos.close();
            }
        }
    }
}
