/*
 * Shows a full-screen splash image while an interstitial ad loads in the background. After a fixed
 * delay it opens the main screen and finishes itself, then shows the ad if it has loaded by then.
 * The Handler field keeps the delayed task so onDestroy can drop it.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.ElbeRel.AnimeFaceChanger.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashPage extends Activity{

	/**
	 * Delay in milliseconds before the main screen opens, so 3000 means three seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH=3000;
	InterstitialAd interstitial;
	private final Handler handler = new Handler();
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        // setBackground needs API level 16, matching the JELLY_BEAN TargetApi annotation on
        // onCreate.
        imageView.setBackground(ContextCompat.getDrawable(SplashPage.this, R.mipmap.splash));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);

		// Shown by the delayed task below, just after this activity finishes.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                /* Create an Intent that will start the main activity. */
                Intent mainIntent = new Intent(SplashPage.this,MainActivity.class);
				SplashPage.this.startActivity(mainIntent);
                SplashPage.this.finish(); 
				// The ad appears only if loading completed within the delay; if it did not, it is
				// skipped and not retried later.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}	
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Leaving before the delay is over, with back, cancels opening the main screen and the ad.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
