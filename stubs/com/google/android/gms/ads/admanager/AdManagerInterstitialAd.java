/*
 * Stand-in for the Google Mobile Ads SDK (no ad service is reachable here): an interstitial ad.
 * No ad can be had, so load answers onAdFailedToLoad. Only a test's own call to setTestFill makes it
 * answer onAdLoaded; show then reports the ad shown and at once dismissed.
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerInterstitialAd {
    private static boolean testFill;
    private FullScreenContentCallback callback;

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        if (testFill) {
            loadCallback.onAdLoaded(new AdManagerInterstitialAd());
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
