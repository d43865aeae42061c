/*
 * Lists the device's videos from MediaStore in a three-column grid and hands a picked video, or a
 * merge set of up to seven, to MergeActivity. onCreate reads the merge-mode flag, configures the
 * toolbar and bottom bar, and calls loadVideos. loadVideos fills videos on a background thread and
 * then sends message 100 or 101 to WeakHandler. On the main thread, WeakHandler hides the progress
 * dialog and either builds the grid or shows the empty layout. In merge mode each tap appends to
 * selectedVideos, shown in a horizontal strip, and the toolbar's done sends them. In single mode a
 * tap replaces the selection and launches MergeActivity at once.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AdsConstants;
import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.video.SelectedVideoAdapter;
import com.BelreFen.VideoMaker.WithMusic.video.SelectVideoAdapter;
import com.BelreFen.VideoMaker.WithMusic.video.VideoItem;
import com.BelreFen.VideoMaker.WithMusic.video.VideoSorter;
import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectMyVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.BackListener {
    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();
    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * are handled there. This is how the loader thread hands results back to the UI.
     */
    private final Handler handler = new WeakHandler(this);
    private boolean mergeMode = true;
    private SelectedVideoAdapter selectedAdapter;
    private RecyclerView selectedRecycler;
    /**
     * Created in onCreate before loadVideos and shared by reference with the strip adapter, so
     * notifyDataSetChanged shows later additions.
     */
    private ArrayList<VideoItem> selectedVideos;
    /**
     * Filled by the loader thread and read by the grid adapter only after message 100 arrives.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private LinearLayout emptyLayout;
    private GridView videoGrid;

    /**
     * A static class holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. If the activity has been collected, the message is ignored.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<SelectMyVideoActivity> activityRef;

        WeakHandler(SelectMyVideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            SelectMyVideoActivity activity = this.activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 100 means at least one video was loaded; 101 means none were found or the
                    // query failed.
                    case 100:
                        activity.hideProgressDialog();
                        activity.setupVideoGrid();
                        return;
                    case 101:
                        activity.hideProgressDialog();
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        activity.videoGrid.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private void setupVideoGrid() {
        // Screen width minus four 1dp gaps, split over three columns. If screenWidth is 1080 and
        // 1dp is 3px, that gives (1080-12)/3 = 356.
        int gridwidth = (AdsConstants.screenWidth - (dpToPx(1.0f) * 4)) / 3;
        this.videoGrid.setNumColumns(3);
        this.videoGrid.setColumnWidth(gridwidth);
        this.videoGrid.setAdapter(new SelectVideoAdapter(this, this.videos, gridwidth));
        this.videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (SelectMyVideoActivity.this.mergeMode) {
                    // The size < 7 check allows the seventh addition and rejects the eighth with a
                    // toast. There is no duplicate check, so tapping the same cell twice adds it
                    // twice.
                    if (SelectMyVideoActivity.this.selectedVideos.size() < 7) {
                        SelectMyVideoActivity.this.selectedVideos.add(SelectMyVideoActivity.this.videos.get(i));
                        SelectMyVideoActivity.this.selectedAdapter.notifyDataSetChanged();
                        // The scroll is posted 100 ms later so the strip has laid out the new item
                        // before scrolling to the last index.
                        SelectMyVideoActivity.this.selectedRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SelectMyVideoActivity.this.selectedRecycler.scrollToPosition(SelectMyVideoActivity.this.selectedVideos.size() - 1);
                            }
                        }, 100);
                        return;
                    }
                    SelectMyVideoActivity.this.showToast(SelectMyVideoActivity.this.getString(R.string.max_video_merge));
                    return;
                }
                // In single mode the selection always holds exactly the tapped video, which is
                // sent on immediately.
                SelectMyVideoActivity.this.selectedVideos.clear();
                SelectMyVideoActivity.this.selectedVideos.add(SelectMyVideoActivity.this.videos.get(i));
                SelectMyVideoActivity.this.mergeSelectedVideos();
            }
        });
        LinearLayoutManager videoLayout = new LinearLayoutManager(this);
        videoLayout.setOrientation(RecyclerView.HORIZONTAL);
        this.selectedRecycler.setLayoutManager(videoLayout);
        this.selectedAdapter = new SelectedVideoAdapter(this, this.selectedVideos);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
    }

    private void mergeSelectedVideos() {
        // An empty selection only shows a toast. Otherwise the whole list goes as a parcelable
        // extra together with the mode flag, so MergeActivity knows whether it got a merge set.
        if (this.selectedVideos.size() > 0) {
            Intent intent = new Intent(this, MergeActivity.class);
            intent.putParcelableArrayListExtra(AppConstants.PATH_LIST_MERGE_KEY, this.selectedVideos);
            intent.putExtra(AppConstants.MERGE_MODE_KEY, this.mergeMode);
            startActivity(intent);
            return;
        }
        showToast(getString(R.string.min_video_merge));
    }

    @Override
    public void onDone() {
        mergeSelectedVideos();
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_create) {
            startActivity(new Intent(this, PickImageActivity.class));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        AdsConstants.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_video_activity);
        logActivity(TAG);
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbarView.setToolbarBackListener(this);
        toolbarView.setBackListener(this);
        // The activity defaults to merge mode when the extra is missing.
        this.mergeMode = getIntent().getBooleanExtra(AppConstants.MERGE_MODE_KEY, true);
        LinearLayout llbottom = (LinearLayout) findViewById(R.id.ll_bottom);
        if (this.mergeMode) {
            toolbarView.setTitle(getResources().getString(R.string.select_videos_activity_name));
        } else {
            toolbarView.setTitle(getResources().getString(R.string.select_video_activity_name));
            // Single mode hides the done button and the bottom bar because a tap already launches
            // the next screen.
            toolbarView.hideDoneButton();
            llbottom.setVisibility(View.GONE);
        }
        this.videoGrid = (GridView) findViewById(R.id.gridViewVideo);
        this.emptyLayout = (LinearLayout) findViewById(R.id.ll_no_video);
        this.selectedRecycler = (RecyclerView) findViewById(R.id.recycler_video_select);
        ((Button) findViewById(R.id.btn_create)).setOnClickListener(this);
        loadBannerAd(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.SMART_BANNER);
        this.selectedVideos = new ArrayList<>();
        loadVideos();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pending 100/101 messages are dropped so they are not handled after destruction; the
        // loader thread itself keeps running.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void loadVideos() {
        // The dialog is closed by the handler for both outcomes, including a failed query.
        showProgressDialog("Loading all videos");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    // _data supplies both the path and the thumbnail, read through separate index
                    // variables.
                    String[] projection = new String[]{"_data", "_display_name", "_id", "date_modified", "_data"};
                    // The query asks for newest-taken first, and the list is sorted again after
                    // the scan.
                    Cursor imagecursor = SelectMyVideoActivity.this.getApplicationContext().getContentResolver().query(external, projection, null, null, "datetaken DESC");

                    int column_path = imagecursor.getColumnIndexOrThrow("_data");
                    int column_name = imagecursor.getColumnIndexOrThrow("_display_name");
                    int column_id = imagecursor.getColumnIndexOrThrow("_id");
                    int column_date = imagecursor.getColumnIndexOrThrow("date_modified");
                    int thumbnailColumn = imagecursor.getColumnIndexOrThrow("_data");
                    while (imagecursor.moveToNext()) {
                        String path = imagecursor.getString(column_path);
                        String name = imagecursor.getString(column_name);
                        int id = imagecursor.getInt(column_id);
                        long date = imagecursor.getLong(column_date);
                        String thumbnail = imagecursor.getString(thumbnailColumn);
                        Log.e("pathVideo", path);
                        Log.e("nameVideo", name);
                        Log.e("idVideo", id + "");
                        Log.e("modifiedDate", date + "");
                        VideoItem video = new VideoItem();
                        video.setType(id);
                        video.setDateAdded(date);
                        video.setPath(path);
                        video.setName(name);
                        video.setThumbnail(thumbnail);
                        try {
                            // Each video is opened to read its duration. A failure in
                            // setDataSource or extraction also lands in the inner catch, so only
                            // that video is left out of the list.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(SelectMyVideoActivity.this, Uri.parse(path));
                            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            retriever.release();
                            Log.e(SelectMyVideoActivity.TAG, "Duration time: " + time);
                            // If the duration is missing or not numeric, parseLong throws and
                            // only this video is skipped. A null cursor ends the scan and sends 101.
                            video.setDuration(Long.parseLong(time));
                            SelectMyVideoActivity.this.videos.add(video);
                        } catch (Exception e) {
                            Log.e(SelectMyVideoActivity.TAG, e.getMessage());
                        }
                    }
                    // The cursor is closed before sorting and signalling, and only on the normal
                    // path; any exception jumps to the outer catch instead.
                    imagecursor.close();
                    VideoSorter.sortByDateDescending(SelectMyVideoActivity.this.videos);
                    // The list size alone chooses between showing the grid and the empty layout.
                    if (SelectMyVideoActivity.this.videos.size() > 0) {
                        SelectMyVideoActivity.this.handler.sendEmptyMessage(100);
                    } else {
                        SelectMyVideoActivity.this.handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    Log.e(SelectMyVideoActivity.TAG, e.getMessage());
                    SelectMyVideoActivity.this.handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }
}
