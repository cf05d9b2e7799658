/*
 * Shows one attendee's detail screen: it loads the attendee record for the id from getObjectId and
 * binds name, company and title, photo, bio, social nets, tags, match items and a note preview. It
 * also offers message, own-profile and meeting actions, each depending on the current user.
 * onCreateView finds the views and does a first load. onActivityCreated downloads the photo and,
 * once the download finishes, uses a blurred copy as the header background. onResume reloads the
 * record and rebinds everything on every return to the screen. The meeting flow starts an activity
 * for a result, and onActivityResult shows a confirmation snackbar when that activity returns
 * RESULT_OK.
 */
package com.valreren.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.activity.MessageCreateActivity;
import com.valreren.app.activity.MyAccountActivity;
import com.valreren.app.activity.NoteActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.Note;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.User;
import com.valreren.app.next.app.section.meetings.foreplay.MeetingsForeplayActivity;
import com.valreren.app.repository.NoteRepository;
import com.valreren.app.ui.widget.TagsView;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.ArrayList;

public class AttendeeDetailFragment extends ValrerenDetailFragment {
    /**
     * Tags the meeting activity start so that onActivityResult can tell its result apart from
     * other requests.
     */
    private static final int REQUEST_MEETING_CODE = 5000;

    /**
     * Set in onCreateView and replaced in onResume; the click listeners read this field when
     * clicked, so they use the latest loaded record.
     */
    Attendee attendee;
    TextView name;
    TextView title;
    /**
     * Kept from onCreateView so that onResume can fetch the record again by the same id.
     */
    String attendeeId;
    ImageView photo;
    View part_info_container;
    ViewGroup sendMessageContainer;
    ImageView sendMessageImage;
    TextView sendMessageText;
    View bioContainer;

    /**
     * Called from onResume, so visibility and the listener are worked out again on every resume;
     * getView is non-null there because the view already exists.
     */
    private void configureMeetingsButtonView() {
        View view = getView();
        View meetingsButton = view.findViewById(R.id.go_meetings);
        if (userCanRequestMeetingToAttendee()) {
            meetingsButton.setVisibility(View.VISIBLE);
            // The meeting activity gets the attendee id under its state key; its outcome comes
            // back through onActivityResult with REQUEST_MEETING_CODE.
            meetingsButton.setOnClickListener(v -> {
                final Intent intent = new Intent(getActivity(), MeetingsForeplayActivity.class);
                intent.putExtra("MeetingsForeplayActivity.STATE_ATTENDEE_ID", attendee.id);
                startActivityForResult(intent, REQUEST_MEETING_CODE);
            });
        } else {
            meetingsButton.setVisibility(View.GONE);
        }
    }

    private User getUser() {
        return valrerenContext
                .getUserManager()
                .getUser();
    }

    /**
     * All three conditions must hold: the attendee is not the current user, the attendee accepts
     * meetings, and the current user may request them (a user not logged in has an empty attendee).
     */
    private boolean userCanRequestMeetingToAttendee() {
        return !attendee.id.equals(getUser().getAttendee().id) &&
            attendee.canReceiveMeetings &&
            getUser()
            .getAttendee()
            .getCanRequestMeetings();
    }

    @Override
    protected String getObjectTitle()
    {
        return attendee.title;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Runnable runs after the download call; the photo goes into the ImageView with the
        // attendee-detail config for the current event.
        new ImageDownloader().download(attendee.getPhotoObject().detailMediumRect, photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeDetailConfig(), new Runnable() {
            @Override
            public void run() {
                // On API levels below 18 the blur step is skipped and the header keeps its layout
                // background.
                if (Build.VERSION.SDK_INT >= 18) {
                    if (attendee.getPhotoObject().detailMediumRect != null) {
                        PhotoManager photoMgr = valrerenContext.getPhotoManager();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // The bitmap is fetched again through PhotoManager with ARGB_8888 as the
                        // preferred decode config, and that copy is the one that gets blurred.
                        final Bitmap bitmap = photoMgr.getBitmap(attendee.getPhotoObject().detailMediumRect, valrerenContext.getCurrentAppEvent(), options);
                        if (bitmap != null) {
                            // The download can finish after the fragment is detached; getActivity
                            // is then null and its resources cannot be used, so the step stops
                            // here.
                            if (getActivity() == null)
                                return;

                            final BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), BitmapTools.blurBitmap(getActivity(), bitmap));
                            // Alpha 100 out of 255 leaves the blurred photo at about 39% opacity
                            // behind the header text.
                            drawable.setAlpha(100);

                            part_info_container.setBackground(drawable);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the meeting request with RESULT_OK shows the bar; a cancelled meeting flow leaves
        // the screen unchanged.
        if (requestCode == REQUEST_MEETING_CODE && resultCode == Activity.RESULT_OK) {
            final Snackbar meetingConfirmedBar =
                    Snackbar
                            .make(
                                    getView(),
                                    R.string.meeting_confirmed,
                                    Snackbar.LENGTH_INDEFINITE
                            );
            final Section meetingsSection = ValrerenContext.getInstance().getSectionManager().getMeetingsSection();
            // The bar gets its "go to my meetings" action only when a meetings section exists;
            // otherwise it has no action button.
            if (meetingsSection != null) {
                meetingConfirmedBar.setAction(
                        R.string.go_to_my_meetings,
                        v -> valrerenContext.getSectionManager().startActivitySection(getActivity(), meetingsSection)
                );
            }
            TextView tv = meetingConfirmedBar.getView().findViewById(R.id.snackbar_text);
            // Dark green text on a light green background marks the confirmation.
            tv.setTextColor(Color.parseColor("#00583e"));
            meetingConfirmedBar.getView().setBackgroundColor(Color.parseColor("#ecfff3"));
            meetingConfirmedBar.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_attendee, container, false);

        attendeeId = getObjectId();

        // Loaded here as well as in onResume because onActivityCreated and getObjectTitle need the
        // record before onResume runs.
        attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendeeId);

        bioContainer = rootView.findViewById(R.id.bioContainer);

        name = (TextView)rootView.findViewById(R.id.part_info_photo_text1);
        title = (TextView) rootView.findViewById(R.id.part_info_photo_text2);
        photo = (ImageView) rootView.findViewById(R.id.part_info_photo_image1);
        part_info_container = rootView.findViewById(R.id.part_info_container);

        sendMessageContainer = (ViewGroup)rootView.findViewById(R.id.sendMessageContainer);
        sendMessageImage = (ImageView)rootView.findViewById(R.id.part_action_type_1_image);
        sendMessageText = (TextView)rootView.findViewById(R.id.part_action_type_1_text);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        final View view = this.getView();

        // Reloaded on every resume so that changes made in other screens show up when returning
        // here.
        attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendeeId);

        this.getActivity().setTitle(attendee.name);

        name.setText(attendee.name);

        // Builds "company - title": company X with title Y gives "X - Y", only X gives "X - ",
        // only Y gives "Y", and neither gives an empty string.
        String titleContent = "";
        if (attendee.company != null) {
            titleContent += attendee.company + " - ";
        }
        if (attendee.title != null) {
            titleContent += attendee.title;
        }
        title.setText(titleContent);

        // Forces a 149dp square, converted to pixels for this device, over whatever size the
        // layout sets.
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        params.height = Tools.dpToPx(getActivity(), 149);
        params.width = Tools.dpToPx(getActivity(), 149);
        photo.setLayoutParams(params);

        sendMessageContainer.setOnClickListener(v -> {
            final Intent intent = new Intent(getActivity(), MessageCreateActivity.class);
            intent.putExtra("id", attendee.id);
            startActivity(intent);
        });

        // The message action is shown only when the user manager allows messaging this attendee in
        // the current event.
        if(!valrerenContext.getUserManager().canSendMessage(attendee, valrerenContext.getCurrentAppEvent())){
            sendMessageContainer.setVisibility(View.GONE);
        } else {
            sendMessageContainer.setVisibility(View.VISIBLE);
        }

        final View goToUserProfile = view.findViewById(R.id.go_profile);

        final User user = getUser();
        // The profile link and the document list apply only when a logged-in user is viewing their
        // own attendee record.
        if (user.getLogged() &&
            attendeeId.equals(user.getAttendee().id))
        {
            goToUserProfile.setVisibility(View.VISIBLE);
            goToUserProfile.setOnClickListener(v -> {
                final Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                intent.putExtra("com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", false);

                startActivity(intent);
            });
            // The user's own documents below it
            if (getChildFragmentManager().findFragmentById(R.id.attendee_documents) == null) {
                // This block runs on every resume; the lookup above it keeps the child list from
                // being added a second time.
                getChildFragmentManager().beginTransaction().add(R.id.attendee_documents, new AttendeeDocumentListFragment()).commit();
            }
        }

        configureMeetingsButtonView();

        /* Bio */
        PartUtil.populatePartDetailLabelAndTextType1(this.bioContainer, null, attendee.bio);

        /* Social nets */
        ArrayList<SocialNet> socialNets = attendee.getSocialNetsObject();
        LinearLayout socialNetLayout = (LinearLayout)view.findViewById(R.id.social_nets);
        // Fills the social-net row from the attendee's parsed social-net list.
        populateSocialNets(socialNetLayout, getLayoutInflater(), socialNets);

        // Tag
        populateTags(view, valrerenContext.getDatabaseManager().getTagAttendeeRepository().getTags(valrerenContext.getCurrentAppEvent(), attendee.getId()));

        // Match
        if(valrerenContext.hasMatches())
        {
            // Both match views are filled only when the context reports matches.
            TagsView matchSearchView = (TagsView)view.findViewById(R.id.matchSearch);
            TagsView matchOfferView = (TagsView)view.findViewById(R.id.matchOffer);

            // Looks up the attendee's "search" match ids and keeps only the item names for
            // display.
            ArrayList<MatchItem> matchSearchItems = (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository().findByIds(attendee.getMatchSearchIds(), null);
            ArrayList<String> searchItemNames = new ArrayList<>();
            for(MatchItem item : matchSearchItems)
            {
                searchItemNames.add(item.name);
            }

            matchSearchView.setTitle(getString(R.string.match_i_search_button));
            // The second argument is the "not filled" text passed to TagsView along with the
            // names.
            matchSearchView.setTags(searchItemNames, getString(R.string.match_i_search_not_filled));

            // The same steps as above, now for the attendee's "offer" match ids.
            ArrayList<MatchItem> matchOfferItems = (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository().findByIds(attendee.getMatchOfferIds(), null);
            ArrayList<String> offerItemNames = new ArrayList<>();
            for(MatchItem item : matchOfferItems)
            {
                offerItemNames.add(item.name);
            }

            matchOfferView.setTitle(getString(R.string.match_i_offer_button));
            matchOfferView.setTags(offerItemNames, getString(R.string.match_i_offer_not_filled));
        }

        if(notesActive())
        {
            // Get the first note for this attendee
            try {
                final TextView notePreview = view.findViewById(R.id.note_preview);
                // The note is looked up by the current user's attendee id together with the shown
                // attendee's id.
                final Note note = NoteRepository.findFirstNote(getContext(), getUserAttendee().id, getObjectId());
                // The preview is hidden when there is no note or when the fragment no longer has a
                // view.
                if (note == null || getView() == null) {
                    notePreview.setVisibility(View.GONE);
                }
                else {
                    notePreview.setVisibility(View.VISIBLE);
                    notePreview.setText(note.content);
                    // The note is captured as final, so a click opens that same note by its id.
                    notePreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(NoteActivity.generateIntent(getActivity(), note.id));
                        }
                    });
                }
            } catch (SQLException throwables) {
                // A database failure is only logged, and the preview keeps whatever visibility it
                // had before.
                throwables.printStackTrace();
            }
        }
    }

    @Override
    protected void onTagClick(TagMenuAdapter.TagMenuAdapterInterface tag) {
        // Stores the tapped tag as the active tag for the "attendees" section type before the list
        // activity opens.
        String sectionType = getSectionType();
        valrerenContext.getTagManager().setActiveTag(sectionType, tag.getId());

        final Intent intent = new Intent(getActivity(), Section.getActivityByType(sectionType));
        intent.putExtra("section_type", sectionType);
        // Passes on the filter type from this fragment's arguments, so the arguments must be set.
        intent.putExtra("com.valreren.app.fragment.AttendeeListFragment.FILTER_TYPE", getArguments().getInt("com.valreren.app.fragment.AttendeeListFragment.FILTER_TYPE"));

        // The cast needs the host activity to be a ValrerenActionBarActivity; the section id is
        // added only when it has a section.
        Section section = ((ValrerenActionBarActivity)getActivity()).getSection();
        if(section != null)
            intent.putExtra("section_id", section.id);

        // CLEAR_TOP returns to an existing instance of that activity in the task and removes the
        // activities above it, instead of stacking a new list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    @Override
    protected String getSectionType() {
        // This section type is used both to store the active tag and to pick the list activity.
        return "attendees";
    }
}
