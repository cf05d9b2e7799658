/*
 * Binds a mixed list of Category and Communication items into rows of one layout: category rows
 * act as headers, and communication rows show an optional subtitle and a file button. A row's
 * views are found once and kept in a ViewHolder on the row's tag, so recycled rows skip the
 * lookups. For a communication with a file, the Document is loaded from the document repository.
 * The document manager is then asked whether a local copy exists, which labels the button open or
 * download, and tapping the button hands the document to the hosting CommunicationActivity.
 */
package com.valreren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.ui.widget.button.BaseButtonView;

public class CommunicationAdapter extends BaseListAdapter {
    LayoutInflater inflater;

    public CommunicationAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reaches the manager through the valrerenContext field inherited from the base adapter.
     */
    private DocumentManager documentManager()
    {
        return valrerenContext.getDocumentManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_comunication, parent, false);

            // ViewHolder Pattern
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.container1 = convertView.findViewById(R.id.container_1);
            viewHolder.container2 = convertView.findViewById(R.id.container_2);
            viewHolder.button = (BaseButtonView) convertView.findViewById(R.id.button);
            convertView.setTag(viewHolder);
        } else {
            // pega o ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every visibility is set in each branch because rows are recycled: a row last used as a
        // header still has container1 shown, so a communication bound into it must hide it. Any
        // item that is not a Category is cast to Communication.
        Object item = getItem(position);
        if (item instanceof Category) {
            viewHolder.title.setText(((Category)item).title);
            viewHolder.subtitle.setVisibility(View.GONE);
            viewHolder.container1.setVisibility(View.VISIBLE);
            viewHolder.button.setVisibility(View.GONE);
        } else {
            final Communication communication = (Communication)item;
            viewHolder.title.setText(communication.title);
            // Blank subtitles count as missing, so a subtitle of "  " trims to length 0 and stays
            // hidden.
            if (communication.subtitle!=null&&communication.subtitle.trim().length()>0) {
                viewHolder.subtitle.setText(communication.subtitle);
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subtitle.setVisibility(View.GONE);
            }
            viewHolder.container1.setVisibility(View.GONE);
            if (communication.hasFile()) {
                // The communication's file field is used as the document id; if no document has
                // that id, the button is hidden.
                final Document document = (Document) ValrerenContext.getInstance().getDatabaseManager().getDocumentRepository().findOneById(communication.file);
                if (document!=null) {
                    viewHolder.button.setVisibility(View.VISIBLE);
                    // With a null url there is no local copy, so the button offers the download.
                    if (document.url!=null) {
                        if (this.documentManager().documentExists(document.url, document.getSuffix())) {
                            viewHolder.button.setText(context.getString(R.string.open));
                        } else {
                            viewHolder.button.setText(context.getString(R.string.download));
                        }
                    } else {
                        viewHolder.button.setText(context.getString(R.string.download));
                    }

                    // The listener is replaced on each bind so a recycled row acts on its current
                    // document; the adapter's context must be a CommunicationActivity or the cast
                    // fails on click.
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CommunicationActivity)context).downloadDocument(document);
                        }
                    });
                } else {
                    viewHolder.button.setVisibility(View.GONE);
                }
            } else {
                viewHolder.button.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public View container1;
        public BaseButtonView button;
        public View container2;
    }
}
