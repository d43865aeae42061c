package com.BelreFen.VideoMaker.WithMusic.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.k0;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.StudioVideoActivity;
import com.BelreFen.VideoMaker.WithMusic.base.VideoMakerActivity2;
import com.BelreFen.VideoMaker.WithMusic.util.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.util.TimeFormatter;

import java.util.List;

/**
 * Lists saved videos with an overflow menu offering delete and share. The delete and share actions
 * act on the row whose menu was opened last, recorded in selectedPosition.
 */
public class MyVideoAdapter extends RecyclerView.g<MyVideoAdapter.MyVideoViewHolder> {

    private Context context;
    private List<VideoItem> videos;

    /**
     * -1 until an overflow button is clicked. The menu and dialog actions use this value as a list
     * index.
     */
    private int selectedPosition = -1;

    public MyVideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    private void showPopupMenu(View view) {
        k0 popup = new k0(context, view);
        popup.b().inflate(R.menu.menu_myvideo, popup.a());
        popup.a(new MoreMenuListener());
        popup.c();
    }

    private void showDeleteDialog() {
        c.a.a.f.d_2 dialogBuilder = new c.a.a.f.d_2(context);
        dialogBuilder.f(R.string.delete);
        dialogBuilder.a(R.string.delete_content);
        dialogBuilder.e(R.string.ok);
        dialogBuilder.d(R.string.cancel);

        dialogBuilder.c(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f dialog, c.a.a.b_2 which) {
                // The file is deleted before the entry is removed, because its path is read from
                // that list entry.
                FileUtils.deleteRecursively(videos.get(selectedPosition).getPath());
                videos.remove(selectedPosition);
                d();
                // After the last video is removed, the host shows its empty state. The context
                // must be a StudioVideoActivity here, or the cast throws.
                if (videos.size() == 0) {
                    ((StudioVideoActivity)context).showEmptyState();
                }
            }
        });

        dialogBuilder.a(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f dialog, c.a.a.b_2 which) {
                // Cancel only closes the dialog and deletes nothing.
                dialog.dismiss();
            }
        });
        dialogBuilder.d();
    }

    @Override
    public int a() {
        return videos.size();
    }

    @Override
    public void b(MyVideoViewHolder holder, final int position) {
        VideoItem image = videos.get(position);
        String name = image.getName();
        // Every ".mp4" in the name is removed, not only a trailing one: "a.mp4.mp4" shows as "a".
        holder.titleText.setText(name.replace(".mp4", ""));

        holder.countText.setText(TimeFormatter.formatMinutesSeconds(image.getDuration()));

        // loading thumbnail
        c.b.a.c_2.e(context)
                .a(image.getPath())
                .a(holder.thumbnailImage);

        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded on each click so that the popup menu and the delete dialog that follow
                // act on this row.
                selectedPosition = position;

                showPopupMenu(holder.overflowButton);
            }
        });
    }

    @Override
    public MyVideoViewHolder b(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_video_item, parent, false);
        return new MyVideoViewHolder(v);
    }

    /**
     * Handles overflow menu choices for the row stored in selectedPosition. It returns false for
     * any other menu id.
     */
    private class MoreMenuListener implements k0.d_2 {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;

                case R.id.share_menu:
                    ((VideoMakerActivity2) context).shareImage(videos.get(selectedPosition).getPath(), context.getString(R.string.app_name), c.e.a.a_2.a + context.getPackageName());
                    return true;

                default:
            }
            return false;
        }
    }

    public class MyVideoViewHolder extends RecyclerView.d0 {
        private TextView titleText, countText;
        private ImageView thumbnailImage, overflowButton;

        public MyVideoViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            countText = (TextView) itemView.findViewById(R.id.count);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) itemView.findViewById(R.id.overflow);
        }
    }
}
