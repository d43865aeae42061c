/*
 * Shows an about screen with three buttons. Rate opens this app's store page, share passes the app
 * name and package name to the base class's shareText, and policy opens AppConstants.WEBSITE_URL.
 * The toolbar's home arrow acts like the back key.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.BelreFen.VideoMaker.WithMusic.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, and any view not listed is ignored.
        switch (view.getId()) {
            case R.id.btnRate:
                openMarketPage(getPackageName());
                return;
            case R.id.btnShare:
                shareText(getString(R.string.app_name), getPackageName());
                return;
            case R.id.btnPolicy:
                // ACTION_VIEW lets the system choose a handler for the URI. Android throws
                // ActivityNotFoundException when no installed app can open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.WEBSITE_URL)));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is configured only when the theme supplies one; the back indicator is set
        // inside the same check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_keyboard_back);
        }
        setTranslucentStatusBar(true);
        ((Button) findViewById(R.id.btnRate)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnShare)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnPolicy)).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Still falls through to super, and super's return value is what gets reported.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
