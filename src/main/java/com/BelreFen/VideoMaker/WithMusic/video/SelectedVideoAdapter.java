/*
 * Shows the videos chosen so far as thumbnails, each with a close button that removes it. The list
 * passed in is used directly and not copied, so a removal here also changes the caller's list.
 * Each removal triggers a full refresh, which rebinds every remaining row.
 */
package com.BelreFen.VideoMaker.WithMusic.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.SelectedViewHolder> {

    List<VideoItem> videos;
    private Context context;

    public SelectedVideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onViewRecycled(SelectedViewHolder holder) {
        // Only delegates to the default RecyclerView behaviour.
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, final int position) {

        VideoItem video = videos.get(position);

        Glide.with(context).load(video.getPath()).into(holder.thumbnail);

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time, and the full refresh that follows
                // rebinds the remaining rows so that each close button gets its row's new index.
                videos.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_select, parent, false);
        return new SelectedViewHolder(v);
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView closeButton;

        SelectedViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_video_select);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_video_close);
        }
    }

}
