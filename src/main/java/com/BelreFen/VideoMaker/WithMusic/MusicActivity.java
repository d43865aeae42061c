/*
 * Lists the device's songs, plays them through the shared PlayerManager singleton, and returns
 * RESULT_OK or RESULT_CANCELED to the caller. onCreate sets up the toolbar and views, then
 * loadSongs asks SongLoader for every song; its callback replaces the songs list, refreshes the
 * adapter and redraws the bottom bar from the player's current song. Tapping a row shows that song
 * and either resumes it or starts a play list from it, while the bottom play/pause view toggles
 * the current song. The pausedOnLeave flag ties onPause, onResume and onDestroy together, so
 * leaving the screen pauses music, coming back resumes it and destroying the screen stops it.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.music.PlayPauseView;
import com.BelreFen.VideoMaker.WithMusic.music.PlayerManager;
import com.BelreFen.VideoMaker.WithMusic.music.Song;
import com.BelreFen.VideoMaker.WithMusic.music.SongLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity
        implements View.OnClickListener, ToolbarView.ToolbarBackListener,ToolbarView.ToolbarBackListener2 {

    /**
     * The loader callback replaces this list rather than filling it. The adapter reads the field
     * on every call, so it sees the new list once notifyDataSetChanged runs.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private SongAdapter songAdapter;
    private TextView titleText;
    private TextView artistText;
    private ImageView albumArt;
    private PlayPauseView playPauseView;
    private Button applyButton;
    private ListView songList;

    private ToolbarView toolbar;
    // True when onPause paused the song that was playing, so onResume plays it on.
    private boolean pausedOnLeave = false;

    /**
     * Syncs the bottom bar with the player: the icon follows isPlaying, and the title, artist and
     * art follow the current song. With no current song nothing changes, so the views keep their
     * layout defaults.
     */
    private void refreshPlayerUi(){
        Song currentSong = PlayerManager.getInstance().getCurrentSong();
        if(currentSong != null){
            if(PlayerManager.getInstance().isPlaying()){
                playPauseView.setPlaying();
            }else {
                playPauseView.setPaused();
            }
            showSong(currentSong);
        }
    }

    /// When play\pause button is clicked
    private void togglePlayback() {
        // Reached only from onClick after a null check on the current song, so both branches act
        // on a real song and set the icon to match.
        if(PlayerManager.getInstance().isPlaying()){
            PlayerManager.getInstance().pause(PlayerManager.getInstance().getCurrentSong());
            playPauseView.setPaused();
        }else {
            PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
            playPauseView.setPlaying();
        }
    }

    /**
     * Must run after initViews, as onCreate does, because the callback uses songAdapter and the
     * bottom bar views.
     */
    private void loadSongs(){
        SongLoader songLoader = SongLoader.getInstance();
        // setCallback is called on the class, so the callback is registered at class level rather
        // than on this loader instance.
        SongLoader.setCallback(new SongLoader.SongLoadCallback() {
            @Override
            public void onSongsLoaded(ArrayList<Song> songFiles) {
                songs = songFiles;
                songAdapter.notifyDataSetChanged();
                refreshPlayerUi();
            }
        });
        songLoader.load(this, -1L, SongLoader.SongSource.All, "");
    }

    private void initViews() {
        // Get and set the list for all songs

        songList = findViewById(R.id.recycler_allSongs);
        // Created before any songs arrive; getCount reports the current list size, which is zero
        // for the initial empty list.
        songAdapter = new SongAdapter(this);
        songList.setAdapter(songAdapter);

        // Get and set the TextView for the song title
        titleText = findViewById(R.id.txt_playesongname);

        // Get and set the TextView for the artist name
        artistText = findViewById(R.id.txt_songartistname);

        // Get and set the ImageView for the album art
        albumArt = findViewById(R.id.img_bottom_slideone);

        playPauseView = findViewById(R.id.bottombar_play);
        // The play/pause view and the apply button both go to this activity's onClick, which
        // switches on the view id.
        playPauseView.setOnClickListener(this);

        applyButton = findViewById(R.id.btnApply);
        applyButton.setOnClickListener(this);

        // Load the banner ad.
        loadBannerAd(R.id.admobBanner,AppConstants.BANNER_AD_UNIT_ID, AdSize.SMART_BANNER);
    }

    public void showSong(Song song) {
        String uri = "content://media/external/audio/media/" + song.getId() + "/albumart";
        Glide.with(this).load(uri).error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumArt);
        titleText.setText(song.getTitle());
        artistText.setText(song.getArtist());
    }

    @Override
    public void onBackClick() {
        // Both toolbar back callbacks route to onBackPressed, so toolbar back and system back give
        // the same canceled result.
        onBackPressed();
    }

    /**
     * An inner class that reads the outer songs field directly, so it always works on the list the
     * loader assigned most recently.
     */
    public class SongAdapter
            extends BaseAdapter {
        private Context context = null;
        private LayoutInflater inflater;

        class SongViewHolder {
            ImageView coverImage;
            LinearLayout linearLayout;
            TextView song_artist;
            TextView song_name;

            SongViewHolder() {
            }
        }

        public SongAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports zero for a null list, which the loader callback could assign.
            return songs != null ? songs.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows don't use getItem or getItemId; getView and its click handler index songs by
            // position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            SongViewHolder songViewHolder;
            // Recycled rows carry their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                songViewHolder = new SongViewHolder();
                view = this.inflater.inflate(R.layout.songs_item, null);
                songViewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.inflate_allsong_row);
                songViewHolder.song_name = (TextView) view.findViewById(R.id.inflate_allsong_textsongname);
                songViewHolder.song_artist = (TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                songViewHolder.coverImage = (ImageView) view.findViewById(R.id.inflate_allsong_imgSongThumb);
                view.setTag(songViewHolder);
            } else {
                songViewHolder = (SongViewHolder) view.getTag();
            }
            String songDuration;

            final Song song = songs.get(position);
            try {
                // getDuration is a string. If it isn't a number, the duration is left out of the
                // row.
                songDuration = SongLoader.formatDuration(Long.parseLong(song.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                songDuration = "";
            }
            // With a formatted duration D and artist A the second line reads "D | A"; with no
            // duration it is just A.
            String durationPrefix = "";
            if (!songDuration.isEmpty()) {
                durationPrefix = songDuration + " | ";
            }
            songViewHolder.song_artist.setText(durationPrefix + song.getArtist());
            songViewHolder.song_name.setText(song.getTitle());
            String uri = "content://media/external/audio/media/" + song.getId() + "/albumart";
            Glide.with(this.context).load(uri).error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(songViewHolder.coverImage);
            // A new listener is set on each bind and captures position. It reads
            // songs.get(position) again at click time, so it uses the list that is current then.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Song song = songs.get(position);
                    showSong(song);
                    if (song != null) {
                        // A paused current song is resumed in place. Any other song, or a current
                        // one that is already playing, starts a play list of all songs from the
                        // tapped one.
                        if(PlayerManager.getInstance().isCurrent(song) && !PlayerManager.getInstance().isPlaying() ){
                            PlayerManager.getInstance().play(song);
                        }else {
                            PlayerManager.getInstance().playList(songs, song, SongLoader.SongSource.All.ordinal(), -1);
                            playPauseView.setPlaying();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Back does not stop playback here; onPause pauses it and onDestroy stops it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result intent carries no extras.
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    public void onToolbarBack() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottombar_play:
                // The button does nothing until the player has a current song.
                if(PlayerManager.getInstance().getCurrentSong() == null ){
                    return;
                }
                togglePlayback();
                break;
            case R.id.btnApply:
                // Music that is still playing is stopped before RESULT_OK is returned; like the
                // cancel path, the intent has no extras.
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().stop(MusicActivity.this,true, true);
                }
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);
        logActivity("MusicActivity");

        toolbar = findViewById(R.id.mMainToolbar);
        // This activity is registered for both toolbar back callbacks.
        toolbar.setToolbarBackListener(this);
        toolbar.setBackClickListener(this);
        toolbar.setTitle(getString(R.string.music_activity_name));
        toolbar.show();

        initViews();

        loadSongs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops only if something is still playing or was paused on leaving; apply may already
        // have stopped it.
        if (PlayerManager.getInstance().isPlaying() || pausedOnLeave) {
            PlayerManager.getInstance().stop(MusicActivity.this,true, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recomputed on every pause, so it is false if the user left with music already paused;
        // onResume then leaves it paused.
        pausedOnLeave = PlayerManager.getInstance().isPlaying();
        if (pausedOnLeave) {
            PlayerManager.getInstance().pause(PlayerManager.getInstance().getCurrentSong());
            playPauseView.setPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedOnLeave) {
            // Resumes only the song that onPause paused, and sets the icon to match.
            PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
            playPauseView.setPlaying();
        }
    }

}
