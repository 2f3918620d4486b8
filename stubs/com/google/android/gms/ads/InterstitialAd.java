// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an interstitial whose
// load finishes later on the main thread, as a real one does, and that one show() uses up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only clears the flag; the SDK's show() also displays the ad and calls onAdOpened.
     */
    public void show() {
        loaded = false;
    }
}
