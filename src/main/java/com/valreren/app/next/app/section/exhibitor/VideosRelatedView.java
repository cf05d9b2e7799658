/*
 * Fills the R.id.list container with one VideoItemView per video and, on tap, passes that video's
 * title and iframe strings to the OnVideoClickListener. Each setVideos call clears the old rows
 * first, so it can be called again with new data.
 */
package com.valreren.app.next.app.section.exhibitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;

import java.util.ArrayList;

public class VideosRelatedView extends LinearLayout {

    private final ViewGroup container;

    public VideosRelatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_exhibitor_videos_related_view, this, true);

        this.container = findViewById(R.id.list);
    }

    public void setVideos(final ArrayList<ExhibitorResponseItem.Video> videoList,
                             final VideoItemView.OnVideoClickListener listener) {

        container.removeAllViews();

        for (int i = 0; i < videoList.size(); i++) {
            VideoItemView av = new VideoItemView(getContext(), null);

            // Held per iteration so the lambda sends this video's fields, read at click time.
            ExhibitorResponseItem.Video video = videoList.get(i);
            av.setState(video);
            av.setOnClickListener(v -> listener.onVideoClick(video.title, video.iframe));

            container.addView(av);
        }
    }
}
