/*
 * Builds the detail screen of one generic item, loaded by id from the database, and fills a single
 * layout according to the item's type. A description item gets a photo, text and social nets; a
 * document or video item gets one row per entry; a link item gets an open button; a map item gets
 * its text and, when it has coordinates, a location button. Tapping a document opens a local copy
 * or asks the activity's API task fragment to download it. The downloaded document comes back over
 * the event bus to the inner Listener, which is registered only between onResume and onPause. The
 * genericItem field is set in onCreateView, and every click handler and getObjectTitle read it
 * afterwards.
 */
package com.valreren.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.VideoDetailActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.GenericItemListAdapter;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.BaseGenericItem;
import com.valreren.app.model.Document;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Video;
import com.valreren.app.task.ThumbVideoTask;
import com.valreren.app.ui.widget.button.ButtonType1View;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.otto.Subscribe;

/**
 * One generic item, drawn by its type: photo, description and social nets; its documents (open,
 * or download then open); its videos; its link; or its place on a map. The "show_tags" argument
 * (default true) hides the tags.
 */
public class GenericItemDetailFragment extends ValrerenDetailFragment {

    /**
     * Set in onCreateView; click handlers and getObjectTitle read it later, so they rely on the
     * view having been created first.
     */
    GenericItem genericItem;

    /**
     * One instance is kept for the fragment's life so that onPause unregisters the very object
     * onResume registered; Otto matches registrations by object.
     */
    Listener listener = new Listener();

    /**
     * Bus subscriber, registered while the screen is resumed: a document this screen asked for has
     * been downloaded.
     */
    public class Listener {
        /**
         * Otto delivers by parameter type, so any Document posted on the bus while this listener
         * is registered reaches this method.
         */
        @Subscribe
        public void onDocumentDownloaded(Document document) {
            // getActivity() is attached here because the listener is only registered between
            // onResume and onPause.
            FileUtils.starActivityFromDocument(getActivity(), document);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_detail_generic_item, container, false);

        // The item must exist, since its title is read at once; the cast assumes the repository
        // returns a GenericItem for this id.
        genericItem = (GenericItem) valrerenContext.getDatabaseManager().getGenericItemRepository().findOneById(getObjectId());
        getActivity().setTitle(genericItem.title);

        PartUtil.populatePartDetailHeaderType2(view.findViewById(R.id.headerPart), genericItem.title, genericItem.address);

        // These three views are shared by the type cases below; each case fills only the ones it
        // needs.
        View descriptionPart = view.findViewById(R.id.descriptionPart);
        ViewGroup items = (ViewGroup) view.findViewById(R.id.items);
        ButtonType1View openButton = (ButtonType1View) view.findViewById(R.id.open);

        // There is no default branch, so a type matching none of the cases leaves only the header
        // and the tags.
        switch (genericItem.getTypeInt()) {
            case GenericItemListAdapter.TYPE_GENERIC_DESCRIPTION:
                populatePhoto((ImageView) view.findViewById(R.id.photo));
                PartUtil.populatePartDetailLabelAndTextType1(descriptionPart, null, genericItem.getDescription());
                populateSocialNets((LinearLayout) view.findViewById(R.id.social_nets), inflater, genericItem.getSocialNetsObject());
                break;
            case GenericItemListAdapter.TYPE_GENERIC_DOCUMENT:
                // The document is final so each row's click handler captures its own document.
                for (final Document document : genericItem.getDocumentsArray()) {
                    ImageView icon = addRow(inflater, items, document.name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDocument(document);
                        }
                    });
                    // Every document row gets the same page icon, tinted with the theme UI colour
                    // parsed from its string form.
                    icon.setImageResource(R.drawable.page_html);
                    Tools.applyColor(icon, Color.parseColor(ColorFaker.get_theme_ui_color()));
                }
                break;
            case GenericItemListAdapter.TYPE_GENERIC_VIDEO:
                for (final Video video : genericItem.getVideosArray()) {
                    ImageView thumb = addRow(inflater, items, video.name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a connection the activity alerts the user and no video
                            // screen opens; otherwise only the video id is passed.
                            if (((ValrerenActionBarActivity) getActivity()).existsConnectionOrAlertUser()) {
                                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                intent.putExtra("id", video.id);
                                startActivity(intent);
                            }
                        }
                    });
                    // Thumbnails are cached by video url; on a miss, ThumbVideoTask is handed the
                    // row's ImageView to fill.
                    Bitmap bitmap = valrerenContext.getImageCache().get(video.url);
                    if (bitmap != null) {
                        thumb.setImageBitmap(bitmap);
                    } else {
                        new ThumbVideoTask(valrerenContext, getActivity(), thumb, video.url).execute();
                    }
                }
                break;
            case GenericItemListAdapter.TYPE_GENERIC_LINK:
                openButton.setVisibility(View.VISIBLE);
                openButton.setText(getString(R.string.open));
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // If no installed app handles the URL, ActivityNotFoundException is
                            // caught and the user is told instead of the screen crashing.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(genericItem.getUrl())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            UITools.alertUser(getActivity(), getString(R.string.no_app_to_open_link), true, null, null);
                        }
                    }
                });
                break;
            case GenericItemListAdapter.TYPE_GENERIC_MAP:
                // The map's description always fills the description part; the location button is
                // set up only when the map has a location.
                final BaseGenericItem.Map map = genericItem.getMapObject();
                PartUtil.populatePartDetailLabelAndTextType1(descriptionPart, null, map.description);
                if (map.hasLocation()) {
                    openButton.setVisibility(View.VISIBLE);
                    openButton.setText(getString(R.string.map_show_location));
                    openButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reuses the maps screen's helper, labelling the point with the item's
                            // title.
                            MapDetailFragment.showLocation(getActivity(), map.latitude, map.longitude, genericItem.title);
                        }
                    });
                }
                break;
        }

        // getBoolean defaults to true, so a missing "show_tags" argument shows tags. Both it and
        // showDetailTags() must allow them. getArguments() must not be null.
        if (getArguments().getBoolean("show_tags", true) && showDetailTags()) {
            populateTags(view, valrerenContext.getDatabaseManager().getTag2GenericItemRepository().getTags(genericItem.appEventId, genericItem.getId()));
        }

        return view;
    }

    /**
     * The medium photo; a tap shows the full-size one.
     */
    private void populatePhoto(ImageView photo) {
        // Without a photo object, the ImageView is left untouched.
        if (!genericItem.hasPhotoObject()) {
            return;
        }
        photo.setVisibility(View.VISIBLE);
        // The medium-size URL is shown here, with the download config chosen by whether the photo
        // is round; the tap handler below opens the full-size "real" URL.
        new ImageDownloader().download(genericItem.getPhotoObject().detailMedium, photo, valrerenContext.getCurrentAppEvent(),
                valrerenContext.getPhotoManager().getGenericItemListConfig(genericItem.isRoundPhoto()));
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                intent.putExtra("url", genericItem.getPhotoObject().real);
                intent.putExtra("com.valreren.app.activity.ShowImageActivity.TITLE", genericItem.title);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds a row (title and image) to the container and returns its image.
     */
    private ImageView addRow(LayoutInflater inflater, ViewGroup container, String title, View.OnClickListener onClick) {
        // Inflating with the container gives the row its layout params, but it is attached only by
        // the explicit addView below.
        View row = inflater.inflate(R.layout.part_detail_list_item_type_1, container, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        // These rows show a title only, so the subtitle is hidden.
        row.findViewById(R.id.subtitle).setVisibility(View.GONE);
        row.setOnClickListener(onClick);
        container.addView(row);
        // Callers set the returned image themselves: a tinted icon for documents, a thumbnail for
        // videos.
        return (ImageView) row.findViewById(R.id.image);
    }

    /**
     * As in DocumentDetailFragment: the local copy when there is one, else a download that opens
     * the file when it ends (Listener).
     */
    private void openDocument(Document document) {
        // There are three outcomes. A local copy found by URL and suffix opens at once; with a
        // connection a download starts, and Listener opens the file when it arrives; with neither,
        // the user sees a no-connection alert.
        if (valrerenContext.getDocumentManager().documentExists(document.url, document.getSuffix())) {
            FileUtils.starActivityFromDocument(getActivity(), document);
        } else if (Tools.existConnection(getActivity())) {
            ((ValrerenActionBarActivity) getActivity()).getApiTaskFragment().downloadDocument(document.url, document.getSuffix(), document);
        } else {
            UITools.alertUser(getActivity(), getString(R.string.error_no_connection), true, null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so download results are handled only while this
        // screen is resumed.
        ValrerenApplication.bus.register(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ValrerenApplication.bus.unregister(listener);
    }

    @Override
    protected String getObjectTitle() {
        // Reads the item loaded in onCreateView.
        return genericItem.title;
    }

    @Override
    protected String getSectionType() {
        // Section key this detail screen reports to the base class.
        return "generic_item";
    }
}
