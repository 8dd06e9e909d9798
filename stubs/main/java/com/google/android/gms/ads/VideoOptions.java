// Offline stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): VideoOptions.
package com.google.android.gms.ads;

/** Video settings for native ads; the app keeps the defaults. */
public class VideoOptions {

    VideoOptions() {
    }

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
