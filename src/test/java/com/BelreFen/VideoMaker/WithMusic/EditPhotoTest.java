/*
 * Robolectric tests that open EditPhotoActivity on a generated four-colour JPEG and drive its tool
 * tabs, colour pickers, seekbar, sticker grid and text panel with clicks and synthetic touches.
 * Each test then presses Save and checks pixels of the file written back over the photo. open must
 * run first in every case because it sets the shared activity and path. near, expect and count
 * compare colours with a per-channel tolerance so JPEG error does not fail the checks.
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoMaker.WithMusic.pickimage.model.ImageItem;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

/** The photo editor as SortAndEdit opens it, on a 200x100 JPEG: red, blue / green, yellow quarters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class EditPhotoTest {
    /**
     * R_ has an underscore so it does not clash with the generated R class; W is what the tests
     * expect in the background after the first colour cell is picked.
     */
    static final int R_ = 0xFFFF0000, B = 0xFF0000FF, G = 0xFF00FF00, Y = 0xFFFFFF00, W = 0xFFFFFFFF;
    /**
     * Tab positions in tabsToolsMenu.
     */
    static final int BLUR = 0, PATTERN = 1, COLOR = 2, STICKER = 3, TEXT = 4, TOOLS = 5;

    EditPhotoActivity a;
    String path;

    void open() throws Exception {
        // Makes sure the application's data directory exists before the activity starts.
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                src.setPixel(x, y, y < 50 ? (x < 100 ? R_ : B) : (x < 100 ? G : Y));
        File f = File.createTempFile("photo", ".jpg");
        // Quality 100 keeps JPEG error small enough that the quarters still match near.
        try (FileOutputStream o = new FileOutputStream(f)) { src.compress(Bitmap.CompressFormat.JPEG, 100, o); }
        path = f.getPath();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtra(AppConstants.PATH_NEW_KEY, new ImageItem(1, path));
        a = Robolectric.buildActivity(EditPhotoActivity.class, i).setup().get();
        ImageView blur = a.findViewById(R.id.image_blur);
        // The background image appears asynchronously, so the loop idles up to 200 times, each
        // with a 20 ms sleep, until it is set.
        for (int n = 0; n < 200 && blur.getDrawable() == null; n++) idle();
        assertNotNull("photo loaded", blur.getDrawable());
    }

    void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper alone does not advance worker threads; the short sleep lets them
        // post their results.
        Thread.sleep(20);
    }

    void tool(int tabs, int position) throws Exception {
        ((TabLayout) a.findViewById(tabs)).getTabAt(position).view.performClick();
        idle();
    }

    void touch(View v, float... xy) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair becomes ACTION_DOWN, the last ACTION_UP and any between ACTION_MOVE,
            // so two equal points make a tap; event times rise with the pair's array index.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Taps the cell-th of the 12 colour_items on a LineColorPicker. */
    void pickColour(int picker, int cell) throws Exception {
        View v = a.findViewById(picker);
        // Cells are equal twelfths of the picker's width, so cell 0 is tapped at width / 24 and
        // cell 4 at 9 * width / 24.
        float x = (cell + 0.5f) * v.getWidth() / 12;
        touch(v, x, v.getHeight() / 2f, x, v.getHeight() / 2f);
    }

    /** Taps Save and answers the picture written back to the photo's file. */
    Bitmap save() throws Exception {
        ViewGroup bar = a.findViewById(R.id.mMainToolbar);
        // Every toolbar child whose text is exactly Save gets clicked.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TextView && "Save".equals(((TextView) bar.getChildAt(i)).getText().toString()))
                bar.getChildAt(i).performClick();
        for (int n = 0; n < 300 && !a.isFinishing(); n++) idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The media scanner must have been told about the photo's own path, which shows the edit
        // was written over the original file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap b = BitmapFactory.decodeFile(path);
        assertEquals("the square preview", b.getWidth(), b.getHeight());
        return b;
    }

    static boolean near(int expected, int actual) {
        // Red, green and blue may each differ by up to 39; alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Points given in eighths of the side, then the colour expected at each. */
    static void expect(Bitmap b, int[] eighths, int... colours) {
        for (int i = 0; i < colours.length; i++) {
            // On a 400-pixel image the point (2, 3) is pixel (100, 150).
            int p = b.getPixel(eighths[2 * i] * b.getWidth() / 8, eighths[2 * i + 1] * b.getHeight() / 8);
            assertTrue("point " + i + ": " + Integer.toHexString(p), near(colours[i], p));
        }
    }

    static int count(Bitmap b, int colour, int fromY, int toY) {
        int n = 0;
        for (int y = fromY; y < toY; y++) for (int x = 0; x < b.getWidth(); x++) if (near(colour, b.getPixel(x, y))) n++;
        return n;
    }

    @Test
    public void toolsPlaceTurnAndMirrorThePhotoOverTheChosenColour() throws Exception {
        // A 2:1 photo fitted into the square spans rows 2/8 to 6/8, so the first four points hit
        // the quarter centres and (4, 1) and (4, 7) land in the bands; after a quarter turn it
        // spans columns 2/8 to 6/8, hence the swapped portrait points.
        int[] landscape = {2, 3, 6, 3, 2, 5, 6, 5, 4, 1, 4, 7}, portrait = {3, 2, 5, 2, 3, 6, 5, 6, 1, 4, 7, 4};
        // Each case holds the position in tabsTools, the sample points and the colour expected at
        // each point.
        Object[][] cases = {
                {1, landscape, new int[]{R_, B, G, Y, W, W}},          // inside: bands of background above and below
                {0, new int[]{1, 1, 7, 1, 1, 7, 7, 7}, new int[]{R_, B, G, Y}}, // fill: the photo reaches the corners
                {2, portrait, new int[]{B, Y, R_, G, W, W}},           // rotate left
                {3, portrait, new int[]{G, R_, Y, B, W, W}},           // rotate right
                {4, landscape, new int[]{B, R_, Y, G, W, W}},          // flip horizontally
                {5, landscape, new int[]{G, Y, R_, B, W, W}}};         // flip vertically
        for (Object[] c : cases) {
            // A fresh activity per case, so no tool choice carries over.
            open();
            tool(R.id.tabsToolsMenu, COLOR);
            pickColour(R.id.lineColorPick, 0);
            tool(R.id.tabsToolsMenu, TOOLS);
            tool(R.id.tabsTools, (Integer) c[0]);
            expect(save(), (int[]) c[1], (int[]) c[2]);
        }
    }

    @Test
    public void blurSmoothsAndPatternRepeatsTheBackground() throws Exception {
        int[] steepest = new int[2];
        for (int run = 0; run < 2; run++) {
            open();
            View bar = a.findViewById(R.id.seekbarBlur);
            // The left end of the seekbar sets the smallest radius, the right end the largest.
            float x = run == 0 ? 0 : bar.getWidth();
            touch(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
            Bitmap b = save();
            // The steepest one-pixel change of red along row 20 measures how sharp the colour edge
            // there is.
            for (int i = 1; i < b.getWidth(); i++)
                steepest[run] = Math.max(steepest[run], Math.abs(Color.red(b.getPixel(i, 20)) - Color.red(b.getPixel(i - 1, 20))));
        }
        assertTrue("radius 0 keeps the red/blue edge: " + steepest[0], steepest[0] > 25);
        assertTrue("radius 100 smooths it: " + steepest[1], steepest[1] < 8);

        open();
        tool(R.id.tabsToolsMenu, PATTERN);
        ((RecyclerView) a.findViewById(R.id.recycler_pattern)).getChildAt(0).performClick();
        idle();
        Bitmap b = save();
        int tile = BitmapFactory.decodeResource(a.getResources(), R.drawable.tory1).getPixel(24, 24);
        int tiles = 0;
        // Counts the places where row height/8 enters the tile colour from another colour, one per
        // tile.
        for (int x = 1, y = b.getHeight() / 8; x < b.getWidth(); x++)
            if (near(tile, b.getPixel(x, y)) && !near(tile, b.getPixel(x - 1, y))) tiles++;
        assertEquals("the tile four times across", 4, tiles);
    }

    @Test
    public void stickersMoveSelectAndGoAway() throws Exception {
        open();
        tool(R.id.tabsToolsMenu, STICKER);
        GridView grid = a.findViewById(R.id.gridSticker);
        // Adds the first two stickers in order, so the second lies on top.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        View preview = a.findViewById(R.id.rlPlayerVideo);
        // s is the preview's side and c its centre, where new stickers appear.
        float s = preview.getWidth(), c = s / 2;
        touch(preview, c, c, c + s / 8, c, c + s / 4, c, c + s / 4, c); // drags the second sticker right
        touch(preview, c, c, c, c);                                       // selects the first one
        touch(preview, c - s / 6, c - s / 6, c - s / 6, c - s / 6);       // its remove handle
        Bitmap b = save();
        int second = BitmapFactory.decodeStream(a.getAssets().open("ecoticon/emoticon_smile2")).getPixel(24, 24);
        // (6, 4) is three quarters across, where the second sticker was dragged; (3, 3) must show
        // red again because the first sticker was removed.
        expect(b, new int[]{6, 4, 3, 3}, second, R_);
    }

    @Test
    public void finishedTextBecomesASticker() throws Exception {
        open();
        tool(R.id.tabsToolsMenu, TEXT);
        ((ViewGroup) a.findViewById(R.id.llListText)).getChildAt(0).performClick();
        a.findViewById(R.id.imgSetFont).performClick();
        ((ViewGroup) a.findViewById(R.id.llListFont)).getChildAt(1).findViewById(R.id.txt_name).performClick();
        a.findViewById(R.id.imgSetColor).performClick();
        idle();
        // Cell 4 is expected to give the purple 0xFF9C27B0 counted at the end.
        pickColour(R.id.lineColorPickText, 4);
        assertEquals("#SampleStudio", ((TextView) a.findViewById(R.id.edtMain)).getText().toString());
        a.findViewById(R.id.imgSetFinish).performClick();
        idle();
        Bitmap b = save();
        // More than 50 purple pixels show the finished text was drawn into the saved image.
        assertTrue("text pixels", count(b, 0xFF9C27B0, 0, b.getHeight()) > 50);
    }
}
