/*
 * Robolectric tests of MusicActivity and of the music step in VideoMakerActivity, using sine-tone
 * MP3 files that the host's ffmpeg generates. setUp installs FakeMediaStore and registers two
 * songs both there and in ShadowMediaPlayer, so the list can show them and the player can play
 * them. waitFor advances the main looper in 250 ms steps until a condition holds. pickSong feeds
 * MusicActivity's result back into VideoMakerActivity and then inspects the merged file with
 * ffprobe.
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoMaker.WithMusic.music.PlayerManager;

import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Picking a song in MusicActivity, on real audio files of the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {
    private File shortSong;
    private File longSong;

    /** A real sine tone of the given seconds, known to the media store and the player shadow. */
    private static File song(long id, String title, int seconds) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), title + ".mp3");
        // Writes a 440 Hz tone of the asked length and overwrites any earlier file; a non-zero
        // exit fails the test.
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // The duration is stored as milliseconds in a String, so 1 s is "1000"; _data points the
        // row at the generated file.
        FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id", id, "title", title,
                "artist", "Ann", "duration", String.valueOf(seconds * 1000), "_data", f.getPath());
        // Gives the player shadow the song's length in ms and a preparation delay of 0 for this
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return f;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds, each moving the looper clock 250 ms and sleeping 20 ms so background
        // work can progress, which is about 30 s of real time.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // ffmpeg's UI queue runs every 250 ms
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Clears rows from the previous test, so ids 1 and 2 are the only songs.
        FakeMediaStore.install();
        shortSong = song(1, "Short", 1);
        longSong = song(2, "Long", 3);
    }

    /** Opens the music list as VideoMakerActivity does (no extras) and waits for the rows. */
    static MusicActivity music() throws InterruptedException {
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ListView list = a.findViewById(R.id.recycler_allSongs);
        // Waits both for the adapter data and for the two row views, since the tests click those
        // views.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        return a;
    }

    /** The middle of the play/pause button: white inside the play triangle, between the pause bars not. */
    private static boolean drawsPlayTriangle(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2) == Color.WHITE;
    }

    @Test
    public void tapPlaysPauseTogglesAndApplyKeepsTheSong() throws Exception {
        MusicActivity a = music();
        ListView list = a.findViewById(R.id.recycler_allSongs);
        View row = list.getChildAt(0);
        assertEquals("Short", ((TextView) row.findViewById(R.id.inflate_allsong_textsongname)).getText().toString());
        // A 1000 ms duration shows as 0:01, followed by the artist.
        assertEquals("0:01 | Ann", ((TextView) row.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString());

        PlayerManager player = PlayerManager.getInstance();
        View playPause = a.findViewById(R.id.bottombar_play);
        row.performClick();
        assertTrue(player.isPlaying());
        assertEquals(shortSong.getPath(), player.getCurrentSong().getPath());
        assertEquals("Short", ((TextView) a.findViewById(R.id.txt_playesongname)).getText().toString());
        assertFalse("a playing song shows pause bars", drawsPlayTriangle(playPause));

        playPause.performClick();
        assertFalse(player.isPlaying());
        assertTrue(drawsPlayTriangle(playPause));
        row.performClick(); // the current, paused song resumes
        assertTrue(player.isPlaying());

        // Tapping another row switches the current song.
        list.getChildAt(1).performClick();
        assertEquals(longSong.getPath(), player.getCurrentSong().getPath());

        // Apply finishes with RESULT_OK and stops playback, but keeps the chosen song current.
        a.findViewById(R.id.btnApply).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(player.isPlaying());
        assertEquals(longSong.getPath(), player.getCurrentSong().getPath());
    }

    @Test
    public void leavingPausesThePlayingSongAndComingBackPlaysItOn() throws Exception {
        ActivityController<MusicActivity> c = Robolectric.buildActivity(MusicActivity.class).setup();
        ListView list = c.get().findViewById(R.id.recycler_allSongs);
        waitFor(() -> list.getChildCount() == 2);
        PlayerManager player = PlayerManager.getInstance();
        list.getChildAt(0).performClick();
        // Pausing the activity pauses a playing song; resuming plays it on only if it was playing
        // when the activity was left.
        c.pause();
        assertFalse(player.isPlaying());
        c.resume();
        assertTrue(player.isPlaying());
        c.get().findViewById(R.id.bottombar_play).performClick();
        c.pause();
        assertFalse("a song the user paused stays paused", player.isPlaying());
        c.resume();
        assertFalse(player.isPlaying());
    }

    @Test
    public void toolbarBackCancels() throws Exception {
        MusicActivity a = music();
        ToolbarView toolbar = a.findViewById(R.id.mMainToolbar);
        // The toolbar's first child acts as back.
        toolbar.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** "video,seconds" and "audio,seconds" of each stream. */
    private static String streams(String path) throws Exception {
        // ffprobe is looked up on the PATH; csv=p=0 prints one line per stream, such as audio,2.0.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", path).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** From the Music tab: picks the song in the row and applies it, then waits for the merged video to play. */
    private static String pickSong(VideoMakerActivity a, VideoView video, int row) throws Exception {
        a.findViewById(R.id.rlAddMusic).performClick();
        // The started intent is kept so its result can be handed back to VideoMakerActivity.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        MusicActivity m = Robolectric.buildActivity(MusicActivity.class, started).setup().get();
        ListView list = m.findViewById(R.id.recycler_allSongs);
        waitFor(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        m.findViewById(R.id.btnApply).performClick();
        // Delivers MusicActivity's result code and data as if it had returned to
        // VideoMakerActivity.
        shadowOf(a).receiveResult(started, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        String merged = FileUtils.getVideoTmpDir() + "/.temp_video_audio.mp4";
        // The merge is done when the video view switches to the merged file.
        waitFor(() -> ("file://" + merged).equals(shadowOf(video).getVideoURIString()));
        return streams(merged);
    }

    @Test
    public void shortSongIsRepeatedLongSongMergedAndMusicDeleted() throws Exception {
        FileUtils.createAppDirs();
        for (int i = 0; i < 2; i++) {
            Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.BLUE : Color.GREEN);
            // Two solid 160x120 slides named .0.jpg and .1.jpg; with DURATION_EXTRA 1.0 they give
            // the 2 s video that the checks below expect.
            try (FileOutputStream out = new FileOutputStream(FileUtils.getImagesDir() + "/." + i + ".jpg")) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class)
                .putExtra(SortAndEditActivity.DURATION_EXTRA, 1.0f);
        VideoMakerActivity a = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        VideoView video = (VideoView) ((BetterVideoPlayer) a.findViewById(R.id.videoView)).getChildAt(0);
        String slide = "file://" + FileUtils.getVideoTmpDir() + "/.slide_video_tmp.mp4";
        // Waits until the slideshow without music is playing.
        waitFor(() -> slide.equals(shadowOf(video).getVideoURIString()));
        ((TabLayout) a.findViewById(R.id.tabsToolsMenu)).getTabAt(1).select();

        // a 2 s video: the 1 s song is repeated, so the audio lasts as long as the video
        String[] s = pickSong(a, video, 0).split("\\s+");
        // After splitting on whitespace, s[0] is the video stream line and s[1] the audio one;
        // substring(6) drops "audio,".
        assertTrue(s[0], s[0].startsWith("video,"));
        assertTrue(s[1], s[1].startsWith("audio,"));
        assertEquals(2.0, Double.parseDouble(s[1].substring(6)), 0.1);
        assertEquals("Short", ((TextView) a.findViewById(R.id.txt_playesongname)).getText().toString());
        assertEquals("Ann", ((TextView) a.findViewById(R.id.txt_songartistname)).getText().toString());

        a.findViewById(R.id.btnDeleteMusic).performClick();
        // Deleting the music goes back to the plain slideshow and clears the song name.
        assertEquals(slide, shadowOf(video).getVideoURIString());
        assertEquals("", ((TextView) a.findViewById(R.id.txt_playesongname)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnMusicChange).getVisibility());

        // the 3 s song is cut to the video
        s = pickSong(a, video, 1).split("\\s+");
        assertEquals(2.0, Double.parseDouble(s[1].substring(6)), 0.1);
        assertEquals("Long", ((TextView) a.findViewById(R.id.txt_playesongname)).getText().toString());

        // a song that reports no length is merged as it is
        a.findViewById(R.id.btnDeleteMusic).performClick();
        // A third row with duration "0" reuses the 3 s file and is listed third.
        FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id", 3L, "title", "Zero",
                "artist", "Ann", "duration", "0", "_data", longSong.getPath());
        s = pickSong(a, video, 2).split("\\s+");
        // Its audio still ends up 2 s long, within 0.1 s.
        assertEquals(2.0, Double.parseDouble(s[1].substring(6)), 0.1);
    }
}
