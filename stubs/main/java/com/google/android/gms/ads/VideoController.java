// Offline stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): VideoController.
package com.google.android.gms.ads;

/** Video of a native ad. Offline ads carry no video. */
public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        // The video played to its end.
        public void onVideoEnd() {
        }
    }
}
