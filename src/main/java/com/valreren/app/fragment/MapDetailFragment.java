/*
 * Builds the detail screen of one map, loaded by id, showing its name and address, a zoomable
 * image, its description and an optional location button. The image goes into an ImageView wrapped
 * by a PhotoViewAttacher, and a callback after the download tells the attacher that the image
 * changed. The static showLocation helper is package-visible and is also called by the generic
 * item screen for its map-type items. The map field is set in onCreateView and read by the click
 * handler and getObjectTitle.
 */
package com.valreren.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.valreren.app.PhotoViewAttacher;
import com.valreren.app.R;
import com.valreren.app.model.Map;
import com.valreren.app.ui.widget.button.ButtonType1View;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;

/**
 * One map: name and address, its image (zoomable), its description and, when it has coordinates,
 * a button that shows the place in a maps app.
 */
public class MapDetailFragment extends ValrerenDetailFragment {

    Map map;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_map, container, false);

        map = valrerenContext.getDatabaseManager().getMapRepository().findOneById(getObjectId());
        getActivity().setTitle(map.name);

        PartUtil.populatePartDetailHeaderType2(view.findViewById(R.id.headerPart), map.name, map.address);

        // The uncropped image is the one kept for offline use (Map.getUrlsDownloables)
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // The attacher is created before the download starts so the completion callback can refer
        // to it.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(image);
        new ImageDownloader().download(map.getImageObject().listUncropped, image, valrerenContext.getCurrentAppEvent(),
                valrerenContext.getPhotoManager().getMapListConfig(), new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the download finishes, so the attacher is refreshed against
                        // the newly set image.
                        attacher.update();
                    }
                });

        ButtonType1View locationButton = (ButtonType1View) view.findViewById(R.id.location);
        // Maps without a location get no button at all (GONE); those with one show the point in a
        // maps app.
        if (map.hasLocation()) {
            locationButton.setText(getString(R.string.map_show_location));
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocation(getActivity(), map.latitude, map.longitude, map.name);
                }
            });
        } else {
            locationButton.setVisibility(View.GONE);
        }

        View descriptionPart = view.findViewById(R.id.descriptionPart);
        PartUtil.populatePartDetailLabelAndTextType1(descriptionPart, null, map.description);
        // The description view copies whatever visibility the description part ends with, so if
        // the part was hidden the description view is hidden too.
        view.findViewById(R.id.description).setVisibility(descriptionPart.getVisibility());

        if (showDetailTags()) {
            populateTags(view, valrerenContext.getDatabaseManager().getTag2MapRepository().getTags(map.appEventId, map.getId()));
        }

        return view;
    }

    /**
     * Shows the point, labelled with the name, in the device's maps app.
     */
    static void showLocation(Context context, Object latitude, Object longitude, String name) {
        // Coordinates are taken as Objects and joined with their string forms. For example, 48.85
        // and 2.35 with the name "Main Hall" give "geo:48.85,2.35?q=48.85,2.35(Main%20Hall)",
        // because Uri.encode escapes the space.
        String point = latitude + "," + longitude;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(name) + ")")));
        } catch (ActivityNotFoundException e) {
            // Without a maps app, only a stack trace is printed; the user gets no message.
            e.printStackTrace();
        }
    }

    @Override
    protected String getObjectTitle() {
        return map.name;
    }

    @Override
    protected String getSectionType() {
        return "maps";
    }
}
