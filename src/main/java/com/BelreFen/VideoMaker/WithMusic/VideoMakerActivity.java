/*
 * Builds a slideshow video from numbered images with ffmpeg, then lets the user add a song, a
 * frame overlay or an effect before saving to the videos folder. Each encode goes through
 * encodeVideo with a next-action code. EncodeCallback and PlayCompleteTask turn a successful
 * result into a handler message, and the handler picks the next step. The chain is: 111 plays the
 * slide video; 110 repeats the audio and then merges it; 112 plays the merged video; 113 previews
 * the bordered result. Path fields and the hasMusic and hasBorder flags carry state between steps,
 * and saving goes through the naming dialog and then exportVideo.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AdsConstants;
import app.prefs.AppConfig;
import app.task.AdsTaskListener;

import com.BelreFen.VideoMaker.WithMusic.base.FfmpegEncodeActivity;
import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.dialog.ConfirmAdsDialog;
import com.BelreFen.VideoMaker.WithMusic.dialog.ConfirmListener;
import com.BelreFen.VideoMaker.WithMusic.utils.BitmapUtils;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.DrawableLists;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FfmpegCommands;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.filter.FilterAdapter;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.music.PlayerManager;
import com.BelreFen.VideoMaker.WithMusic.music.Song;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own view clicks and receives the toolbar's callbacks through the two ToolbarView
 * listener interfaces.
 */
public class VideoMakerActivity extends FfmpegEncodeActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.BackListener {
    /**
     * Package-private because PlayCompleteTask also logs under this tag.
     */
    static final String LOG_TAG = VideoMakerActivity.class.getSimpleName();
    private ConfirmAdsDialog confirmDialog;
    private BetterVideoPlayer videoPlayer;
    private Song selectedSong;
    private TextView checkDataText;
    private ImageView albumArtImage;
    private TextView songNameText;
    private TextView artistNameText;
    private Button deleteMusicButton;
    private Button changeMusicButton;
    private AppBarLayout effectBar;
    private AppBarLayout frameBar;
    /**
     * Set only by applyBorderAndSave; message 113 previews this file.
     */
    protected String finalVideoPath;
    private LinearLayout musicLayout;

    // Half of the screen height left over below the video area and the bars
    private  int halfFreeSpace = 0;
    /**
     * Output of createSlideVideo in the temp folder, and the base video that every later step
     * reads.
     */
    private String slideVideoPath = null;
    /**
     * Slide video plus song, written by mergeAudioIntoVideo; it is used in place of slideVideoPath
     * whenever hasMusic is true.
     */
    private String videoWithAudioPath = null;
    /**
     * Song repeated by concatSongRepeats; it keeps the song's file extension.
     */
    private String mergedAudioPath = null;
    /**
     * Tab position, compared against the Tab indexes 0 to 2.
     */
    private int selectedTab = 0;
    /**
     * Seconds per image, read from the intent and defaulting to 1.0.
     */
    private float slideDuration = 1.0F;
    /**
     * Set by setBorderImage; decides whether exportVideo re-encodes with an overlay or only copies
     * the file.
     */
    private boolean hasBorder = false;
    private String borderPath = "";
    /**
     * Drawable ids from theme group 0; a list of zero or one item is treated as no data.
     */
    private List<Integer> frameList = new ArrayList();
    /**
     * True once a song is chosen or merged; makes videoWithAudioPath win over slideVideoPath.
     */
    private boolean hasMusic = false;
    private List<Integer> effectList = new ArrayList();
    /**
     * Playback position stored by onPause for onResume; it stays 0 until the video is paused while
     * playing.
     */
    private int savedPosition;
    /**
     * Set once the preview opens; it turns the save action of the back dialog into finishing the
     * activity.
     */
    private boolean previewOpened = false;
    /**
     * Output file name, without extension and without spaces, set in the naming dialog.
     */
    private String name = "";
    // Message codes tell which ffmpeg step has just finished
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Each branch continues the chain started by encodeVideo. 111 plays the plain slide
            // video, 110 points the song at the repeated audio and merges it, 112 plays the merged
            // result, and 113 opens the saved bordered file.
            if (message.what == 112) {
                VideoMakerActivity activity = VideoMakerActivity.this;
                activity.hasMusic = true;
                activity.playVideo(activity.videoWithAudioPath);
            } else if (message.what == 113) {
                VideoMakerActivity activity = VideoMakerActivity.this;
                activity.previewVideo(activity.finalVideoPath);
            } else if (message.what == 110) {
                // The song path is switched to the repeated audio before merging, so
                // makeMergeAudioArgs reads the longer file.
                VideoMakerActivity.this.selectedSong.setPath(VideoMakerActivity.this.mergedAudioPath);
                VideoMakerActivity activity = VideoMakerActivity.this;
                activity.mergeAudioIntoVideo(activity.slideVideoPath);
            } else if (message.what == 111) {
                VideoMakerActivity activity = VideoMakerActivity.this;
                activity.playVideo(activity.slideVideoPath);
            } else {
                Log.e(LOG_TAG, "Nothing!");

            }

        }
    };

    /**
     * Maps the stored position to its panel. The Theme tab at position 0 is Tab.FRAME, Music is 1
     * and Effect is 2, following the order setupTabs adds them.
     */
    private void showSelectedTab() {
        if (selectedTab == Tab.FRAME.getIndex())
            showFramePanel();
        else if (selectedTab == Tab.MUSIC.getIndex())
            showMusicPanel();
        else if (selectedTab == Tab.EFFECT.getIndex())
            showEffectPanel();
    }

    /**
     * With a border, the video is re-encoded with the overlay straight into the videos folder and
     * previewed through message 113. Without one, the current video is only copied.
     */
    private void exportVideo() {
        if (hasBorder) {
            applyBorderAndSave(hasMusic ? videoWithAudioPath : slideVideoPath);
        } else {
            // Uses the same path as the existence check in showVideoNameDialog; for example, the
            // name MyTrip gives MyTrip.mp4 in the videos folder.
            String outputPath = FileUtils.getMyVideosDir() + "/" + name + ".mp4";
            beginEncoding(getString(R.string.str_create_complete));
            startEncoding(new AdsTaskListener() {
                @Override
                public void onCancelled() {
                    // The cancel path resets the encoding UI and opens the preview of the copied
                    // file.
                    VideoMakerActivity.this.resetEncodingUi();
                    VideoMakerActivity.this.previewVideo(outputPath);
                }

                @Override
                public void onCancelledWithResult(boolean result) {
                    // Copies the merged video when music was added, otherwise the silent slide
                    // video.
                    FileUtils.copyFile(hasMusic ? videoWithAudioPath : slideVideoPath, outputPath);

                }
            });
        }

    }

    /**
     * Counts the files in the images folder and assumes they are named .0.jpg upward. It then
     * encodes them into slideVideoPath with next action 111, so the result plays on success.
     */
    private void createSlideVideo() {
        // The slide, audio list, repeated audio and merge outputs all live in this temp folder, so
        // each call starts from an empty folder.
        FileUtils.clearDirectory(FileUtils.getVideoTmpDir());
        File imagesDir = new File(FileUtils.getImagesDir());
        File[] imageFiles = imagesDir.listFiles();
        int imageCount;
        // listFiles returns null when the folder is missing or unreadable, which counts here as
        // zero images.
        if (imageFiles != null) {
            imageCount = imageFiles.length;
        } else {
            imageCount = 0;
        }

        Log.e(LOG_TAG, "Size images: " + imageCount);
        ArrayList imagePaths = new ArrayList();

        for (int index = 0; index < imageCount; ++index) {
            imagePaths.add(FileUtils.getImagesDir() + "/." + index + ".jpg");
        }

        // expectedDurationMs is the expected video length in ms. For 5 images at 1.0s it is
        // 5000. At 2.0s it is 5*2000 plus 5*100 = 10500, because each image gets an extra 0.1s
        // when the duration is not 1.0.
        slideDuration = getIntent().getFloatExtra(SortAndEditActivity.DURATION_EXTRA, 1.0F);
        if (slideDuration == 1.0F) {
            expectedDurationMs = (int)(imageCount * slideDuration * 1000.0F);
        } else {
            expectedDurationMs = (int)(imageCount * slideDuration * 1000.0F + imageCount * 0.1F * 1000.0F);
        }

        slideVideoPath = FileUtils.getVideoTmpDir() + "/.slide_video_tmp.mp4";
        String command;
        // A single image is looped for the duration with its own command. Zero or several images
        // take the pattern-based zoom-pan command.
        if (imageCount == 1) {
            command = FfmpegCommands.makeImageLoopArgs(FileUtils.getImagesDir() + "/.0.jpg", slideVideoPath, slideDuration, AppConstants.VIDEO_RESOLUTION);
        } else {
            // The %d in the pattern is ffmpeg's image sequence number, so .0.jpg, .1.jpg and
            // onward are read in order.
            String imagePattern = FileUtils.getImagesDir() + "/." + "%d.jpg";
            command = FfmpegCommands.makeZoomPanArgs(slideDuration, 0.2F, imagePattern, slideVideoPath, AppConstants.VIDEO_RESOLUTION);
        }

        encodeVideo(command, 111);
    }

    /**
     * onActivityResult checks request code 3, and it reads the chosen song from PlayerManager
     * rather than from the returned intent.
     */
    private void startMusicPicker() {
        Intent intent = new Intent(this, MusicActivity.class);
        startActivityForResult(intent, 3);
    }

    /**
     * The list fills what is left below the square video, the two bars and halfFreeSpace. For
     * example, with height 1920, width 1080 and bars of 330 px, halfFreeSpace is 255 and the list
     * gets 1920-(330+255+1080) = 255.
     */
    private void setupEffectList() {
        int height = AdsConstants.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + halfFreeSpace + AdsConstants.screenWidth);
        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recycler_filter_video);
        recyclerView.getLayoutParams().height = height;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // The final true marks this as the effect list; setupFrameList passes false to the same
        // adapter.
        FilterAdapter adapter = new FilterAdapter(this, this.effectList, height, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void setupFrameList() {
        // With zero or one frame the RecyclerView is left unset, and showFramePanel shows the
        // retry text instead.
        if (frameList.size()>1) {
            checkDataText.setVisibility(View.GONE);
            int height = AdsConstants.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + halfFreeSpace + AdsConstants.screenWidth);
            RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recycler_frame_video);
            recyclerView.getLayoutParams().height = height;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            FilterAdapter adapter = new FilterAdapter(this, this.frameList, height, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Both the add-music row and the change button open the picker. The delete button stays hidden
     * until a song has been chosen.
     */
    private void bindMusicViews() {
        this.findViewById(R.id.rlAddMusic).setOnClickListener(this);
        this.changeMusicButton = (Button)this.findViewById(R.id.btnMusicChange);
        this.deleteMusicButton = (Button)this.findViewById(R.id.btnDeleteMusic);
        this.deleteMusicButton.setOnClickListener(this);
        if (!this.hasMusic) {
            this.deleteMusicButton.setVisibility(View.GONE);
        }

        this.changeMusicButton.setOnClickListener(this);
        this.songNameText = this.findViewById(R.id.txt_playesongname);
        this.artistNameText = this.findViewById(R.id.txt_songartistname);
        this.albumArtImage = this.findViewById(R.id.img_bottom_slideone);
    }

    private void initVideoPlayer() {
        this.videoPlayer = this.findViewById(R.id.videoView);
        this.videoPlayer.setAutoPlay(true);

    }

    /**
     * Tabs are added as Theme, Music, Effect so their positions match the Tab indexes 0, 1 and 2.
     * Without a tabsToolsMenu view, no tabs or listener are set.
     */
    private void setupTabs() {
        TabLayout tabLayout = this.findViewById(R.id.tabsToolsMenu);
        if (tabLayout != null) {
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("Theme");
            tab.setIcon(R.drawable.ic_theme);
            tabLayout.addTab(tab);
            tab = tabLayout.newTab();
            tab.setText("Music");
            tab.setIcon(R.drawable.ic_texture);
            tabLayout.addTab(tab);
            tab = tabLayout.newTab();
            tab.setText("Effect");
            tab.setIcon(R.drawable.ic_effect);
            tabLayout.addTab(tab);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    VideoMakerActivity.this.showSelectedTab();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The position is stored first because showSelectedTab reads the field.
                    VideoMakerActivity.this.selectedTab = tab.getPosition();
                    showSelectedTab();
                }
            });
        }

    }

    /**
     * Sizes the video box to a square of screen width, then starts the first encode.
     */
    private void initVideoArea() {
        ((RelativeLayout)this.findViewById(R.id.rlVideoView)).getLayoutParams().height = AdsConstants.screenWidth;
        // The player must exist before the encode, because message 111 plays the slide video into
        // it.
        this.initVideoPlayer();
        this.createSlideVideo();
    }

    /**
     * checkDataText is looked up before loadFrames, which may hide it. The music views are bound
     * before any song can arrive. initVideoArea launches the first encode before the ads and the
     * UI queue runner start.
     */
    private void initViews() {
        this.frameBar = this.findViewById(R.id.appBarFrame);
        this.musicLayout = this.findViewById(R.id.llVideoMusic);
        this.effectBar = this.findViewById(R.id.appBarEffect);

        this.checkDataText = this.findViewById(R.id.tvCheckData);
        this.checkDataText.setOnClickListener(this);
        this.setupTabs();
        this.bindMusicViews();
        this.loadFrames();
        this.loadEffects();
        this.initVideoArea();
        confirmDialog = new ConfirmAdsDialog(this);

        this.loadBannerAd(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.SMART_BANNER);
        loadInterstitialAd();
        startUiQueueRunner();

    }

    /**
     * Clearing affects only the old list object, which is then replaced by the ids of theme group
     * 1. Each call builds a fresh adapter, so the retry text can call it again.
     */
    private void loadEffects() {
        this.effectList.clear();
        this.effectList = DrawableLists.toIntegerList(DrawableLists.themeGroups().get(1).getResourceIds());
        this.setupEffectList();
    }

    /**
     * Same as loadEffects but for theme group 0, and it also updates the retry text through
     * setupFrameList.
     */
    private void loadFrames() {
        this.frameList.clear();
        this.frameList = DrawableLists.toIntegerList(DrawableLists.themeGroups().get(0).getResourceIds());
        this.setupFrameList();
    }

    /**
     * Accepts up to 30 characters, and spaces are removed, so My Trip becomes MyTrip. An empty
     * entry gives the app name without spaces followed by the current time in ms.
     */
    private void showVideoNameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.type_name_video);
        builder.inputRange(0, 30, R.color.colorAccent);
        builder.negativeText(R.string.cancel);
        builder.input(this.getString(R.string.app_name),  null,new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (input.length() == 0) {
                    VideoMakerActivity activity = VideoMakerActivity.this;
                    String appName = VideoMakerActivity.this.getString(R.string.app_name).replace(" ", "");
                    StringBuilder suffix = new StringBuilder();
                    suffix.append(System.currentTimeMillis());
                    activity.name = appName + suffix.toString();
                } else {
                    VideoMakerActivity.this.name = input.toString().replace(" ", "");
                }

                // This is the path both exportVideo and applyBorderAndSave write to. An existing
                // file shows a toast and reopens the dialog, so export runs only for a name not
                // yet used.
                File outputFile = new File(FileUtils.getMyVideosDir() + "/" + VideoMakerActivity.this.name + ".mp4");
                if (outputFile.exists()) {
                    VideoMakerActivity activity = VideoMakerActivity.this;
                    activity.showToast(activity.getString(R.string.type_name_exited));
                    VideoMakerActivity.this.showVideoNameDialog();
                } else {
                    VideoMakerActivity.this.exportVideo();
                }

            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * With zero or one effect the retry text is brought forward instead of the bar; tapping it
     * reloads both lists.
     */
    private void showEffectPanel() {
        if (this.effectList.size()>1) {
            checkDataText.setVisibility(View.GONE);
            effectBar.setVisibility(View.VISIBLE);
            effectBar.bringToFront();
        } else {
            checkDataText.setVisibility(View.VISIBLE);
            checkDataText.bringToFront();
        }

    }

    /**
     * Same threshold as showEffectPanel, applied to the frame list and frame bar.
     */
    private void showFramePanel() {
        if (frameList.size()>1) {
            checkDataText.setVisibility(View.GONE);
            frameBar.setVisibility(View.VISIBLE);

            frameBar.bringToFront();
        } else {
            checkDataText.setVisibility(View.VISIBLE);


            checkDataText.bringToFront();
        }

    }

    /**
     * The music panel has no data check and is always shown.
     */
    private void showMusicPanel() {
        musicLayout.setVisibility(View.VISIBLE);
        musicLayout.bringToFront();
    }

    // Writes an ffmpeg concat list repeating the song, then joins it into one audio file
    private void concatSongRepeats(ArrayList<String> audioFiles, String songFileName) {
        // The old list and the old repeated audio are both deleted before writing, so a rerun
        // starts fresh.
        String listPath = FileUtils.getVideoTmpDir() + "/" + AppConstants.INPUT_FILE_NAME;
        this.mergedAudioPath = FileUtils.getVideoTmpDir() + "/" + ".merge_audio_file." + FileUtils.getFileExtension(songFileName);
        FileUtils.deleteRecursively(listPath);
        FileUtils.deleteRecursively(this.mergedAudioPath);
        PrintWriter writer = null;

        try {
            writer = new PrintWriter(listPath);
            for (int index = 0; index < audioFiles.size(); ++index) {
                // One concat-demuxer line in the form file 'path' for each repeat of the song.
                String line = "file '" + audioFiles.get(index) + "'";
                writer.write(line);
                writer.println();
            }
            writer.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        String command = FfmpegCommands.makeConcatListArgs(listPath, this.mergedAudioPath);
        // On success, message 110 points the song at mergedAudioPath and merges it into the slide
        // video.
        this.encodeVideo(command, 110);
    }

    /**
     * The preview opens only after the interstitial callback. previewOpened is set here, and it
     * switches the back dialog to exit mode.
     */
    private void previewVideo(final String path) {
        showInterstitialAd(new BaseActivity.AdCallback() {
            @Override
            public void onDone() {
                previewOpened = true;
                Intent intent = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
                intent.putExtra(AppConstants.PATH_NEW_KEY, path);
                VideoMakerActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * A null path, such as videoWithAudioPath before any merge, is ignored. The player is reset
     * before each new source is set.
     */
    private void playVideo(String path) {
        if (path != null) {
            this.videoPlayer.reset();
            this.videoPlayer.setSource(Uri.fromFile(new File(path)));
            this.videoPlayer.start();
        }
    }

    /**
     * Album art is loaded from the MediaStore external audio URI built from the song id, and Glide
     * falls back to the default art on error. Null clears the art, labels and hasMusic but leaves
     * the buttons to the caller, as the delete click does.
     */
    public void updateMusicInfo(Song song) {
        if (song != null) {
            String artUri = "content://media/external/audio/media/" + song.getId() + "/albumart";
            RequestBuilder<Drawable> request = Glide.with(this).load(artUri).error(R.mipmap.bg_default_album_art);
            request.diskCacheStrategy(DiskCacheStrategy.ALL).into(this.albumArtImage);
            this.songNameText.setText(song.getTitle());
            this.artistNameText.setText(song.getArtist());
            this.deleteMusicButton.setVisibility(View.VISIBLE);
            this.changeMusicButton.setVisibility(View.GONE);
            hasMusic = true;
        } else {
            RequestBuilder<Drawable> request = Glide.with(this).load(R.mipmap.bg_default_album_art).error(R.mipmap.bg_default_album_art);
            request.diskCacheStrategy(DiskCacheStrategy.ALL).into(this.albumArtImage);
            this.songNameText.setText("");
            this.artistNameText.setText("");
            hasMusic = false;
        }

    }

    /**
     * beginEncoding runs before the command is handed off. The callback carries nextAction back
     * through PlayCompleteTask to the handler.
     */
    public void encodeVideo(String command, int nextAction) {
        this.beginEncoding("Encoding video");
        EncodeCallback callback = new EncodeCallback(this, nextAction);
        FfmpegEncodeActivity.runFfmpegCommand(callback, command);
    }

    /**
     * Leads to the naming dialog, and from there into exportVideo.
     */
    @Override
    public void onDone() {
        this.showVideoNameDialog();
    }

    /**
     * Writes videoPath plus the selected song to videoWithAudioPath in the temp folder; next
     * action 112 plays it.
     */
    public void mergeAudioIntoVideo(String videoPath) {
        // The previous merge output is removed first; on the first call the field is still null.
        FileUtils.deleteRecursively(this.videoWithAudioPath);
        this.videoWithAudioPath = FileUtils.getVideoTmpDir() + "/" + ".temp_video_audio.mp4";
        // A path with spaces is wrapped in double quotes for the ffmpeg command, and the quoted
        // form is written back into the song.
        if (this.selectedSong.getPath().contains(" ")) {
            Song song = this.selectedSong;
            String quotedPath = "\"" + song.getPath() + "\"";
            song.setPath(quotedPath);
        }

        String command = FfmpegCommands.makeMergeAudioArgs(videoPath, this.selectedSong.getPath(), this.videoWithAudioPath);
        this.encodeVideo(command, 112);
    }

    /**
     * The toolbar back action goes through the same confirm dialog as the back key.
     */
    @Override
    public void onToolbarBack() {
        this.onBackPressed();
    }

    /**
     * Burns the border image over videoPath straight into the videos folder under the chosen name;
     * next action 113 opens the preview.
     */
    public void applyBorderAndSave(String videoPath) {
        this.finalVideoPath = FileUtils.getMyVideosDir() + "/" + this.name + ".mp4";
        String command = FfmpegCommands.makeOverlayArgs(videoPath, this.borderPath, this.finalVideoPath);
        this.encodeVideo(command, 113);
    }

    /**
     * Null removes the border and replays the current video, using the merged one when hasMusic is
     * set. A path only shows the bitmap on the player and sets hasBorder; the overlay is encoded
     * at export.
     */
    public void setBorderImage(String path) {
        if (path == null) {
            this.videoPlayer.setBorder(android.R.color.transparent);
            this.hasBorder = false;
            String videoPath = this.hasMusic ? this.videoWithAudioPath : this.slideVideoPath;
            this.playVideo(videoPath);
        } else {
            this.hasBorder = true;
            this.borderPath = path;
            Bitmap border = BitmapUtils.loadBitmap(path);
            this.videoPlayer.setBorder(border);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Code 3 comes from startMusicPicker.
            if (resultCode == RESULT_OK && requestCode == 3) {
                this.selectedSong = PlayerManager.getInstance().getCurrentSong();
                if (this.selectedSong != null) {
                    this.updateMusicInfo(this.selectedSong);
                    // The duration must be a numeric string in ms, because it is compared with the
                    // video length in ms. A song that reports 0 ms is merged as it is.
                    long songDuration = Long.parseLong(this.selectedSong.getDuration());
                    if (songDuration > 0 && songDuration < expectedDurationMs) {
                        ArrayList audioFiles = new ArrayList();
                        // Makes enough copies to pass the video length. With 10500 ms of video and
                        // a 3000 ms song, repeatCount is 3 and the loop adds 4 copies, which is
                        // 12000 ms.
                        int repeatCount = (int)(expectedDurationMs / songDuration);

                        for(int index = 0; index <= repeatCount; ++index) {
                            audioFiles.add(this.selectedSong.getPath());
                        }

                        this.concatSongRepeats(audioFiles, this.selectedSong.getFileName());
                    } else {
                        // A song at least as long as the video is merged directly; for example,
                        // 12000 ms against 10500 ms.
                        this.mergeAudioIntoVideo(this.slideVideoPath);
                    }
                }
            }
        }

        // The base class sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Cancel always releases the player and finishes. Save asks for a name before the preview
        // has opened; after that, the dialog is in exit mode and save just releases the player and
        // finishes.
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onCancel() {
                if (videoPlayer != null)
                    videoPlayer.release();
                VideoMakerActivity.this.finish();
            }

            @Override
            public void onSave() {
                if (previewOpened) {
                    if (videoPlayer != null)
                        videoPlayer.release();
                    VideoMakerActivity.this.finish();
                } else {
                    VideoMakerActivity.this.showVideoNameDialog();
                }

            }
        };
        if (previewOpened) {
            confirmDialog.setExitMode(true);
        } else {
            confirmDialog.setExitMode(false);
        }

        confirmDialog.setListener(listener);
        confirmDialog.show();
    }

    @Override
    public void onClick(View view) {
        // rlAddMusic and btnMusicChange both open the music picker.
        int viewId = view.getId();
        if (viewId != R.id.rlAddMusic) {
            switch(viewId) {
                case R.id.btnMusicChange:
                    this.startMusicPicker();
                    break;
                case R.id.btnDeleteMusic:
                    // Swaps the buttons back, clears the music info and replays the silent slide
                    // video. The merged file stays in the temp folder until the next merge or
                    // slide encode.
                    this.deleteMusicButton.setVisibility(View.GONE);
                    this.changeMusicButton.setVisibility(View.VISIBLE);
                    this.updateMusicInfo(null);
                    this.playVideo(this.slideVideoPath);
                    this.hasMusic = false;
                    break;
                case R.id.tvCheckData:
                    // The retry text reloads both lists, rebuilding their adapters.
                    this.loadEffects();
                    this.loadFrames();
                    break;
            }
        } else {
            this.startMusicPicker();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdsConstants.init(this);
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppConfig.isDebug = true;
        this.setContentView(R.layout.activity_video_maker);
        ToolbarView toolbarView = this.findViewById(R.id.mMainToolbar);
        toolbarView.setToolbarBackListener(this);
        toolbarView.setBackListener(this);
        toolbarView.setTitle(this.getString(R.string.video_maker_name));
        toolbarView.setRightText(this.getString(R.string.strSave));
        // Computed before initViews because both list heights subtract it. For example, height
        // 1920, width 1080 and bars of 330 px give (1920-1410)/2 = 255.
        this.halfFreeSpace = (AdsConstants.screenHeight - (AdsConstants.screenWidth + this.dpToPx(50.0F) + this.dpToPx(60.0F))) / 2;
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
        // The position is stored only while playing, so a paused video resumes from the last
        // stored point, or from 0.
        if (this.videoPlayer != null && this.videoPlayer.isPlaying()) {
            this.savedPosition = this.videoPlayer.getCurrentPosition();
            this.videoPlayer.pause();
        }

    }

    @Override
    protected void onResume() {
        this.enableTimeProgressCallbacks();
        super.onResume();
        if (this.videoPlayer != null) {
            // Seeks to savedPosition, which is 0 before any pause, then resumes.
            this.videoPlayer.seekTo(this.savedPosition);
            this.videoPlayer.resume();
        }

    }

    /**
     * Indexes follow the tab order in setupTabs; FRAME is the tab labelled Theme.
     */
    private enum Tab {
        FRAME(0),
        MUSIC(1),
        EFFECT(2);

        public int index;

        private Tab(int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
    }
}
