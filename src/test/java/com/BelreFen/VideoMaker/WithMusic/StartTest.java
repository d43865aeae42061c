/*
 * Drives the app from its launcher entry through the splash screen to the menu, the about screen
 * and the exit dialog under Robolectric. The promo feed comes over HTTP from a loopback server
 * that each test starts. The server records every requested path in requests. It answers feed.json
 * with feedBody and feedStatus once a test sets feedBody, and otherwise with the matching file
 * under stubs/feed. Tests call launch and then toMenu, which waits until the splash starts the
 * menu, and read the outcome through ads (the application's media list) and stored (the saved copy
 * of the feed).
 */
package com.BelreFen.VideoMaker.WithMusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.AdsConstants;
import app.prefs.AppConfig;
import app.prefs.Preferences;
import com.BelreFen.VideoMaker.WithMusic.dialog.ConfirmAdsDialog;
import com.BelreFen.VideoMaker.WithMusic.ffmpeg.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.moviemaker.mylibs.progressview.GeometricProgressView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Start, promo feed, menu and about, with the feed of stubs/feed served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Storage permissions; tests grant both up front when the buttons must open screens without
     * first going through the permission flow.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE, READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Package id that the tests expect the promo image and the exit dialog's promo to open in the
     * market.
     */
    static final String PROMO = "com.example.photocollage";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from the server's handler threads and read from the test thread, which is why a
     * copy-on-write list is used.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    HttpServer server;
    /**
     * When non-null, replaces the stub feed.json body; feedStatus is sent with it and is ignored
     * while feedBody is null.
     */
    String feedBody;
    int feedStatus = 200;

    @Before public void serveFeed() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            boolean own = path.equals("/feed.json") && feedBody != null;
            // Every other path, images included, is read from stubs/feed; a missing stub file
            // makes Files.readAllBytes throw inside the handler.
            byte[] b = own ? feedBody.getBytes("UTF-8") : Files.readAllBytes(Paths.get("stubs/feed" + path));
            ex.sendResponseHeaders(own ? feedStatus : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        AdsConstants.adsUrl = base + "feed.json";
        AdsConstants.imageBaseUrl = base + "images/";
    }

    @After public void stop() {
        server.stop(0);
        // Glide is a process-wide singleton; tearing it down gives the next test a fresh instance.
        Glide.tearDown();
    }

    /** Runs the main looper, advancing the clock by step ms a round, until done. */
    static void waitFor(long step, BooleanSupplier done) {
        // The limit is wall-clock time, so a stuck background fetch fails after ten seconds
        // however far the looper clock has moved.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // With step 0 this only runs tasks already due and never moves the looper clock; the
            // short real sleep gives network and image threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    SplashActivity launch() {
        // Resolving through the package manager checks the manifest's launcher entry instead of
        // naming the activity directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    MenuActivity toMenu(SplashActivity splash) {
        // A one-element array, because the lambda can only write to an effectively final variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in next rather than asked for
        // a second time.
        waitFor(50, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MenuActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MenuActivity.class, next[0]).setup().get();
    }

    List<?> ads() {
        return ((MyApplication) app).getMediaList();
    }

    String stored() {
        return new Preferences(app).getString("data_AdsApp", "");
    }

    Intent click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click handler posted; the returned intent is null when the click
        // started nothing, which some tests assert.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    void assertPromoHidden(MenuActivity menu) {
        assertEquals(0, ads().size());
        assertEquals(View.GONE, menu.findViewById(R.id.includeMain).getVisibility());
    }

    /**
     * NATIVE graphics makes draw produce real pixels, which the accent count relies on.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashFetchesFeedAndOpensMenuAfterASecond() throws Exception {
        SplashActivity splash = launch();
        GeometricProgressView progress = splash.findViewById(R.id.progressView1);
        Bitmap shot = Bitmap.createBitmap(progress.getWidth(), progress.getHeight(), Bitmap.Config.ARGB_8888);
        progress.draw(new Canvas(shot));
        int accent = 0, color = ContextCompat.getColor(app, R.color.colorAccent);
        for (int y = 0; y < shot.getHeight(); y++) for (int x = 0; x < shot.getWidth(); x++) if (shot.getPixel(x, y) == color) accent++;
        // Requires more than an eighth of the view to be exactly the accent colour; for example, a
        // 100x100 view needs at least 1251 such pixels.
        assertTrue("polygon pixels " + accent, accent > shot.getWidth() * shot.getHeight() / 8);

        waitFor(0, () -> ads().size() == 3);
        // Whitespace is stripped on both sides and the stored copy's escaped slashes are turned
        // back into plain ones, so only the feed's content is compared.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/feed/feed.json")), "UTF-8").replaceAll("\\s", ""),
                stored().replaceAll("\\s", "").replace("\\/", "/"));
        // waitFor(0) never moved the clock, so 999 ms still comes before the switch and 1 ms more
        // reaches it: the menu starts at exactly one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void menuAndExitDialogPromoteFirstOtherApp() {
        MenuActivity menu = toMenu(launch());
        ImageView promo = menu.findViewById(R.id.imgAds);
        // The image is loaded through Glide from the loopback server; the request log then shows
        // it was fetched under imageBaseUrl.
        waitFor(0, () -> promo.getDrawable() != null);
        assertTrue(requests.toString(), requests.contains("/images/promo_app.png"));
        assertEquals("market://details?id=" + PROMO, click(menu, R.id.imgAds).getDataString());

        // Back on the menu opens the exit dialog, which carries its own promo image.
        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        ImageView dialogPromo = exit.findViewById(R.id.viewpagerImage);
        waitFor(0, () -> dialogPromo.getDrawable() != null);
        dialogPromo.performClick();
        assertEquals("market://details?id=" + PROMO, shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test public void menuButtonsGoWhereTheCodeSaysAndBackExits() {
        // Granted before launch so that the buttons navigate instead of starting the permission
        // flow.
        shadowOf(app).grantPermissions(READ, WRITE);
        MenuActivity menu = toMenu(launch());
        assertEquals(PickImageActivity.class.getName(), click(menu, R.id.btnPhotoVideo).getComponent().getClassName());
        Intent cut = click(menu, R.id.btnVideoCutter), merge = click(menu, R.id.btnVideoMerge);
        assertEquals(SelectMyVideoActivity.class.getName(), cut.getComponent().getClassName());
        // The default is true, so reading false proves the extra was set; the merge check below
        // uses the opposite default for the same reason.
        assertFalse(cut.getBooleanExtra(AppConstants.MERGE_MODE_KEY, true));
        assertEquals(SelectMyVideoActivity.class.getName(), merge.getComponent().getClassName());
        assertTrue(merge.getBooleanExtra(AppConstants.MERGE_MODE_KEY, false));
        assertEquals(StudioVideoActivity.class.getName(), click(menu, R.id.btnMyVideo).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(menu, R.id.btnAbout).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/developer?id=" + AppConfig.DEVELOPER_ID, click(menu, R.id.btnMoreApp).getDataString());

        menu.onBackPressed();
        ConfirmAdsDialog exit = (ConfirmAdsDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.exit_warning), ((TextView) exit.findViewById(R.id.txtTittle)).getText().toString());
        // The exit dialog hides its No button, leaving Save as the only way to confirm leaving.
        assertEquals(View.GONE, exit.findViewById(R.id.btnNo).getVisibility());
        exit.findViewById(R.id.btnSave).performClick();
        assertTrue(menu.isFinishing());
    }

    /** Answers the system's permission screen that the menu opened, as Android hands its result back. */
    static void answer(MenuActivity menu, int result) {
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; reading it consumes it, so answer must be called once per
        // request.
        Intent request = shadowOf(menu).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The result extras carry names and grant codes in matching order, as the platform returns
        // them; only WRITE is reported.
        shadowOf(menu).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {WRITE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void storagePermissionAskedWithRationaleDeniedThenGranted() {
        MenuActivity menu = toMenu(launch());
        // Nothing was granted, so the menu asked on start; denying makes it show the storage
        // explanation.
        answer(menu, PackageManager.PERMISSION_DENIED);
        MaterialDialog denied = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.request_permission_storage), denied.getContentView().getText().toString());

        // With a rationale due, tapping Photo Video starts no activity and shows the rationale
        // dialog instead; its positive button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        assertNull(click(menu, R.id.btnPhotoVideo));
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.storage), rationale.getTitleView().getText().toString());
        rationale.getActionButton(DialogAction.POSITIVE).performClick();
        // Granting in the shadow first lets later permission checks pass; answer then delivers the
        // granted result to the menu.
        shadowOf(app).grantPermissions(READ, WRITE);
        answer(menu, PackageManager.PERMISSION_GRANTED);
        File root = new File(Environment.getExternalStorageDirectory() + FileUtils.ROOT_DIR_NAME);
        // The wait covers the app's folders under external storage being created after the granted
        // result.
        waitFor(0, () -> new File(root + FileUtils.MY_VIDEOS_DIR_NAME).isDirectory() && new File(root + FileUtils.FRAMES_DIR_NAME).isDirectory());
        assertEquals(PickImageActivity.class.getName(), click(menu, R.id.btnPhotoVideo).getComponent().getClassName());
    }

    @Test public void aboutOpensRatePolicyAndSharesLink() {
        shadowOf(app).grantPermissions(READ, WRITE);
        MenuActivity menu = toMenu(launch());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(menu, R.id.btnAbout)).setup().get();
        assertEquals("market://details?id=" + app.getPackageName(), click(about, R.id.btnRate).getDataString());
        assertEquals(AppConstants.WEBSITE_URL, click(about, R.id.btnPolicy).getDataString());
        // The share button's intent holds the send intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent share = click(about, R.id.btnShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(about.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppConfig.APP_LINK_PREFIX + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test public void malformedFeedFallsBackToStoredCopy() throws Exception {
        String good = new String(Files.readAllBytes(Paths.get("stubs/feed/feed.json")), "UTF-8");
        new Preferences(app).putString("data_AdsApp", good);
        // A truncated JSON body: the fetch succeeds but parsing fails, and the app keeps and uses
        // the copy stored above.
        feedBody = "{\"data\": [";
        MenuActivity menu = toMenu(launch());
        assertEquals(good, stored());
        assertEquals(3, ads().size());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.includeMain).getVisibility());
    }

    @Test public void feedWithEntriesLackingKeysOpensMenuWithoutPromo() {
        // Parses as JSON, but its one entry has only an id, so no ad is built and the promo stays
        // hidden.
        feedBody = "{\"data\": [{\"id\": 1}]}";
        assertPromoHidden(toMenu(launch()));
    }

    @Test public void failedStatusWithoutStoredCopyHidesPromo() {
        // With no stored copy, a 500 leaves nothing to show and nothing is saved, so stored()
        // still returns its empty default.
        feedBody = "{}";
        feedStatus = 500;
        assertPromoHidden(toMenu(launch()));
        assertEquals("", stored());
    }

    @Test public void offlineUsesStoredCopyWithoutFetching() throws Exception {
        // No active network: the app reads the stored copy and never asks for feed.json.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new Preferences(app).putString("data_AdsApp", new String(Files.readAllBytes(Paths.get("stubs/feed/feed.json")), "UTF-8"));
        toMenu(launch());
        assertEquals(3, ads().size());
        assertFalse(requests.contains("/feed.json"));
    }

    @Test public void offlineWithoutStoredCopyHidesPromo() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertPromoHidden(toMenu(launch()));
        // Not even images are requested, since with no ads there is nothing to load.
        assertTrue(requests.isEmpty());
    }
}
