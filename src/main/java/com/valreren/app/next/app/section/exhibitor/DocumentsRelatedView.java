/*
 * Fills the R.id.list container with one DocumentItemView per document, each showing its title,
 * and passes the document's url to the given OnDocumentClickListener when a row is tapped; each
 * setDocuments call replaces the previous rows.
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

public class DocumentsRelatedView extends LinearLayout {

    private final ViewGroup container;

    public DocumentsRelatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(
                R.layout.next_app_section_exhibitor_documents_related_view, this, true);

        this.container = findViewById(R.id.list);
    }

    public void setDocuments(final ArrayList<ExhibitorResponseItem.Document> documentList,
                             final DocumentItemView.OnDocumentClickListener listener) {

        container.removeAllViews();

        for (int i = 0; i < documentList.size(); i++) {
            DocumentItemView av = new DocumentItemView(getContext(), null);

            // Held per iteration so each row's click sends the url of its own document, read when
            // clicked; the listener must be non-null by the time a row is tapped.
            ExhibitorResponseItem.Document document = documentList.get(i);
            av.setState(document);
            av.setOnClickListener(v -> listener.onDocumentClick(document.url));

            container.addView(av);
        }
    }
}
