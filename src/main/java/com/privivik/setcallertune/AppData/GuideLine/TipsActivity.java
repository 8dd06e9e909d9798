/*
 * Shows five guide tabs and a small native ad, and opens GuideActivity from whichever tab is
 * tapped. Each tab first records its position, 0 to 4, in the static selectedIndex. It then either
 * starts GuideActivity at once or goes through showAdThenStart, which puts up a progress HUD,
 * loads an interstitial and starts the target only from that ad's listener. The first tab always
 * takes the ad path. The other four share the static clickCount and take the ad path on every
 * second tap. loadNativeAd runs once from onCreate and fills the native ad container whenever its
 * ad arrives.
 */
package com.privivik.setcallertune.AppData.GuideLine;

import android.content.Context;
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

public class TipsActivity extends AppCompatActivity {
    /**
     * Static, so the chosen tab is shared by every instance of this class and keeps its value
     * after this screen is gone. Each tab writes it, 0 to 4, just before building its intent.
     */
    public static int selectedIndex=0;
    TextView textView2,firstTab,secondTab,thirdTab,fourthTab,fifthTab;
    RelativeLayout splashLayout;
    /**
     * Counts taps on tabs two to five only, shared by every instance since it is static. Even
     * counts take the ad path. From 0, a tap gives 1, which is odd, so GuideActivity starts
     * directly, and the next tap gives 2, which is even, so the ad comes first. After
     * Integer.MAX_VALUE, which is odd, it wraps to Integer.MIN_VALUE, which is even, so the
     * alternation carries on.
     */
    public static int clickCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Reassigned on every tab tap. showAdThenStart takes it as a final parameter, so its callbacks
     * keep the intent of the tap that started them even if a later tap reassigns this field.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        splashLayout = findViewById(R.id.splash_layout);
        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        // The native ad request goes out before any tab listener is set, and the ad view is added
        // later from the load callback. The tabs work whether or not a native ad ever shows.
        loadNativeAd(nativeAdContainer);
        ImageView backArrow = (ImageView)findViewById(R.id.back);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar back arrow behaves the same as the system back key.
                onBackPressed();
            }
        });
        textView2=findViewById(R.id.text2);
        firstTab = findViewById( R.id.txt1);
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tab never touches clickCount and always goes through the interstitial,
                // so taps on it do not shift the alternation of the other tabs.
                selectedIndex = 0;

                intent = new Intent(TipsActivity.this,GuideActivity.class);
                showAdThenStart(intent);
            }
        });
        secondTab = findViewById( R.id.txt2);
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;

                intent = new Intent(TipsActivity.this,GuideActivity.class);
                // The counter is incremented before the test, so the first tap of a fresh count
                // (1) opens directly and the second (2) waits for an ad.
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        // Tabs three to five repeat the second tab's logic with their own index and the same
        // shared counter, so taps spread across tabs two to five all take turns.
        thirdTab = findViewById( R.id.txt3);
        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;

                intent = new Intent(TipsActivity.this,GuideActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        fourthTab = findViewById( R.id.txt4);
        fourthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 3;

                intent = new Intent(TipsActivity.this,GuideActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        fifthTab = findViewById( R.id.txt5);
        fifthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 4;

                intent = new Intent(TipsActivity.this,GuideActivity.class);
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else
                {
                    startActivity(intent);
                }
            }
        });
        // The context field is filled only here, after every listener is set, so it stays null
        // until onCreate reaches this line.
        context = TipsActivity.this;
    }
    /**
     * Same flow as SetCardActivity.showAdThenStart: GuideActivity starts only from the failed-load
     * callback or onAdClosed(), and each call makes its own HUD and ad.
     */
    public void showAdThenStart(final Intent intent) {
        final KProgressHUD progressHud = KProgressHUD.create(TipsActivity.this);
        progressHud.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        progressHud.setLabel("Ad Loading...");
        progressHud.setMaxProgress(100);
        progressHud.show();
        // The bar is set to a fixed 90 of the 100 maximum and nothing here moves it again, so it
        // does not follow the real load progress.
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
                // On failure the HUD is dismissed and GuideActivity opens straight away. The error
                // code i goes only to the log, and no retry is made.
                progressHud.dismiss();
                 Log.e("admob Fail to load", ":-" + i);
                 startActivity(intent);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {

                // Navigation waits for this callback rather than following show() in
                // onAdLoaded().
                startActivity(intent);

            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }
    /**
     * Builds an AdLoader for the native ad unit. When an ad arrives it is bound into a fresh view
     * inflated from abc_admob_small, which then replaces whatever the container held. Failures are
     * only logged and leave the container unchanged.
     */
    public void loadNativeAd(LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated with a null parent, so its layout parameters come from the container
                // when addView runs below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.abc_admob_small, null);
                VideoController vc = nativeAd.getVideoController();

                // The callback only calls super.onVideoEnd, so the end of a video has no effect
                // here.
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ImageView iv = adView.findViewById(R.id.ad_image);
                // Only one of the media view and the image view is registered and shown. The other
                // is hidden with GONE so it takes no space.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    iv.setVisibility(View.GONE);
                } else {
                    adView.setImageView(iv);
                    mediaView.setVisibility(View.GONE);

                    // Needs getImages() to be non-empty, because get(0) on an empty list throws.
                    iv.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                }
                // Every asset view is registered on the ad view before setNativeAd, so the SDK can
                // tie clicks and impressions to them.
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
                // A missing icon is collapsed with GONE. The price, store, rating and advertiser
                // checks below use INVISIBLE instead, so those views keep their space in the
                // layout.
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
                // getStarRating returns a Double, so it is checked for null before floatValue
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
                // Binding happens only after every asset view is filled.
                adView.setNativeAd(nativeAd);
                // Clearing first keeps at most one native ad view in the container after each
                // load.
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
        // This listener only logs failures, clicks and closes, and its other overrides just call
        // super. A failed native load leaves the screen as it was.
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
        // The request is sent once per call. onCreate calls this method once, so a failed load is
        // not retried.
        adLoader.loadAd(adRequest);
    }
    /**
     * Holds this activity, set at the end of onCreate.
     */
    Context context;
}
