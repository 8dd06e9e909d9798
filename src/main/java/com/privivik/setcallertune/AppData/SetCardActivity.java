/*
 * Shows eight card images and a native ad. Tapping any card opens SetCallTuneActivity, either at
 * once or after an interstitial ad. The first image always takes the ad path through
 * showAdThenStart. The other seven increment the static clickCount and take the ad path only on
 * even counts. loadNativeAd fills the container once an ad arrives and keeps that ad in
 * shownNativeAd, so it is destroyed when a newer ad replaces it or when the activity is destroyed.
 */
package com.privivik.setcallertune.AppData;

import android.content.Intent;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;

public class SetCardActivity extends AppCompatActivity {
    ImageView image1,image2,image3,image4,image5,image6,image7,image8;
      /**
       * Shared by every instance of this class and separate from the counter in TipsActivity. Only
       * images two to eight increment it. From 0, a tap makes 1, which is odd, so the screen opens
       * directly, and the next tap makes 2, which is even, so the ad comes first. Wrapping from
       * Integer.MAX_VALUE (odd) to Integer.MIN_VALUE (even) keeps the alternation.
       */
      public static int clickCount = 0;
    RelativeLayout splashLayout;
    private ImageView backButton;
    /**
     * The native ad currently bound to the container, or null before the first one loads. This
     * activity destroys it when a newer ad replaces it and in onDestroy.
     */
    private UnifiedNativeAd shownNativeAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);
        splashLayout = findViewById(R.id.splash_layout);
        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        // The native ad request runs while onCreate goes on to wire the cards, and the ad view is
        // added later from the load callback.
        loadNativeAd(nativeAdContainer);

        backButton =  findViewById(R.id.back);
        image1 =  findViewById(R.id.img1);
        image2 =  findViewById(R.id.img2);
        image3 =  findViewById(R.id.img3);
        image4 =  findViewById(R.id.img4);
        image5 =  findViewById(R.id.img5);
        image6 =  findViewById(R.id.img6);
        image7 =  findViewById(R.id.img7);
        image8 =  findViewById(R.id.img8);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener builds its own local intent, so no two taps share one. All eight
                // cards open the same screen with no extras.
                Intent intent = new Intent(SetCardActivity.this, SetCallTuneActivity.class);
                // The first card skips the counter and always goes through the interstitial.
                showAdThenStart(intent);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCardActivity.this, SetCallTuneActivity.class);
                // The counter is incremented before the test, so the first tap of a fresh count
                // (1) opens directly and the second (2) waits for the ad.
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                       {
                    startActivity(intent);
                }
            }
        });
        // Images three to eight repeat image two's logic with the same shared counter, so taps on
        // any of images two to eight take turns between direct and ad starts.
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCardActivity.this,SetCallTuneActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCardActivity.this, SetCallTuneActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCardActivity.this,SetCallTuneActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCardActivity.this,SetCallTuneActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        image7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCardActivity.this,SetCallTuneActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        image8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCardActivity.this,SetCallTuneActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The back image does the same as the system back key.
               onBackPressed();
            }
        });

    }
    /**
     * Loads a fresh interstitial and starts intent only from its listener, on a failed load or
     * from onAdClosed(). If neither callback fires, this screen stays where it is. Each call
     * builds its own HUD and ad object, so nothing is shared between taps.
     */
    public void showAdThenStart(final Intent intent) {
        // The HUD labelled "Ad Loading..." stays up until dismiss() is called on it in one of the
        // callbacks below.
        final KProgressHUD progressHud = KProgressHUD.create(SetCardActivity.this);
        // ANNULAR_DETERMINATE draws a ring that fills by the ratio of setProgress to
        // setMaxProgress.
        progressHud.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        progressHud.setLabel("Ad Loading...");
        progressHud.setMaxProgress(100);
        progressHud.show();
        // The ring is set to 90 of 100 and nothing here moves it again, so it shows no real
        // loading progress.
        progressHud.setProgress(90);

        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdUnitIds.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdLoaded() {
                // show() comes first and the HUD is dismissed right after it, so the HUD is gone
                // while the interstitial is on screen.
                interstitialAd.show(); // Show the ad when it's finished loading
                progressHud.dismiss();

                Log.e("admob AdLoaded", ":-");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Calls dismiss() on the HUD as the loaded path does, then opens the target straight
                // away. The error code is only logged.
                progressHud.dismiss();
                Log.e("admob Fail to load", ":-" + i);
                startActivity(intent);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {

                // The target opens here rather than right after show() in onAdLoaded(), so
                // navigation waits for this callback.
                startActivity(intent);

            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }
    /**
     * Requests one native ad. When it arrives, the ad is bound into a new view inflated from
     * abc_admob_small, that view replaces the container's contents, and the ad is recorded in
     * shownNativeAd. Failures are only logged and leave the container unchanged.
     */
    public void loadNativeAd(LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated with no parent, so its layout parameters come from the container when
                // addView runs below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.abc_admob_small, null);
                VideoController vc = nativeAd.getVideoController();

                // The video end callback only calls super, so the end of playback changes nothing
                // here.
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ImageView iv = adView.findViewById(R.id.ad_image);
                // Only one of the two media slots is registered and shown. The other is set to
                // GONE so it takes no room.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    iv.setVisibility(View.GONE);
                } else {
                    adView.setImageView(iv);
                    mediaView.setVisibility(View.GONE);

                    // Requires getImages() to hold at least one entry, because get(0) on an empty list
                    // throws.
                    iv.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                }
                // All asset views are registered before setNativeAd, so the SDK can tie clicks and
                // impressions to them.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // A missing icon is collapsed with GONE. Missing price, store, rating or
                // advertiser fields use INVISIBLE, so those views keep their place in the layout.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }
                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }
                // getStarRating returns a Double, so the null check comes before floatValue
                // unboxes it.
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // Binding happens only after every asset view has been filled.
                adView.setNativeAd(nativeAd);
                // The ad this one replaces is destroyed, and onDestroy destroys the one shown.
                if (shownNativeAd != null) {
                    shownNativeAd.destroy();
                }
                // Recorded before the view swap, so shownNativeAd names the ad the container is
                // about to show.
                shownNativeAd = nativeAd;
                // Clearing first leaves at most one native ad view in the container.
                container.removeAllViews();
                container.addView(adView);
            }
        });

        // Default video options are passed through NativeAdOptions, so video assets use the SDK
        // defaults.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
        nativeAdOptions.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(nativeAdOptions.build());
        // Only failures, clicks and closes are logged, and the other overrides just call super. A
        // failed load is not retried.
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
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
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
        });

        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        // A single request is sent. onCreate calls this method once, so a failed native load
        // leaves the container empty for the life of the screen.
        adLoader.loadAd(adRequest);
    }
    
    @Override
    protected void onDestroy() {
        // Null when no native ad has loaded, in which case nothing is destroyed. Otherwise the
        // shown ad is released before super.onDestroy runs.
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
        }
        super.onDestroy();
    }
}
