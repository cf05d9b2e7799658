/*
 * Adapts a list of BottomSheetMenuItem entries to a RecyclerView. Each row is inflated from an
 * item layout whose root must be a BottomSheetMenuItemView, and binding copies only the item's
 * title into that view.
 */
package com.valreren.app.next.bottom_sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.valreren.app.R;
import com.valreren.app.support.BaseRecyclerAdapter;

public class BottomSheetMenuAdapter extends BaseRecyclerAdapter<BottomSheetMenuItem, BottomSheetMenuAdapter.BottomSheetMenuViewHolder> {

    @Override
    protected void bindItem(BottomSheetMenuViewHolder itemViewHolder, int positionInList) {
        // Reads from the base adapter's list by position; the item id is not used when binding.
        BottomSheetMenuItem item = this.getItems().get(positionInList);
        itemViewHolder.menuItemView.setTitle(item.getTitle());
    }

    @NonNull
    @Override
    public BottomSheetMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.next_bottom_sheet_menu_adapter_item, parent, false);
        return new BottomSheetMenuViewHolder(itemView);
    }

    static class BottomSheetMenuViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        final BottomSheetMenuItemView menuItemView;

        BottomSheetMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast throws ClassCastException if the item layout's root view is not a
            // BottomSheetMenuItemView.
            this.menuItemView = (BottomSheetMenuItemView) itemView;
        }
    }
}
