/*
 * RecyclerView adapter for the album list; setFolders copies the given albums into its own list
 * and redraws every row. Each row binds the album's name, its image count and, through Glide, its
 * first image, which is the newest because ImageLoader adds images newest first. A row click
 * passes the bound album to the FolderSelectListener.
 */
package com.BelreFen.VideoMaker.WithMusic.pickimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.pickimage.listener.FolderSelectListener;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.AlbumItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The album grid: each album's first image, name and image count; a tap opens the album.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    private final Context context;
    private final FolderSelectListener listener;
    private final List<AlbumItem> folders = new ArrayList<>();

    public FolderAdapter(Context context, FolderSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFolders(List<AlbumItem> folders) {
        // Copying means later changes to the caller's list cannot alter the rows without a notify.
        this.folders.clear();
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        // Final so the click listener captures this row's album; a recycled holder gets a fresh
        // listener on each bind.
        final AlbumItem folder = folders.get(position);
        holder.name.setText(folder.getName());
        holder.count.setText(String.valueOf(folder.getImages().size()));
        // Reads the album's first image; ImageLoader only creates an album while adding an image
        // to it, so every loaded album has at least one.
        Glide.with(context).load(folder.getImages().get(0).getPath()).into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFolderSelected(folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_cover);
            name = itemView.findViewById(R.id.album_name);
            count = itemView.findViewById(R.id.album_count);
        }
    }
}
