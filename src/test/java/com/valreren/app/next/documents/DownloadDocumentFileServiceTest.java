package com.valreren.app.next.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.valreren.app.AppStart;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.support.DatabaseHelper2;
import com.valreren.stubs.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment files waiting in the event's database are downloaded in the background (job 1001): a
 * file the backend serves is stored and marked downloaded, one it lacks is dropped; each result is
 * broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDocumentFileServiceTest {

    private static DocumentFile pending(String id, String url) {
        DocumentFile file = new DocumentFile();
        file.setId(id);
        file.setUrl(url);
        file.setOriginal_name(id + ".pdf");
        file.setExtension("pdf");
        file.setMime("application/pdf");
        return file;
    }

    @Test
    public void pendingFilesDownloadInTheBackground() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        try {
            AppStart.pointAt(backend);
            AppStart.eventHome();
            // As in a new process: no helper left open on an earlier test's database file
            java.lang.reflect.Field helpers = DatabaseHelper2.class.getDeclaredField("instances");
            helpers.setAccessible(true);
            ((java.util.Map<?, ?>) helpers.get(null)).clear();
            Application app = RuntimeEnvironment.getApplication();
            ValrerenContext context = ValrerenContext.getInstance();
            String database = context.databaseName();
            String base = "http://127.0.0.1:" + backend.port() + "/api/files/docs/";
            Dao<DocumentFile, String> dao = DatabaseHelper2.getInstance(app, database).getDao(DocumentFile.class);
            dao.create(pending("cf1", base + "programme.pdf"));
            dao.create(pending("cf2", base + "missing.pdf"));
            String token = context.getApiManager().getToken().getAccessToken();

            DownloadDocumentFileService.startDownload(app, database, token);
            assertNotNull(((JobScheduler) app.getSystemService(JobScheduler.class)).getPendingJob(1001));

            // The job's work, as JobScheduler hands it to the service
            final DownloadDocumentFileService service = Robolectric.setupService(DownloadDocumentFileService.class);
            final Intent work = new Intent()
                    .putExtra("com.valreren.app.next.documents.DownloadDocumentFileService.ARG_APP_NAME", database)
                    .putExtra("com.valreren.app.next.documents.DownloadDocumentFileService.ARG_ACCESS_TOKEN", token);
            Thread worker = new Thread(() -> service.onHandleWork(work));
            worker.start();
            for (long end = System.currentTimeMillis() + 30000; worker.isAlive() && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }

            dao = DatabaseHelper2.getInstance(app, database).getDao(DocumentFile.class);
            DocumentFile stored = dao.queryForId("cf1");
            assertTrue(stored.isDownloaded());
            assertTrue(DocumentFile.fileFromDocument(app, stored).length() > 0);
            assertNull(dao.queryForId("cf2"));
            List<String> results = new ArrayList<>();
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                results.add(broadcast.getAction().replaceAll(".*\\.", "") + " " + broadcast.getStringExtra(DownloadDocumentFileService.EXTRA_DOCUMENT_ID));
            }
            assertTrue(results.toString(), results.contains("ACTION_FILE_DOWNLOADED cf1"));
            assertTrue(results.toString(), results.contains("ACTION_FILE_DOWNLOADED_ERROR cf2"));
        } finally {
            backend.stop();
        }
    }
}
