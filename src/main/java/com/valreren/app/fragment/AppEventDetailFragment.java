/*
 * Shows one event's details and lets the user download it, and attend or unattend it. onStart asks
 * the activity's apiTaskFragment for the event by redeem code or by object id, and the answer
 * arrives in onTaskFinished keyed by task id. From there updateEventDataViews builds the header,
 * action buttons and description once. The instance is retained, so appEvent survives recreation
 * and onStart skips fetching it again. Downloading may first need a code, entered in
 * InsertCodeDialog. Task 36 then checks it and starts the download.
 */
package com.valreren.app.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.dialog.InsertCodeDialog;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.ui.widget.button.ButtonType1View;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

public class AppEventDetailFragment extends ValrerenDetailFragment {

    /**
     * Tag used to find and replace an existing code dialog before a new one is shown.
     */
    private static final String INSERT_CODE_DIALOG = "com.valreren.app.activity.INSERT_CODE_DIALOG";
    /**
     * Argument key; when present, the event is loaded by redeeming this code instead of by object
     * id.
     */
    public static final String REDEEM_CODE = "com.valreren.app.fragment.REDEEM_CODE";

    ImageView photo;
    TextView title;
    TextView subTitle;
    TextView downloadLink;

    AppEvent appEvent;
    InsertCodeDialog insertCodeDialog;
    LayoutInflater inflater;
    ViewGroup header;
    ViewGroup description;
    ViewGroup actions;
    ViewGroup container;

    String redeemCode;
    ButtonType1View attendButton;

    /**
     * Sync is delegated to the hosting activity's apiTaskFragment, so the activity must be a
     * ValrerenActionBarActivity.
     */
    private void downloadEvent(AppEvent appEvent) {
        ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.sync(appEvent);
    }

    /**
     * Builds the download button. With no connection a click does nothing. Otherwise redeemCode is
     * copied to previewCode first, then either the code dialog opens or the download starts.
     */
    private View renderActions(LayoutInflater inflater, ViewGroup container, final AppEvent appEvent) {

        ButtonType1View view = new ButtonType1View(getActivity());
        view.setText(getString(R.string.download_event));
        view.setCustomIconDrawable(getResources().getDrawable(R.drawable.ic_document_download));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Tools.existConnection(getActivity().getApplicationContext())) {
                    appEvent.previewCode = redeemCode;
                    // The flag is a Boolean object, so null counts as "no code needed".
                    if (appEvent.needs_introduce_download_code != null && appEvent.needs_introduce_download_code) {
                        showInsertCodeDialog();
                    } else {
                        downloadEvent(appEvent);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Attend or stop attending the event, for the logged-in user.
     */
    private View renderAttend() {
        attendButton = new ButtonType1View(getActivity());
        attendButton.setText(getString(isAttending() ? R.string.unattend_event : R.string.attend_event));
        attendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attendance is checked at click time, so the button sends the call that matches
                // the current state.
                if (isAttending()) {
                    ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.unAttendEvent(appEvent);
                } else {
                    ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.attendEvent(appEvent);
                }
            }
        });
        return attendButton;
    }

    /**
     * True when the logged-in user's attendee list eventsToAssist contains this event's id; needs
     * appEvent and a user, and renderAttend is only called when logged in.
     */
    private boolean isAttending() {
        return valrerenContext.getUserManager().getUser().getAttendee().eventsToAssist.contains(appEvent.id);
    }

    private View renderHeader(LayoutInflater inflater, ViewGroup container, AppEvent appEvent) {

        View view = inflater.inflate(R.layout.part_detail_header_type_1, container, false);

        photo = (ImageView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        subTitle = (TextView) view.findViewById(R.id.subtitle);

        title.setText(appEvent.name);

        // Both ends are formatted as dd/MM/yyyy and shown as "from - to".
        String dateFrom = DateHelper.formatDate(getActivity(), appEvent.dateFrom, "dd/MM/yyyy", true);
        String dateTo = DateHelper.formatDate(getActivity(), appEvent.dateTo, "dd/MM/yyyy", true);

        subTitle.setText(dateFrom +" - "+ dateTo);

        ImageDownloader imgDownloader = new ImageDownloader();

        // Loads the medium detail image into the header photo, using the photo manager's app event
        // detail settings.
        imgDownloader.download(appEvent.getPhotoObject().detailMediumRect, photo, null, valrerenContext.getPhotoManager().getAppEventDetailConfig());

        return view;
    }

    private View renderTextSection(LayoutInflater inflater, ViewGroup container, AppEvent appEvent) {

        View view = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);

        TextView label = (TextView) view.findViewById(R.id.label);
        // The label is hidden so only the description shows; it is rendered from HTML.
        label.setVisibility(View.GONE);

        TextView text = (TextView) view.findViewById(R.id.text);

        Tools.populateFromHTML(text, appEvent.description);

        return view;
    }

    private void showErrorCheckRedeemCode() {

        UITools.alertUser(
            getActivity(),
            getString(R.string.invalid_code),
            true,
            null,
            null
        );
    }

    /**
     * Any dialog already under the same tag is removed in the same transaction that shows the new
     * one. Adding to the back stack lets Back close it, and the dialog is given the activity's
     * apiTaskFragment.
     */
    private void showInsertCodeDialog() {

        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = getActivity().getFragmentManager().findFragmentByTag(INSERT_CODE_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        insertCodeDialog = new InsertCodeDialog();
        insertCodeDialog.setApiTaskFragment(((ValrerenActionBarActivity) getActivity()).apiTaskFragment, true);
        insertCodeDialog.show(ft, INSERT_CODE_DIALOG);
    }

    /**
     * The header child count guards the build: views are made only once, and later calls from
     * onResume or repeated task results only refresh the title. It uses the inflater and container
     * saved in onCreateView and needs getView() to be non-null.
     */
    private void updateEventDataViews() {

        View layoutView = getView();

        getActivity().setTitle(appEvent.name);

        header = (ViewGroup) layoutView.findViewById(R.id.header);

        if (header.getChildCount() == 0) {

            header.addView(renderHeader(inflater, container, appEvent));

            actions = (ViewGroup) layoutView.findViewById(R.id.actions);
            actions.addView(renderActions(inflater, container, appEvent));
            // The attend button is added only for a logged-in user, which isAttending relies on.
            if (valrerenContext.getApiManager().isUserLogged()) {
                actions.addView(renderAttend());
            }

            description = (ViewGroup) layoutView.findViewById(R.id.description);
            description.addView(renderTextSection(inflater, container, appEvent));
        }
    }

    @Override
    protected String getObjectTitle() {
        // Empty until the event has been loaded.
        return appEvent != null ? appEvent.name : "";
    }

    @Override
    protected String getSectionType() {
        return "all_events";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so appEvent persists and onStart does not fetch
        // it again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detail_app_event, container, false);

        // Kept for building views later, when the asynchronous result arrives after onCreateView.
        this.inflater = inflater;
        this.container = container;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A recreated view starts with an empty header, so a retained appEvent is rendered again
        // here.
        if (appEvent != null) {
            updateEventDataViews();
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Re-read on each start so the download button and task 23 use the current argument.
        redeemCode = getArguments().getString(REDEEM_CODE);

        if (appEvent == null) {

            // A fetch happens only while no event is held.
            if (redeemCode != null) {
                ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.redeemEvent(redeemCode);

            } else {

                String objectId = getObjectId();
                ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.eventInfo(objectId);
            }
        }
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

        super.onTaskFinished(taskId, result, exception);

        // Of the failed tasks, only a failed code check is reported to the user here.
        if (exception != null) {
            // redeem code validation failed
            if (taskId == 36) {
                showErrorCheckRedeemCode();
            }
        } else {

            switch (taskId) {
                // redeem code checked
                case 23:
                    // appEvent is created before the type check, so a result of another type
                    // leaves an empty event and no views. previewCode is set in either case.
                    appEvent = new AppEvent();
                    if (result instanceof EventInfoEvent) {
                        appEvent.parse(((EventInfoEvent) result).getEvent());
                        updateEventDataViews();
                    }
                    appEvent.previewCode = redeemCode;
                    break;
                // attended / no longer attended
                case 16:
                case 30:
                    // Relabels from the refreshed attendance state, which isAttending reads
                    // through the user manager.
                    attendButton.setText(getString(isAttending() ? R.string.unattend_event : R.string.attend_event));
                    break;
                // event info loaded
                case 24:
                    appEvent = new AppEvent();
                    appEvent.parse(((EventInfoEvent) result).getEvent());
                    updateEventDataViews();
                    break;
                // redeem code validated
                case 36:
                    EventInfoEvent eventInfoEvent = (EventInfoEvent) result;
                    // The checked code is accepted only if it belongs to the event on screen. The
                    // event is then re-parsed, given the code from the result and downloaded. Any
                    // other event id shows the invalid-code alert.
                    if (eventInfoEvent.getEvent().id.equals(appEvent.id)) {
                        appEvent = new AppEvent();
                        appEvent.parse(eventInfoEvent.getEvent());
                        appEvent.previewCode = eventInfoEvent.getRedeemCode();
                        downloadEvent(appEvent);
                    } else {
                        showErrorCheckRedeemCode();
                    }
                    break;
            }
        }
    }
}
