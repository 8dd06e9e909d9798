/*
 * Shows a screen with a back button and one native ad drawn in a small inflated template. onCreate
 * sets the layout and passes its ad container to loadNativeAd. The load callback later fills the
 * template from the ad's assets and swaps it into that container. The field shownNativeAd holds
 * the ad on screen: the callback destroys the previous ad when a new one replaces it, and
 * onDestroy destroys the last one.
 */
package com.privivik.setcallertune.AppData;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;

public class SetCallTuneActivity extends AppCompatActivity  {
    RelativeLayout splashLayout;
    private ImageView backButton;
    /**
     * Null until the first ad loads, which is why both places that destroy it check for null
     * first; after that it always refers to the ad attached to the view in the container.
     */
    private UnifiedNativeAd shownNativeAd;

    /**
     * Loads one native ad for AdUnitIds.nativeAdUnitId, and onUnifiedNativeAdLoaded then replaces the container's
     * children with the filled ad view. Each call sends a new request, and nothing limits repeated
     * calls.
     */
    public void loadNativeAd(final LinearLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // The template is inflated with a null parent, so it has no parent until addView
                // attaches it to the container at the end of this callback.
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.abc_admob_small, null);
                VideoController vc = nativeAd.getVideoController();

                // The callback only calls the base method, so the end of a video changes nothing
                // on this screen.
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
                ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.ad_image);

                // Show the media view for video ads, otherwise the first image
                if (vc.hasVideoContent()) {
                    unifiedNativeAdView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    unifiedNativeAdView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                }
                // Every asset view is registered with the ad view here, before setNativeAd runs
                // further down, so the ad is bound to views already set and filled.
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
                unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
                unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
                unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
                ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // A missing icon uses GONE, so its space collapses; a missing price, store, rating
                // or advertiser uses INVISIBLE, so that view keeps its slot and the template's
                // layout does not shift.
                if (nativeAd.getIcon() == null) {
                    unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getPrice() == null) {
                    unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
                }
                if (nativeAd.getStore() == null) {
                    unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
                }
                if (nativeAd.getStarRating() == null) {
                    unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // This comes after all views are registered and filled, so the ad is attached to a
                // complete view.
                unifiedNativeAdView.setNativeAd(nativeAd);
                // The ad this one replaces is destroyed, and onDestroy destroys the one shown.
                if (shownNativeAd != null) {
                    shownNativeAd.destroy();
                }
                shownNativeAd = nativeAd;
                // Clearing first leaves the container holding just this ad view, whatever it held
                // before, including an earlier ad.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(unifiedNativeAdView);

            }
        });

        // The video options are built with defaults and only wrapped into the native options, so
        // nothing about playback is changed here.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // This listener only logs a failed load, a click and a close. A failed load is not
        // retried, and the container keeps whatever it already shows.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Admob Native", "Failed to load native: " + errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("Admob Native", "native click : ");

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob Native", "native closed : ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The request runs asynchronously, and this method returns before any ad arrives; results
        // come through the two listeners set above.
        adLoader.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_call_tune);
        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        // The ad request starts before the back button is wired, but neither step depends on the
        // other.
        loadNativeAd(nativeAdContainer);

        backButton = ((ImageView) findViewById(R.id.back));

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onBackPressed here only calls the base method, so this tap behaves exactly like
                // the system back action.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy, while the activity is still valid.
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
        }
        super.onDestroy();
    }
}
