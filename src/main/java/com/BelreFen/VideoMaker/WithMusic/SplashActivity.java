/*
 * Fetches the ad list from AdsConstants.adsUrl when a network is available, keeps the raw JSON in
 * Preferences under adsCacheKey, and hands the parsed list to MyApplication.setMediaList. Without
 * a network, or when the fetch yields no usable ads, restoreAdsAndNavigate falls back to the
 * cached JSON. Both routes end in navigateToMenu, which opens MenuActivity after one second and
 * finishes this screen. A task that completes after the activity has started finishing does
 * nothing.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import app.AdsConstants;
import app.prefs.Preferences;
import app.ads.AdsObject;
import app.ads.AdsParser;
import app.ads.JsonFetcher;
import app.common.base.network.NetworkUtils;

import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.moviemaker.mylibs.progressview.GeometricProgressView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Written by the background task and on the UI thread. It starts empty, so a fetch that fails
     * before parsing returns an empty list.
     */
    private List<AdsObject> adsList = new ArrayList<>();
    private MyApplication app;
    private Preferences prefsStore;
    /**
     * Preferences key that holds the last fetched ad JSON as a string.
     */
    private String adsCacheKey = "data_AdsApp";

    /**
     * Returns an empty list on malformed JSON, so the screens that read the list find no ads.
     */
    private List<AdsObject> parseAds(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            return AdsParser.parseAds(jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToObjectAds");
            return new ArrayList<>();
        }

    }

    private void restoreAdsAndNavigate() {
        // An absent key returns the given default, whose length check skips parsing; navigation
        // happens either way.
        String data = prefsStore.getString(adsCacheKey, "");
        if (data.length() != 0) {
            adsList = parseAds(data);
            app.setMediaList(adsList);
        }
        navigateToMenu();
    }

    private class FetchAdsTask extends AsyncTask<String, Void, List<AdsObject>> {
        private final WeakReference<Activity> activityRef;
        Throwable error;

        private FetchAdsTask(Activity context) {
            activityRef = new WeakReference<Activity>(context);
        }

        /**
         * Turns any fetch failure into null, which doInBackground logs and treats as no data.
         */
        private JSONObject fetchJson(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JsonFetcher.fetchJson(url);
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        protected List<AdsObject> doInBackground(String... urls) {
            try {
                JSONObject object = fetchJson(urls[0]);
                if (object != null) {
                    // The cache is written before parsing, so a later offline start, or the
                    // fallback in onPostExecute, reads this same JSON.
                    prefsStore.putString(adsCacheKey, object.toString());
                    adsList = AdsParser.parseAds(object);
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the field, so when the fetch failed this is whatever list the field already
            // held.
            return adsList;
        }

        @Override
        protected void onPostExecute(List<AdsObject> result) {
            super.onPostExecute(result);
            // Nothing runs once the activity is finishing, so a late result does not open the
            // menu.
            if (!activityRef.get().isFinishing()) {
                if (error != null) {
                    if (error instanceof IOException) {
                        Log.e(TAG, "Lỗi Timeout");
                    } else {
                        Log.e(TAG, "Lỗi Null erroe");
                    }
                } else {
                    adsList = result;

                    if (adsList != null) {
                        // Only a non-empty list is used directly; a null or empty one falls
                        // through to the cached copy.
                        if (adsList.size() != 0) {
                            app.setMediaList(adsList);
                            navigateToMenu();
                            return;
                        } else {
                            Log.e(TAG, "Lỗi không có ads");
                        }

                    } else {
                        Log.e(TAG, "Lỗi result = null");
                    }
                }
                // Reached in every case except a non-empty result, because that case returns
                // early.
                restoreAdsAndNavigate();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void navigateToMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so it posts to the main looper. The
                // one-second delay keeps the splash on screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                        startActivity(intent);
                        // finish removes the splash from the back stack, so pressing back from the
                        // menu does not return here.
                        finish();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdsConstants.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = (MyApplication) getApplicationContext();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setTranslucentStatusBar(true);

        GeometricProgressView progressView = (GeometricProgressView) findViewById(R.id.progressView1);
        progressView.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(3);
        ImageView imgLogo = findViewById(R.id.imgLogo);
        imgLogo.getLayoutParams().width = AdsConstants.screenWidth / 2;
        // randomInt(1, 2) chooses between the two shapes: 1 gives a triangle, and any other value
        // gives a kite.
        progressView.setType(AdsConstants.randomInt(1, 2) == 1 ? GeometricProgressView.Type.TRIANGLE : GeometricProgressView.Type.KITE);

        prefsStore = new Preferences(this);

        // Offline starts skip the task and use the cache straight away.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new FetchAdsTask(this).execute(AdsConstants.adsUrl);
        } else {
            restoreAdsAndNavigate();
        }

    }
}
