/*
 * Builds a Volley request that uploads a comment as multipart form data. The constructor does all
 * the work: it collects the text fields, opens each file Uri through the ContentResolver, adds the
 * optional image file, serializes the whole entity into a byte array and closes the streams.
 * Volley later reads that array, the captured content type and a Bearer header through the
 * overridden getters, and hands the raw NetworkResponse to the listener.
 */
package com.valreren.app.next.app.section.comment_wall;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multipart POST of a new comment: the form fields plus body, thread_id and response_id as text
 * parts (null values left out), each Uri of files under its key, and the image under "image".
 * The body is built once here, so it is read from the content resolver only once.
 */
public class CommentUploadRequest extends Request<NetworkResponse> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Response.Listener<NetworkResponse> listener;
    private final String accessToken;
    private final String contentType;
    private final byte[] body;

    public CommentUploadRequest(List<NameValuePair> postData, String url, String body, String threadId,
                                String responseId, String accessToken, ContentResolver contentResolver,
                                HashMap<String, Uri> files, File image,
                                Response.Listener<NetworkResponse> listener,
                                Response.ErrorListener errorListener) throws IOException {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.accessToken = accessToken;

        // BROWSER_COMPATIBLE mode with a null boundary lets the entity generate its own boundary;
        // UTF-8 is the entity charset.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF_8);
        for (NameValuePair pair : postData) {
            addText(entity, pair.getName(), pair.getValue());
        }
        addText(entity, "body", body);
        addText(entity, "thread_id", threadId);
        addText(entity, "response_id", responseId);
        // Every opened stream is recorded so the finally block closes it even when a later
        // openInputStream, addPart or writeTo throws.
        List<InputStream> streams = new ArrayList<>();
        try {
            // HashMap iteration order is unspecified, so the file parts carry no guaranteed order.
            for (Map.Entry<String, Uri> file : files.entrySet()) {
                Uri uri = file.getValue();
                String mimeType = contentResolver.getType(uri);
                InputStream in = contentResolver.openInputStream(uri);
                streams.add(in);
                entity.addPart(file.getKey(), new InputStreamBody(in,
                        mimeType != null ? mimeType : "application/octet-stream", getFileName(contentResolver, uri)));
            }
            if (image != null) {
                // Guessed from the file-name extension, e.g. "a.png" gives image/png; an unknown
                // extension yields null and falls back to image/jpeg.
                String mimeType = URLConnection.guessContentTypeFromName(image.getName());
                entity.addPart("image", new FileBody(image, mimeType != null ? mimeType : "image/jpeg"));
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads each input stream to its end now, so the whole upload, files included, is held
            // in memory as one byte array.
            entity.writeTo(out);
            this.body = out.toByteArray();
        } finally {
            for (InputStream in : streams) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // The content type carries the generated boundary, so it must come from the same entity
        // that wrote the body or the server could not split the parts.
        this.contentType = entity.getContentType().getValue();
    }

    private static void addText(MultipartEntity entity, String name, String value) throws IOException {
        if (value != null) {
            entity.addPart(name, new StringBody(value, UTF_8));
        }
    }

    /**
     * Display name from the content provider; for other Uris the last path segment.
     */
    private static String getFileName(ContentResolver contentResolver, Uri uri) {
        // try-with-resources skips close when query returns null; a cursor with no row or a null
        // name falls through to the last path segment, e.g. ".../docs/b.pdf" gives "b.pdf".
        try (Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole NetworkResponse is passed on undecoded, so the listener reads status and body
        // itself; the cache entry follows the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
