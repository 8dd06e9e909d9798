// Offline stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): AdRequest.
package com.google.android.gms.ads;

/** One ad request. With no ad server there is nothing to put in it. */
public class AdRequest {

    // The answer given when there is no ad to show.
    static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
