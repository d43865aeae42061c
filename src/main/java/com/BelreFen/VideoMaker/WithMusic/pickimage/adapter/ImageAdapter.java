/*
 * RecyclerView adapter for one album's thumbnails that also keeps the list of picks. A tap only
 * reports the holder's current position to the AlbumClickListener; picks change solely through
 * select and deselect, which the tap itself never calls. select appends to the picks and at once
 * forwards the image to the hosting activity, so the adapter must be created with a
 * PickImageActivity as its context.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.PickImageActivity;
import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.AlbumClickListener;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The image grid of one album. It keeps the picks (the same image may be picked more than once)
 * and hands each new pick to the PickImageActivity's selected strip.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private final Context context;
    private final AlbumClickListener listener;
    private final List<ImageItem> images = new ArrayList<>();
    private final List<ImageItem> selected = new ArrayList<>();

    public ImageAdapter(Context context, List<ImageItem> images, AlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Keeps its own copy of the list, just as setImages does.
        this.images.addAll(images);
    }

    public void setImages(List<ImageItem> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public ImageItem getImage(int position) {
        return images.get(position);
    }

    public void select(ImageItem image) {
        // Duplicates are allowed: picking the same image twice stores it twice, and the activity
        // is told of each pick.
        selected.add(image);
        ((PickImageActivity) context).addImage(image);
    }

    /** Drops one pick of image. */
    public void deselect(ImageItem image) {
        // List.remove drops only the first equal entry, and since ImageItem does not override
        // equals, only that same instance matches.
        selected.remove(image);
    }

    /**
     * Clears only this adapter's picks; the activity is not told.
     */
    public void clearSelection() {
        selected.clear();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<ImageItem> getSelectedImages() {
        // Returns the live list, so changes made by the caller change the picks.
        return selected;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
        Glide.with(context).load(images.get(position).getPath()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because a bound position goes stale after
                // inserts or removals; it is -1 (NO_POSITION) while a layout update is pending.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_thumb);
        }
    }
}
