// Offline stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): NativeAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A native ad: assets the app lays out itself. */
public abstract class NativeAd {

    /** One image asset of an ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
