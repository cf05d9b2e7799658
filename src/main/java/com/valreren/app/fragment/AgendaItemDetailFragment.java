package com.valreren.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;
import com.valreren.app.R;
import com.valreren.app.activity.AgendaQuestionsActivity;
import com.valreren.app.activity.SpeakerDetailActivity;
import com.valreren.app.activity.VotingTrackActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.CreateRatingEvent;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Agenda item detail: time, description, its speakers (to their detail), maps, documents and tags;
 * the user's rating; its questions to the speakers while they are open, its voting track and its
 * live stream.
 */
public class AgendaItemDetailFragment extends ValrerenDetailFragment {

    AgendaItem agendaItem;

    RatingBar ratingBar;

    Listener listener = new Listener();

    public class Listener {
        @Subscribe
        public void onCreateRatingEvent(CreateRatingEvent createRatingEvent) {
            updateStars();
            UITools.alertUser(getActivity(), getString(R.string.rating_send_success), true, null, null);
        }
    }

    @Override
    protected String getObjectTitle() {
        return agendaItem.title;
    }

    @Override
    protected String getSectionType() {
        return "agenda";
    }

    /**
     * As the speaker's: one rating per item, sent after the user confirms it.
     */
    private void updateStars() {
        Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();
        ratingBar.setProgress(0);
        if (attendee == null) {
            return;
        }
        if (attendee.ratings.containsKey(agendaItem.id)) {
            ratingBar.setIsIndicator(true);
            ratingBar.setProgress((int) attendee.ratings.get(agendaItem.id).value);
            ratingBar.setOnRatingBarChangeListener(null);
        } else {
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, final float rating, boolean fromUser) {
                    if (fromUser) {
                        UITools.alertUser(getActivity(), getString(R.string.send_rating), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.createRating(valrerenContext.getCurrentAppEvent(), agendaItem, rating);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateStars();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_agenda_item, container, false);
        String eventId = valrerenContext.getCurrentAppEvent().id;
        agendaItem = valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(getObjectId());
        getActivity().setTitle(agendaItem.title);

        PartUtil.populatePartDetailHeaderType2(view.findViewById(R.id.headerPart), agendaItem.title,
                DateHelper.formatDate(getActivity(), agendaItem.dateFrom, "EEEE d MMMM", valrerenContext.getCurrentAppEvent().timezone != null) + " " + valrerenContext.getAgendaItemManager().getHoursRange(agendaItem));

        ratingBar = (RatingBar) view.findViewById(R.id.rating);
        if (agendaItem.hasRatings == null || !agendaItem.hasRatings) {
            view.findViewById(R.id.widget_rate).setVisibility(View.GONE);
        }

        View description = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        PartUtil.populatePartDetailLabelAndTextType1(description, null, agendaItem.description);
        ((ViewGroup) view.findViewById(R.id.description)).addView(description);

        ViewGroup speakers = (ViewGroup) view.findViewById(R.id.widget_speakers);
        for (Speaker speaker : (List<Speaker>) valrerenContext.getDatabaseManager().getSpeakerRepository().findByIds(eventId, agendaItem.getSpeakersIds(), null)) {
            Intent intent = new Intent(getActivity(), SpeakerDetailActivity.class).putExtra("id", speaker.id);
            speakers.addView(renderRow(getActivity(), speakers, speaker.name, speaker.title, intent));
        }

        populateMaps(getActivity(), view.findViewById(R.id.widget_maps), container,
                (ArrayList) valrerenContext.getDatabaseManager().getMapRepository().findByIds(agendaItem.getMapsIds()), true);

        ViewGroup documents = (ViewGroup) view.findViewById(R.id.widget_documents);
        for (AgendaItem.Document document : agendaItem.getDocuments()) {
            documents.addView(renderRow(getActivity(), documents, document.name, null, new Intent(Intent.ACTION_VIEW, Uri.parse(document.url))));
        }

        // Questions while the item takes them, as the questions-to-speakers list shows them
        View questions = view.findViewById(R.id.questions_button);
        Date now = new Date();
        boolean questionsOpen = Boolean.TRUE.equals(agendaItem.hasQuestions) && agendaItem.questionsDateFrom != null && agendaItem.questionsDateTo != null
                && agendaItem.questionsDateFrom.before(now) && agendaItem.questionsDateTo.after(now);
        questions.setVisibility(questionsOpen ? View.VISIBLE : View.GONE);
        questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgendaQuestionsActivity.class);
                intent.putExtra(AgendaQuestionsActivity.ARG_AGENDA_ITEM, agendaItem);
                startActivity(intent);
            }
        });

        // The voting track's own section shows it
        View voting = view.findViewById(R.id.voting_button);
        final String votingSectionId = agendaItem.getVotingTrack() != null
                ? valrerenContext.getDatabaseManager().getSectionRepository().findSectionIdByVotingTrack(eventId, agendaItem.getVotingTrack().getId()) : null;
        voting.setVisibility(votingSectionId != null ? View.VISIBLE : View.GONE);
        voting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VotingTrackActivity.class).putExtra("section_id", votingSectionId));
            }
        });

        View stream = view.findViewById(R.id.stream_button);
        stream.setVisibility(agendaItem.stream_html != null && agendaItem.stream_html.length() > 0 ? View.VISIBLE : View.GONE);
        stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), com.valreren.app.next.app.section.agenda.StreamActivity.class);
                intent.putExtra("com.valreren.app.next.app.section.agenda.StreamActivity.AGENDA_ITEM_ID", agendaItem.id);
                startActivity(intent);
            }
        });

        if (showDetailTags()) {
            populateTags(view, valrerenContext.getDatabaseManager().getTag2AgendaItemRepository().getTags(eventId, agendaItem.id));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ValrerenApplication.bus.register(listener);
        updateStars();
    }

    @Override
    public void onStop() {
        super.onStop();
        ValrerenApplication.bus.unregister(listener);
    }
}
