/*
 * Shows merge-list entries in a RecyclerView, each with a 1-based position number, a Glide
 * thumbnail loaded from the item's path, its duration as minutes and seconds, and a selection
 * highlight. The selected state lives on each MergeItem: selectPosition writes the flags and
 * refreshes every row, and onBindViewHolder reads them back when drawing. Taps are passed to the
 * OnMergeItemClickListener as a row position, and the adapter does not change selection itself.
 */
package com.BelreFen.VideoMaker.WithMusic.merge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.TimeFormatter;

import java.util.List;

public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.MergeViewHolder> {
    /**
     * Held by reference, not copied, so the caller and this adapter share the same items, and
     * changes made outside need a notify call before they show.
     */
    List<MergeItem> items;
    private Context context;
    private RequestManager glideRequests;
    private OnMergeItemClickListener listener;

    public MergeAdapter(Context context, List<MergeItem> items, OnMergeItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // One Glide RequestManager is created here and reused for every thumbnail load in
        // onBindViewHolder.
        glideRequests = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(MergeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(MergeViewHolder holder, final int pos) {
        MergeItem item = items.get(pos);
        // Positions are shown 1-based, so row 0 displays "1" and row 4 displays "5".
        holder.positionText.setText(pos + 1 + "");

        // Selected rows get the highlight colour and hide the marker image, and unselected rows
        // show the marker.
        if (item.isSelected()) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextButton));
            holder.markerImage.setVisibility(View.GONE);
        } else {
            holder.markerImage.setVisibility(View.VISIBLE);
            // Transparent clears any highlight left by a previous binding.
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.durationText.setVisibility(View.VISIBLE);
        holder.durationText.setText(TimeFormatter.formatMinutesSeconds(item.getDuration()));


        glideRequests.load(item.getPath()).into(holder.thumbImage);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the position captured when this row was bound, and it is the value the
                // listener receives.
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public MergeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_merge_item, parent, false);
        return new MergeViewHolder(v);
    }

    /**
     * Marks only the item at selectedPosition and clears every other flag, so a value outside
     * 0..size-1, such as -1, leaves no item selected.
     */
    public void selectPosition(int selectedPosition) {

        for (int i = 0; i < items.size(); i++) {

            MergeItem item = items.get(i);

            if (i == selectedPosition) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }

        // Refreshes every row, because any item's flag may have changed in the loop above.
        notifyDataSetChanged();
    }

    public static class MergeViewHolder extends RecyclerView.ViewHolder {
        ImageView markerImage;
        ImageView thumbImage;
        TextView durationText;
        RelativeLayout itemLayout;
        TextView positionText;

        MergeViewHolder(View itemView) {
            super(itemView);
            markerImage = (ImageView) itemView.findViewById(R.id.iv_marker_image_merge);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb_image_merge);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration_merge);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_item_merge);
            positionText = (TextView) itemView.findViewById(R.id.tv_pos);
        }
    }
}
