/*
 * Lists saved videos with a title, a duration and a Glide thumbnail, plus an overflow menu on each
 * row for delete and share. Tapping a row's overflow button stores that row's position in
 * selectedPosition, and the menu listener and the delete dialog read the item from that field.
 * Deleting removes the file, drops the entry from the shared list and refreshes the rows, and when
 * the list becomes empty the hosting activity is told to show its empty state. The context is cast
 * to StudioVideoActivity for the empty state and to BaseActivity for sharing, so it must be an
 * instance of both for those paths.
 */
package com.BelreFen.VideoMaker.WithMusic.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppConfig;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.StudioVideoActivity;
import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.TimeFormatter;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyVideoViewHolder> {

    private Context context;
    private List<VideoItem> videos;

    /**
     * Stays -1 until an overflow button is tapped, and every menu action indexes the list with
     * this value.
     */
    private int selectedPosition = -1;

    public MyVideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_myvideo, popup.getMenu());
        popup.setOnMenuItemClickListener(new MoreMenuListener());
        popup.show();
    }

    private void showDeleteDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.title(R.string.delete);
        dialogBuilder.content(R.string.delete_content);
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.negativeText(R.string.cancel);

        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The file is deleted before the list entry is removed, because its path is read
                // from the entry at selectedPosition.
                FileUtils.deleteRecursively(videos.get(selectedPosition).getPath());
                videos.remove(selectedPosition);
                notifyDataSetChanged();
                // Once the last video has been removed, the activity switches to its empty view.
                if (videos.size() == 0) {
                    ((StudioVideoActivity)context).showEmptyState();
                }
            }
        });

        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(MyVideoViewHolder holder, final int position) {
        VideoItem video = videos.get(position);
        String name = video.getName();
        // Every ".mp4" substring is removed, so "trip.mp4" is shown as "trip".
        holder.titleText.setText(name.replace(".mp4", ""));

        holder.durationText.setText(TimeFormatter.formatMinutesSeconds(video.getDuration()));

        // loading thumbnail
        Glide.with(context)
                .load(video.getPath())
                .into(holder.thumbnailImage);

        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                selectedPosition = position;

                showPopupMenu(holder.overflowButton);
            }
        });
    }

    @Override
    public MyVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_video_item, parent, false);
        return new MyVideoViewHolder(v);
    }

    private class MoreMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Returning true marks the menu click as handled, and ids not listed here fall
                // through to return false.
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;

                case R.id.share_menu:
                    ((BaseActivity) context).shareImage(videos.get(selectedPosition).getPath(), context.getString(R.string.app_name), AppConfig.APP_LINK_PREFIX + context.getPackageName());
                    return true;

                default:
            }
            return false;
        }
    }

    public class MyVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, durationText;
        private ImageView thumbnailImage, overflowButton;

        public MyVideoViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            durationText = (TextView) itemView.findViewById(R.id.count);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) itemView.findViewById(R.id.overflow);
        }
    }
}
