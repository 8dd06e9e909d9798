// Offline stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): UnifiedNativeAd.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * A loaded native ad and its assets. The short names the app also calls hand on to the real
 * getters.
 */
public abstract class UnifiedNativeAd extends NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    public abstract VideoController getVideoController();

    /** Releases the ad; nothing else is called on it afterwards. */
    public abstract void destroy();

    public String a() {
        return getAdvertiser();
    }

    public String b() {
        return getBody();
    }

    public String c() {
        return getCallToAction();
    }

    public String d() {
        return getHeadline();
    }

    public NativeAd.Image e() {
        return getIcon();
    }

    public List<NativeAd.Image> f() {
        return getImages();
    }

    public String g() {
        return getPrice();
    }

    public Double h() {
        return getStarRating();
    }

    public String i() {
        return getStore();
    }

    public VideoController j() {
        return getVideoController();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
