/*
 * Checks the saved-videos screen and the preview screen it opens, using real MP4 files made by an
 * external ffmpeg binary. Each test writes videos into the my-videos folder and registers their
 * durations with the metadata shadow. It then drives StudioVideoActivity or PreviewVideoActivity
 * through Robolectric and reads the started intents, dialogs and views. Asynchronous work is
 * flushed by idling the main looper, and by polling where the folder is read off the main thread.
 * setUp must run first, because sharing goes through FileProvider and its cached roots would
 * otherwise point at an earlier test's storage folder.
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsObject;
import app.prefs.AppConfig;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;

/** My videos (StudioVideoActivity) and the preview it opens, on real video files. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    /**
     * Taken once per class, so every video's modification time is an offset from the same instant,
     * and the sort order does not depend on how long ffmpeg takes.
     */
    private static final long NOW = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        FileUtils.createAppDirs(); // the menu does this at start
        // FileProvider keeps the roots it met first, but each test has its own storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // getDeclaredField throws NoSuchFieldException if the library has no private static field
        // of this name, so setUp fails loudly rather than leaving old roots in place.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void idle() {
        // Runs every task queued on the main looper, but only those already posted; background
        // work needs the polling loops below.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real 1 s video in the my-videos folder; its duration goes to the metadata shadow. */
    private static File video(String name, long modified, String durationMs) throws Exception {
        File f = new File(FileUtils.getMyVideosDir(), name);
        // Needs ffmpeg at this exact path; it renders a 1 s, 160x120, 10 fps synthetic clip, and
        // the -y flag lets a second call with the same name overwrite the file.
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=10", "-t", "1", "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start();
        // A non-zero exit code, for example a missing binary or a bad argument, fails the test
        // here rather than leaving an empty file behind.
        assertEquals(0, p.waitFor());
        // The screen is expected to order videos by this timestamp, so it is set explicitly
        // instead of relying on creation order.
        assertTrue(f.setLastModified(modified));
        // The shadow returns metadata only for URIs registered here, keyed by the file URI string,
        // so the reported duration is durationMs and not the real 1 s length of the clip.
        ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(f).toString(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return f;
    }

    /** Opens my videos as the menu does and waits for the folder to be read. */
    private static StudioVideoActivity studio() throws InterruptedException {
        StudioVideoActivity a = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        View empty = a.findViewById(R.id.ll_no_video);
        // Polls for at most 250 rounds of 20 ms, about 5 s, and stops as soon as an adapter is
        // attached or the empty view shows; it never asserts, so a timeout surfaces later as a
        // null adapter.
        for (int i = 0; i < 250 && rv.getAdapter() == null && empty.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(20);
        }
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a row's overflow menu and picks the item with the given id. */
    private static void menu(RecyclerView rv, int position, int itemId) {
        // Uses the shared helper so the row is laid out before its overflow button is clicked;
        // otherwise it would have no view holder.
        PickImageActivityTest.item(rv, position).findViewById(R.id.overflow).performClick();
        idle();
        // Assumes the overflow menu is a popup whose content view is a ListView of MenuItem
        // objects; the latest popup window is the one just opened.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The loop does not stop at the first match, so every item with this id is clicked; if
            // no item matches, nothing is clicked and the later asserts fail instead.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static PreviewVideoActivity preview(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class)
                .putExtra(AppConstants.PATH_NEW_KEY, video.getPath());
        PreviewVideoActivity a = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listsNewestFirstWithDurationsAndTapOpensPreview() throws Exception {
        // Modification times 60 s apart make the expected order newest, middle, older regardless
        // of the order the files are written in.
        video("older.mp4", NOW - 60000, "2000");
        File newest = video("newest.mp4", NOW, "75349");
        video("middle.mp4", NOW - 30000, "9000");
        // Has no registered duration, so the screen is expected to skip it, which keeps the count
        // at 3.
        assertTrue(new File(FileUtils.getMyVideosDir(), "notes.txt").createNewFile()); // no duration: left out
        StudioVideoActivity a = studio();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("newest", text(PickImageActivityTest.item(rv, 0), R.id.title));
        // 75349 ms is 75 whole seconds, which is 1 minute 15 seconds, so the fraction is dropped
        // and seconds are padded to two digits.
        assertEquals("1:15", text(PickImageActivityTest.item(rv, 0), R.id.count));
        assertEquals("middle", text(PickImageActivityTest.item(rv, 1), R.id.title));
        assertEquals("older", text(PickImageActivityTest.item(rv, 2), R.id.title));
        // 2000 ms is 2 s, shown with a zero minute as 0:02.
        assertEquals("0:02", text(PickImageActivityTest.item(rv, 2), R.id.count));

        PickImageActivityTest.item(rv, 0).performClick();
        Intent open = next(a);
        assertEquals(PreviewVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest.getPath(), open.getStringExtra(AppConstants.PATH_NEW_KEY));
    }

    @Test
    public void overflowSharesAndDeletesAfterConfirmUntilEmpty() throws Exception {
        File older = video("a.mp4", NOW - 60000, "1000");
        File newer = video("b.mp4", NOW, "1000");
        StudioVideoActivity a = studio();
        RecyclerView rv = a.findViewById(R.id.recycler_view);

        // Position 1 is a.mp4 because b.mp4 is newer and sorts first.
        menu(rv, 1, R.id.share_menu);
        // The started activity is a chooser, and the real send intent is nested in its
        // EXTRA_INTENT.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI from the app's FileProvider authority, not a file URI.
        assertEquals("com.BelreFen.VideoMaker.WithMusic.provider", stream.getAuthority());
        assertEquals("a.mp4", stream.getLastPathSegment());

        menu(rv, 0, R.id.delete_menu);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(newer.exists());
        menu(rv, 0, R.id.delete_menu);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(newer.exists());
        // One row remains, and the empty view stays hidden as long as anything is listed.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("a", text(PickImageActivityTest.item(rv, 0), R.id.title));
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_video).getVisibility());

        menu(rv, 0, R.id.delete_menu);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(older.exists());
        // Deleting the last video switches the screen to its empty state, with the list hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_video).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void emptyFolderShowsEmptyStateThatOpensPicker() throws Exception {
        StudioVideoActivity a = studio();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_video).getVisibility());
        // With nothing saved, the create button is expected to lead to the image picker.
        a.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void previewPlaysAndSharesDirectStoreOrChooser() throws Exception {
        File f = video("clip.mp4", NOW, "1000");
        ComponentName fb = new ComponentName(AppConstants.FACEBOOK_PACKAGE, "com.facebook.ShareActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(fb);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        pm.addIntentFilterForActivity(fb, filter);
        PreviewVideoActivity a = preview(f);

        // The videoView id is a container here, and the actual VideoView is its first child.
        VideoView player = (VideoView) ((ViewGroup) a.findViewById(R.id.videoView)).getChildAt(0);
        assertEquals(Uri.fromFile(f).toString(), shadowOf(player).getVideoURIString());
        assertEquals(a.getString(R.string.video_save_des) + "/VideoMakerWithMusic/MyVideos/",
                text(a.getWindow().getDecorView(), R.id.tvSavePath));
        // With no media list set on the application, there is nothing to advertise.
        assertEquals(View.GONE, a.findViewById(R.id.includeMain).getVisibility()); // nothing to promote

        a.findViewById(R.id.btnShareFace).performClick();
        Intent direct = next(a);
        assertEquals(fb, direct.getComponent());
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        Uri stream = direct.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the content URI and comparing sizes proves the provider resolves to this test's
        // file; this relies on the cache cleared in setUp.
        assertEquals(f.length(), a.getContentResolver().openFileDescriptor(stream, "r").getStatSize());

        // Instagram is not registered with the package manager, so its button falls back to the
        // store page for that package.
        a.findViewById(R.id.btnShareInsta).performClick();
        assertEquals(Uri.parse("market://details?id=" + AppConstants.INSTAGRAM_PACKAGE), next(a).getData());

        a.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser shares the same content URI that the direct share used.
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConfig.APP_LINK_PREFIX + a.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void previewPromotesFirstOtherAppAndOpensItsStorePage() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The first entry is the app itself and the second is not an app, so the third is the
        // first candidate to promote.
        app.setMediaList(Arrays.asList(
                new AdsObject().setApp(true).setPackageName(app.getPackageName()).setUrlImage("self.png"),
                new AdsObject().setApp(false).setPackageName("com.example.site").setUrlImage("site.png"),
                new AdsObject().setApp(true).setPackageName("com.example.promoted").setUrlImage("p.png")));
        PreviewVideoActivity a = preview(video("clip.mp4", NOW, "1000"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.includeMain).getVisibility());
        a.findViewById(R.id.imgAds).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.promoted"), next(a).getData());
    }

    @Test
    public void rateLaterAsksAgainRateNowOpensStoreAndStopsAsking() throws Exception {
        File f = video("clip.mp4", NOW, "1000");
        PreviewVideoActivity a = preview(f);
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.love_app), rate.getTitleView().getText().toString());
        // Choosing later must not stop the prompt, so the next preview asks again.
        rate.getActionButton(DialogAction.NEGATIVE).performClick(); // later

        a = preview(f);
        rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getActionButton(DialogAction.NEUTRAL).performClick(); // rate now
        // Choosing rate now opens the store page for this app's own package.
        assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), next(a).getData());

        preview(f);
        // No new dialog is created, so the latest dialog is still the one answered before; the
        // choice to rate persists across previews.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
