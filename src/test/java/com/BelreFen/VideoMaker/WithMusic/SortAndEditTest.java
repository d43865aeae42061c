/*
 * Tests the sort-and-edit screen, which receives image copies from the picker, lets the user
 * reorder, remove, edit and time them, and then exports them for VideoMakerActivity. Each test
 * writes solid-colour JPEGs into the images temp folder and starts the screen with a list of
 * ImageItem whose id is the index of its colour in the input. That id lets the final check map
 * each exported file back to its expected colour. Done exports square images into the images
 * folder and starts VideoMakerActivity with the chosen duration. Screen work is flushed by idling
 * the main looper or by polling with a 10 s deadline.
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AdsConstants;
import com.BelreFen.VideoMaker.WithMusic.adapter.SortEditAdapter;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SortAndEditTest {
    /**
     * An item's id indexes this array, so after shuffling, COLORS[id] still gives the colour that
     * item should export as.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private static String jpeg(String name, int color) throws Exception {
        // Solid colour, so the centre pixel identifies an image after any crop or scale.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(FileUtils.getImagesTmpDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike the picker test's helper, this one returns false on timeout instead of asserting,
        // and callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the screen as PickImageActivity does, with one copy per colour. */
    private static SortAndEditActivity start(int... colors) throws Exception {
        // The temp and output folders must exist before the copies are written.
        FileUtils.createAppDirs(); // as MenuActivity does
        ArrayList<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) images.add(new ImageItem(i, jpeg("copy" + i + ".jpg", colors[i])));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortAndEditActivity.class);
        intent.putParcelableArrayListExtra("ARRAY_IMAGE", images);
        SortAndEditActivity activity = Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View tile(SortAndEditActivity activity, int position, int id) {
        RecyclerView grid = activity.findViewById(R.id.dynamic_grid);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static SortEditAdapter adapter(SortAndEditActivity activity) {
        return (SortEditAdapter) ((RecyclerView) activity.findViewById(R.id.dynamic_grid)).getAdapter();
    }

    /** Clicks Done and waits for VideoMakerActivity; answers its intent. */
    private static Intent export(SortAndEditActivity activity) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.mMainToolbar)).getChildAt(2).performClick();
        // Export runs asynchronously, so the started activity is polled for rather than read at
        // once.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int center(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertEquals(AdsConstants.screenWidth, bitmap.getWidth());
        // The exported width must match AdsConstants.screenWidth and the height must equal it,
        // whatever the 64x48 source size.
        assertEquals("square, as the video", bitmap.getWidth(), bitmap.getHeight());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void exportFollowsEdits() throws Exception {
        SortAndEditActivity activity = start(COLORS);
        SortEditAdapter adapter = adapter(activity);
        assertEquals(4, adapter.getItemCount());
        // Four images start at 1 s each, while the one-image test starts at 5 s.
        assertEquals("Time(1s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());

        // Swap shuffles, then a drag moves the first tile onto the second, as the ItemTouchHelper
        // callback does.
        activity.findViewById(R.id.btnSwap).performClick();
        // A snapshot after the shuffle, so the drag is checked against whatever order the shuffle
        // produced.
        ArrayList<ImageItem> order = new ArrayList<>(adapter.getItems());
        // Calls the adapter method directly, as the touch callback would, because a real drag
        // gesture cannot be simulated here.
        adapter.swapItems(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(order.get(1), adapter.getItems().get(0));
        assertSame(order.get(0), adapter.getItems().get(1));

        // Remove the third tile.
        ImageItem removed = adapter.getItems().get(2);
        tile(activity, 2, R.id.btnRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getItemCount());
        assertFalse(adapter.getItems().contains(removed));

        // Edit the first tile: the editor overwrites the file, and the tile shows the new image.
        ImageItem first = adapter.getItems().get(0);
        ImageView image = (ImageView) tile(activity, 0, R.id.image);
        // The tile loads its image asynchronously; waiting here ensures the later redraw is a real
        // change from a drawn image.
        assertTrue(waitFor(() -> image.getDrawable() != null));
        tile(activity, 0, R.id.btnEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        ImageItem sent = edit.getParcelableExtra(AppConstants.PATH_NEW_KEY);
        assertEquals(first.getPath(), sent.getPath());
        // Writes a magenta image over the first tile's file under the same name, standing in for
        // what the editor saves.
        File file = new File(jpeg(new File(first.getPath()).getName(), Color.MAGENTA));
        // Moves the modification time 5 s forward, so the rewritten file differs from the earlier
        // one by timestamp as well as by content.
        file.setLastModified(file.lastModified() + 5000);
        // Delivers RESULT_OK for the edit request; the screen is expected to reload the tile from
        // the same path.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertTrue("tile redrawn", waitFor(() -> {
            Drawable d = ((ImageView) tile(activity, 0, R.id.image)).getDrawable();
            Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            return b != null && EditPhotoTest.near(Color.MAGENTA, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }));

        // Time: pick 1.5s.
        activity.findViewById(R.id.btnTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Row 3 of the time dialog's list is the 1.5 s choice.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time(1.5s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        // Time again: a tap on 2.5s, then Cancel, leaves 1.5s.
        activity.findViewById(R.id.btnTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Row 5 is 2.5 s; the tap alone must not change the time, because Cancel follows.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(5).itemView.performClick();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time(1.5s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());

        Intent next = export(activity);
        assertEquals(1.5f, next.getFloatExtra(SortAndEditActivity.DURATION_EXTRA, 0), 0);
        // Only the three remaining images are exported, so the removed tile leaves no file.
        assertEquals(3, new File(FileUtils.getImagesDir()).list().length);
        // The first item was edited to magenta, and the other two are looked up through their ids,
        // so the check holds for any order the shuffle produced.
        int[] expected = {Color.MAGENTA, COLORS[(int) adapter.getItems().get(1).getId()],
                COLORS[(int) adapter.getItems().get(2).getId()]};
        for (int i = 0; i < 3; i++) {
            // Output files follow the adapter order as .0.jpg, .1.jpg and .2.jpg.
            assertTrue("image " + i, EditPhotoTest.near(expected[i], center(FileUtils.getImagesDir() + "/." + i + ".jpg")));
        }
    }

    @Test
    public void lastImageStaysAndBackAsksBeforeExport() throws Exception {
        SortAndEditActivity activity = start(Color.BLUE);
        assertEquals("Time(5s)", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        tile(activity, 0, R.id.btnRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter(activity).getItemCount());
        // Removing the only image is refused with a toast, and the tile stays.
        assertEquals("You can't make video with 0 image!", ShadowToast.getTextOfLatestToast());

        // Back before the export asks; Cancel keeps the screen.
        ((ViewGroup) activity.findViewById(R.id.mMainToolbar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(activity.isFinishing());

        Intent next = export(activity);
        assertEquals(5.0f, next.getFloatExtra(SortAndEditActivity.DURATION_EXTRA, 0), 0);
        // One image gives one exported file, and the 5 s default duration is carried into the
        // intent.
        assertEquals(1, new File(FileUtils.getImagesDir()).list().length);
        assertTrue(EditPhotoTest.near(Color.BLUE, center(FileUtils.getImagesDir() + "/.0.jpg")));
        // After the export, back leaves without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
