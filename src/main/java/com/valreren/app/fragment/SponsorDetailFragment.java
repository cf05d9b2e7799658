/*
 * Builds the detail screen for one sponsor, found by the id from getObjectId. The screen shows a
 * name header, a downloaded photo, social network links, an HTML description, the sponsor's maps
 * and, on resume, a note preview. onCreateView stores the sponsor in a field, and getObjectTitle
 * and the photo click handler read that field later, so both depend on onCreateView having run
 * first. onResume runs the note query again each time the fragment comes to the front, so the
 * preview shows notes saved while it was hidden.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.activity.NoteActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.model.Note;
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.Sponsor;
import com.valreren.app.repository.NoteRepository;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;

import java.sql.SQLException;
import java.util.ArrayList;

public class SponsorDetailFragment extends ValrerenDetailFragment {
    /**
     * Null until onCreateView loads it.
     */
    Sponsor sponsor;
    View headerPart;
    ViewGroup description;

    @Override
    protected String getSectionType() {
        return "sponsors";
    }

    /**
     * Reuses the generic label-and-text part with its label hidden and the description rendered as
     * HTML. It is inflated with attachToRoot false, so the caller adds it to a parent.
     */
    private View renderDescriptionSection(LayoutInflater inflater, ViewGroup container, Sponsor sponsor) {
        View view = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);

        ((TextView) view.findViewById(R.id.label)).setVisibility(View.GONE);
        Tools.populateFromHTML((TextView) view.findViewById(R.id.text), sponsor.description);

        return view;
    }

    @Override
    protected String getObjectTitle() {
        return sponsor.name;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_sponsor, container, false);
        String id = getObjectId();
        // Every field read below comes from this lookup result.
        sponsor = valrerenContext.getDatabaseManager().getSponsorRepository().findOneById(id);
        getActivity().setTitle(sponsor.name);
        ImageView imageView = (ImageView) view.findViewById(R.id.photo);

        headerPart = view.findViewById(R.id.headerPart);
        // Fills the header with only the sponsor name and passes null as the second value.
        PartUtil.populatePartDetailHeaderType3(headerPart, sponsor.name, null);

        ImageDownloader downloader = new ImageDownloader();
        // Loads the detailMedium photo into the image view, using the current event and the
        // sponsor-detail photo config.
        downloader.download(sponsor.getPhotoObject().detailMedium, imageView,valrerenContext.getCurrentAppEvent(),valrerenContext.getPhotoManager().getSponsorDetailConfig());

        // A tap handler is attached only when a non-empty full-size URL exists. Otherwise the
        // photo does nothing when tapped.
        if (sponsor.getPhotoObject().real != null && sponsor.getPhotoObject().real.length() > 0) {
            imageView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    // Hands the full-size URL to the viewer, with the sponsor name as its title
                    // extra.
                    intent.putExtra("url", sponsor.getPhotoObject().real);
                    intent.putExtra("com.valreren.app.activity.ShowImageActivity.TITLE", sponsor.name);
                    SponsorDetailFragment.this.startActivity(intent);
                }
            });
        }

        ArrayList<SocialNet> nets = sponsor.getSocialNetsObject();
        LinearLayout socialNetsWrapper = (LinearLayout) view.findViewById(R.id.social_nets);
        populateSocialNets(socialNetsWrapper, inflater, nets);

        description = (ViewGroup) view.findViewById(R.id.description);
        // The container is only used for layout parameters. The section is added to the
        // description group, not to the container.
        description.addView(renderDescriptionSection(inflater, container, sponsor));

        // Resolves the sponsor's map ids into map objects through the map repository, as a raw
        // ArrayList.
        ArrayList maps = (ArrayList) valrerenContext.getDatabaseManager().getMapRepository().findByIds(sponsor.getMapsIds());
        View mapsWidget = view.findViewById(R.id.widget_maps);
        populateMaps(getActivity(), mapsWidget, container, maps, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getView();

        // Skipped when notes are inactive or the view is already gone.
        if (notesActive() && view != null) {
            // Populate last note
            try {
                TextView notePreview = (TextView) view.findViewById(R.id.note_preview);
                // Fetches the first note for the current user attendee on this sponsor. The query
                // can throw SQLException.
                final Note note = NoteRepository.findFirstNote(getContext(), getUserAttendee().id, getObjectId());

                if (note != null && getView() != null) {
                    notePreview.setVisibility(View.VISIBLE);
                    notePreview.setText(note.content);
                    notePreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(NoteActivity.generateIntent(SponsorDetailFragment.this.getActivity(), note.id));
                        }
                    });
                } else {
                    // Hides the preview when there is no note, so text left from an earlier resume
                    // is not shown.
                    notePreview.setVisibility(View.GONE);
                }
            } catch (SQLException e) {
                // On a database error the failure is only logged, and the preview keeps whatever
                // state it had.
                e.printStackTrace();
            }
        }
    }
}
