/*
 * Renders one attendee as a list row: the name on the first line, company and job title joined on
 * the second, a photo loaded through ImageLoader with a default avatar and gray, and a separator
 * that can be hidden.
 */
package com.valreren.app.next.app.section.exhibitor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.support.UiUtils;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;
import com.valreren.app.widget.ImageLoader;

import java.util.ArrayList;

public class AttendeeItemView extends LinearLayout {

    private final View separator;

    public AttendeeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.list_item_type_1, this, true);

        separator = findViewById(R.id.separator);
    }

    /**
     * Expects attendee.attendee and its photo to be non-null; company and title may each be null
     * and are then left out of the second line.
     */
    public void setAttendee(final ExhibitorResponseItem.Attendee attendee, final boolean showSeparator) {
        TextView line1 = (TextView) findViewById(R.id.name);
        TextView line2 = (TextView) findViewById(R.id.title);

        line1.setText(attendee.attendee.name);

        // For company "Foo" and title "Manager" the second line reads "Foo - Manager"; with only
        // one of them present it is that value alone.
        ArrayList<String> names = new ArrayList<String>();
        String company = attendee.attendee.company;
        if (company != null) {
            names.add(company);
        }

        String title = attendee.attendee.title;
        if (title != null) {
            names.add(title);
        }

        line2.setText(UiUtils.joinStrings(" - ", names));

        ImageView avatar = findViewById(R.id.photoList);
        ImageLoader.loadImage(avatar, 50, attendee.attendee.photo.list, R.drawable.default_avatar, Color.GRAY);

        // INVISIBLE rather than GONE keeps the separator's space, so the row height is the same
        // either way.
        separator.setVisibility(showSeparator ? View.VISIBLE : View.INVISIBLE);
    }
}
