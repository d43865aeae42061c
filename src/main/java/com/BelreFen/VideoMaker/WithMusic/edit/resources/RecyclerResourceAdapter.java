/*
 * Shows an array of drawable resource ids as square image tiles in a RecyclerView, one tile per
 * array element. Each bind sets the tile to itemSize on both sides and loads the drawable with
 * Glide. setResources only replaces the array and returns the adapter for chaining; it sends no
 * change notification.
 */
package com.BelreFen.VideoMaker.WithMusic.edit.resources;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RecyclerResourceAdapter extends RecyclerView.Adapter<RecyclerResourceAdapter.RecyclerResourceHolder> {

    private Context context;
    private int[] resources;
    private int itemSize = 0;

    public RecyclerResourceAdapter(Context context, int[] resources, int itemSize) {
        this.context = context;
        this.resources = resources;
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_item, parent, false);
        return new RecyclerResourceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerResourceHolder holder, int position) {
        int resourceId = resources[position];
        // Setting both sides from the one itemSize keeps the tile square; for example, 200 gives a
        // 200 by 200 container.
        holder.container.getLayoutParams().height = itemSize;
        holder.container.getLayoutParams().width = itemSize;
        // Disk caching is off, so the drawable is loaded from resources rather than stored in
        // Glide's disk cache.
        Glide
                .with(context)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.resourceImage);
    }

    @Override
    public int getItemCount() {
        return resources.length;
    }

    public RecyclerResourceAdapter setResources(int[] resources) {
        this.resources = resources;

        return this;
    }

    /**
     * Looks up the container and image once per holder, so binds avoid repeated findViewById
     * calls.
     */
    class RecyclerResourceHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView resourceImage;

        RecyclerResourceHolder(View view) {
            super(view);
            container = (LinearLayout)view.findViewById(R.id.llForm);
            resourceImage = (ImageView)view.findViewById(R.id.view_resource);
        }
    }
}
