/*
 * Builds the main menu. onCreate asks for storage permission first and then wires the buttons, the
 * promo image, the exit dialog and the banner. The promo is the first ad in the application's list
 * that is an app and not this package; with none, its whole block is hidden. Each feature button
 * opens its screen only when storage permission is held, and otherwise starts the permission flow
 * again. A grant from any path creates the app's folders on a background thread.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.AdsConstants;
import app.ads.AdsObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.dialog.ConfirmAdsDialog;
import com.BelreFen.VideoMaker.WithMusic.dialog.ConfirmListener;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.util.List;

public class MenuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in setupViews and used in onBackPressed. onCreate calls setupViews, so it exists
     * before any back press.
     */
    private ConfirmAdsDialog confirmDialog;
    /**
     * Stays null when no ad qualifies, and null is what hides the promo block.
     */
    private AdsObject promoAd = null;

    private void setupViews() {
        ((LinearLayout) findViewById(R.id.btnPhotoVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnVideoCutter)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnVideoMerge)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnMoreApp)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnMyVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnAbout)).setOnClickListener(this);
        // The height keeps a 1024:500 ratio to the screen width, multiplied before dividing so
        // integer math loses less. For example, 1080 * 500 / 1024 gives 527.
        ViewGroup.LayoutParams layoutParams = ((RelativeLayout) findViewById(R.id.my_ads)).getLayoutParams();
        layoutParams.height = (AdsConstants.screenWidth * 500) / 1024;
        ImageView imageView = (ImageView) findViewById(R.id.imgAds);
        // The cast requires the application object to be MyApplication.
        List<AdsObject> mediaList = ((MyApplication) getApplicationContext()).getMediaList();
        if (mediaList.size() > 0) {

            for (int i = 0; i < mediaList.size(); i++) {
                AdsObject adsObject = mediaList.get(i);
                // Skips entries for this app's own package and entries whose app flag is false;
                // the first match wins.
                if (!adsObject.getPackageName().equals(getPackageName()) && adsObject.isApp()) {
                    this.promoAd = adsObject;
                    break;
                }
            }
        }
        View includeMain = findViewById(R.id.includeMain);
        if (this.promoAd != null) {
            // The image URL is imageBaseUrl and the ad's image path joined as plain strings, with
            // no separator added.
            RequestBuilder<Drawable> request = Glide.with(this).load(AdsConstants.imageBaseUrl + this.promoAd.getUrlImage());
            request.thumbnail(0.5f);
            request.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads promoAd when the click happens, not when the listener is created.
                    MenuActivity.this.openMarketPage(MenuActivity.this.promoAd.getPackageName());
                }
            });
        } else {
            // Hides the whole includeMain container, not just the image.
            includeMain.setVisibility(View.GONE);
        }
        this.confirmDialog = new ConfirmAdsDialog(this);
        this.confirmDialog.setExitMode(true);
        loadBannerAd(R.id.admobBanner, AppConstants.ADMOB_APP_ID, AdSize.SMART_BANNER);
    }

    private void openPhotoVideo() {
        // Without permission, the request starts but the screen is not opened afterwards, so the
        // user must tap again.
        if (hasStoragePermission()) {
            startActivity(new Intent(this, PickImageActivity.class));
        } else {
            checkStoragePermission();
        }
    }

    private void openMyVideo() {
        if (hasStoragePermission()) {
            startActivity(new Intent(this, StudioVideoActivity.class));
        } else {
            checkStoragePermission();
        }
    }

    private void openVideoEditor(boolean merge) {
        if (hasStoragePermission()) {
            Intent intent = new Intent(this, SelectMyVideoActivity.class);
            // The same picker serves both cutting and merging; this extra tells it which mode to
            // use.
            intent.putExtra(AppConstants.MERGE_MODE_KEY, merge);
            startActivity(intent);
        } else {
            checkStoragePermission();
        }
    }

    private void createDirsInBackground() {
        // Runs folder creation on a plain new thread to keep file-system work off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.createAppDirs();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The listener is replaced on every back press. Only onSave finishes the activity, so back
        // never closes the menu without confirmation.
        this.confirmDialog.setListener(new ConfirmListener() {
            @Override
            public void onSave() {
                MenuActivity.this.finish();
            }

            @Override
            public void onCancel() {
            }
        });
        this.confirmDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Stays false for every case except btnVideoMerge.
        boolean merge = false;
        switch (view.getId()) {
            case R.id.btnAbout:
                startActivity(new Intent(this, AboutActivity.class));
                return;
            case R.id.btnPhotoVideo:
                openPhotoVideo();
                return;
            case R.id.btnMoreApp:
                openDeveloperPage();
                return;
            case R.id.btnMyVideo:
                openMyVideo();
                return;
            // Falls through to btnVideoCutter with merge set to true; both open the same picker and
            // differ only in the edit flag.
            case R.id.btnVideoMerge:
                merge = true;
            case R.id.btnVideoCutter:
                openVideoEditor(merge);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        textView.setText(toolbar.getTitle());
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/menu.ttf"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setTranslucentStatusBar(true);
        // The permission request is asynchronous, so setupViews runs at once whether or not
        // permission is granted.
        checkStoragePermission();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the request code that both requestPermissions calls below use.
        if (requestCode == 222) {
            // Exactly one permission is requested, so one result is expected. An empty array,
            // which an interrupted request returns, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createDirsInBackground();
            } else {
                showMessageDialog(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void checkStoragePermission() {
        // Below Marshmallow there are no runtime permissions, because they are granted at install,
        // so folders are created straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            createDirsInBackground();
        } else {
            requestStoragePermission();
        }
    }

    public void requestStoragePermission() {
        // True after an earlier denial without "don't ask again". The explanation dialog is shown
        // first, and only its positive button sends the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Captured as final so the anonymous callback can pass the activity to
            // requestPermissions.
            final Activity activity = this;
            MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
            builder.setTitle(R.string.storage);
            builder.setDescription(R.string.request_permission_storage);
            builder.setHeaderColor(R.color.colorAccent);
            builder.withIconAnimation(Boolean.TRUE);
            builder.withDialogAnimation(Boolean.TRUE);
            builder.setIcon(R.drawable.image);
            builder.setPositiveText(R.string.ok);
            builder.setNegativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    // Cancelling only closes the dialog, so no request is made and no folders are
                    // created.
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        // Used on the first request and after a permanent denial. In the second case the system
        // denies at once, and onRequestPermissionsResult shows the message.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
    }
}
