/*
 * Runs the main menu screen. On creation it sends the user to the system write-settings page on
 * API 23 and above when this app may not change system settings, requests all six runtime
 * permissions when any is missing, and loads a native ad into native_ad_container. Its buttons
 * open the Home screen behind an interstitial, this app's store listing or the developer page, the
 * privacy page in AdWebActivity, and a share sheet carrying a banner image saved to the external
 * cache. Back opens AdExitActivity and finishes this screen.
 */
package com.privivik.setcallertune.SpleshData.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.privivik.setcallertune.AppData.Home;
import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;

import java.io.File;
import java.io.FileOutputStream;

public class AdMainActivity extends AppCompatActivity {

    RelativeLayout splashLayout;

    private ImageView startButton;

    private ImageView albumButton;

    private ImageView moreButton;

    private ImageView shareButton;

    private ImageView privacyButton;

    private ImageView rateButton;

    /**
     * URI of the last image shared, set in shareImage.
     */
    private Uri shareImageUri;

    /**
     * Built on the first requestWriteSettings call and reused on later calls.
     */
    Intent writeSettingsIntent;

    /* Request all required permissions */
    private void requestAppPermissions() {

        // Asks for all six permissions at once with request code 1, even those already granted.
        // The system shows dialogs only for permissions not yet granted. Code 1 is also the
        // request code used for the write-settings page in onCreate.
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.RECORD_AUDIO}, 1);

    }

    /*Share Image of Application*/
    private void shareImage() {
        // The banner mipmap is written as image.png in the external cache, replacing any earlier
        // copy, so each share sends the current banner.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File cachePath = new File(getExternalCacheDir() + "/image.png");

        // Save bitmap to cache directory
        try (FileOutputStream stream = new FileOutputStream(cachePath)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            largeIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
        } catch (Exception e) {
            // Any failure to write the file is rethrown unchecked; nothing in this method catches
            // it.
            throw new RuntimeException(e);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The accompanying text is this app's store link, built from its package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, the file is shared through FileProvider. getUriForFile needs a
            // provider with authority <package>.provider whose paths cover the external cache, and
            // it throws IllegalArgumentException otherwise.
            shareImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cachePath);
        } else {
            // Older versions pass a plain file URI.
            shareImageUri = Uri.fromFile(cachePath);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
        // A chooser asks the user for the target app on every share.
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));

    }

    /*Check the all required permission */
    public boolean hasAllPermissions() {

        // True only when all six permissions are granted; the && chain stops at the first one that
        // is not. The six match the ones requestAppPermissions asks for.
        return (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)

                && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)

                && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)

                && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Opens url with ACTION_VIEW; when no app handles it, the ActivityNotFoundException is caught
     * and a long toast is shown.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a HUD at 90 of 100, loads an interstitial, and starts intent once the ad is closed or
     * fails to load. It does not call finish(), so the menu stays on the back stack under the
     * started screen.
     */
    public void showAdThenStart(Intent intent) {
        KProgressHUD progressDialog = KProgressHUD.create(this);
        progressDialog.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        progressDialog.setLabel("Ad Loading...");
        progressDialog.setMaxProgress(100);
        progressDialog.show();
        progressDialog.setProgress(90);

        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdUnitIds.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // the ad was closed, continue to the next screen
                startActivity(intent);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure dismisses the HUD and still opens the target screen.
                progressDialog.dismiss();
                Log.e("admob Fail to load", ":-" + errorCode);

                startActivity(intent);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                // the ad is ready: show it and hide the progress dialog
                interstitialAd.show();
                progressDialog.dismiss();
                Log.e("admob AdLoaded", ":-");
            }
        });
    }

    /**
     * Opens the system page where the user can let this app modify system settings; the package:
     * data points that page at this app. Any result comes back through startActivityForResult with
     * requestCode.
     */
    public void requestWriteSettings(int requestCode) {

        if (writeSettingsIntent == null) {
            writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            writeSettingsIntent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(writeSettingsIntent, requestCode);

    }

    /**
     * Builds an AdLoader for AdUnitIds.nativeAdUnitId. When a unified native ad arrives, it
     * inflates ad_admob_big, binds each asset to its view and replaces the container's content.
     * Load failures are only logged, so the container keeps whatever it held.
     */
    public void loadNativeAd(final LinearLayout container) {

        AdLoader.Builder adLoader = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);
        adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // With a null parent, the root layout parameters of the inflated layout are not
                // applied; addView below gives the view the container's defaults.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().
                        inflate(R.layout.ad_admob_big, null);

                VideoController mediaController = ad.getVideoController();
                mediaController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }

                });

                /**
                 * Show either the media view or the main image
                 */
                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
                // A video ad plays in the MediaView and the still image is hidden. Otherwise the
                // first image fills the ImageView and the MediaView is hidden. Only the view in
                // use is registered with the ad view.
                if (mediaController.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setImageDrawable(ad.getImages().get(0).getDrawable());
                }

                // Each asset view is registered with the UnifiedNativeAdView before setNativeAd,
                // so the SDK can attribute clicks on it to the ad.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                ((TextView) adView.getBodyView()).setText(ad.getBody());
                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

                // optional assets are hidden when missing
                if (ad.getIcon() == null) {
                    // A missing icon is removed from the layout with GONE. The price, store,
                    // rating and advertiser views below use INVISIBLE instead and keep their
                    // space.
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (ad.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(ad.getPrice());
                }

                if (ad.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(ad.getStore());
                }

                if (ad.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (ad.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // setNativeAd comes only after every asset is filled in. The container is then
                // cleared, so it holds just this ad view rather than stacking ads.
                adView.setNativeAd(ad);
                // add to the ad container
                container.removeAllViews();
                container.addView(adView);
            }

        });

        // Default video options are passed through the native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);

        NativeAdOptions adOptions = adOptionsBuilder.build();
        adLoader.withNativeAdOptions(adOptions);

        adLoader.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure only logs; the container is left as it was.
                Log.e("Admob Native", "Failed to load native: " + errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("Admob Native", "native click : ");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob Native", "native closed : ");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

        });

        AdLoader adLoader1 = adLoader.build();
        // The load runs asynchronously; onUnifiedNativeAdLoaded runs later if an ad arrives.
        adLoader1.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit screen and finishes the menu, taking the menu off the back stack.
        startActivity(new Intent(getApplicationContext(),AdExitActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_main);

        // Settings.System.canWrite exists from API 23; below that, the write-settings check is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                // Request code 1 is the same code the permission request below uses.
                requestWriteSettings(1);
            }
        }

        // Asks only when at least one of the six permissions is missing.
        if (!hasAllPermissions()) {
            requestAppPermissions();
        }

        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);

        // A native ad is requested on every creation of this screen.
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));

        startButton = (ImageView) findViewById(R.id.desireapps_start_layout);
        albumButton = (ImageView) findViewById(R.id.desireapps_alumb_layout);
        rateButton = (ImageView) findViewById(R.id.desireapps_rate_layout);
        privacyButton = (ImageView) findViewById(R.id.desireapps_privacy_layout);
        shareButton = (ImageView) findViewById(R.id.desireapps_share_layout);
        moreButton = (ImageView) findViewById(R.id.desireapps_more_layout);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home opens only after the interstitial is closed or fails to load.
                showAdThenStart(new Intent(AdMainActivity.this, Home.class));
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate opens this app's store listing, built from its package name.
                openUrl("https://play.google.com/store/apps/details?id="+getPackageName());
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentnew = new Intent(getApplicationContext(), AdWebActivity.class);
                startActivity(intentnew);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click rewrites the cached banner and opens a new chooser.
                shareImage();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://play.google.com/store/apps/developer?id=" + AdUnitIds.developerId);
            }
        });

    }

}
