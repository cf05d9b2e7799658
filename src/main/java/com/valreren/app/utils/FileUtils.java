/*
 * Turns app files into forms other code needs: a Base64 string of a file's bytes, and a viewer
 * intent for a downloaded document, whose content URI and mime type both come from the document's
 * suffix.
 */
package com.valreren.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The whole file as one Base64 line, as sent in attendee[photo][data].
     */
    public static String fileToBase64(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        // The finally closes the stream even when a read throws.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read may fill less than the buffer, so only count bytes are copied; -1 marks the end
            // of the file.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    /**
     * Opens the downloaded copy of the document (see DocumentManager) in a viewer app, through the
     * app's FileProvider ("<package>.provider").
     */
    public static void starActivityFromDocument(Context context, Document document) {
        String suffix = document.getSuffix();
        File file = ValrerenContext.getInstance().getDocumentManager().getFilePath(document.url, suffix);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        // A suffix of ".PDF" becomes "PDF" and then "pdf", the form the extension lookup expects.
        String extension = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()));
        // Lets the viewer app read the content URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
