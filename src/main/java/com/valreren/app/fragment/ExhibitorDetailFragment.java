/*
 * Shows one exhibitor's detail screen. onCreateView loads the exhibitor row from the local
 * database by object id, and onResume draws it from that row at once. When a connection exists,
 * onResume then fetches the same exhibitor from the API, writes the row back if the fetched data
 * differs, and redraws with the response. Related attendees, documents and videos appear only on
 * that second draw. drawExhibitor re-reads the row on every call, so a redraw after an update
 * shows the written values. The exhibitor field is shared by onCreateView, drawExhibitor, the
 * network callback and getObjectTitle.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.network.ApiClient;
import com.valreren.app.network.FixedBaseUrlProvider;
import com.valreren.app.activity.AttendeeDetailActivity;
import com.valreren.app.activity.NoteActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Note;
import com.valreren.app.model.SocialNet;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;
import com.valreren.app.next.app.section.exhibitor.AttendeesRelatedView;
import com.valreren.app.next.app.section.exhibitor.DocumentsRelatedView;
import com.valreren.app.next.app.section.exhibitor.RelatedVideoActivity;
import com.valreren.app.next.app.section.exhibitor.VideosRelatedView;
import com.valreren.app.repository.NoteRepository;
import com.valreren.app.repository.Tag2EntityBaseRepository;
import com.valreren.app.support.NamedDatabaseHelper;
import com.valreren.app.support.UiUtils;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExhibitorDetailFragment extends ValrerenDetailFragment {

    /**
     * Set in onCreateView and replaced on every drawExhibitor call; the network callback and
     * getObjectTitle read it, so it must be loaded before onResume sends the request.
     */
    Exhibitor exhibitor;
    View headerPart;

    /**
     * Emptied and refilled on each draw, so a second draw replaces the description instead of
     * stacking another copy.
     */
    ViewGroup description;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_exhibitor, container, false);
        String id = getObjectId();
        // First load, by the id from getObjectId; onResume's request reads exhibitor.id from this
        // object.
        exhibitor = valrerenContext.getDatabaseManager().getExhibitorRepository().findOneById(id);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // First draw from local data only; passing null as the response item hides the attendee,
        // document and video sections until the API answers.
        drawExhibitor(view, null);

        // The note preview is handled only when notes are active and the fragment still has a
        // view.
        if (notesActive() && view != null) {
            try {
                final TextView preview = view.findViewById(R.id.note_preview);
                // Looks up the current user's first note on this exhibitor; a SQLException is
                // logged and leaves the preview as it was.
                final Note note = NoteRepository.findFirstNote(getContext(), getUserAttendee().id, getObjectId());
                // getView is checked again because the database lookup runs between the first
                // check and this use.
                if (note != null && getView() != null) {
                    preview.setVisibility(View.VISIBLE);
                    preview.setText(note.content);

                    preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the preview opens that note by its id.
                            startActivity(NoteActivity.generateIntent(ExhibitorDetailFragment.this.getActivity(), note.id));
                        }
                    });

                } else {
                    // With no note the preview is removed from the layout rather than shown empty.
                    preview.setVisibility(View.GONE);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        final View loader = view.findViewById(R.id.loader);

        // Offline, the loader is hidden and the screen keeps the locally stored data.
        if(getContext() != null && Tools.existConnection(getContext())){
            loader.setVisibility(View.VISIBLE);
            getApiController().getExhibitor(UiUtils.getCurrentEventId(), exhibitor.id).enqueue(new Callback<ExhibitorResponseItem>() {
                @Override
                public void onResponse(Call<ExhibitorResponseItem> call, Response<ExhibitorResponseItem> response) {
                    // Only status 200 is handled; any other code leaves the stored row and the
                    // screen unchanged.
                    if (response.raw().code() == 200){
                        // A throwaway Exhibitor parsed from the response is compared with the
                        // stored one, so the database is written only when equals reports a
                        // difference.
                        Exhibitor currentExhibitor = new Exhibitor();
                        ExhibitorResponseItem exhibitorResponseItem = response.body();
                        // As in the list's sync, so that the rewritten row keeps its event
                        exhibitorResponseItem.setEventId(valrerenContext.getCurrentAppEvent().id);
                        currentExhibitor.parseFromResponse(exhibitorResponseItem);
                        if(!exhibitor.equals(currentExhibitor)){
                            // The stored object is overwritten in place and its search field
                            // rebuilt, so list searches match the new values after the update.
                            exhibitor.parseFromResponse(exhibitorResponseItem);
                            exhibitor.setSearchField();
                            // The helper is fetched by the current database name, the same way the
                            // list screen's sync gets it.
                            OrmLiteSqliteOpenHelper databaseManager = NamedDatabaseHelper.getInstance(valrerenContext.getContext(), UiUtils.getDatabaseName());
                            try {
                                // A failed update is only logged; the redraw below still runs,
                                // showing whatever the row now holds.
                                databaseManager.getDao(Exhibitor.class).update(exhibitor);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // Left before the answer came: there is no screen to redraw.
                        if (getActivity() == null) {
                            return;
                        }
                        // Redraws with the response: drawExhibitor re-reads the row from the
                        // database, and the related lists come from the response item.
                        drawExhibitor(view, exhibitorResponseItem);
                        loader.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ExhibitorResponseItem> call, Throwable t) {
                }
            });
        }else{
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every section from the stored exhibitor; currentExhibitor, when not null, supplies
     * the related attendees, documents and videos, which are hidden when it is null or their list
     * is empty.
     */
    private void drawExhibitor(View view, ExhibitorResponseItem currentExhibitor) {
        String id = getObjectId();
        exhibitor = valrerenContext.getDatabaseManager().getExhibitorRepository().findOneById(id);

        getActivity().setTitle(exhibitor.name);
        ImageView image = view.findViewById(R.id.photo);

        // The medium detail photo is downloaded into the image view using the current event and
        // the exhibitor-detail photo settings.
        new ImageDownloader().download(exhibitor.getPhotoObject().detailMedium, image, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorDetailConfig());

        // A tap opens the full image only when a non-empty full-size URL exists.
        if (exhibitor.getPhotoObject().real != null && exhibitor.getPhotoObject().real.length() > 0) {
            image.setOnClickListener(v -> {
                Intent i = new Intent(getActivity(), ShowImageActivity.class);
                i.putExtra("url", exhibitor.getPhotoObject().real);
                i.putExtra("com.valreren.app.activity.ShowImageActivity.TITLE", exhibitor.name);
                startActivity(i);
            });
        }

        headerPart = view.findViewById(R.id.headerPart);
        // The header shows the exhibitor name, with null passed as the third argument.
        PartUtil.populatePartDetailHeaderType3(headerPart, exhibitor.name, null);

        ArrayList<SocialNet> nets = exhibitor.getSocialNetsObject();

        LinearLayout socialNetContainer = view.findViewById(R.id.social_nets);
        // The container is cleared before populating, so each redraw shows one set of social
        // network views.
        socialNetContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // The fragment view's parent is used as the layout parent when inflating the description
        // and maps.
        ViewGroup container = (ViewGroup) view.getParent();
        populateSocialNets(socialNetContainer, inflater, nets);

        description = view.findViewById(R.id.description);
        description.removeAllViews();
        description.addView(renderDescriptionSection(inflater, container, exhibitor));

        // Only maps whose ids are listed on the exhibitor are shown.
        ArrayList maps = (ArrayList) valrerenContext.getDatabaseManager().getMapRepository().findByIds(exhibitor.getMapsIds());
        View mapsView = view.findViewById(R.id.widget_maps);
        populateMaps(getActivity(), mapsView, container, maps, true);

        Tag2EntityBaseRepository tag2ExhibitorRepository = valrerenContext.getDatabaseManager().getTag2ExhibitorRepository();

        // Tags come from the tag-to-exhibitor link rows for this event and exhibitor, which the
        // list screen's sync writes.
        populateTags(view, tag2ExhibitorRepository.getTags(exhibitor.appEventId, exhibitor.getId()));

        final AttendeesRelatedView attendeesView = view.findViewById(R.id.attendeesRelated);
        if (currentExhibitor != null && currentExhibitor.attendees.size() > 0) {
            attendeesView.setVisibility(View.VISIBLE);
            // Sorted in place by ascending order, so attendees with order 3, 1, 2 show as 1, 2, 3;
            // this reorders the response item's own list.
            Collections.sort(currentExhibitor.attendees, (firstAttendee, secondAttendee) -> firstAttendee.order.compareTo(secondAttendee.order));
            attendeesView.setAttendees(currentExhibitor.attendees, attendeeId -> {
                // A tap opens attendee details only if that attendee is stored locally; otherwise
                // it does nothing.
                Attendee attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendeeId);

                if (attendee != null) {
                    Intent intent = new Intent(getActivity(), AttendeeDetailActivity.class);
                    intent.putExtra("id", attendeeId);
                    startActivity(intent);
                }
            });
        } else {
            attendeesView.setVisibility(View.GONE);
        }

        final DocumentsRelatedView documentsView = view.findViewById(R.id.documentsRelated);
        if (currentExhibitor != null && currentExhibitor.documents.size() > 0) {
            documentsView.setVisibility(View.VISIBLE);
            Collections.sort(currentExhibitor.documents, (firstDocument, secondDocument) -> firstDocument.order.compareTo(secondDocument.order));
            // The document key is parsed as a URI and opened with ACTION_VIEW, so whichever
            // installed app handles that URI shows it.
            documentsView.setDocuments(currentExhibitor.documents, (documentKey) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(documentKey));
                startActivity(intent);
            });
        } else {
            documentsView.setVisibility(View.GONE);
        }

        final VideosRelatedView videosView = view.findViewById(R.id.videosRelated);
        if (currentExhibitor != null && currentExhibitor.videos.size() > 0) {
            videosView.setVisibility(View.VISIBLE);
            Collections.sort(currentExhibitor.videos, (firstVideo, secondVideo) -> firstVideo.order.compareTo(secondVideo.order));
            // A tap opens the video screen, passing the video key as its HTML extra and the video
            // data as its title.
            videosView.setVideos(currentExhibitor.videos, (videoData, videoKey) -> {
                Intent intent = new Intent(getActivity(), RelatedVideoActivity.class);
                intent.putExtra("com.valreren.app.next.app.section.exhibitor.RelatedVideoActivity.HTML", videoKey);
                intent.putExtra("com.valreren.app.next.app.section.exhibitor.RelatedVideoActivity.TITLE", videoData);
                startActivity(intent);
            });
        } else {
            videosView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the shared label-and-text part without attaching it, hides its label, and renders
     * the exhibitor's description as HTML into the text view.
     */
    private View renderDescriptionSection(LayoutInflater inflater, ViewGroup container, Exhibitor exhibitor) {
        final View mDescription = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        TextView label = mDescription.findViewById(R.id.label);
        label.setVisibility(View.GONE);
        TextView exhibitorDescription = mDescription.findViewById(R.id.text);
        Tools.populateFromHTML(exhibitorDescription, exhibitor.description);

        return mDescription;
    }

    @Override
    protected String getObjectTitle() {
        // Returns the name of the exhibitor most recently loaded into the field.
        return exhibitor.name;
    }

    @Override
    protected String getSectionType(){
        return "exhibitor";
    }

    /**
     * Builds a new client on each call from the API URL and auth token; requireNonNull throws
     * NullPointerException if the fragment has no activity.
     */
    protected ApiClient getApiController() {
        // A slash is appended to the API URL before it is used as the fixed base URL.
        FixedBaseUrlProvider urlProvider = new FixedBaseUrlProvider(UiUtils.getApiUrl2().concat("/"));
        return new ApiClient(urlProvider, Objects.requireNonNull(getActivity()).getApplicationContext(), UiUtils.getAuthToken());
    }
}
