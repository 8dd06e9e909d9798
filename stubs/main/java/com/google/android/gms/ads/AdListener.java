// Offline stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): AdListener.
package com.google.android.gms.ads;

/** Ad events; the loaders only ever report a failed load. */
public abstract class AdListener {

    // The request found no ad to show.
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    // The ad was loaded.
    public void onAdLoaded() {
    }

    // The ad opened over the screen.
    public void onAdOpened() {
    }

    // The user left the app from the ad.
    public void onAdLeftApplication() {
    }

    // The ad made an impression.
    public void onAdImpression() {
    }
}
