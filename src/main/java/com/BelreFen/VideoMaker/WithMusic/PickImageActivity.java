/*
 * Lets the user pick up to 50 images from device albums, copies them into a temporary work folder,
 * and opens SortAndEditActivity with the copies. initViews builds the selected-photo strip, the
 * grid, the SelectionConfig and an ImagePresenter. The presenter's callbacks (onDataLoaded,
 * setLoading, hideList, onError, onImagesSelected) drive the screen. The grid switches between a
 * FolderAdapter for albums and an ImageAdapter for one album's images; isAlbumMode tells them
 * apart by the adapter in use, and back goes from images to albums. Selection is held both in
 * imageAdapter and in selectedImages, which feeds the strip.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.task.AdsTaskListener;

import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.AlbumClickListener;
import com.BelreFen.VideoMaker.WithMusic.StudioVideoActivity.GridSpacingDecoration;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.pickimage.adapter.FolderAdapter;
import com.BelreFen.VideoMaker.WithMusic.pickimage.adapter.ImageAdapter;
import com.BelreFen.VideoMaker.WithMusic.pickimage.adapter.ItemSpacingDecoration;
import com.BelreFen.VideoMaker.WithMusic.pickimage.adapter.SelectedPhotoAdapter;
import com.BelreFen.VideoMaker.WithMusic.pickimage.core.ImageLoader;
import com.BelreFen.VideoMaker.WithMusic.pickimage.core.ImagePresenter;
import com.BelreFen.VideoMaker.WithMusic.pickimage.core.SelectionConfig;
import com.BelreFen.VideoMaker.WithMusic.pickimage.listener.FolderSelectListener;
import com.BelreFen.VideoMaker.WithMusic.pickimage.listener.ImageSelectListener;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.AlbumItem;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.BelreFen.VideoMaker.WithMusic.utils.BitmapUtils;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends BaseActivity
        implements ToolbarView.BackListener, ToolbarView.ToolbarBackListener, AlbumClickListener,
        ImageSelectListener{

    private RecyclerView selectedRecycler;
    private SelectedPhotoAdapter selectedAdapter;
    /**
     * Feeds the horizontal strip; addImage, removeImage and clearSelection change it.
     */
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private GridSpacingDecoration gridDecoration;
    private TextView selectedTitle;
    private FolderAdapter albumAdapter;
    public SelectionConfig selectionConfig;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView gridRecycler;
    private ToolbarView toolbar;
    public ImageAdapter imageAdapter;
    private int imageSpan;
    private int albumSpan;
    private ImagePresenter presenter;
    private TextView emptyText;
    /**
     * The album grid's layout state, saved when a folder is opened and restored by showAlbums on
     * the way back.
     */
    private Parcelable scrollState;

    /**
     * Empties both the strip list and the grid adapter's selection, then shows the empty hint and
     * resets the count to zero.
     */
    private void clearSelection() {
        this.selectedImages.clear();
        this.selectedAdapter.setItems(this.selectedImages);
        this.imageAdapter.clearSelection();
        this.emptyText.setVisibility(View.VISIBLE);
        refreshSelectedCount();
    }

    /// Start Opening the activity.
    private void prepareAndOpenEditor(final ArrayList<ImageItem> images) {
        showProgressDialog(getString(R.string.str_create_images));
        // onCancelledWithResult does the copying and onCancelled closes the dialog and opens the
        // editor with the same list, whose paths the copying rewrites.
        startEncoding(new AdsTaskListener() {

            @Override
            public void onCancelled() {
                hideProgressDialog();
                openSortAndEdit(images);
            }

            // Copies each picked image into the work folder, rotated upright by its EXIF orientation.
            @Override
            public void onCancelledWithResult(boolean cancelled) {
                // The work folder is emptied first so files from an earlier run cannot remain.
                // Each copy is named by its index with a leading dot; for example, the third image
                // becomes "<images tmp folder>/.2.jpg".
                FileUtils.clearDirectory(FileUtils.getImagesTmpDir());
                // A null or empty list skips copying entirely.
                if (images != null && images.size() > 0) {
                    for (int index = 0; index < images.size(); ++index) {
                        String fileString = images.get(index).getPath();
                        if (fileString != null) {
                            String mediaFilePath = FileUtils.getImagesTmpDir() + "/." + index + ".jpg";
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // A sample size of 2 decodes at half the width and height; a 4000x3000
                            // photo becomes 2000x1500.
                            options.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(fileString, options);
                            // A file that can't be decoded is dropped, so the copies stay numbered
                            // without gaps.
                            if (bitmap == null) {
                                // Removing the item and decrementing the index means the loop's
                                // increment lands on the same index again, which now holds the
                                // next image. If image 1 of 3 fails, the former image 2 is saved
                                // as ".1.jpg".
                                images.remove(index--);
                                continue;
                            }
                            Matrix matrix = new Matrix();
                            try {
                                // On IOException, or for any orientation other than the three
                                // rotations, the matrix stays identity and the image is saved as
                                // decoded.
                                ExifInterface exif = new ExifInterface(fileString);
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        matrix.postRotate(90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        matrix.postRotate(180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        matrix.postRotate(270);
                                        break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The matrix rotates while copying, so a 90 or 270 degree turn swaps
                            // width and height. The decoded bitmap is then recycled, and the
                            // item's path points at the copy.
                            BitmapUtils.save(mediaFilePath,
                                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                            bitmap.recycle();
                            images.get(index).setPath(mediaFilePath);
                        }
                    }
                }

            }
        });
    }

    private void openSortAndEdit(final ArrayList<ImageItem> images) {
        // The editor receives the list under the key "ARRAY_IMAGE".
        Intent intent = new Intent(PickImageActivity.this, SortAndEditActivity.class);
        intent.putParcelableArrayListExtra("ARRAY_IMAGE", images);
        startActivity(intent);
    }

    private void showImages(List<ImageItem> images) {
        // Setting imageAdapter on the grid makes isAlbumMode false until showAlbums puts the
        // FolderAdapter back.
        this.imageAdapter.setImages((images));
        // Image thumbnails use imageSpan (3 or 5 columns); album folders use albumSpan (2
        // or 4).
        setSpanCount(this.imageSpan);
        this.gridRecycler.setAdapter(this.imageAdapter);
    }

    private void selectImageAt(int index) {
        ImageItem _imageItem = this.imageAdapter.getImage(index);

        // In multiple mode, images are added up to getMaxCount and empty files are rejected. Any other
        // mode keeps a single image and may submit it at once.
        if (this.selectionConfig.getMode() == SelectionConfig.MODE_MULTIPLE) {
            if (this.imageAdapter.getSelectedCount() < this.selectionConfig.getMaxCount()) {
                // File.length is 0 for a missing file too, so both missing and empty files are
                // refused.
                if (new File(_imageItem.getPath()).length() != 0L) {
                    this.imageAdapter.select(_imageItem);
                } else {
                    Toast.makeText(this, R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, String.format(getString(R.string.strMaxPhotoCount), this.selectionConfig.getMaxCount()), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Outside multiple mode, any earlier pick is cleared so only one image is ever
            // selected. With auto submit, the selection goes straight to the presenter.
            if (imageAdapter.getSelectedCount() > 0) {
                imageAdapter.clearSelection();
            }
            this.imageAdapter.select(_imageItem);
            if (selectionConfig.shouldAutoSubmit()) {
                List<ImageItem> images = this.imageAdapter.getSelectedImages();
                this.presenter.setSelected(images);
            }
        }
        refreshSelectedCount();
    }

    private void setupGrid(int orientation) {
        // In portrait the image grid gets 3 columns and the album grid 2; otherwise they get 5 and
        // 4.
        this.imageSpan = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        this.albumSpan = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4;
        // At startup the grid has no adapter yet, so with albums enabled isAlbumMode is true and
        // the album span is used.
        int spanCount = isAlbumMode() ? this.albumSpan : this.imageSpan;
        this.gridLayoutManager = new GridLayoutManager(this, spanCount);
        this.gridRecycler.setLayoutManager(this.gridLayoutManager);
        this.gridRecycler.setHasFixedSize(true);
        setSpanCount(spanCount);
    }

    /**
     * Changing the column count replaces the spacing decoration. Without removing the old one,
     * decorations would stack and their spacing would add up.
     */
    private void setSpanCount(int spanCount) {
        this.gridLayoutManager.setSpanCount(spanCount);
        if (this.gridDecoration != null) {
            this.gridRecycler.removeItemDecoration(this.gridDecoration);
        }
        this.gridDecoration = new GridSpacingDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.item_padding), false);
        this.gridRecycler.addItemDecoration(this.gridDecoration);
    }

    private void updateSelectedCount(int count) {

        // Masking with 0xFFFFFF drops the alpha byte; a colour of 0xFF3F51B5 becomes "#3F51B5".
        // The text reads "Selected N image(s)", with N in bold accent colour.
        String strColor = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.textColorPrimary));
        String strColor1 = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent));
        String htmlString = "<font color='" + strColor + "'>Selected </font>" +
                "<b><font color='" + strColor1 + "'>" + count + "</font></b>" +
                "<font color='" + strColor + "'> image(s)</font>";

        // The two-argument fromHtml exists from API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.selectedTitle.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.selectedTitle.setText(Html.fromHtml(htmlString));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        selectImageAt(position);
    }

    public void addImage(final ImageItem image) {
        // The list is changed on the calling thread, while the strip update and the scroll to the
        // last item are posted to the UI thread.
        selectedImages.add(image);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedImages.size() >= 1) {
                    emptyText.setVisibility(View.GONE);
                }
                selectedAdapter.setItems(selectedImages);
                selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });

    }

    @Override
    public void onError(Throwable throwable) {
        // A NullPointerException from the presenter is shown as missing images; every other error
        // is shown as unknown.
        if (throwable instanceof NullPointerException) {
            showToast("Images not exist");
        } else {
            showToast("Unknown Error");
        }
    }

    ///Callback when an single image is selected as result.
    @Override
    public void onImagesSelected(List<ImageItem> selectedImages) {
        Intent result = new Intent();
        // The picked images go back to the caller under "selectedImages" with RESULT_OK, and the
        // activity closes.
        result.putParcelableArrayListExtra("selectedImages", (ArrayList<? extends Parcelable>) selectedImages);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onDataLoaded(List<ImageItem> images, List<AlbumItem> albums) {

        // Only the album list is used here; image grids are filled later, when a folder is picked.
        if (this.selectionConfig.isAlbumsEnabled()) {
            showAlbums(albums);
        } else {
            showImages(new ArrayList<ImageItem>());
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.gridRecycler.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    /// Item deselects
    public void removeImage(final ImageItem image) {
        selectedImages.remove(image);
        selectedAdapter.setItems(selectedImages);
        if (selectedImages.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        // Items whose id is -1 are removed from the strip without touching the grid adapter.
        if (image.getId() != -1) {
            imageAdapter.deselect(image);
        }
        refreshSelectedCount();
    }

    public void showAlbums(List<AlbumItem> albums) {
        // A null list, as passed by onBackPressed, keeps the folders already loaded.
        if (albums != null) {
            this.albumAdapter.setFolders(albums);
        }
        setSpanCount(this.albumSpan);
        this.gridRecycler.setAdapter(this.albumAdapter);
        // The span is set again before restoring, so the saved state is applied to the album
        // layout.
        if (this.scrollState != null) {
            this.gridLayoutManager.setSpanCount(albumSpan);
            this.gridRecycler.getLayoutManager().onRestoreInstanceState(this.scrollState);
        }
    }

    @Override
    public void onDone() {
        if (selectedImages.size() > 0) {
            // Fresh ImageItems carrying only id and path are built, so the path rewrites done
            // while copying change these copies and not the items in selectedImages.
            ArrayList<ImageItem> images = new ArrayList<>();
            for (ImageItem image : selectedImages) {
                images.add(new ImageItem(image.getId(), image.getPath()));
            }
            prepareAndOpenEditor(images);
        } else {
            showToast(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void hideList() {
        this.gridRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // From an album's image grid, back returns to the album list and restores the title; from
        // the album list it leaves the activity.
        if (this.selectionConfig.isAlbumsEnabled() && !isAlbumMode()) {
            if (this.toolbar != null) {
                this.toolbar.setTitle(getString(R.string.pick_images_activity));
            }
            showAlbums(null);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        this.emptyText = findViewById(R.id.selected_photos_empty);
        this.selectedTitle = findViewById(R.id.tv_selected_title);
        updateSelectedCount(0);

        this.selectedRecycler = findViewById(R.id.rc_selected_photos);
        this.toolbar = findViewById(R.id.mMainToolbar);


        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
            }
        });
        this.toolbar.setToolbarBackListener(this);
        this.toolbar.setBackListener(this);
        this.toolbar.setTitle(getString(R.string.pick_images_activity));

        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.selectedRecycler.setLayoutManager(selectedLayoutManager);
        // The strip items are spaced 5 dp apart, converted to pixels for this screen.
        int spacing = dpToPxInContext(this, 5);
        this.selectedRecycler.addItemDecoration(new ItemSpacingDecoration(spacing, 0));
        this.selectedRecycler.setHasFixedSize(true);
        this.selectedAdapter = new SelectedPhotoAdapter(this, R.mipmap.icon_delete);
        this.selectedAdapter.setItems(selectedImages);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        this.presenter = new ImagePresenter(new ImageLoader(this));
        this.presenter.setListener(this);

        /*GridView*/
        this.gridRecycler = findViewById(R.id.recyclerView);
        // The editor accepts at most 50 images across albums.
        selectionConfig = new SelectionConfig(this);
        selectionConfig.setMultiSelect(true);
        selectionConfig.setAlbumsEnabled(true);
        selectionConfig.setMaxCount(50);
        this.imageAdapter = new ImageAdapter(this, new ArrayList<ImageItem>(), this);
        FolderSelectListener listener = new FolderSelectListener() {
            @Override
            public void onFolderSelected(AlbumItem folder) {
                if (folder != null) {
                    // Saves the album grid's scroll position before the grid is switched to the
                    // folder's images.
                    PickImageActivity.this.scrollState = PickImageActivity.this.gridRecycler.getLayoutManager().onSaveInstanceState();
                    PickImageActivity.this.showImages(folder.getImages());
                    // Shows the folder as a child path; a folder named Camera becomes "../Camera".
                    toolbar.setTitle("../" + folder.getName());
                }
            }
        };

        this.albumAdapter = new FolderAdapter(this, listener);

        // Must follow the creation of gridRecycler and selectionConfig, because isAlbumMode reads
        // both.
        setupGrid(getResources().getConfiguration().orientation);
        updatePresenterState();
        loadBannerAd(R.id.admobBanner,AppConstants.BANNER_AD_UNIT_ID, AdSize.SMART_BANNER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);

        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            // The presenter is reset before it is released.
            this.presenter.reset();
            this.presenter.release();
        }
    }

    public boolean isAlbumMode() {
        // True when albums are enabled and the grid shows folders or has no adapter yet; while an
        // ImageAdapter is set, it is false.
        boolean albumMode = this.selectionConfig.isAlbumsEnabled() && (this.gridRecycler.getAdapter() == null || (this.gridRecycler.getAdapter() instanceof FolderAdapter));
        return albumMode;
    }

    public void refreshSelectedCount() {
        // Does nothing before imageAdapter exists. An empty selection shows 0 without asking the
        // adapter for its count.
        if (this.imageAdapter != null) {
            List<ImageItem> selectedImages = this.imageAdapter.getSelectedImages();
            updateSelectedCount(selectedImages.isEmpty() ? 0 : this.imageAdapter.getSelectedCount());
        }
    }

    private void updatePresenterState() {
        // Clears any earlier presenter state, then loads albums; the results come back through
        // onDataLoaded.
        this.presenter.reset();
        this.presenter.loadAlbums(this.selectionConfig.isAlbumsEnabled());
    }
}
