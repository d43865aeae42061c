/*
 * Adapter for the strip of picked images, holding its own copy of what the activity passes to
 * setItems. Each row shows the thumbnail via Glide and a delete icon whose resource is fixed at
 * construction; tapping the icon asks the PickImageActivity to remove that item, so the adapter
 * must live in that activity. The strip changes only when the activity calls setItems again.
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
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of picked images; each one's delete icon removes it through the PickImageActivity.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.PhotoHolder> {

    private final Context context;
    private final int deleteIconRes;
    private final List<ImageItem> items = new ArrayList<>();

    public SelectedPhotoAdapter(Context context, int deleteIconRes) {
        this.context = context;
        this.deleteIconRes = deleteIconRes;
    }

    /** Shows a copy of items. */
    public void setItems(List<ImageItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
        Glide.with(context).load(items.get(position).getPath()).into(holder.image);
        // Set on every bind, because a recycled holder is reused for any row.
        holder.delete.setImageResource(deleteIconRes);
        // The row's position is read when the icon is tapped, so it names the item now in that row
        // even after earlier removals shifted it.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PickImageActivity) context).removeImage(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.selected_thumb);
            delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
