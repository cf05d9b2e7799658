/*
 * Gives activities one method per backend action. Each one builds the matching task with this
 * fragment as its listener and hands it to launch, which queues and starts it in the app-wide
 * ManagerTask. The task reports back here: onTaskStarted counts running tasks and may open a
 * single progress dialog, and setProgress and setMessage are posted to the main thread.
 * onTaskFinished lowers the count, closes the dialog at zero and forwards the result to the
 * attached activity. Because the instance is retained, a task started before a rotation reports to
 * whichever activity is attached when it ends.
 */
package com.valreren.app.api.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.ApiCheckRedeemEventTask;
import com.valreren.app.api.ApiDeviceRegisterAppEventTask;
import com.valreren.app.api.ApiDownloadDocumentTask;
import com.valreren.app.api.ApiEventAttendTask;
import com.valreren.app.api.ApiEventInfoTask;
import com.valreren.app.api.ApiEventSyncTask;
import com.valreren.app.api.ApiEventUnAttendTask;
import com.valreren.app.api.ApiGetAgendaQuestionsTask;
import com.valreren.app.api.ApiLoginOtherServiceTask;
import com.valreren.app.api.ApiMessageCreateTask;
import com.valreren.app.api.ApiMessageMarkReadTask;
import com.valreren.app.api.ApiMessageReplayTask;
import com.valreren.app.api.ApiProfileUpdateMatchesTask;
import com.valreren.app.api.ApiRedeemEventTask;
import com.valreren.app.api.ApiSendAgendaQuestionTask;
import com.valreren.app.api.ApiSendSurveyTask;
import com.valreren.app.api.ApiSurveySyncTask;
import com.valreren.app.api.ApiSyncTask;
import com.valreren.app.api.ApiTask;
import com.valreren.app.api.CreateRatingTask;
import com.valreren.app.api.DownloadAppTask;
import com.valreren.app.api.UninstallAppTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Openable;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Survey;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.ui.dialog.CustomProgressDialog;

import java.util.ArrayList;

/**
 * Headless retained fragment that starts the api tasks through the shared ManagerTask, shows a
 * progress dialog while they run and hands each result to the hosting activity, which must
 * implement ApiTaskFragmentListener.
 */
public class ApiTaskFragment extends Fragment implements ApiTaskListener {

    /**
     * Application singleton; every launch goes through its ManagerTask.
     */
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();

    /**
     * Hosting activity; null while the fragment is detached (e.g. during a rotation).
     */
    protected ApiTaskFragmentListener listener;

    /**
     * Fragment-wide switch: when false, no task opens the dialog, whatever launch asks.
     */
    private boolean showDialog = true;
    /**
     * Applied only when a dialog is created, so changing it does not restyle a dialog already
     * showing.
     */
    private int progressDialogType = CustomProgressDialog.PROGRESS_DIALOG_TYPE_1;
    private CustomProgressDialog progressDialog;

    /**
     * Whether the task being launched wants the dialog; read in onTaskStarted, which the manager's
     * launch calls synchronously.
     */
    private boolean dialogForLaunch = true;
    /**
     * Tasks that reported a start but no finish yet; the dialog closes only when this count
     * returns to zero.
     */
    private int runningTasks = 0;

    // Tasks report progress and messages from their background thread
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes attaching to a host that does not implement ApiTaskFragmentListener fail
        // with a ClassCastException.
        this.listener = (ApiTaskFragmentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes so running tasks keep their listener
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dialog belongs to the old activity window
        dismissProgressDialog();
        // Results arriving while detached are not delivered, because onTaskFinished skips a null
        // listener.
        this.listener = null;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setProgressDialogType(int progressDialogType) {
        this.progressDialogType = progressDialogType;
    }

    /**
     * Queue the task in the shared manager and launch it. The manager drops it while the same task
     * (same id) or a synchronization is already running.
     */
    protected void launch(ApiTask task, boolean withDialog) {
        ManagerTask managerTask = valrerenContext.getManagerTask();
        // Set before addTask and launch, which may call onTaskStarted, and restored to true right
        // after, so the choice affects only this launch.
        dialogForLaunch = withDialog;
        managerTask.addTask(task);
        managerTask.launch();
        dialogForLaunch = true;
    }

    protected void launch(ApiTask task) {
        launch(task, true);
    }

    public void attendEvent(AppEvent appEvent) {
        launch(new ApiEventAttendTask(this, appEvent));
    }

    public void createRating(AppEvent appEvent, Ratingable ratingable, float value) {
        launch(new CreateRatingTask(this, appEvent, ratingable, value));
    }

    public void createThread(AppEvent appEvent, String subject, String body, Attendee attendee) {
        launch(new ApiMessageCreateTask(this, appEvent, subject, body, attendee));
    }

    public void downloadApp(String appName) {
        launch(new DownloadAppTask(this, appName));
    }

    public void downloadDocument(String url, String suffix, Openable openable) {
        launch(new ApiDownloadDocumentTask(this, url, suffix, openable));
    }

    public void eventInfo(String id) {
        launch(new ApiEventInfoTask(this, id));
    }

    public void getAgendaQuestions(AppEvent appEvent, AgendaItem agendaItem) {
        launch(new ApiGetAgendaQuestionsTask(this, appEvent, agendaItem));
    }

    public void loginOtherService(OtherServiceActivity.OtherService otherService) {
        launch(new ApiLoginOtherServiceTask(this, otherService));
    }

    public void markMessageThreadAsRead(MessageThread messageThread) {
        launch(new ApiMessageMarkReadTask(this, messageThread));
    }

    public void profileUpdateMatches(ArrayList<String> selected, boolean iSearch) {
        launch(new ApiProfileUpdateMatchesTask(this, selected, iSearch));
    }

    /**
     * Redeem a download code: answers with the event info of the code (task 23).
     */
    public void redeemEvent(String code) {
        launch(new ApiRedeemEventTask(this, code));
    }

    /**
     * Validate a download code for an event already shown (task 36).
     */
    public void checkRedeemEvent(String code) {
        launch(new ApiCheckRedeemEventTask(this, code));
    }

    public void registerAppEvent(AppEvent appEvent, String gcmKey) {
        launch(new ApiDeviceRegisterAppEventTask(this, appEvent, gcmKey));
    }

    public void sendAgendaQuestion(AppEvent appEvent, AgendaItem agendaItem, Speaker speaker, String fullname, String question) {
        launch(new ApiSendAgendaQuestionTask(this, appEvent, agendaItem, speaker, fullname, question));
    }

    /**
     * Reply in a thread; the thread already belongs to the event.
     */
    public void sendMessage(AppEvent appEvent, String body, MessageThread messageThread) {
        launch(new ApiMessageReplayTask(this, body, messageThread));
    }

    public void sendSurvey(AppEvent appEvent, Survey survey) {
        launch(new ApiSendSurveyTask(this, survey));
    }

    public void sync(AppEvent appEvent) {
        launch(new ApiSyncTask(this, appEvent));
    }

    public void syncEvents() {
        launch(new ApiEventSyncTask(this));
    }

    /**
     * @param showDialog whether this sync shows the progress dialog
     */
    public void syncSurveys(AppEvent appEvent, boolean showDialog) {
        launch(new ApiSurveySyncTask(this, appEvent), showDialog);
    }

    public void uninstallApp(String appName) {
        launch(new UninstallAppTask(this, appName));
    }

    public void unAttendEvent(AppEvent appEvent) {
        launch(new ApiEventUnAttendTask(this, appEvent));
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog exists. Otherwise the reference is cleared even if the
        // dialog was already hidden, so the next start can create a new one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onTaskStarted() {
        // Counted even when no dialog opens, so a dialog from an earlier task stays until every
        // counted task has finished.
        runningTasks++;
        // At most one dialog exists, and a start while one is showing reuses it; getActivity() is
        // null while detached, so a task started then shows none. Example: A starts (count 1,
        // dialog opens), B starts without dialog (count 2), A finishes (count 1, dialog stays), B
        // finishes (count 0, dialog closes).
        if (showDialog && dialogForLaunch && progressDialog == null && getActivity() != null) {
            progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.setType(progressDialogType);
            // Not cancelable, so the back key does not close it while tasks run.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void setProgress(final int progress, final int max) {
        // Dialog views may only be touched on the main thread. The null check runs when the posted
        // runnable executes, so an update that arrives after dismissal is ignored.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress, max);
                }
            }
        });
    }

    @Override
    public void setMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    @Override
    public void onTaskFinished(Integer method, Object object, ApiException exception) {
        // The guard keeps the count from going negative if more finishes than starts are reported.
        if (runningTasks > 0) {
            runningTasks--;
        }
        // At zero the dialog closes even if this task never opened one, since the dialog may
        // belong to another task.
        if (runningTasks == 0) {
            dismissProgressDialog();
        }
        if (listener != null) {
            // The method number tells the activity which kind of task finished.
            listener.onTaskFinished(method, object, exception);
        }
    }
}
