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

/**
 * Category menu with six tiles that open ringtone list screens, plus a native ad shown in
 * native_ad_container.
 */
public class SetCallertuneActivity extends AppCompatActivity {
    /**
     * Static, so the count is shared by all instances of this activity and carries over when the
     * screen is left and reopened while the process lives. Only the five tiles other than baby
     * tones change it.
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
        dialog.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        dialog.l("Ad Loading...");
        dialog.m(100);
        dialog.p();
        dialog.n(90);

        final InterstitialAd interstitialAd = new InterstitialAd(SetCallertuneActivity.this);
        interstitialAd.setAdUnitId(AdUnitIds.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder()
                .d());
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            // Starting the intent here as well means a logged load error still leads on to the
            // chosen category.
            public void onAdFailedToLoad(int errorCode) {
                dialog.j();
                Log.e("admob Fail to load", ":-" + errorCode);
                startActivity(intent);
            }

            // The dialog is closed here, after h(), not when the request is sent. The screen
            // itself is opened later from D.
            public void V() {
                interstitialAd.h();
                dialog.j();
                Log.e("admob AdLoaded", ":-");
            }

            public void o() {
            }

            public void R() {
            }

            // Apart from onAdFailedToLoad, this is the only place this method's intent is started.
            public void D() {
                startActivity(intent);
            }

            public void W() {
            }
        });
    }

    /**
     * Same steps and layout contract as loadNativeAd in SetCallTuneActivity. abc_admob_small must
     * supply a TextView, a Button, an ImageView and a RatingBar under the ids used below, and the
     * container is cleared before the new ad view is added.
     */
    public void loadNativeAd(final LinearLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // A null parent means the root's layout_* attributes are ignored. The container's
                // defaults apply when the view is added.
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.abc_admob_small, null);


                {

                    VideoController vc = nativeAd.j();

                    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                        public void a() {
                            super.a();
                        }
                    });
                    MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
                    ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.ad_image);

                    // Show the media view for video ads, otherwise the first image
                    if (vc.a()) {
                        unifiedNativeAdView.setMediaView(mediaView);
                        mainImageView.setVisibility(View.GONE);
                    } else {
                        unifiedNativeAdView.setImageView(mainImageView);
                        mediaView.setVisibility(View.GONE);
                        mainImageView.setImageDrawable(((com.google.android.gms.ads.formats.NativeAd.Image) nativeAd.f().get(0)).a());
                    }
                    unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                    unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                    unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                    unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                    unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
                    unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
                    unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
                    unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                    ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.d());
                    ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.b());
                    ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.c());

                    // The icon collapses with GONE. The other optional fields use INVISIBLE and
                    // keep their space.
                    if (nativeAd.e() == null) {
                        unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.e().a());
                        unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (nativeAd.g() == null) {
                        unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                    } else {
                        unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.g());
                    }
                    if (nativeAd.i() == null) {
                        unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                    } else {
                        unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.i());
                    }
                    if (nativeAd.h() == null) {
                        unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.h().floatValue());
                        unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                    if (nativeAd.a() == null) {
                        unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.a());
                        unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    // Bound only after all asset views are registered and filled.
                    unifiedNativeAdView.setNativeAd(nativeAd);
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(unifiedNativeAdView);

                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .a();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).a();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This only logs, so whatever the container already holds stays in place.
                Log.e("Admob Native", "Failed to load native: " + errorCode);
            }

            @Override
            public void o() {
                super.o();
                Log.e("Admob Native", "native click : ");

            }

            @Override
            public void P() {
                super.P();
            }

            @Override
            public void R() {
                super.R();
            }

            @Override
            public void D() {
                super.D();
                Log.e("Admob Native", "native closed : ");
            }

            @Override
            public void V() {
                super.V();
            }

            @Override
            public void W() {
                super.W();

            }
        });
        AdLoader adLoader = builder.a();
        AdRequest adRequest = new AdRequest.Builder()
                .d();

        adLoader.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_callertune);

        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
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

        // Baby tones skip clickCount and always go through showAdThenOpen, so they neither advance
        // nor depend on the alternation.
        babyTonesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RingtoneListActivity.class);
                // All six tiles pass their title under the same extra key "str", with the text
                // exactly as written here.
                intent.putExtra("str", "Baby Tone Ringtone");
                showAdThenOpen(intent);
            }
        });

        // The other categories show an interstitial on every second tap
        funnyTonesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FunnyListActivity.class);
                intent.putExtra("str", "Funny Tone Ringtone");
                // Worked example: a fresh process starts at 0. The first tap on any of the five
                // tiles makes it 1 and opens directly, and the second makes it 2 and shows the ad.
                // Counts carry across tiles, so tapping funny and then animal shows the ad on the
                // animal tap.
                clickCount++;
                // Past Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE, which is even. Java's
                // % then yields 0 or -1, so odd and even taps still alternate.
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
                // Same alternation on the shared counter as the funny tile.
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
