/*
 * Shows one speaker. onCreateView loads the speaker by the inherited object id and fills in the
 * name, title, HTML bio, photo, social networks, agendas and tags, hiding the rating widget when
 * the speaker has no ratings. onResume registers the bus listener, refreshes the rating stars and
 * shows a preview of the user's first note on this speaker; onPause unregisters the listener. A
 * rating is sent through the activity's API task fragment after the user confirms, and the
 * resulting event refreshes the stars.
 */
package com.valreren.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.activity.NoteActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.CreateRatingEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Note;
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.Speaker;
import com.valreren.app.repository.NoteRepository;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;

public class SpeakerDetailFragment extends ValrerenDetailFragment {

    Speaker speaker;

    View ratingWidget;

    RatingBar ratingBar;

    ViewGroup bio;

    /**
     * A single instance, so the same object is registered and unregistered with the bus.
     */
    Listener listener =  new Listener();

    /**
     * Bus subscriber. It is registered in onResume and unregistered in onPause, so rating events
     * arrive only while the screen is visible.
     */
    public class Listener {
        @Subscribe
        public void onCreateRatingEvent (CreateRatingEvent createRatingEvent) {
            // Redraws the stars from the attendee's stored ratings, then tells the user the rating
            // was sent.
            updateStars();
            UITools.alertUser(getActivity(), getString(R.string.rating_send_success), true, null, null);
        }
    }


    /**
     * Reuses the shared label-and-text layout with the label hidden, rendering the bio as HTML.
     */
    private View renderTextSection(LayoutInflater inflater, ViewGroup container, Speaker item) {
        View view = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        TextView label = (TextView)view.findViewById(R.id.label);
        label.setVisibility(View.GONE);
        TextView text = (TextView)view.findViewById(R.id.text);
        Tools.populateFromHTML(text, item.bio);
        return view;
    }
    /**
     * Resets the bar to 0, then either locks it to show the attendee's existing rating or arms a
     * listener that offers to send a new one. With no attendee, the bar is only reset.
     */
    private void updateStars() {

        Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();

        ratingBar.setProgress(0);

        if (attendee != null) {
            // A speaker this attendee already rated gets a read-only bar with its listener
            // removed, so it cannot be rated again from here.
            if (attendee.ratings.containsKey(speaker.id)) {
                ratingBar.setIsIndicator(true);
                ratingBar.setProgress((int) attendee.ratings.get(speaker.id).value);
                ratingBar.setOnRatingBarChangeListener(null);
            } else {
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {

                        // Changes made by code report fromUser as false and do not prompt; only a
                        // touch by the user asks for confirmation.
                        if (fromUser) {
                            UITools.alertUser(getActivity(), getString(R.string.send_rating), true, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.createRating(
                                        valrerenContext.getCurrentAppEvent(),
                                        speaker,
                                        rating
                                    );
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining redraws the bar, which drops the chosen stars back
                                    // to 0.
                                    updateStars();
                                }
                            });

                        }
                    }
                });
            }
        }

    }


    @Override
    protected String getObjectTitle() {
        return speaker.title;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_speaker, container, false);

        speaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(getObjectId());

        ratingBar = (RatingBar) rootView.findViewById(R.id.rating);
        ratingWidget = rootView.findViewById(R.id.widget_rate);

        // A null hasRatings is treated like false.
        if (speaker.hasRatings == null || !speaker.hasRatings) {
            ratingWidget.setVisibility(View.GONE);
        }

        getActivity().setTitle(speaker.name);

        TextView name = (TextView) rootView.findViewById(R.id.name);
        name.setText(speaker.name);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(speaker.title);

        bio = (ViewGroup) rootView.findViewById(R.id.bio);
        View textSectionView = renderTextSection(inflater, container, speaker);
        bio.addView(textSectionView);


        ImageView photo = (ImageView)rootView.findViewById(R.id.photo);

        // Loads the medium detail image into the photo view, using the current event and the
        // speaker-detail photo config.
        new ImageDownloader().download(speaker.getPhotoObject().detailMediumRect, photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getSpeakerDetailConfig());

        // The full-size viewer is offered only when a non-empty real image URL exists.
        if (speaker.getPhotoObject().real != null && speaker.getPhotoObject().real.length() > 0) {
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent answerIntent = new Intent(getActivity(), ShowImageActivity.class);
                    answerIntent.putExtra("url", speaker.getPhotoObject().real);
                    answerIntent.putExtra("com.valreren.app.activity.ShowImageActivity.TITLE", speaker.name);
                    startActivity(answerIntent);
                }
            });
        }

        LinearLayout social_nets_container = (LinearLayout) rootView.findViewById(R.id.social_nets);
        ArrayList<SocialNet> socialNets = speaker.getSocialNetsObject();
        populateSocialNets(social_nets_container, inflater, socialNets);
        
        //Populate agendas
        ArrayList agendas = (ArrayList)valrerenContext.getDatabaseManager().getAgendaRepository().findBySpeaker(speaker, valrerenContext.getCurrentAppEvent().id);
        // Agendas are looked up for this speaker within the current event and rendered into the
        // agendas widget.
        View agendasContainer = rootView.findViewById(R.id.widget_agendas);
        populateAgendas(getActivity(), agendasContainer, container, agendas, true);

        //Populate tags
        populateTags(rootView, valrerenContext.getDatabaseManager().getTag2SpeakerRepository().getTags(speaker.appEventId, speaker.getId()));

        return rootView;
    }

    @Override
    public void onResume () {
        super.onResume();

        // Registered here and unregistered in onPause, so the two calls stay paired across every
        // resume and pause.
        ValrerenApplication.bus.register(listener);
        // Refreshing on each resume picks up ratings that changed while the screen was hidden.
        updateStars();

        View rootView = getView();
        // When getView returns null, the note preview is skipped.
        if (notesActive() && rootView != null) {
            try {
                TextView notePreview = (TextView) rootView.findViewById(R.id.note_preview);
                // Looks up the first note this attendee wrote for this speaker; with none, the
                // preview is hidden.
                final Note note = NoteRepository.findFirstNote(getContext(), getUserAttendee().id, getObjectId());
                if (note == null || getView() == null) {
                    notePreview.setVisibility(View.GONE);
                } else {
                    notePreview.setVisibility(View.VISIBLE);
                    notePreview.setText(note.content);
                    notePreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(NoteActivity.generateIntent(getActivity(), note.id));
                        }
                    });
                }
            } catch (SQLException e) {
                // A database error is only printed, leaving the preview as it was.
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onPause () {
        super.onPause();
        ValrerenApplication.bus.unregister(listener);
    }

    @Override
    protected String getSectionType() {
        return "speakers";
    }
}
