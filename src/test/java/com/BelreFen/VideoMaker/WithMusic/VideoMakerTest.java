/*
 * Runs VideoMakerActivity on solid-colour JPEGs written where the app reads its exported images.
 * The app's ffmpeg builds the slideshow, and the tests check the output with the ffmpeg and
 * ffprobe binaries on the machine. start writes the images and waits until the player shows the
 * temporary slideshow. save drives the toolbar's name dialog, and previewPath waits for the
 * preview screen and returns the path it was handed. probe, frame and diff compare the sizes,
 * lengths and pixels of the temporary and saved files.
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.gallerynew.ui.ToolbarView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VideoMakerActivity on real exported images, with the real ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakerTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds, which is 750 s of looper time and about 150 s of real sleep, before
        // the final assertion fails.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the ffmpeg UI queue runs every 250 ms
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static byte[] run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).start();
        // Stdout is read to the end before waitFor, so a large output such as a raw frame cannot
        // fill the pipe and stall the process.
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** "width,height" of the video stream, then the length in seconds. */
    private static String[] probe(String path) throws Exception {
        // csv=p=0 prints the stream line before the format line, so splitting on whitespace gives
        // ["720,720", duration].
        return new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", path)).trim().split("\\s+");
    }

    /** The first frame as 720x720 RGB bytes. */
    private static byte[] frame(String path) throws Exception {
        // Raw rgb24 has no header: 720 x 720 x 3 = 1,555,200 bytes, row after row, which diff
        // indexes directly.
        return run("/usr/bin/ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    private static int diff(byte[] a, byte[] b, int x, int y) {
        int d = 0;
        for (int c = 0; c < 3; c++) {
            // Pixel (x, y) starts at byte (y * 720 + x) * 3; for example, (10, 10) is bytes 21630
            // to 21632. The sum over R, G and B ranges from 0 to 765.
            d += Math.abs((a[(y * 720 + x) * 3 + c] & 0xff) - (b[(y * 720 + x) * 3 + c] & 0xff));
        }
        return d;
    }

    /** Writes the images as SortAndEdit exports them (.0.jpg, .1.jpg...), opens the maker with the chosen duration
     * and waits until the slideshow plays. */
    private static VideoMakerActivity start(float duration, int... colors) throws Exception {
        FileUtils.createAppDirs();
        for (int i = 0; i < colors.length; i++) {
            Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(FileUtils.getImagesDir() + "/." + i + ".jpg")) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class)
                .putExtra(SortAndEditActivity.DURATION_EXTRA, duration);
        VideoMakerActivity a = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        // The player holds a VideoView as child 0; its shadow reports the URI set on it, which is
        // how the test knows the slideshow is ready.
        VideoView video = (VideoView) ((BetterVideoPlayer) a.findViewById(R.id.videoView)).getChildAt(0);
        String slide = "file://" + slide();
        waitFor(() -> slide.equals(shadowOf(video).getVideoURIString()));
        return a;
    }

    private static String slide() {
        return FileUtils.getVideoTmpDir() + "/.slide_video_tmp.mp4";
    }

    /** Toolbar's Save, then the name typed into the name dialog and OK. */
    private static MaterialDialog save(VideoMakerActivity a, String name) {
        ((ToolbarView) a.findViewById(R.id.mMainToolbar)).getChildAt(2).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling runs the name check and whatever the positive button posts, so a toast or a new
        // dialog is visible on return.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so that a caller can tell whether the dialog was replaced by a new one.
        return dialog;
    }

    private static String previewPath(VideoMakerActivity a) throws Exception {
        // Peek rather than get, so polling does not consume the intent read on the next line.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra(AppConstants.PATH_NEW_KEY);
    }

    @Test
    public void slideshowWithThemeIsSavedUnderTheGivenName() throws Exception {
        VideoMakerActivity a = start(0.5f, Color.BLUE, Color.GREEN);
        // zoompan: each image for its 0.5 s plus 0.1 s
        String[] slide = probe(slide());
        assertEquals("720,720", slide[0]);
        // Two images at 0.5 s each, plus 0.1 s each: 2 x 0.6 = 1.2 s.
        assertEquals(1.2, Double.parseDouble(slide[1]), 0.15);

        RecyclerView themes = a.findViewById(R.id.recycler_frame_video);
        // Position 1 picks a theme with a border; the player's child 1 then shows it as a bitmap.
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView border = (ImageView) ((BetterVideoPlayer) a.findViewById(R.id.videoView)).getChildAt(1);
        waitFor(() -> border.getDrawable() instanceof BitmapDrawable);

        save(a, "My clip");
        String saved = previewPath(a);
        // The space is dropped from the typed name: "My clip" becomes Myclip.mp4 in the My Videos
        // folder.
        assertEquals(FileUtils.getMyVideosDir() + "/Myclip.mp4", saved);
        String[] out = probe(saved);
        assertEquals("720,720", out[0]);
        assertEquals(1.2, Double.parseDouble(out[1]), 0.15);
        // the frame border covers the corner; the photo still shows in the middle
        byte[] before = frame(slide()), after = frame(saved);
        // Over 100 out of a possible 765 at the corner and under 30 at the centre, which leaves
        // room for JPEG and encoder noise.
        assertTrue(diff(before, after, 10, 10) > 100);
        assertTrue(diff(before, after, 360, 360) < 30);
    }

    @Test
    public void takenNameAsksAgainAndEmptyNameUsesAppNameAndTime() throws Exception {
        VideoMakerActivity a = start(0.5f, Color.RED);
        // one image: looped for its duration
        String[] slide = probe(slide());
        assertEquals("720,720", slide[0]);
        assertEquals(0.5, Double.parseDouble(slide[1]), 0.1);

        assertTrue(new File(FileUtils.getMyVideosDir(), "taken.mp4").createNewFile());
        // A file of that name already exists, so the app refuses the name with a toast and opens a
        // fresh name dialog without encoding.
        MaterialDialog first = save(a, "taken");
        assertEquals(a.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).peekNextStartedActivity());

        save(a, "");
        String saved = previewPath(a);
        // An empty name falls back to VideoMakerWithMusic followed by digits.
        assertTrue(saved, saved.matches(FileUtils.getMyVideosDir() + "/VideoMakerWithMusic\\d+\\.mp4"));
        // without a border the video is copied as it is
        assertArrayEquals(Files.readAllBytes(Paths.get(slide())), Files.readAllBytes(Paths.get(saved)));
    }
}
