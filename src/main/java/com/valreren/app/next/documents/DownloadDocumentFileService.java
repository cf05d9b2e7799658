/*
 * Background job that downloads document rows whose downloaded flag is false, one per pass, until
 * the query finds none or a database error ends the loop. Each file is fetched with a blocking
 * Volley request, written through DocumentFile.save, marked downloaded, and announced by
 * broadcast. A failed download is broadcast as an error and its row is deleted, so it is not
 * retried. startDownload enqueues this work only when neither the job nor the service appears to
 * be running already.
 */
package com.valreren.app.next.documents;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.valreren.app.support.NamedDatabaseHelper;
import com.valreren.app.support.UiUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class DownloadDocumentFileService extends JobIntentService {

    private static final String ARG_APP_NAME = "com.valreren.app.next.documents.DownloadDocumentFileService.ARG_APP_NAME";
    private static final String ARG_ACCESS_TOKEN = "com.valreren.app.next.documents.DownloadDocumentFileService.ARG_ACCESS_TOKEN";

    public static final String ACTION_FILE_DOWNLOADED = "com.valreren.app.next.documents.DownloadDocumentFileService.ACTION_FILE_DOWNLOADED";
    public static final String ACTION_FILE_DOWNLOADED_ERROR = "com.valreren.app.next.documents.DownloadDocumentFileService.ACTION_FILE_DOWNLOADED_ERROR";
    public static final String EXTRA_DOCUMENT_ID = "com.valreren.app.next.documents.DownloadDocumentFileService.EXTRA_DOCUMENT_ID";

    /**
     * Enqueue work for this service.
     */
    public static void enqueueDownload(Context context, Intent work) {
        // Must equal the id checked in startDownload (1001); JobIntentService requires one stable
        // job id per service class.
        int JOB_ID = 1001;
        JobIntentService.enqueueWork(context, DownloadDocumentFileService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        String appName = intent.getStringExtra(ARG_APP_NAME);
        String accessToken = intent.getStringExtra(ARG_ACCESS_TOKEN);

        // The database is chosen per app name, and the helper is closed at the end of
        // onHandleWork.
        OrmLiteSqliteOpenHelper helper = NamedDatabaseHelper.getInstance(this, appName);

        Dao<DocumentFile, String> documentDao = null;
        try {
            documentDao = helper.getDao(DocumentFile.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If the DAO cannot be created, the error is only printed and no download is attempted.
        if(null != documentDao) {
            RequestQueue queue = Volley.newRequestQueue(this);
            try {
                DocumentFile documentToDownload;
                do {
                    // Rows are queried again on each pass instead of iterating a snapshot, so rows
                    // added while the job runs are downloaded too. The loop ends because each pass
                    // either marks its row downloaded or deletes it.
                    documentToDownload = documentDao.queryBuilder().where().eq(DocumentFile.FIELD_DOWNLOADED, false).queryForFirst();
                    if (documentToDownload != null) {
                        try {
                            // inicia descarga
                            RequestFuture<byte[]> future = RequestFuture.newFuture();
                            // The same future is passed as both the listener and the error
                            // listener, so a Volley error surfaces from get() as
                            // ExecutionException.
                            queue.add(new DocumentFileRequest(Request.Method.POST, documentToDownload.getUrl(), future, future, accessToken));
                            // Blocks the job's background thread until Volley completes the
                            // request.
                            byte[] response = future.get();
                            DocumentFile.save(this, documentToDownload, response);


                            // The row is marked downloaded only after the file has been written; a
                            // failed write throws IOException and takes the error path instead.
                            documentToDownload.setDownloaded(true);
                            documentDao.createOrUpdate(documentToDownload);

                            // file downloaded ok
                            Intent broadcastOk = new Intent();
                            broadcastOk.putExtra(EXTRA_DOCUMENT_ID, documentToDownload.getId());
                            broadcastOk.setAction(ACTION_FILE_DOWNLOADED);
                            sendBroadcast(broadcastOk);
                        } catch (InterruptedException | ExecutionException | IOException e) {
                            e.printStackTrace();

                            // file download error
                            Intent broadcastError = new Intent();
                            broadcastError.putExtra(EXTRA_DOCUMENT_ID, documentToDownload.getId());
                            broadcastError.setAction(ACTION_FILE_DOWNLOADED_ERROR);
                            sendBroadcast(broadcastError);

                            // borra el registro en la bd
                            documentDao.delete(documentToDownload);
                        }
                    }
                } while(documentToDownload != null);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Stopping the queue ends its worker threads, whether the loop finished normally
                // or an SQLException ended it.
                queue.stop();
            }
        }

        helper.close();
    }

    public static void startDownload(Context context, String appName, String accessToken) {
        boolean iniciarServicio = false;
        // verifica si el job se esta ejecutando
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1001 matches JOB_ID in enqueueDownload.
            if(!UiUtils.isJobScheduled(context, 1001))
                iniciarServicio = true;
            else
                iniciarServicio = false;
        } else {
            // no se puede comprobar si está corriendo o no. Marcar true
            iniciarServicio = true;
        }

        if(iniciarServicio) {
            // verifica que el Service no este corriendo
            iniciarServicio = !UiUtils.isServiceRunning(context, DownloadDocumentFileService.class);
        }

        if(iniciarServicio) {
            // Start the service
            Intent startDowloadService = new Intent();
            startDowloadService.putExtra(DownloadDocumentFileService.ARG_APP_NAME, appName);
            startDowloadService.putExtra(DownloadDocumentFileService.ARG_ACCESS_TOKEN, accessToken);
            // requireNonNull makes a null context fail here with NullPointerException; the
            // application context is what gets passed on.
            DownloadDocumentFileService.enqueueDownload(Objects.requireNonNull(context).getApplicationContext(), startDowloadService);
        }
    }
}
