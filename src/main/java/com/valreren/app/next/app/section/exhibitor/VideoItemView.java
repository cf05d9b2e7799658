/*
 * Row view for one video: it inflates its layout, sets a gray ripple over white as its background,
 * and shows the video's title through setState. The parent list sets the click listener.
 */
package com.valreren.app.next.app.section.exhibitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.support.UiUtils;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;

public class VideoItemView extends LinearLayout {

    /**
     * Receives the tapped video's title and iframe string as stored in the Video entity.
     */
    public interface OnVideoClickListener {
        void onVideoClick(final String title, final String iframe);
    }

    private final TextView titleView;

    public VideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_exhibitor_video_related_item_view, this, true);

        titleView = findViewById(R.id.title);

        // One white drawable serves as both content and mask, so the gray ripple covers the whole
        // row.
        ColorDrawable contentDrawable = new ColorDrawable();
        contentDrawable.setColor(Color.WHITE);
        setBackground(UiUtils.createRippleDrawable(Color.GRAY, contentDrawable, contentDrawable));
    }

    public void setState(ExhibitorResponseItem.Video video) {
        titleView.setText(video.title);
    }
}
