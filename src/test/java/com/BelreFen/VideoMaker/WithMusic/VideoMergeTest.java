/*
 * Exercises the video picker and the merge and cut screen on real clips that ffmpeg generates into
 * DCIM and registers in FakeMediaStore, with metadata for Robolectric's retriever. select opens
 * the picker in merge or cutter mode and waits for the scan, and tap picks grid items. open
 * follows the picker into MergeActivity and checks the extras it passes. encodeToPreview presses
 * Done there and waits for the preview carrying the written file. Results are checked with ffprobe
 * for length and with ffmpeg for the colour at chosen seconds.
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.video.VideoItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Video merge and video cutter: SelectMyVideoActivity, MergeActivity, on real video files. */
@RunWith(RobolectricTestRunner.class)
public class VideoMergeTest {
    /**
     * Number of clips created so far in this test; it names the file, gives the row id and lowers
     * date_modified by one for each clip.
     */
    private int rows;

    @Before
    public void setUp() {
        FakeMediaStore.install();
        FileUtils.createAppDirs();
    }

    /** A real clip of one colour in the device's camera folder, listed in the media store with its metadata. */
    private File video(int width, int height, int seconds, int rate, String color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, "clip" + rows + ".mp4");
        // lavfi's color source makes a clip of a single colour at the given size and rate; -y
        // overwrites any old file and inheritIO sends ffmpeg's errors to the test output.
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "color=c=" + color + ":size=" + width + "x" + height + ":rate=" + rate, "-t", "" + seconds, "-pix_fmt", "yuv420p",
                f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // date_modified falls by one per clip (clip0 1000, clip1 999, clip2 998); the first test
        // expects clip1 at grid position 1.
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", f.getPath(),
                "_display_name", f.getName(), "_id", rows, "date_modified", 1000L - rows++);
        String path = f.getPath();
        // Robolectric's retriever does not read the file, so duration in ms, width and height are
        // registered per path; a row without them is what the third test relies on.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        return f;
    }

    private static double seconds(String path) throws Exception {
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        // Only the first line is read, since format=duration prints one number in seconds.
        String out = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        assertEquals(0, p.waitFor());
        return Double.parseDouble(out);
    }

    /** The colour in the middle of the 720x720 picture at the given second. */
    private static int colorAt(String path, double at) throws Exception {
        // -ss before -i seeks to the given second; the 2x2 crop at (359, 359) sits in the middle
        // of a 720x720 frame, and the first pixel's bytes become the colour.
        byte[] rgb = VideoMakerTest.run("/usr/bin/ffmpeg", "-v", "error", "-ss", "" + at, "-i", path, "-frames:v", "1",
                "-vf", "crop=2:2:359:359", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        return Color.rgb(rgb[0] & 255, rgb[1] & 255, rgb[2] & 255);
    }

    private static void idle() throws InterruptedException {
        // 100 ms of looper time per round, plus 20 ms of real time for the scan and encoding
        // threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Opens the screen as the menu does (video merge: true, video cutter: false) and waits for the scan. */
    private static SelectMyVideoActivity select(boolean merge) throws InterruptedException {
        Intent intent = new Intent().putExtra(AppConstants.MERGE_MODE_KEY, merge);
        SelectMyVideoActivity a = Robolectric.buildActivity(SelectMyVideoActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.gridViewVideo);
        // Stops once the grid has an adapter or is hidden, as it is when the empty state shows; at
        // most 250 rounds.
        for (int i = 0; i < 250 && grid.getAdapter() == null && grid.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        return a;
    }

    private static void tap(SelectMyVideoActivity a, int position) throws InterruptedException {
        GridView grid = a.findViewById(R.id.gridViewVideo);
        // Passes the adapter's own view, the position, and the position again as the id, as a user
        // tap on that cell would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    private static View done(android.app.Activity a) {
        // Child 2 of the toolbar is the Done button in both screens.
        return ((ViewGroup) a.findViewById(R.id.mMainToolbar)).getChildAt(2);
    }

    /** Follows the screen to the preview it opens and answers the written video. */
    private static String encodeToPreview(MergeActivity m) throws InterruptedException {
        done(m).performClick();
        Intent next = null;
        // Up to 1200 rounds, which is 120 s of looper time for the encode.
        for (int i = 0; i < 1200 && next == null; i++) {
            idle();
            next = shadowOf(m).getNextStartedActivity();
        }
        assertEquals(PreviewVideoActivity.class.getName(), next.getComponent().getClassName());
        String out = next.getStringExtra(AppConstants.PATH_NEW_KEY);
        assertTrue(out.startsWith(FileUtils.getMyVideosDir() + "/"));
        return out;
    }

    private static MergeActivity open(SelectMyVideoActivity a, int videos, boolean merge) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(videos, next.<VideoItem>getParcelableArrayListExtra(AppConstants.PATH_LIST_MERGE_KEY).size());
        // The default is !merge, so the check fails if the extra is missing.
        assertEquals(merge, next.getBooleanExtra(AppConstants.MERGE_MODE_KEY, !merge));
        return Robolectric.buildActivity(MergeActivity.class, next).setup().get();
    }

    @Test
    public void mergedVideoLastsAsLongAsItsClips() throws Exception {
        video(160, 120, 1, 25, "red");
        File tall = video(120, 160, 2, 25, "lime");
        video(120, 120, 1, 30, "blue"); // square, at another frame rate
        SelectMyVideoActivity a = select(true);
        View row = ((GridView) a.findViewById(R.id.gridViewVideo)).getAdapter().getView(1, null, null);
        assertEquals("clip1", ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString());
        // Two seconds of registered duration shows as 0:02.
        assertEquals("0:02", ((TextView) row.findViewById(R.id.tv_video_duration)).getText().toString());
        for (int i = 0; i < 3; i++) tap(a, i);
        done(a).performClick();
        MergeActivity m = open(a, 3, true);

        RecyclerView strip = m.findViewById(R.id.recycler_merge);
        // The strip is never attached to a window here, so measuring and laying it out at 480x200
        // is what creates its child views.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 200);
        strip.getChildAt(1).findViewById(R.id.layout_item_merge).performClick();
        // Tapping the second strip item loads that clip into the preview player.
        assertEquals(tall.getPath(), shadowOf((android.widget.VideoView) m.findViewById(R.id.videoView)).getVideoPath());

        String out = encodeToPreview(m);
        // 1 + 2 + 1 = 4 s: the three clips differ in size and frame rate yet play back to back.
        assertEquals(4.0, seconds(out), 0.3);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // The middle of each clip on the joined timeline: red covers 0 to 1 s, lime 1 to 3 s and
        // blue 3 to 4 s.
        double[] middles = {0.5, 2.0, 3.5};
        for (int i = 0; i < 3; i++) {
            assertTrue("clip " + i, EditPhotoTest.near(colors[i], colorAt(out, middles[i])));
        }
    }

    @Test
    public void cutVideoLastsFromStartToEnd() throws Exception {
        video(160, 120, 1, 25, "red");
        video(120, 160, 2, 25, "lime");
        SelectMyVideoActivity a = select(false);
        // Cutter mode hides the selection bar and Done, and a single tap goes straight to the cut
        // screen.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, done(a).getVisibility());
        tap(a, 1);
        MergeActivity m = open(a, 1, false);

        ((SeekBar) m.findViewById(R.id.sb_start)).setProgress(500);
        ((SeekBar) m.findViewById(R.id.sb_end)).setProgress(1500);
        // Progress is in milliseconds and is shown to tenths of a second, so 500 reads 0:00.5.
        assertEquals("Start 0:00.5", ((TextView) m.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("End 0:01.5", ((TextView) m.findViewById(R.id.tv_end)).getText().toString());

        // 1500 - 500 = 1000 ms, so the cut lasts one second.
        assertEquals(1.0, seconds(encodeToPreview(m)), 0.1);
    }

    @Test
    public void stripTakesAtMostSevenAndDoneNeedsOne() throws Exception {
        // A row with no registered metadata and no file; the grid leaves it out, so only the real
        // clip is listed.
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/partial.mp4", // no length known
                "_display_name", "partial.mp4", "_id", 9, "date_modified", 2000L);
        video(160, 120, 1, 25, "red");
        SelectMyVideoActivity a = select(true);
        assertEquals(1, ((GridView) a.findViewById(R.id.gridViewVideo)).getAdapter().getCount());
        // Done with nothing picked shows the minimum toast and opens nothing.
        done(a).performClick();
        assertEquals(a.getString(R.string.min_video_merge), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The same clip can be added again and again; the eighth tap is refused with the maximum
        // toast, leaving seven.
        for (int i = 0; i < 8; i++) tap(a, 0);
        assertEquals(a.getString(R.string.max_video_merge), ShadowToast.getTextOfLatestToast());
        RecyclerView strip = a.findViewById(R.id.recycler_video_select);
        assertEquals(7, strip.getAdapter().getItemCount());
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 200);
        // Close on the first entry removes it from the strip.
        strip.getChildAt(0).findViewById(R.id.iv_video_close).performClick();
        assertEquals(6, strip.getAdapter().getItemCount());
    }

    @Test
    public void noVideosShowsEmptyStateThatOpensPickImage() throws Exception {
        SelectMyVideoActivity a = select(true);
        // With no clips the empty state shows, and its create button opens the image picker.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_video).getVisibility());
        a.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
