package com.BelreFen.VideoMaker.WithMusic.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.R;

import java.util.List;

/**
 * Shows the chosen videos, each with a close button. The list is held by reference, so a removal
 * here also removes the video from the caller's list.
 */
public class SelectedVideoAdapter extends RecyclerView.g<SelectedVideoAdapter.SelectedViewHolder> {

    List<VideoItem> videos;
    private Context context;

    public SelectedVideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int a() {
        return videos.size();
    }

    @Override
    public void b(SelectedViewHolder holder) {
        super.b(holder);
    }

    @Override
    public void b(SelectedViewHolder holder, final int position) {

        VideoItem video = videos.get(position);

        c.b.a.c_2.e(context).a(video.getPath()).a(holder.thumbnail);

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the index captured when this row was bound, then changes the shared list
                // directly.
                videos.remove(position);
                d();
            }
        });
    }

    @Override
    public SelectedViewHolder b(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_select, parent, false);
        return new SelectedViewHolder(v);
    }

    public static class SelectedViewHolder extends RecyclerView.d0 {
        ImageView thumbnail;
        ImageView closeButton;

        SelectedViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_video_select);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_video_close);
        }
    }

}
