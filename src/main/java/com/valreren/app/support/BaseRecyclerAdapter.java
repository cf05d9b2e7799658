/*
 * Base class for RecyclerView adapters over a list of items. It counts rows from that list,
 * attaches the click listener to each row, then passes the holder, cast to VH, to the subclass's
 * bindItem. The listener is captured when a row is bound, so a listener set later reaches only
 * rows bound after that.
 */
package com.valreren.app.support;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<ITEM, VH> extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder> {
    public interface OnItemClickListener<ITEM> {
        void onItemClick(ITEM item, View view);
    }

    public static class ItemViewHolder<VH> extends RecyclerView.ViewHolder {
        View rowView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rowView = itemView;
        }

        public Context getContext() {
            return rowView.getContext();
        }

        void bindClick(final OnItemClickListener<VH> listener, final VH item) {
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) listener.onItemClick(item, rowView);
                }
            });
        }
    }

    private OnItemClickListener<ITEM> listener;
    private List<ITEM> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bindClick(listener, items.get(position));
        // Unchecked cast: VH must be the holder type the subclass actually creates.
        bindItem((VH) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract void bindItem(VH holder, int position);

    /**
     * Stores the given list itself and does not notify, so callers need to call a notify method
     * before the view refreshes.
     */
    public void setItems(List<ITEM> items) {
        this.items = items;
    }

    public List<ITEM> getItems() {
        return this.items;
    }

    public void setOnItemClickListener(OnItemClickListener<ITEM> listener) {
        this.listener = listener;
    }
}
