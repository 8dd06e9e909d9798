/*
 * Shows a menu of six ringtone categories, plus a back button and a native ad. Each category tap
 * builds an Intent for a list screen with a title in the "str" extra. It then either starts that
 * Intent at once or passes it to showAdThenOpen, which loads an interstitial behind a progress
 * dialog and starts the Intent when the ad closes or fails to load. The baby category always goes
 * through the ad. The other five share the static clickCount, so an ad appears on every second tap
 * among them. loadNativeAd fills a small template and places it in the container once an ad loads.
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

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;

public class SetCallertuneActivity extends AppCompatActivity {
    /**
     * Static, so one count is shared by every instance of this activity and lasts as long as the
     * process; it starts at 0, and only the five non-baby tiles increment it. Past
     * Integer.MAX_VALUE (odd) it wraps to Integer.MIN_VALUE (even), so the odd/even alternation
     * continues.
     */
    public static int clickCount;
    RelativeLayout splashLayout;
    ImageView animalTonesView;
    ImageView babyTonesView;
    ImageView funnyTonesView;
    ImageView soundEffectsView;
    ImageView standardTonesView;
    ImageView smsTonesView;
    ImageView backButton;

    // Shows a loading dialog and an interstitial ad, then opens the given screen
    public void showAdThenOpen(final Intent intent) {
        // Every call builds a new dialog, a new InterstitialAd and a new request, so quick repeated taps
        // stack separate dialogs and ads.
        KProgressHUD dialog = KProgressHUD.create(this);
        // The ring is set to 90 of 100 just after show() and never updated, so it stands still at
        // 90 percent and does not track the load.
        dialog.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        dialog.setLabel("Ad Loading...");
        dialog.setMaxProgress(100);
        dialog.show();
        dialog.setProgress(90);

        final InterstitialAd interstitialAd = new InterstitialAd(SetCallertuneActivity.this);
        // The unit id is set before loadAd, which the request needs.
        interstitialAd.setAdUnitId(AdUnitIds.interstitialAdUnitId);
        // loadAd returns at once; the outcome is delivered through the listener set on the next
        // statement.
        interstitialAd.loadAd(new AdRequest.Builder()
                .build());
        interstitialAd.setAdListener(new AdListener() {
            // On failure the dialog is closed and the screen opens directly, so the user still
            // reaches it without an ad.
            public void onAdFailedToLoad(int errorCode) {
                dialog.dismiss();
                Log.e("admob Fail to load", ":-" + errorCode);
                startActivity(intent);
            }

            // The dialog is closed here, after show(), not when the request is sent. The screen
            // itself is opened later from onAdClosed.
            public void onAdLoaded() {
                interstitialAd.show();
                dialog.dismiss();
                Log.e("admob AdLoaded", ":-");
            }

            // These callbacks do nothing; navigation depends only on the close and failure
            // callbacks.
            public void onAdClicked() {
            }

            public void onAdLeftApplication() {
            }

            // Apart from onAdFailedToLoad, this is the only place this method's intent is started.
            public void onAdClosed() {
                startActivity(intent);
            }

            public void onAdOpened() {
            }
        });
    }

    /**
     * Requests one native ad. On success the callback fills abc_admob_small and replaces the
     * container's children with it; on failure it only logs, leaving the container as the layout
     * defines it. Each call sends a new request.
     */
    public void loadNativeAd(final LinearLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated with a null parent, so the template has no parent until addView puts it
                // into the container below.
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.abc_admob_small, null);


                {

                    VideoController vc = nativeAd.getVideoController();

                    // The callback only calls the base method, so a video ending has no effect
                    // here.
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
                    // Each asset view is registered before setNativeAd runs further down, so the
                    // ad is bound to views already set and filled.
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

                    // The icon collapses with GONE when missing; price, store, rating and
                    // advertiser use INVISIBLE so they keep their space in the template.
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
                    unifiedNativeAdView.setNativeAd(nativeAd);
                    // Clearing first leaves exactly one child, the new ad view.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(unifiedNativeAdView);

                }
            }
        });

        // Default video options, wrapped into the native options unchanged.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Only a failed load, a click and a close are logged; nothing is retried.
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

        // The request is asynchronous, so onCreate continues wiring the tiles before any ad
        // arrives.
        adLoader.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_callertune);

        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        // The native ad is requested once per onCreate, so a recreated activity sends a new
        // request.
        loadNativeAd(nativeAdContainer);

        babyTonesView = ((ImageView) findViewById(R.id.babytones));
        funnyTonesView = ((ImageView) findViewById(R.id.funnytones));
        standardTonesView = ((ImageView) findViewById(R.id.standredtones));
        smsTonesView = ((ImageView) findViewById(R.id.smstones));
        animalTonesView = ((ImageView) findViewById(R.id.animalstones));
        soundEffectsView = ((ImageView) findViewById(R.id.soundefects));

        backButton = ((ImageView) findViewById(R.id.back));

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The baby tile neither reads nor changes clickCount, so it shows an ad on every tap and
        // does not shift the alternation of the other tiles.
        babyTonesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RingtoneListActivity.class);
                intent.putExtra("str", "Baby Tone Ringtone");
                showAdThenOpen(intent);
            }
        });

        // The other categories show an interstitial on every second tap
        funnyTonesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FunnyListActivity.class);
                intent.putExtra("str", "Funny Tone Ringtone");
                // Worked example: from 0, a first funny tap makes 1 (odd) and opens the list at
                // once; a following tap on any of the five counted tiles makes 2 (even) and goes
                // through the ad.
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenOpen(intent);
                } else {
                    startActivity(intent);
                }
            }
        });

        standardTonesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BollywoodListActivity.class);
                intent.putExtra("str", "Standred Tone Ringtone");
                // The count is shared with the other tiles, e.g. one funny tap (count 1) then a
                // standard tap (count 2) shows the ad on the standard tile.
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenOpen(intent);
                } else {
                    startActivity(intent);
                }
            }
        });

        smsTonesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationListActivity.class);
                intent.putExtra("str", "SMS Tone Ringtone");
                // Because clickCount is static, the parity carries over after leaving and
                // reopening this screen: if it was 1 when the user left, the next counted tap
                // shows an ad.
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenOpen(intent);
                } else {
                    startActivity(intent);
                }
            }
        });

        animalTonesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AnimalListActivity.class);
                intent.putExtra("str", "Animals Tone Ringtone");
                // Same rule as the other counted tiles: an even count after increment sends the
                // Intent through the interstitial.
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenOpen(intent);
                } else {
                    startActivity(intent);
                }
            }
        });

        soundEffectsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SoundeffectActivity.class);
                intent.putExtra("str", "Sound Efects Tone Ringtone");
                // The last of the five counted tiles; an odd count opens the sound-effects screen
                // immediately.
                clickCount++;
                if (clickCount % 2 == 0) {
                    showAdThenOpen(intent);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
