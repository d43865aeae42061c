/*
 * A MultiDexApplication subclass that stores the application context in onCreate and holds a
 * replaceable list of AdsObject entries; setMediaList returns this so calls can be chained.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Context;

import app.ads.AdsObject;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends androidx.multidex.MultiDexApplication {

    public Context appContext = null;
    private List<AdsObject> mediaList = new ArrayList<>();

    public MyApplication setMediaList(List<AdsObject> mediaList) {
        this.mediaList = mediaList;
        return this;
    }

    public List<AdsObject> getMediaList() {
        return mediaList;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        this.appContext = getApplicationContext();
    }


}
