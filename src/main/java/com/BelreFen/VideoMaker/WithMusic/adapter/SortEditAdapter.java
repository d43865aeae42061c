/*
 * Binds each ImageItem to a square tile of side columnWidth, loads its image with Glide, and
 * routes the tile's edit and remove taps to one ItemActionListener. swapItems changes the shared
 * list and tells RecyclerView about the move, so a drag handler can call it on every step. The
 * listener must be set before any tap, because the click handlers call it without a null check.
 */
package com.BelreFen.VideoMaker.WithMusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Square tiles of the images to sort, each with an edit and a remove control. The list is held by
 * reference, so reordering here reorders the caller's list.
 */
public class SortEditAdapter extends RecyclerView.Adapter<SortEditAdapter.TileHolder> {

    private Context context;
    private ArrayList<ImageItem> items;
    private int columnWidth;
    private ItemActionListener<ImageItem> listener;

    public SortEditAdapter(Context context, ArrayList<ImageItem> items, int columnWidth) {
        this.context = context;
        this.items = items;
        this.columnWidth = columnWidth;
    }

    public void setListener(ItemActionListener<ImageItem> listener) {
        this.listener = listener;
    }

    /**
     * The same list the adapter shows, with any swaps already applied.
     */
    public ArrayList<ImageItem> getItems() {
        return items;
    }

    /**
     * Exchanges the two items and moves the dragged tile to its new place.
     */
    public void swapItems(int from, int to) {
        // Swapping neighbours step by step, e.g. 0 with 1 and then 1 with 2, carries the dragged
        // item from 0 to 2 while the others shift back one place.
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sort_edit, parent, false);
        // Fixes both sides to columnWidth before the holder exists, so every tile is a square one
        // column wide.
        v.getLayoutParams().width = columnWidth;
        v.getLayoutParams().height = columnWidth;
        return new TileHolder(v);
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        // Each bind replaces both click handlers, so a reused holder reports the item it now
        // shows.
        final ImageItem item = items.get(position);
        // The file is edited in place, so its modification time keys the cache and an edited image
        // is decoded again.
        Glide.with(context).load(item.getPath())
                .signature(new ObjectKey(new File(item.getPath()).lastModified()))
                .into(holder.image);

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemEdit(v, item);
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRemove(item);
            }
        });
    }

    public static class TileHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View editButton;
        View removeButton;

        TileHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            editButton = itemView.findViewById(R.id.btnEdit);
            removeButton = itemView.findViewById(R.id.btnRemove);
        }
    }
}
