/*
 * Shows the picked images in a three-column grid where they can be dragged or shuffled into a new
 * order, removed, or opened one at a time in EditPhotoActivity, and lets the user pick a per-image
 * duration from a dialog. The list arrives as the "ARRAY_IMAGE" extra and is held by
 * SortEditAdapter, and every reorder, removal and edit works on the adapter's own list. The
 * toolbar done action calls exportImages, which writes each image in grid order as a numbered JPEG
 * into the images directory while a progress dialog counts them. It then sets processingDone and,
 * after an interstitial, starts VideoMakerActivity with the chosen duration. Until processingDone
 * is set, leaving goes through a confirm dialog.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.AdsConstants;
import app.task.AdsTaskListener;

import com.BelreFen.VideoMaker.WithMusic.adapter.ItemActionListener;
import com.BelreFen.VideoMaker.WithMusic.adapter.SortEditAdapter;
import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.dialog.ConfirmAdsDialog;
import com.BelreFen.VideoMaker.WithMusic.dialog.ConfirmListener;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.utils.BitmapUtils;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.ToolbarBackListener, ToolbarView.BackListener {
    /**
     * Extra key under which startVideoMaker sends the chosen seconds per image as a float.
     */
    public static String DURATION_EXTRA = "SENT_DURATION";
    private static final String TAG = SortAndEditActivity.class.getName();
    private SortEditAdapter adapter;
    private ToolbarView toolbar;
    private TextView timeText;
    /**
     * Index into both durationValues and durationLabels. The default 2 selects 1.0f, onCreate sets
     * 8 (5.0f) for a single image, and the duration dialog's positive button sets it to the chosen
     * row.
     */
    private int durationIndex = 2;
    private float[] durationValues = new float[]{0.1f, 0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 10.0f};
    /**
     * Read from R.array.duration_config, the same array the duration dialog lists, so a dialog row
     * index is used directly as durationIndex.
     */
    private String[] durationLabels;
    private ConfirmAdsDialog exitDialog;
    /**
     * Set when the export finishes; after that onBackPressed finishes without asking.
     */
    private boolean processingDone = false;
    private MaterialDialog exportDialog;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Grid position of the item last sent to EditPhotoActivity, or -1 before any edit.
     * onActivityResult redraws that row.
     */
    private int selectedPosition = -1;
    private ItemActionListener<ImageItem> itemListener = new ItemActionListener<ImageItem>() {
        @Override
        public void onItemEdit(View view, ImageItem item) {
            openEditPhoto(item);
        }

        @Override
        public void onItemRemove(ImageItem item) {
            removeImage(item);
        }
    };

    /**
     * Lets a grid cell be dragged in any direction; each step of the drag swaps two entries in the
     * adapter list.
     */
    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The adapter is refreshed once, when the action state returns to idle, rather than after
            // every swap during the drag.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag up, down, start and end; no swipe
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder from, int fromPos, RecyclerView.ViewHolder to, int toPos, int x, int y) {
            // Swaps the entries at the two holders' current adapter positions. ItemTouchHelper
            // calls this only after onMove below has returned true.
            adapter.swapItems(from.getAdapterPosition(), to.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true for every target accepts each move, which is what makes onMoved run.
            return true;
        }


    };

    /**
     * Removes the item only while at least two remain, so the list never drops below one image;
     * with one left it shows a toast instead. After notifyItemRemoved, notifyItemRangeChanged
     * rebinds the cells from the removed index onward, since their positions have shifted up by
     * one.
     */
    public void removeImage(ImageItem item) {
        if (adapter.getItemCount() >= 2) {
            int n = adapter.getItems().indexOf(item);
            adapter.getItems().remove(n);
            adapter.notifyItemRemoved(n);
            adapter.notifyItemRangeChanged(n, adapter.getItemCount());
        } else {
            showToast("You can't make video with 0 image!");
        }
    }

    public void openEditPhoto(ImageItem item) {
        // indexOf compares with equals, so the position of the first matching entry is kept for
        // onActivityResult.
        selectedPosition = adapter.getItems().indexOf(item);
        Log.e("SORT", "pos = " + selectedPosition);
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra(AppConstants.PATH_NEW_KEY, item);
        // Request code 245 is the one onActivityResult checks for.
        startActivityForResult(intent, 245);
    }

    /**
     * Posts to progressText's view so the bar and the "i/total" text are changed on the UI thread,
     * even when called from another thread.
     */
    private void updateProgress(final int progress, final int total) {
        progressText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                progressText.setText(progress + "/" + total);
            }
        });
    }


    /**
     * Does nothing for an empty list. Otherwise it shows a non-cancelable progress dialog sized to
     * the item count and hands two callbacks to startEncoding: one writes the files, the other
     * closes the dialog and moves on to the video maker.
     */
    private void exportImages(final ArrayList<ImageItem> itemList) {
        if (itemList.size() > 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.title(R.string.strTitleTextDialog);
            builder.titleColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.contentColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.customView(R.layout.dialog_download, false);
            exportDialog = builder.show();

            final View view = exportDialog.getCustomView();
            if (view != null) {
                // count fixes both the progress maximum and the number of files the loop tries to
                // write.
                final int count = itemList.size();
                progressText = (TextView) view.findViewById(R.id.txtPercent);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                progressBar.setMax(count);
                progressText.setText("0/" + count);

                startEncoding(new AdsTaskListener() {
                    @Override
                    public void onCancelled() {
                        // Set before leaving, so onBackPressed here no longer asks for
                        // confirmation.
                        processingDone = true;
                        exportDialog.dismiss();
                        showInterstitialAd(new AdCallback() {
                            @Override
                            public void onDone() {
                                // durationIndex is read only when the ad callback runs, so it is
                                // the value chosen at that moment.
                                startVideoMaker(durationValues[durationIndex]);
                            }
                        });
                    }

                    @Override
                    public void onCancelledWithResult(boolean result) {
                        // Emptying the directory first removes files from an earlier export, so
                        // only this list's files remain.
                        FileUtils.clearDirectory(FileUtils.getImagesDir());
                        for (int i = 1; i <= count; i++) {
                            // Files are named by zero-based position with a leading dot: three
                            // items give .0.jpg, .1.jpg and .2.jpg, in the order shown in the
                            // grid.
                            String path = FileUtils.getImagesDir() + "/."
                                    + (i - 1) + ".jpg";
                            // Each image is decoded at AdsConstants.screenWidth. One that fails to
                            // load is neither saved nor counted: if item 2 of 3 fails, .0.jpg and
                            // .2.jpg are written and the progress goes 1/3, then 3/3.
                            Bitmap bitmap = BitmapUtils.loadBitmap(itemList.get(i - 1).getPath(), AdsConstants.screenWidth);
                            if (bitmap != null) {
                                BitmapUtils.save(path, bitmap);
                                updateProgress(i, count);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDone() {
        // Exports the adapter's list in its current order.
        exportImages(adapter.getItems());
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    private void startVideoMaker(float duration) {
        Intent start = new Intent(this, VideoMakerActivity.class);
        start.putExtra(DURATION_EXTRA, duration);
        startActivity(start);
    }

    @Override
    public void onBackPressed() {
        if (!processingDone) {
            ConfirmListener listener = new ConfirmListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSave() {
                    finish();
                }
            };
            // The listener is set again on each press. Only its save action finishes the activity;
            // cancel leaves the user here.
            exitDialog.setListener(listener);
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTime: {
                showDurationDialog();
                break;
            }
            case R.id.btnSwap: {
                // Shuffles the adapter's own list in place, so the new order is the one export
                // later writes.
                Collections.shuffle(adapter.getItems());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 245) {
                if (selectedPosition != -1) {
                    // Rebinds only the edited cell, so it is drawn again.
                    adapter.notifyItemChanged(selectedPosition);
                }
                Log.e(TAG, "RESULT_OK");
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 245) {
            Log.e(TAG, "RESULT_CANCELED");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showDurationDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.tittle_change_duration);
        builder.items(R.array.duration_config);
        // A tap only marks the choice; the positive action takes it into durationIndex and
        // rewrites the Time label.
        builder.itemsCallbackSingleChoice(durationIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                return true;
            }
        });
        // Makes the choice callback fire on each tap, not only when the positive button is
        // pressed.
        builder.alwaysCallSingleChoiceCallback();

        builder.positiveText(R.string.ok);

        builder.negativeText(R.string.cancel);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override

            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                materialDialog.dismiss();
                // The dialog was preselected with durationIndex, so pressing OK without tapping a
                // row keeps the current duration.
                durationIndex = materialDialog.getSelectedIndex();
                timeText.setText("Time(" + durationLabels[durationIndex] + ")");
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before anything reads AdsConstants.screenWidth below.
        AdsConstants.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setToolbarBackListener(this);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.rearrange_activity_name));
        durationLabels = getResources().getStringArray(R.array.duration_config);


        LinearLayout bottomFunction = findViewById(R.id.bottom_function);
        // The bottom bar is one sixth of the screen width tall, e.g. 180 px on a 1080 px screen.
        bottomFunction.getLayoutParams().height = AdsConstants.screenWidth / 6;

        LinearLayout btnSwap = findViewById(R.id.btnSwap);
        LinearLayout btnTime = findViewById(R.id.btnTime);
        btnSwap.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        showToast(getString(R.string.drag_photos_des));
        timeText = (TextView) findViewById(R.id.tvTime);
        // Three columns with four 1 dp gutters: on a 1080 px screen at 3 px per dp, (1080 - 12) /
        // 3 = 356 px per cell.
        int columnWidth = (AdsConstants.screenWidth - dpToPx(1) * 4) / 3;
        Intent intent = getIntent();
        if (intent != null) {
            // Glide's memory cache is cleared before the new list's thumbnails load.
            Glide.get(this).clearMemory();
            ArrayList<ImageItem> listImage = intent.getParcelableArrayListExtra("ARRAY_IMAGE");
            // A single image gets index 8 (5.0 seconds), and the Time label is set to match.
            if (listImage.size() == 1) {
                durationIndex = 8;
                timeText.setText(String.format("Time(%s)", durationLabels[8]));
            }
            adapter = new SortEditAdapter(this, listImage, columnWidth);
            adapter.setListener(itemListener);
            RecyclerView gridView = (RecyclerView) findViewById(R.id.dynamic_grid);
            gridView.setLayoutManager(new GridLayoutManager(this, 3));
            gridView.setHasFixedSize(true);
            gridView.setAdapter(adapter);
            // Attaches dragCallback so long-press drags reorder the grid.
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(
                    dragCallback);
            mItemTouchHelper.attachToRecyclerView(gridView);
        }

        // Exit-mode dialog that onBackPressed shows until the export is done.
        exitDialog = new ConfirmAdsDialog(this);
        exitDialog.setExitMode(true);

        loadBannerAd(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, com.google.android.gms.ads.AdSize.SMART_BANNER);
        loadInterstitialAd();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button takes the same path as the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
