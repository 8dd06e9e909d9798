// Offline stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): AdListener.
package com.google.android.gms.ads;

/**
 * Ad events. The loaders call the real names; where the app overrides an event under its short
 * name, the real name hands on to it, so an override under either name is reached.
 */
public abstract class AdListener {

    // The request found no ad to show.
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
        o();
    }

    // Short name of onAdClicked.
    public void o() {
    }

    public void onAdClosed() {
        D();
    }

    // Short name of onAdClosed.
    public void D() {
    }

    // The ad was loaded.
    public void V() {
    }

    // The ad opened over the screen.
    public void W() {
    }

    // The user left the app from the ad.
    public void R() {
    }

    // The ad made an impression.
    public void P() {
    }
}
