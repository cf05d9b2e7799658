package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.DocumentDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen for one document ("id"), opened from the documents list; a finished download
 * (task 2) opens the file.
 */
public class DocumentDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        DocumentDetailFragment fragment = new DocumentDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void processTaskFinish(Integer idTask, Object result) {
        if (idTask == 2) {
            ((DocumentDetailFragment) getObjectDetailFragment()).fileDownloaded();
        }
    }
}
