/*
 * Shows one document record, looked up by the id from getObjectId, with a header, a description,
 * optional tags and a download/open button. The button opens the stored file when DocumentManager
 * already has it; otherwise it asks the activity's ApiTaskFragment to download the file, or alerts
 * the user when there is no connection. Documents without a url get no button. onResume relabels
 * the button Open or Download depending on whether the file is present, and fileDownloaded opens
 * the document directly.
 */
package com.valreren.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.model.Document;
import com.valreren.app.repository.Tag2EntityBaseRepository;
import com.valreren.app.ui.widget.button.ButtonType1View;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

public class DocumentDetailFragment extends ValrerenDetailFragment{

    Document document;
    View headerPart, descriptionPart;
    ButtonType1View downloadButton;

    @Override
    protected String getObjectTitle() {
        return document.name;
    }

    @Override
    protected String getSectionType() {
        // Section type key reported to the base detail fragment.
        return "documentation";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_document, container, false);
        String id = getObjectId();

        // A document must exist for this id; its name feeds the title, the header and
        // getObjectTitle.
        document = (Document) valrerenContext.getDatabaseManager().getDocumentRepository().findOneById(id);
        getActivity().setTitle(document.name);

        headerPart = view.findViewById(R.id.headerPart);
        PartUtil.populatePartDetailHeaderType2(headerPart, document.name, null);

        downloadButton = (ButtonType1View) view.findViewById(R.id.downloadDocument);

        if(this.document.url != null){
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // File presence is checked by url and suffix each time the button is tapped.
                    // The host activity must be a ValrerenActionBarActivity to supply the
                    // ApiTaskFragment.
                    if (documentManager().documentExists(document.url, document.getSuffix())) {
                        FileUtils.starActivityFromDocument(getActivity(), document);
                    }
                    else {

                        if (Tools.existConnection(getActivity())) {

                            ApiTaskFragment apiTaskFragment = ((ValrerenActionBarActivity) getActivity()).getApiTaskFragment();
                            apiTaskFragment.downloadDocument(document.url, document.getSuffix(), null);

                        } else {
                            UITools.alertUser(getActivity(), getString(R.string.error_no_connection), true, null, null);
                        }

                    }
                }
            });
        }else{
            downloadButton.setVisibility(View.GONE);
        }

        descriptionPart = view.findViewById(R.id.descriptionPart);
        PartUtil.populatePartDetailLabelAndTextType1(descriptionPart, null, document.description);

        // Tags are loaded by event id and document id only when showDetailTags allows it.
        if(showDetailTags()) {
            Tag2EntityBaseRepository tag2DocumentRepository = valrerenContext.getDatabaseManager().getTag2DocumentRepository();
            populateTags(view, tag2DocumentRepository.getTags(this.document.appEventId, this.document.getId()));
        }

        return view;

    }

    private DocumentManager documentManager(){
        return valrerenContext.getDocumentManager();
    }

    public void fileDownloaded(){
        FileUtils.starActivityFromDocument(getActivity(), document);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only documents with a url have a visible button to relabel.
        if((document.url != null) && (downloadButton != null)) {
            if (documentManager().documentExists(document.url, document.getSuffix()))
                downloadButton.setText(getString(R.string.open));
            else
                downloadButton.setText(getString(R.string.download));
        }
    }
}
