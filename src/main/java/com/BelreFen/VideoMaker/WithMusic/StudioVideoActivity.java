/*
 * Scans the saved-videos directory on a worker thread and builds one VideoItem per readable file,
 * with its path, name, modification time and duration, then sorts the list newest first. The
 * worker shares the videos field with the UI thread and reports back only through a main-looper
 * handler: message 100 builds the grid from that list, and 101 shows the empty layout. The grid
 * uses GridSpacingDecoration for even gutters. The create button opens PickImageActivity.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AdsConstants;

import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.video.ItemClickSupport;
import com.BelreFen.VideoMaker.WithMusic.video.MyVideoAdapter;
import com.BelreFen.VideoMaker.WithMusic.video.VideoItem;
import com.BelreFen.VideoMaker.WithMusic.video.VideoSorter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved videos from FileUtils.getMyVideosDir() in a two-column grid. Tapping one shows an
 * interstitial first, then opens PreviewVideoActivity.
 */
public class StudioVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarBackListener2 {
    private static final String TAG = StudioVideoActivity.class.getSimpleName();
    ToolbarView toolbar;
    private ArrayList<VideoItem> videos;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Bound to the main looper, so the worker thread's messages are handled on the UI thread,
     * where views can be touched. 100 means videos is filled and non-empty; 101 means there is
     * nothing to show.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100: {
                    // Reads videos, which the worker finished writing before it sent this message.
                    showVideoGrid();
                    break;
                }
                case 101: {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;
                }

            }

        }
    };

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_create) {
            Intent intent = new Intent(this, PickImageActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdsConstants.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.studio_activity);
        logActivity(TAG);
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setBackClickListener(this);
        toolbar.setTitle(getString(R.string.studio_activity_name));
        toolbar.showBackArrow();
        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.ll_no_video);
        Button btnCreate = findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);
        loadBannerAd(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, com.google.android.gms.ads.AdSize.SMART_BANNER);

        loadInterstitialAd();
        loadVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Makes the same view change as message 101, for callers on the UI thread.
     */
    public void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Spaces grid cells so that each column gets the same total inset and the gaps are even. Each
     * cell takes a share of the spacing on each side according to its column; with includeEdge,
     * the outer sides and the top of the first row also get the full spacing.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Worked for spanCount 2 and spacing 30: column 0 gets left 30 and right 15,
                // column 1 gets left 15 and right 30, so both outer edges are 30 and the middle
                // gap is 15 + 15 = 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every row gets bottom spacing, so rows
                // are one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with the same numbers: column 0 gets left 0 and right 15, column
                // 1 gets left 15 and right 0, leaving one 30 gap between columns and none at the
                // sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Rows after the first get top spacing, so rows are one spacing apart with none
                // above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private void showVideoGrid() {
        final MyVideoAdapter videoAdapter = new MyVideoAdapter(this, videos);
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // 10 dp of spacing with outer edges included, spanning the same two columns as the layout
        // manager.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, convertDpToPixel(10), true));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);
        ItemClickSupport.attach(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, final int position, View v) {
                        // position is captured as final, so the preview opens for the tapped item
                        // once the ad callback runs.
                        showInterstitialAd(new AdCallback() {
                            @Override
                            public void onDone() {
                                openPreview(position);
                            }
                        });
                    }
                });
    }

    private int convertDpToPixel(int dp) {
        Resources r = getResources();
        // applyDimension scales by screen density; at density 3, 10 dp gives 30 px, rounded to the
        // nearest whole pixel.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return Math.round(px);
    }

    private void openPreview(int position) {

        Log.e(TAG, "path = " + videos.get(position).getPath());
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra(AppConstants.PATH_NEW_KEY, videos.get(position).getPath());
        startActivity(intent);
    }

    /**
     * Runs off the main thread and reports back only through handler. A missing folder, a null
     * listing or any other outer exception ends in the empty state (101).
     */
    private void loadVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File folder = new File(FileUtils.getMyVideosDir());

                    if (folder.isDirectory()) {
                        // A fresh list is built on this thread, and the UI reads it only after the
                        // message below.
                        videos = new ArrayList<>();

                        String[] child = folder.list();

                        for (int i = 0; i < child.length; i++) {
                            // Each file is handled in its own try, so a file that cannot be read,
                            // or one with no duration metadata (parseLong fails on null), is
                            // skipped and the scan goes on.
                            try {
                                File f = new File(folder, child[i]);
                                VideoItem item = new VideoItem();
                                // Type holds the file's index in the raw directory listing, not
                                // its place in the sorted list.
                                item.setType(i);
                                item.setDateAdded(f.lastModified());

                                Log.d(TAG, "Create time: " + item.getDateAdded());
                                item.setPath(f.getAbsolutePath());
                                item.setName(f.getName());

                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(f));

                                // Duration metadata is a decimal string of milliseconds, parsed to
                                // a long below.
                                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                retriever.release();
                                Log.d(TAG, "Duration time: " + time);
                                long durationMillis = Long.parseLong(time);
                                item.setDuration(durationMillis);
                                videos.add(item);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }

                        VideoSorter.sortByDateDescending(videos);
                        // The message is chosen after sorting, so a directory with no readable
                        // videos shows the same empty state as a missing directory.
                        if (videos.size() > 0) {
                            handler.sendEmptyMessage(100);
                        } else {
                            handler.sendEmptyMessage(101);
                        }

                    } else {
                        handler.sendEmptyMessage(101);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();

    }
}
