/*
 * Tests the image picker, from the album list through image selection to the hand-off to the
 * sort-and-edit screen. Photos are real JPEGs in the device DCIM folder, and FakeMediaStore lists
 * them in albums under increasing ids. A test opens the picker, waits for the album list to load
 * off the main thread, opens one album and taps images. It then checks the selection strip, the
 * toasts, and the copies written to the images temp folder when Done starts SortAndEditActivity.
 * Native graphics mode is used so bitmap encoding, decoding and pixel reads behave as on a device.
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.pickimage.adapter.FolderAdapter;
import com.BelreFen.VideoMaker.WithMusic.pickimage.adapter.ImageAdapter;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageActivityTest {
    private File dir;
    /**
     * A counter shared by photo and listed, so every registered row gets a fresh _id, starting at
     * 1.
     */
    private long ids;

    @Before public void setUp() {
        FakeMediaStore.install();
        FileUtils.createAppDirs(); // the menu does this before opening the picker
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
    }

    /** An 80x40 JPEG, left half red and right half blue, listed in album. */
    private String photo(String name, String album) throws Exception {
        Bitmap b = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        // The colour is split at x = 40, so after any rotation the position of the red half shows
        // which way the picture turned.
        for (int x = 0; x < 80; x++) for (int y = 0; y < 40; y++) b.setPixel(x, y, x < 40 ? Color.RED : Color.BLUE);
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 95, o); }
        listed(f, album);
        return f.getPath();
    }

    private void listed(File f, String album) {
        // Only registers a row; the file may be missing or broken, which lets tests list unusable
        // entries.
        FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", ++ids,
                "_data", f.getPath(), "bucket_display_name", album);
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls for up to 200 rounds of 25 ms, about 5 s, then asserts, so a timeout fails here
        // with the condition still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { idle(); Thread.sleep(25); }
        assertTrue(done.getAsBoolean());
    }

    /** The item view at pos, laid out. */
    static View item(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        idle();
        // Forces a 480x4000 layout so RecyclerView binds the row; without layout,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(PickImageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private PickImageActivity openAlbum(int album) throws Exception {
        PickImageActivity a = Robolectric.buildActivity(PickImageActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // The album list loads asynchronously, and the grid holds a FolderAdapter until an album
        // is opened.
        waitFor(() -> grid.getAdapter() instanceof FolderAdapter && grid.getAdapter().getItemCount() > 0);
        item(grid, album).performClick();
        idle();
        // Opening an album is expected to swap the same grid over to an ImageAdapter.
        assertTrue(grid.getAdapter() instanceof ImageAdapter);
        return a;
    }

    private static void tapImage(PickImageActivity a, int pos) {
        item(a.findViewById(R.id.recyclerView), pos).performClick();
        idle();
    }

    private static View done(PickImageActivity a) {
        // Child 2 of the toolbar is the Done button; the index depends on the toolbar's child
        // order.
        return ((ViewGroup) a.findViewById(R.id.mMainToolbar)).getChildAt(2);
    }

    private static boolean close(int expected, int actual) {
        // Compares only red and blue, each within 40, because JPEG compression shifts colours
        // slightly.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test public void picksFromAnAlbumAndOpensTheEditorWithUprightHalfSizeCopies() throws Exception {
        photo("other.jpg", "Other");
        String turned = photo("turned.jpg", "Camera");
        ExifInterface exif = new ExifInterface(turned);
        // Marks the file as needing a quarter turn clockwise without changing its pixels.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        photo("plain.jpg", "Camera");
        File broken = new File(dir, "broken.jpg"); // not empty, but no picture
        // Sixty-four zero bytes: the file exists and has a size, but cannot be decoded.
        try (FileOutputStream o = new FileOutputStream(broken)) { o.write(new byte[64]); }
        listed(broken, "Camera");

        // Index 1 is expected to be the Camera album, as its three entries show.
        PickImageActivity a = openAlbum(1);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        tapImage(a, 1);
        tapImage(a, 2);
        tapImage(a, 0);
        assertEquals("Selected 3 image(s)", text(a, R.id.tv_selected_title));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rc_selected_photos)).getAdapter().getItemCount());

        done(a).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SortAndEditActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<ImageItem> images = started.getParcelableArrayListExtra("ARRAY_IMAGE");
        // Three images are selected, but the broken one cannot be decoded, so only two copies are
        // passed on.
        assertEquals("the broken file is left out", 2, images.size());
        String tmp = FileUtils.getImagesTmpDir();
        // Copies are named by their index in the output, as hidden dot files in the temp folder.
        assertEquals(tmp + "/.0.jpg", images.get(0).getPath());
        assertEquals(tmp + "/.1.jpg", images.get(1).getPath());

        Bitmap first = BitmapFactory.decodeFile(tmp + "/.0.jpg"); // plain: half size, as it was
        assertEquals(40, first.getWidth());
        // 80x40 halved gives 40x20.
        assertEquals(20, first.getHeight());
        assertTrue(close(Color.RED, first.getPixel(5, 10)));
        Bitmap second = BitmapFactory.decodeFile(tmp + "/.1.jpg"); // turned a quarter clockwise
        assertEquals(20, second.getWidth());
        // 80x40 turned a quarter becomes 40x80, halved to 20x40.
        assertEquals(40, second.getHeight());
        // Turning clockwise moves the left, red half to the top, so y = 5 is red and y = 35 is
        // blue.
        assertTrue(close(Color.RED, second.getPixel(10, 5)));
        assertTrue(close(Color.BLUE, second.getPixel(10, 35)));

        // Back from Sort and edit, a second Done copies the same device images afresh.
        done(a).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        images = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("ARRAY_IMAGE");
        assertEquals(tmp + "/.1.jpg", images.get(1).getPath());
        second = BitmapFactory.decodeFile(tmp + "/.1.jpg");
        assertEquals(20, second.getWidth());
        // The same 20x40 size shows the copy was made again from the original photo, and not
        // rotated or shrunk a second time from the earlier copy.
        assertEquals(40, second.getHeight());
    }

    @Test public void selectionRules() throws Exception {
        photo("a.jpg", "Camera");
        File empty = new File(dir, "empty.jpg");
        empty.createNewFile();
        listed(empty, "Camera");
        // Listed but never written, so the file does not exist on disk.
        listed(new File(dir, "gone.jpg"), "Camera");

        PickImageActivity a = openAlbum(0);
        // An empty file and a missing file are both refused with the same toast, and neither is
        // selected.
        tapImage(a, 1);
        assertEquals(a.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapImage(a, 2);
        assertEquals(a.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        assertEquals("Selected 0 image(s)", text(a, R.id.tv_selected_title));

        ShadowToast.reset();
        // Taps on one image add a new entry each time; fifty reach the cap with no toast.
        for (int i = 0; i < 50; i++) tapImage(a, 0); // the same image may be picked again
        assertNull(ShadowToast.getTextOfLatestToast());
        tapImage(a, 0);
        // The fifty-first tap is refused, and the count stays at 50.
        assertEquals("You can pick at most 50 images", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected 50 image(s)", text(a, R.id.tv_selected_title));
        RecyclerView strip = a.findViewById(R.id.rc_selected_photos);
        assertEquals(50, strip.getAdapter().getItemCount());

        // Removing one entry from the strip frees one place under the cap.
        item(strip, 0).findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals(49, strip.getAdapter().getItemCount());
        assertEquals("Selected 49 image(s)", text(a, R.id.tv_selected_title));
        tapImage(a, 0); // the freed place can be taken again
        assertEquals("Selected 50 image(s)", text(a, R.id.tv_selected_title));

        ((ViewGroup) a.findViewById(R.id.mMainToolbar)).getChildAt(0).performClick(); // back arrow
        idle();
        assertTrue(((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() instanceof FolderAdapter);
        assertFalse(a.isFinishing());

        // Clear empties the whole selection at once and shows the empty placeholder.
        a.findViewById(R.id.btn_clear).performClick();
        idle();
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals("Selected 0 image(s)", text(a, R.id.tv_selected_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.selected_photos_empty).getVisibility());
        done(a).performClick();
        idle();
        // Done with nothing selected shows a toast and starts no activity.
        assertEquals(a.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
