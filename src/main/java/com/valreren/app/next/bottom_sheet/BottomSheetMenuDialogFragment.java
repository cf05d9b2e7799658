/*
 * Base bottom sheet that shows a vertical RecyclerView menu. Subclasses supply the adapter and the
 * item decoration, and both are attached each time the view is created.
 */
package com.valreren.app.next.bottom_sheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valreren.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BottomSheetMenuDialogFragment extends BottomSheetDialogFragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.next_bottom_sheet_bottom_sheet_menu_dialog_fragment, container, false);
        this.recyclerView = view.findViewById(R.id.menu_list);
        // getAdapter() is called on every view creation, so the subclass decides whether to reuse
        // one adapter or build a new one.
        this.recyclerView.setAdapter(getAdapter());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        // A fresh RecyclerView is inflated on each call, so decorations do not pile up across view
        // recreations.
        this.recyclerView.addItemDecoration(this.getItemDecoration());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance itself may live on.
        this.recyclerView = null;
    }

    @NonNull
    protected abstract RecyclerView.ItemDecoration getItemDecoration();

    @NonNull
    protected abstract RecyclerView.Adapter getAdapter();
}
