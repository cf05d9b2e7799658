/*
 * Uploads a new comment with optional attachments to an event's comment path and parses the
 * created comment. doAction puts a CommentUploadRequest on a fresh Volley queue and blocks on a
 * RequestFuture until an outcome arrives, then stops the queue. When a file Uri was attached, a
 * local DocumentFile record for the new comment's id is also written and marked downloaded.
 * Request failures become FailRequestException and a missing response becomes ApiException, while
 * local database errors are only printed.
 */
package com.valreren.app.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Comment;
import com.valreren.app.next.app.section.comment_wall.CommentUploadRequest;
import com.valreren.app.next.documents.DocumentFile;
import com.valreren.app.next.request.FailRequestException;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentCreateParser;
import com.valreren.app.support.NamedDatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;

public class ApiCreateCommentTask extends ApiTask {

    /**
     * Passed to NamedDatabaseHelper.getInstance when an attached file is recorded.
     */
    private final String app_name;
    private AppEvent appEvent;
    private Uri file;
    private String body;
    private String agenda_id;
    /**
     * Given to CommentUploadRequest as its own argument, apart from the Uri attachments file and
     * video.
     */
    private File image;
    private Uri video;
    private String thread_id;
    private String response_id;

    public ApiCreateCommentTask(ApiTaskListener listener,
                                String app_name,
                                AppEvent appEvent,
                                String body,
                                String agenda_id,
                                File image,
                                Uri file,
                                Uri video,
                                String thread_id,
                                String response_id) {
        super(listener);
        this.app_name = app_name;
        this.appEvent = appEvent;
        this.body = body;
        this.agenda_id = agenda_id;
        this.image = image;
        this.file = file;
        this.thread_id = thread_id;
        this.response_id = response_id;
        this.video = video;
    }

    private Context getContext() {
        return this.valrerenContext.getContext();
    }

    @Override
    protected Integer getAction() {
        return 9;
    }

    @Override
    protected Object doAction() throws ApiException, FailRequestException, IOException {

        NetworkResponse networkResponse;
        RequestQueue queue = null;

        try {
            OAuth2Client client = this.valrerenContext.getApiManager().getClient();
            Token token = client.getGlobalAccessToken();

            // A new queue is made on every call and, once created, is stopped in the finally block
            // below, whether the request succeeded, failed or was interrupted.
            queue = Volley.newRequestQueue(this.valrerenContext.getContext());
            // RequestFuture is both a Volley response listener and an error listener; it is passed
            // for both of the last two constructor arguments below, so the single get() call
            // receives whichever outcome arrives.
            RequestFuture<NetworkResponse> request = RequestFuture.newFuture();

            ContentResolver contentResolver = this.valrerenContext.getContext().getContentResolver();

            // Only attachments that were given get an entry, under the key "file" or "video"; with
            // neither, the map stays empty.
            HashMap<String, Uri> files = new HashMap<>();
            if (this.file != null) {
                files.put("file", this.file);
            }
            if (video != null) {
                files.put("video", video);
            }

            // Base API URL with the formatted path appended; event 7 gives the base plus
            // "/api/comment/7/create".
            String url = this.valrerenContext
                    .getAppPref()
                    .getApiUrl()
                    .concat(String.format(ApiConst.URL_COMMENT_CREATE, appEvent.id));

            List<NameValuePair> postData = this.valrerenContext.getBasicData(appEvent);

            CommentUploadRequest commentUploadRequest = new CommentUploadRequest(
                    postData,
                    url,
                    this.body,
                    this.thread_id,
                    this.response_id,
                    token.getAccessToken(),
                    contentResolver,
                    files,
                    this.image,
                    request, request
            );

            queue.add(commentUploadRequest);

            // Blocks this thread until the queue delivers. An error reply surfaces as
            // ExecutionException and is turned into FailRequestException.
            networkResponse = request.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            throw new FailRequestException();
        } finally {
            if (queue != null) {
                queue.stop();
            }
        }

        // Null means the future completed without a response; that is reported as ApiException
        // instead of being parsed.
        if (networkResponse == null) {
            throw new ApiException();
        } else {
            // The body bytes are decoded with the platform default charset.
            CommentCreateParser parser = new CommentCreateParser(new String(networkResponse.data), this.appEvent);
            parser.parser();

            // Only a file Uri leads to local bookkeeping; when just an image or video was sent,
            // the parser is returned straight away.
            if (this.file != null) {
                NamedDatabaseHelper helper = NamedDatabaseHelper.getInstance(getContext(), this.app_name);

                try {
                    Comment comment = parser.getComment();
                    DocumentFile documentFile = helper.getDocumentFile(parser.getComment().id);

                    // For a comment id with no record yet, a DocumentFile is filled from the
                    // comment, the file at the Uri is saved for it and the record is created. An
                    // existing record is kept as found.
                    if (documentFile == null) {
                        documentFile = new DocumentFile();
                        documentFile.hydrate(comment);
                        documentFile.setDownloaded(true);

                        DocumentFile.save(getContext(), documentFile, this.file);
                        helper.getDao(DocumentFile.class).createOrUpdate(documentFile);
                    }

                    // Both paths end with the flag set and the record written, so an existing
                    // record is also marked downloaded.
                    documentFile.setDownloaded(true);
                    helper.getDao(DocumentFile.class).createOrUpdate(documentFile);

                } catch (SQLException e) {
                    // A database error is printed and swallowed; the parser is still returned.
                    e.printStackTrace();
                } finally {
                    // Closed in finally, so the helper is released even after an SQLException.
                    helper.close();
                }
            }

            return parser;
        }
    }
}
