/*
 * Shows a full-width, centered confirmation dialog with Save, No and Cancel buttons, plus at most
 * one promoted app taken from the application's ad list. The constructor builds the window, routes
 * all three buttons to onClick and calls loadAd, which hides the promotion area when no suitable
 * entry exists. setExitMode and setListener are called on the constructed dialog. onClick calls
 * the listener for Save and No, so a listener has to be set before either of those buttons can be
 * pressed.
 */
package com.BelreFen.VideoMaker.WithMusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.AdsConstants;
import app.ads.AdsObject;

import com.BelreFen.VideoMaker.WithMusic.MyApplication;
import com.BelreFen.VideoMaker.WithMusic.R;
import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ConfirmAdsDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private ConfirmListener listener;
    private ImageView adImage;

    public ConfirmAdsDialog(final BaseActivity context) {
        super(context);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_ads);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting and changes only
        // size and gravity.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);

        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txtTittle);

        loadAd(context);
    }

    private void loadAd(final Context context) {
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        List<AdsObject> mediaList = myApplication.getMediaList();

        //promotion views
        AdsObject adsObject = null;
        // Picks the first entry that is an app and is not this app's own package. With an empty
        // list or no match, adsObject stays null.
        if (mediaList.size() > 0) {
            for (AdsObject ads : mediaList) {
                if (ads.getPackageName().equals(context.getPackageName()) || !ads.isApp()) {
                    continue;
                }
                adsObject = ads;
                break;
            }
        }

        adImage = (ImageView) findViewById(R.id.viewpagerImage);

        // Without a promotion, both the image and its enclosing ads layout are hidden.
        if (adsObject == null) {
            adImage.setVisibility(View.GONE);
            findViewById(R.id.ads_layout).setVisibility(View.GONE);
        } else {
            String adImageUrl = AdsConstants.imageBaseUrl + adsObject.getUrlImage();
            final String packageName = adsObject.getPackageName();
            Glide.with(context).load(adImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(adImage);
            // The click opens the store page for the chosen package. The cast works because the
            // constructor only accepts a BaseActivity, and that activity is the context passed
            // here.
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) context).openMarketPage(packageName);
                }
            });
        }
    }

    public ConfirmAdsDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * To set exit mode for this dialog
     */
    public void setExitMode(boolean isExitMode) {
        // Exit mode relabels Save as Exit and hides No, leaving Exit and Cancel.
        if (isExitMode) {
            titleText.setText(R.string.exit_warning);
            ((Button) findViewById(R.id.btnSave)).setText(R.string.strExit);
            findViewById(R.id.btnNo).setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.save_warning);
            ((Button) findViewById(R.id.btnSave)).setText(R.string.strSave);
        }
    }

    @Override
    public void onClick(View view) {
        // Save calls onSave and No calls onCancel. Cancel only dismisses, and any other id returns
        // without dismissing.
        switch (view.getId()) {
            case R.id.btnSave:
                listener.onSave();
                break;
            case R.id.btnCancel:
                break;
            case R.id.btnNo:
                listener.onCancel();
                break;
            default:
                return;
        }
        dismiss();
    }
}
