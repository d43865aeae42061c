/*
 * Base activity that gives subclasses shared helpers for banner and interstitial ads, analytics
 * events, share intents, store links, a progress dialog, a rate prompt and a storage permission
 * check. onCreate sets up AppConfig, MobileAds, analytics and preferences before any of these
 * helpers are used. Work that touches the progress dialog or starts the encode task goes through
 * postToUiThread, which wraps a UiTask in a Message for the handler field, so those steps run one
 * at a time in the order they were posted. showProgressDialog, updateProgressMessage and
 * hideProgressDialog all share the progressDialog field. showInterstitialAd needs
 * loadInterstitialAd to have run first.
 */
package com.BelreFen.VideoMaker.WithMusic.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.prefs.AppConfig;
import app.prefs.Preferences;
import dev.app.core.task.AdsSubTask;
import app.task.AdsTask;
import app.task.AdsTaskListener;
import dev.app.core.task.UiTask;

import com.BelreFen.VideoMaker.WithMusic.AppConstants;
import com.BelreFen.VideoMaker.WithMusic.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.File;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Stores the "isShowRate" flag that the rate dialog sets and showRateDialogIfNotRated reads;
     * created in onCreate.
     */
    private Preferences preferences;
    private FirebaseAnalytics analytics;
    /**
     * Starts as a fresh task in onCreate, so it is never null after creation; each startEncoding
     * call replaces it.
     */
    public AdsTask encodeTask;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * The single progress dialog, or null when none is showing; touched only inside tasks run by
     * the handler.
     */
    private ProgressDialog progressDialog;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, which is
     * the main thread. Every message's obj is cast to UiTask, so only postToUiThread should send
     * to it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final UiTask task = (UiTask) msg.obj;
            task.run();
        }
    };

    /**
     * Rounds up, so 10 dp at density 2.75 gives 27.5 and then 28 px.
     */
    public int dpToPx(float dp)
    {
        float density = getResources().getDisplayMetrics().density;
        return (int) Math.ceil(dp * density);
    }

    /**
     * Uses the system-wide density and truncates instead of rounding up, so 10 at density 2.75
     * gives 27, one pixel below dpToPx.
     */
    public int dpToPxInContext(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Creates a new AdView on each call and keeps only the newest in bannerAd, so onDestroy
     * destroys only that one. The request is sent before the listener is set, and the listener
     * only logs events.
     */
    public void loadBannerAd(int idLayout, String bannerAd_ID, AdSize size)
    {
        LinearLayout adContainer = findViewById(idLayout);
        bannerAd = new AdView(BaseActivity.this);
        bannerAd.setAdSize(size);
        bannerAd.setAdUnitId(bannerAd_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("","onAdFailedToLoad");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("","onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("","onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("","onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("","onAdOpened");
            }
        });

        // If idLayout is not in the current layout, the ad still loads but is never added to a
        // view.
        if (adContainer != null)
        {
            adContainer.addView(bannerAd);
        }
    }

    /**
     * Posts the work to the handler so the task is created and run on the main thread. The
     * listener hears onCancelled when the sub-task succeeds, and onCancelledWithResult with the
     * task's cancelled state when it finishes.
     */
    public void startEncoding(final AdsTaskListener listener)
    {
        postToUiThread(new UiTask() {
            @Override
            public void run() {
                encodeTask = new AdsTask();

                encodeTask.execute(new AdsSubTask(null)  {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onStop(boolean task) {
                        super.onStop(task);
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();

                        listener.onCancelled();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Reads the field when onFinish runs, so if a later startEncoding has
                        // already replaced encodeTask, this reports that newer task's state.
                        listener.onCancelledWithResult(encodeTask.isCancelled());
                    }

                });
            }
        });
    }

    /**
     * sendMessage queues the task instead of running it at once. Even a call from the main thread
     * runs later, after the current callback returns, and tasks run in the order they were posted.
     */
    public void postToUiThread(final UiTask callback) {
        Message message = handler.obtainMessage(0, callback);
        handler.sendMessage(message);
    }

    /**
     * One-shot callback used by showInterstitialAd once the ad is closed or skipped.
     */
    public interface AdCallback {
        void onDone();
    }

    /**
     * Throws a NullPointerException if loadInterstitialAd has never run, because interstitialAd is
     * still null. It replaces the listener that loadInterstitialAd installed, so this listener's
     * onAdClosed now does the reload.
     */
    public void showInterstitialAd(final AdCallback callback)
    {
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {
                callback.onDone();
                // Reloading builds a new InterstitialAd, so the next show has a fresh ad; the new
                // instance gets the listener from loadInterstitialAd again.
                loadInterstitialAd();

                super.onAdClosed();
            }
        });

        // Either branch ends in callback.onDone. Here it is called directly in the else branch;
        // otherwise it comes from onAdClosed() in the listener above.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            callback.onDone();
        }
    }

    /**
     * analytics is set in onCreate, so this must not be called before it; each call logs an
     * "activity" event whose "activity" parameter is the name.
     */
    public void logActivity(String name)
    {
        Bundle params = new Bundle();
        params.putString("activity", name);

        analytics.logEvent("activity", params);
    }

    /**
     * The shared text is AppConfig.APP_LINK_PREFIX followed by content; any failure to build or
     * start the chooser is only logged.
     */
    public void shareText(String title, String content)
    {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.APP_LINK_PREFIX + content);
            startActivity(Intent.createChooser(sendIntent, "Share using"));
        } catch (Exception e) {
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }

    /**
     * The MIME type comes from the text after the last dot. For "clip.mp4" that is "mp4"; a name
     * with no dot uses the whole name, and an unknown extension gives a null type. On Android N
     * and later the file is shared as a content URI through the FileProvider authority, and
     * earlier versions use a plain file URI.
     */
    public void shareImage(String path, String title, String content)
    {
        File file = new File(path);
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.BelreFen.VideoMaker.WithMusic.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(share, "Share using"));
    }

    /**
     * Sends the file straight to the first activity able to receive this share intent whose
     * package starts with appId, such as AppConstants.YOUTUBE_PACKAGE. If none is installed, it
     * opens that package's store page instead.
     */
    public void shareImageToApp(String path, String title, String content, String appId) {
        File file = new File(path);
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent openIntent = null;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);

        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.BelreFen.VideoMaker.WithMusic.provider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        Log.e("Kiemtra","photoURI = " + photoURI);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, content);
        // first try for direct launch
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(share, 0);

        boolean isLaunchOk = false;
        for (ResolveInfo info : resolveInfoList) {
            // This is a prefix match, so any package whose name begins with appId is accepted, and
            // the first one in the resolver's order wins.
            if (info.activityInfo.packageName.startsWith(appId)) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

                // The launcher category and task flags are added only after the query, so they do
                // not change which activities matched.
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(comp);
                openIntent = share;
                isLaunchOk = true;
                break;
            }
        }

        if (isLaunchOk) {
            startActivity(openIntent);
        } else {
            Intent parameterIntent = new Intent(Intent.ACTION_VIEW);
            parameterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            parameterIntent.setData(Uri.parse("market://details?id=" + appId));
            startActivity(parameterIntent);
        }
    }

    /**
     * Any failure to start the store activity is caught and ignored, so nothing happens when no
     * app handles market links.
     */
    public void openMarketPage(String packageName)
    {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
        }
    }

    protected void setTranslucentStatusBar(boolean on) {
        // Turn on/off translucent status bar using FLAG_TRANSLUCENT_STATUS flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * The dialog is created inside the posted task, so repeated calls from any thread run in order
     * on the main thread.
     */
    public void showProgressDialog(String message) {
        postToUiThread(new UiTask() {
            @Override
            public void run() {
                // A dialog that is already showing is replaced by the new one. Because it is not
                // cancelable, only another call or hideProgressDialog closes it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(BaseActivity.this, R.style.AppThemeDialog);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Processing...");
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    /**
     * Prompts only when AppConfig.checkRateInterval(1, pointForEachRate) returns 1, and even then
     * only if the user has not set the rated flag.
     */
    public void maybeShowRateDialog(int pointForEachRate) {
        if (AppConfig.checkRateInterval(1, pointForEachRate) == 1) {
            showRateDialogIfNotRated();
        }
    }

    /**
     * Centres the toast and halves its default x and y offsets.
     */
    public void showToast(String message)
    {
        Toast toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * idString is a string resource id; the single OK button only dismisses the dialog.
     */
    public void showMessageDialog(int idString)
    {
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(this);
        alertDialog.content(idString);
        alertDialog.positiveText(R.string.ok);
        alertDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Does nothing when no dialog exists. Because this goes through the same handler queue, an
     * update posted after showProgressDialog reaches the new dialog.
     */
    public void updateProgressMessage(String message) {
        postToUiThread(new UiTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setTitle("Processing...");
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * Passing null MIME types lets the scanner work out the type from the file extension, and no
     * completion callback is used.
     */
    public void scanMediaFile(String path) {
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{path}, null,
                null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // AppConfig is set up before super.onCreate, so it is ready for anything super.onCreate
        // triggers.
        AppConfig.init(this);

        super.onCreate(savedInstanceState);
        // Initialises the ads SDK with the app id before any banner or interstitial request is
        // made.
        MobileAds.initialize(this, AppConstants.ADMOB_APP_ID);
        analytics = FirebaseAnalytics.getInstance(this);
        preferences = new Preferences(BaseActivity.this);

        encodeTask = new AdsTask();
    }

    @Override
    protected void onDestroy() {
        // Only the most recent banner is destroyed, because loadBannerAd keeps a single reference.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Posted like the show call, so it runs after any earlier queued show. Setting the field to
     * null makes later updateProgressMessage calls do nothing.
     */
    public void hideProgressDialog() {
        postToUiThread(new UiTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Before Android M, permissions are granted at install time, so this returns true; later
     * versions check only READ_EXTERNAL_STORAGE.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call creates a new InterstitialAd and starts loading it. Closing the ad calls this
     * again, and apart from onAdClosed the listener methods only defer to the base class.
     */
    public void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The positive button, labelled with rate_dialog_no, and the neutral button, which opens this
     * app's store page, both set isShowRate so the prompt never comes back. The negative button
     * only dismisses it, so the prompt can appear again.
     */
    public void showRateDialog()
    {
        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(BaseActivity.this);
        builder.setTitle(R.string.love_app);
        builder.setDescription(R.string.love_app_content);
        builder.setHeaderColor(R.color.colorTextButton);
        builder.withIconAnimation(Boolean.TRUE);
        builder.withDialogAnimation(Boolean.TRUE);
        builder.setIcon(R.drawable.ic_rate);
        builder.setPositiveText(R.string.rate_dialog_no);
        builder.setNegativeText(R.string.rate_dialog_cancel);
        builder.setNeutralText(R.string.rate_dialog_ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                preferences.putBoolean("isShowRate", true);

                dialog.dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                openMarketPage(getPackageName());

                preferences.putBoolean("isShowRate", true);

                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * isShowRate defaults to false, so the dialog shows until one of the two flag-setting buttons
     * is pressed.
     */
    public void showRateDialogIfNotRated()
    {
        final boolean isShowRate = preferences.getBoolean("isShowRate", false);

        if (!isShowRate) {
            showRateDialog();
        }
    }

    /**
     * Opens the store's developer page for AppConfig.DEVELOPER_ID; any failure to start it is
     * ignored.
     */
    public void openDeveloperPage()
    {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConfig.DEVELOPER_ID)));
        } catch (Exception e) {
        }
    }
}
