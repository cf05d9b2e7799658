/*
 * Row view for one document: it inflates its layout, sets a gray ripple over white as its
 * background, and shows the document's title through setState. The owning list attaches the click
 * handling.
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

public class DocumentItemView extends LinearLayout {

    /**
     * Called with the url of the tapped document.
     */
    public interface OnDocumentClickListener {
        void onDocumentClick(final String url);
    }

    private final TextView titleView;

    public DocumentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.next_app_section_exhibitor_document_related_item_view, this, true);

        titleView = findViewById(R.id.title);

        // One white drawable serves as both content and mask, so the gray ripple covers the row's
        // whole bounds.
        ColorDrawable contentDrawable = new ColorDrawable();
        contentDrawable.setColor(Color.WHITE);
        setBackground(UiUtils.createRippleDrawable(Color.GRAY, contentDrawable, contentDrawable));
    }

    public void setState(ExhibitorResponseItem.Document document) {
        titleView.setText(document.title);
    }
}
