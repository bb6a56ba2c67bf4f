/*
 * Background picker. Each of nine buttons stores its number, 1 to 9, under "selecttheme" in the
 * "SettingPreference" file and shows a toast. An interstitial ad is loaded on create and reloaded
 * each time one is closed. When Back is pressed, the ad is shown if one has finished loading.
 */
package com.elvovex.lockscreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bb.zottrik.ladybugandcatnoirlockpattern.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class WalpaerActivity extends AppCompatActivity implements
        View.OnClickListener {
    SharedPreferences prefs;
    /**
     * A single editor is kept for the activity's life and reused by every click; each commit
     * writes the latest choice.
     */
    SharedPreferences.Editor editor;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walpaer);
        // The unit id must be set before the first loadAd call in requestNewInterstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        requestNewInterstitial();
        // After a shown ad is closed a fresh one is loaded, so a later Back can show another.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // The same file that SettingActivity reads and writes as its prefs.
        this.prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        this.editor = this.prefs.edit();

        Button cat1 = (Button) findViewById(R.id.bg1);
        Button cat2 = (Button) findViewById(R.id.bg2);
        Button cat3 = (Button) findViewById(R.id.bg3);
        Button cat4 = (Button) findViewById(R.id.bg4);
        Button cat5 = (Button) findViewById(R.id.bg5);
        Button cat6 = (Button) findViewById(R.id.bg6);
        Button cat7 = (Button) findViewById(R.id.bg7);
        Button cat8 = (Button) findViewById(R.id.bg8);
        Button cat9 = (Button) findViewById(R.id.bg9);
        // Shown once when the screen opens, before any choice is made.
        Toast.makeText(this, "Tap to select Background", Toast.LENGTH_SHORT).show();

        cat1.setOnClickListener(this);
        cat2.setOnClickListener(this);
        cat3.setOnClickListener(this);
        cat4.setOnClickListener(this);
        cat5.setOnClickListener(this);
        cat6.setOnClickListener(this);
        cat7.setOnClickListener(this);
        cat8.setOnClickListener(this);
        cat9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to its own number, bg1 to 1 through bg9 to 9; tapping again
        // overwrites the earlier choice, and any other id does nothing.
        switch (v.getId()) {

            case R.id.bg1:
                this.editor.putInt("selecttheme", 1);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;

            case R.id.bg2:
                this.editor.putInt("selecttheme", 2);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.bg3:
                this.editor.putInt("selecttheme", 3);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.bg4:
                this.editor.putInt("selecttheme", 4);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.bg5:
                this.editor.putInt("selecttheme", 5);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;

            case R.id.bg6:
                this.editor.putInt("selecttheme", 6);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.bg7:
                this.editor.putInt("selecttheme", 7);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.bg8:
                this.editor.putInt("selecttheme", 8);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;

            case R.id.bg9:
                this.editor.putInt("selecttheme", 9);
                this.editor.commit();
                Toast.makeText(getApplicationContext(), "Background Selected",
                        Toast.LENGTH_LONG).show();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity is already finishing when a loaded ad is
        // shown.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Builds a request with default settings; isLoaded stays false until this load completes.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
