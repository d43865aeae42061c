/*
 * Shows a video that has just been saved, whose file path arrives in the launching intent,
 * together with a line naming the save folder, share buttons and either a promoted-app image or a
 * banner ad. onCreate builds the screen, starts playback and a media scan of that path, then wires
 * the buttons and ads. The player held in videoPlayer is shared by the lifecycle methods: onPause
 * records the position only while it is playing, and onResume seeks back to it. Both back routes
 * and onDestroy release the player.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.AdsConstants;
import app.ads.AdsObject;
import app.prefs.AppConfig;
import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.util.List;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarBackListener2 {
    private int savedPosition;
    private String videoPath;
    private BetterVideoPlayer videoPlayer;

    /**
     * Stores the player in the field so the lifecycle and back handlers can pause or release it
     * later. The path is wrapped as a file URI, so it must be a local filesystem path, and
     * autoplay is set before the source so playback starts once the source loads.
     */
    private void playVideo(String path) {
        videoPlayer = (BetterVideoPlayer) findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
        videoPlayer.setSource(Uri.fromFile(new File(path)));
    }

    private void setupAds() {
        loadBannerAd(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.SMART_BANNER);
        ImageView imgAds = (ImageView) findViewById(R.id.imgAds);
        List<AdsObject> listAds = ((MyApplication) getApplicationContext()).getMediaList();
        // first promoted app that is not this app itself
        AdsObject adObject = null;
        // Linear scan that skips entries for this app's own package or entries that are not apps
        // and stops at the first match. For example, with [this app, non-app, X], X is chosen at
        // index 2; if nothing qualifies, adObject stays null.
        if (listAds.size() > 0) {
            int i = 0;
            while (i < listAds.size()) {
                AdsObject temp = listAds.get(i);
                if (temp.getPackageName().equals(getPackageName()) || !temp.isApp()) {
                    i++;
                } else {
                    adObject = temp;
                    break;
                }
            }
        }
        // The includeMain container is hidden only when no entry qualifies; the early return below
        // leaves it visible when an image is shown.
        final View includeMainView = findViewById(R.id.includeMain);
        if (adObject != null) {
            final String adsPackage = adObject.getPackageName();
            // The image URL is the shared base URL plus the entry's image part. A half-size
            // thumbnail loads first, and every cache form is kept on disk.
            RequestBuilder<Drawable> request = Glide.with(this).load(AdsConstants.imageBaseUrl + adObject.getUrlImage());
            request.thumbnail(0.5f);
            request.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAds);
            // The package name is copied into a final local because the listener cannot capture
            // the non-final adObject.
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewVideoActivity.this.openMarketPage(adsPackage);
                }
            });
            return;
        }
        includeMainView.setVisibility(View.GONE);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    public void onBackPressed() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        finish();
    }

    /**
     * Every share button needs videoPath and returns silently when it is null. Three buttons pass
     * a target app package; More calls shareImage without one.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShareFace:
                if (videoPath != null) {
                    shareImageToApp(videoPath, getString(R.string.app_name), AppConfig.APP_LINK_PREFIX + getPackageName(), AppConstants.FACEBOOK_PACKAGE);
                    return;
                }
                return;
            case R.id.btnShareInsta:
                if (videoPath != null) {
                    shareImageToApp(videoPath, getString(R.string.app_name), AppConfig.APP_LINK_PREFIX + getPackageName(), AppConstants.INSTAGRAM_PACKAGE);
                    return;
                }
                return;
            case R.id.btnShareMore:
                if (videoPath != null) {
                    shareImage(videoPath, getString(R.string.app_name), AppConfig.APP_LINK_PREFIX + getPackageName());
                    return;
                }
                return;
            case R.id.btnShareYoutube:
                if (videoPath != null) {
                    shareImageToApp(videoPath, getString(R.string.app_name), AppConfig.APP_LINK_PREFIX + getPackageName(), AppConstants.YOUTUBE_PACKAGE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // This runs before any use of AdsConstants.screenWidth below.
        AdsConstants.init(this);
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);

        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbarView.setToolbarBackListener(this);
        toolbarView.setBackClickListener(this);
        toolbarView.setTitle(getString(R.string.preview_activity_name));
        toolbarView.hideDoneButton();
        RelativeLayout rlPlayer = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // The player area is a square of two thirds of the screen width, with the integer division
        // done first. A width of 1080 gives 360*2 = 720, and 1000 gives 333*2 = 666.
        rlPlayer.getLayoutParams().height = (AdsConstants.screenWidth / 3) * 2;
        rlPlayer.getLayoutParams().width = (AdsConstants.screenWidth / 3) * 2;
        TextView tvSavePath = (TextView) findViewById(R.id.tvSavePath);
        // The label is the description string followed by the app folder, the videos folder and a
        // trailing slash.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.video_save_des));
        stringBuilder.append(AppConstants.APP_FOLDER);
        stringBuilder.append(AppConstants.MY_VIDEOS_FOLDER);
        stringBuilder.append("/");
        tvSavePath.setText(stringBuilder.toString());
        Intent intent = getIntent();
        if (intent != null) {
            // The same path feeds playback, the media scan and later sharing.
            videoPath = intent.getStringExtra(AppConstants.PATH_NEW_KEY);
            playVideo(videoPath);
            scanMediaFile(videoPath);
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);
        // setupAds runs after setContentView because it looks up the banner, image and container
        // views.
        setupAds();
        maybeShowRateDialog(1);
    }

    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // The position is saved only when the video is playing. If it was never saved,
        // savedPosition stays 0 and onResume leaves the player alone.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            savedPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    protected void onResume() {
        super.onResume();
        // The > 0 guard keeps the first onResume after creation from disturbing autoplay.
        // savedPosition is never reset, so later resumes seek to the last recorded position.
        if (videoPlayer != null && savedPosition > 0) {
            videoPlayer.seekTo(savedPosition);
            videoPlayer.resume();
        }
    }
}
