// Stands in for the Appnext SDK's interstitial ad (not served by any registry): a placeholder ad.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    final String placementId;
    final Handler main = new Handler(Looper.getMainLooper());
    boolean loaded;
    OnAdLoaded onLoaded;
    OnAdOpened onOpened;
    OnAdClosed onClosed;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Loads a placeholder ad on the next turn of the main looper. */
    public void loadAd() {
        main.post(new Runnable() {
            public void run() {
                loaded = true;
                if (onLoaded != null) {
                    onLoaded.adLoaded(placementId, AppnextAdCreativeType.STATIC);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Reports the ad opened, then closed. */
    public void showAd() {
        loaded = false;
        main.post(new Runnable() {
            public void run() {
                if (onOpened != null) {
                    onOpened.adOpened();
                }
                if (onClosed != null) {
                    onClosed.onAdClosed();
                }
            }
        });
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onOpened = callback;
    }

    /** A placeholder ad is never tapped. */
    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onClosed = callback;
    }

    /** A placeholder ad never fails. */
    public void setOnAdErrorCallback(OnAdError callback) {
    }
}
