/*
 * Supplies views to an AdapterView that lists videos to pick from. Each entry has a container
 * sized thumbSize by thumbSize, a Glide thumbnail, the name without ".mp4" and the duration. The
 * videos are copied into a private list at construction, so later additions to or removals from
 * the caller's list do not appear here. getView reuses recycled views through a holder kept in the
 * view's tag.
 */
package com.BelreFen.VideoMaker.WithMusic.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.TimeFormatter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoAdapter extends BaseAdapter {

    private ArrayList<VideoItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private int thumbSize;

    public SelectVideoAdapter(Context context, List<VideoItem> videos, int thumbSize) {
        // addAll copies the element references into this adapter's own list, and the caller's list
        // object is not kept.
        this.items.addAll(videos);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.thumbSize = thumbSize;

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot in the list rather than the
        // video in it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        VideoItem video = items.get(i);
        SelectVideoViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.select_video_item, null);
            holder = new SelectVideoViewHolder(view);

            // The size is set only when the view is first inflated, because a recycled view
            // already has it.
            holder.container.getLayoutParams().width = thumbSize;
            holder.container.getLayoutParams().height = thumbSize;

            view.setTag(holder);
        } else {
            // A recycled view brings its holder from the tag, so the findViewById lookups are
            // skipped.
            holder = (SelectVideoViewHolder) view.getTag();
        }

        Glide.with(context)
                .load(video.getPath())
                .into(holder.thumbnail);

        holder.nameText.setText(video.getName().replace(".mp4", ""));
        holder.durationText.setText(TimeFormatter.formatMinutesSeconds(video.getDuration()));

        return view;
    }

    class SelectVideoViewHolder {
        RelativeLayout container;
        ImageView thumbnail;
        TextView nameText;
        TextView durationText;

        public SelectVideoViewHolder(View view) {
            this.container = (RelativeLayout) view.findViewById(R.id.rlMainVideoView);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.nameText = (TextView) view.findViewById(R.id.tv_video_name);
            this.durationText = (TextView) view.findViewById(R.id.tv_video_duration);
        }
    }

}
