/*
 * Downloads a document to local storage unless DocumentManager already has a file for the url and
 * suffix. It requests the url plus a file_locale query with a bearer token and streams the body
 * into the manager's output stream in 4096-byte chunks. Along the way it publishes a percentage
 * string, which onProgressUpdate hands to the listener. An IOException deletes the partial file
 * and becomes ApiException.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.model.Openable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class ApiDownloadDocumentTask extends ApiTask {

    protected String url;
    protected String suffix;
    /**
     * This class reads the context singleton through its own field, which every helper below uses.
     */
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private Openable openable;

    public ApiDownloadDocumentTask(ApiTaskListener listener, String url, String suffix, Openable openable) {
        super(listener);
        this.url = url;
        this.suffix = suffix;
        this.openable = openable;
    }

    private String addUrlParams(String urlToCall) {
        // Appends with "?", so "/doc.pdf" in language "en" becomes "/doc.pdf?file_locale=en".
        return urlToCall + "?file_locale=" + valrerenContext.getLanguage();
    }

    private String getAccessToken() {
        // Uses the API manager's current token, not the client's global access token that the
        // other tasks use.
        return valrerenContext.getApiManager().getToken().getAccessToken();
    }

    @Override
    protected Integer getAction() {
        return 2;
    }

    @Override
    protected Object doAction() throws ApiException {

        DocumentManager documentManager = valrerenContext.getDocumentManager();
        if (documentManager.documentExists(this.url, this.suffix)) {
            // An existing file ends the task at once; when openable is null this returns null, not
            // FinishDownloadEvent.
            return openable;
        } else {

            try {
                URL u = new URL(addUrlParams(this.url));

                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestProperty("Authorization", "Bearer " + getAccessToken());

                c.connect();
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new ApiException("no se pudo descargar el fichero");
                }

                // HttpURLConnection gives -1 when no length is sent, which turns progress
                // reporting off below.
                int fileLength = c.getContentLength();

                InputStream inputStream = c.getInputStream();
                OutputStream output = documentManager.getOutputStream(this.url, this.suffix);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    // on cancel the stream is closed and the download ends as failed
                    if (isCancelled()) {
                        inputStream.close();
                        throw new IOException("download cancelled");
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress(String.valueOf((int) (total * 100 / fileLength)));
                    output.write(data, 0, count);
                }
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file would pass documentExists and be opened as complete
                documentManager.getFilePath(this.url, this.suffix).delete();
                throw new ApiException("no se pudo descargar el fichero");
            }
        }

        // After a completed download, the openable is returned if one was given, otherwise a
        // FinishDownloadEvent marker.
        return openable != null ? openable : new FinishDownloadEvent();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Reads the first value as a String, matching the percentage text passed to
        // publishProgress.
        listener.setMessage((String) values[0]);
    }

    /**
     * Carries no data; only its type marks a finished download with nothing to open.
     */
    public class FinishDownloadEvent {

    }

}
