/*
 * Reads the chosen videos and the mode from the launching intent, then sets up one of two screens:
 * a horizontal list whose tapped clip plays (merge), or two seek bars giving start and end in
 * milliseconds (cut). onDone starts the ffmpeg work through the base class. A cut runs as one
 * trim-and-scale command. A merge first scales every clip at once into the temporary folder; once
 * all have reported back, it writes a concat list and joins the clips by stream copy. Every ffmpeg
 * callback hands its work to enqueueUiAction before touching fields or views, and PreviewCallback
 * ends the encoding state and opens the result.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.base.FfmpegEncodeActivity;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FfmpegCommands;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.TimeFormatter;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.merge.MergeAdapter;
import com.BelreFen.VideoMaker.WithMusic.merge.MergeItem;
import com.BelreFen.VideoMaker.WithMusic.merge.OnMergeItemClickListener;
import com.BelreFen.VideoMaker.WithMusic.video.VideoItem;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Joins the videos chosen in SelectMyVideoActivity into one square video (merge mode), or cuts
 * the one chosen video between a start and an end time (cut mode). Either result is written to
 * the my-videos folder and opened in the preview.
 */
public class MergeActivity extends FfmpegEncodeActivity implements ToolbarView.ToolbarBackListener, ToolbarView.BackListener, OnMergeItemClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = MergeActivity.class.getSimpleName();
    /**
     * The intent's list in the user's order; in cut mode only the first entry is used.
     */
    private ArrayList<VideoItem> videos;
    /**
     * Merge mode only: one MergeItem per video, in the same order, which is also the order of the
     * join.
     */
    private ArrayList<MergeItem> mergeItems = new ArrayList<>();
    private MergeAdapter mergeAdapter;
    /**
     * Read from MERGE_MODE_KEY; true when the extra is missing.
     */
    private boolean mergeMode;
    private VideoView videoView;
    /**
     * Cut mode only; these two bars and the two labels stay null in merge mode.
     */
    private SeekBar startSeekBar;
    private SeekBar endSeekBar;
    private TextView startText;
    private TextView endText;
    /**
     * Counts the scale commands of the current merge that have reported back; it is reset at the
     * start of each merge and changed only inside queued UI actions.
     */
    private int scaledCount;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        this.videos = getIntent().getParcelableArrayListExtra(AppConstants.PATH_LIST_MERGE_KEY);
        this.mergeMode = getIntent().getBooleanExtra(AppConstants.MERGE_MODE_KEY, true);
        ToolbarView toolbarView = findViewById(R.id.mMainToolbar);
        toolbarView.setToolbarBackListener(this);
        toolbarView.setBackListener(this);
        this.videoView = findViewById(R.id.videoView);
        RecyclerView recycler = findViewById(R.id.recycler_merge);
        if (this.mergeMode) {
            toolbarView.setTitle(getString(R.string.merge_activity_name));
            findViewById(R.id.ll_cut).setVisibility(View.GONE);
            for (VideoItem video : this.videos) {
                MergeItem item = new MergeItem();
                item.setPath(video.getPath());
                item.setDuration(video.getDuration());
                this.mergeItems.add(item);
            }
            recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.mergeAdapter = new MergeAdapter(this, this.mergeItems, this);
            recycler.setAdapter(this.mergeAdapter);
            // Selects and plays the first clip; mergeAdapter must already be set, because
            // onItemClick uses it.
            onItemClick(0);
            // Merge progress follows the number of running ffmpeg executions, whereas cut progress
            // below follows encoded time.
            enableExecutionProgressCallbacks();
        } else {
            toolbarView.setTitle(getString(R.string.cut_activity_name));
            recycler.setVisibility(View.GONE);
            this.startText = findViewById(R.id.tv_start);
            this.endText = findViewById(R.id.tv_end);
            this.startSeekBar = findViewById(R.id.sb_start);
            this.endSeekBar = findViewById(R.id.sb_end);
            // Both bars run over the whole clip in ms; the cut starts as the whole clip.
            int duration = (int) this.videos.get(0).getDuration();
            this.startSeekBar.setMax(duration);
            this.endSeekBar.setMax(duration);
            this.endSeekBar.setProgress(duration);
            this.startSeekBar.setOnSeekBarChangeListener(this);
            this.endSeekBar.setOnSeekBarChangeListener(this);
            updateCutLabels();
            playVideo(this.videos.get(0).getPath());
            // Time progress is measured against expectedDurationMs, which onDone sets before the
            // cut command starts.
            enableTimeProgressCallbacks();
        }
        startUiQueueRunner();
    }

    private void playVideo(String path) {
        this.videoView.setVideoPath(path);
        this.videoView.start();
    }

    private void updateCutLabels() {
        // Each label shows its bar's progress, taken as milliseconds, through
        // formatMinutesSecondsTenths.
        this.startText.setText(getString(R.string.cut_start, TimeFormatter.formatMinutesSecondsTenths(this.startSeekBar.getProgress())));
        this.endText.setText(getString(R.string.cut_end, TimeFormatter.formatMinutesSecondsTenths(this.endSeekBar.getProgress())));
    }

    @Override
    public void onItemClick(int position) {
        // Marks the row in the adapter, then plays that clip from its start.
        this.mergeAdapter.selectPosition(position);
        playVideo(this.mergeItems.get(position).getPath());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for either bar, whether moved by the user or by code; the video is sought to the
        // bar that moved, so the frame at the new start or end is shown.
        updateCutLabels();
        this.videoView.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onDone() {
        this.videoView.pause();
        // Named by the current time in milliseconds, so repeated saves get distinct files in the
        // my-videos folder.
        String outputPath = FileUtils.getMyVideosDir() + "/Video_" + System.currentTimeMillis() + ".mp4";
        if (this.mergeMode) {
            scaleClips(outputPath);
            return;
        }
        // The expected length in ms drives the time progress of enableTimeProgressCallbacks.
        String path = this.videos.get(0).getPath();
        // For example, a start of 2000 and an end of 7500 give 5500 ms.
        this.expectedDurationMs = this.endSeekBar.getProgress() - this.startSeekBar.getProgress();
        beginEncoding(getString(R.string.str_create_complete));
        // Trims between the two timestamps and scales and pads to VIDEO_RESOLUTION in black; the
        // input path is wrapped in double quotes, while outputPath is passed as it is.
        runFfmpegCommand(new PreviewCallback(outputPath), FfmpegCommands.makeTrimScaleArgs(scaleMode(path),
                TimeFormatter.formatTimestamp(this.startSeekBar.getProgress()), "\"" + path + "\"",
                TimeFormatter.formatTimestamp(this.endSeekBar.getProgress()), outputPath, AppConstants.VIDEO_RESOLUTION, "black"));
    }

    /**
     * Scales and pads every clip to the same square at once, so the execution-count progress
     * counts the ones still running. The last one to finish starts the join.
     */
    private void scaleClips(final String outputPath) {
        beginEncoding(getString(R.string.str_create_complete));
        // Empties the temporary folder first, so the clips and the list of an earlier merge are
        // gone.
        FileUtils.clearDirectory(FileUtils.getVideoTmpDir());
        // Reset before any command starts, because their callbacks increment it.
        this.scaledCount = 0;
        final ArrayList<String> clipPaths = new ArrayList<>();
        for (int i = 0; i < this.mergeItems.size(); i++) {
            String path = this.mergeItems.get(i).getPath();
            // Index-based names keep the clips apart and fix their join order: clip0.mp4,
            // clip1.mp4 and so on match mergeItems.
            String clipPath = FileUtils.getVideoTmpDir() + "/clip" + i + ".mp4";
            clipPaths.add(clipPath);
            runFfmpegCommand(new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // Each callback queues its increment instead of changing the field directly;
                    // the action whose increment makes the count equal the clip total starts the
                    // join.
                    enqueueUiAction(new Callable<Object>() {
                        @Override
                        public Object call() {
                            MergeActivity.this.scaledCount++;
                            // With three clips, the third increment reaches 3 and starts the join,
                            // whichever clip finished last.
                            if (MergeActivity.this.scaledCount == clipPaths.size()) {
                                joinClips(clipPaths, outputPath);
                            }
                            return null;
                        }
                    });
                }
            }, FfmpegCommands.makeScalePadArgs(scaleMode(path), "\"" + path + "\"", clipPath, AppConstants.VIDEO_RESOLUTION, "black"));
        }
    }

    private void joinClips(ArrayList<String> clipPaths, String outputPath) {
        // The concat list sits beside the clips, so clearing the folder in scaleClips also removes
        // it.
        String listPath = FileUtils.getVideoTmpDir() + "/" + AppConstants.INPUT_FILE_NAME;
        try {
            PrintWriter writer = new PrintWriter(listPath);
            for (String clipPath : clipPaths) {
                // One line per clip, in the concat demuxer's form file 'path', in list order.
                writer.println("file '" + clipPath + "'");
            }
            writer.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        // Joins by stream copy; every clip has the size set by the scale step.
        runFfmpegCommand(new PreviewCallback(outputPath), FfmpegCommands.makeConcatCopyArgs(listPath, outputPath));
    }

    /**
     * MODE_WIDTH for a clip wider than tall as it is shown (rotation applied), MODE_HEIGHT for a
     * taller one, MODE_OTHER for a square one.
     */
    private int scaleMode(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retriever.release();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        // A clip stored as 1920x1080 with rotation 90 is shown as 1080x1920, so after the swap it
        // counts as taller and gets MODE_HEIGHT.
        if ("90".equals(rotation) || "270".equals(rotation)) {
            int swap = width;
            width = height;
            height = swap;
        }
        if (width > height) {
            return FfmpegCommands.MODE_WIDTH;
        }
        return width < height ? FfmpegCommands.MODE_HEIGHT : FfmpegCommands.MODE_OTHER;
    }

    /**
     * Ends the encoding and opens the written video in the preview once ffmpeg succeeded.
     */
    private class PreviewCallback implements ExecuteCallback {
        /**
         * The output of this command, opened in the preview on success.
         */
        private final String outputPath;

        PreviewCallback(String outputPath) {
            this.outputPath = outputPath;
        }

        @Override
        public void apply(long executionId, final int returnCode) {
            enqueueUiAction(new Callable<Object>() {
                @Override
                public Object call() {
                    // Runs on success and on failure alike, so a failed command also leaves the
                    // encoding state.
                    resetEncodingUi();
                    // A return code of 0 is ffmpeg's success.
                    if (returnCode == 0) {
                        Intent intent = new Intent(MergeActivity.this, PreviewVideoActivity.class);
                        intent.putExtra(AppConstants.PATH_NEW_KEY, PreviewCallback.this.outputPath);
                        startActivity(intent);
                    } else {
                        Log.e(TAG, "ffmpeg failed with rc=" + returnCode);
                    }
                    return null;
                }
            });
        }
    }
}
