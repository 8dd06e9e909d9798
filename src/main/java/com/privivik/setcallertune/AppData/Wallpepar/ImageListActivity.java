/*
 * Lists the photos of one photoset in a two-column grid, loads them page by page from a web API,
 * and opens a chosen photo in DisplayImage. onCreate loads a native ad into its container and
 * wires the back button, then initViews sets up the grid, the endless-scroll listener and the tap
 * handler and requests page 1. Each loadPage response appends the parsed photos to the shared
 * items list; the first one creates the ImageAdapter over that list and later ones only notify it.
 * Every second tap goes through an interstitial ad before the screen opens, and onDestroy clears
 * two stored preference values.
 */
package com.privivik.setcallertune.AppData.Wallpepar;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.privivik.setcallertune.SpleshData.Utils.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.StringRequest;

public class ImageListActivity extends AppCompatActivity {


    /**
     * The page number is appended at the very end, so loadPage(2) requests "...&page=2"; the query
     * asks for 18 photos per page and for JSON without a callback wrapper.
     */
    public static String photosetUrl = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&photoset_id=72157710568324567&extras=tags%2C+url_m%2C+url_o%2C+url_l&format=json&nojsoncallback=1&per_page=18&page=";

    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private String TAG = ImageListActivity.class.getSimpleName();
    public String tag_json_obj = "string_req";

    private ArrayList<PhotoItem> items = new ArrayList<>();
    /**
     * Stays true until the scroll listener asks for more, and decides whether a response creates
     * the adapter or only notifies it.
     */
    private boolean initialLoad = true;
    private EndlessScrollListener endlessScrollListener;
    GridLayoutManager layoutManager;

    RelativeLayout splashLayout;
    LinearLayout progressLayout;

    private void initViews() {
        recyclerView = findViewById(R.id.listview);
        progressLayout = findViewById(R.id.llProgress);
        layoutManager = new GridLayoutManager(this, 2);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);
        // Dividers are added for both orientations, so lines are drawn between rows and between
        // columns.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

        // This must agree with ImageAdapter.getItemViewType. Every fifth position (4, 9, 14, ...)
        // is wide and gets getSpanCount() spans; the others take one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isWideItemPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });



        // The listener's page counter starts at 0, and page 1 is requested directly at the end of
        // initViews. Its first request, page 1, therefore maps to loadPage(2), the second to
        // loadPage(3), and so on.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Cleared before loading so the coming response notifies the existing adapter
                // instead of building a new one.
                initialLoad = false;
                loadPage(page + 1);

            }
        };

        recyclerView.addOnScrollListener(endlessScrollListener);

        // Taps are detected by RecyclerItemClickListener; the reported position indexes items, the
        // same list the adapter shows.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ImageListActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                Intent intent = new Intent(ImageListActivity.this, DisplayImage.class);
                intent.putExtra("MainImageUrl", items.get(position).getUrl());
                intent.putExtra("ImageName", items.get(position).getTitle());

                // Odd taps open the image at once, and even ones (2, 4, ...) go through
                // showAdThenStart first.
                ++clickCount;
                if (clickCount % 2 == 0) {
                    showAdThenStart(intent);
                } else {
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // The first request is made last, once the grid and listeners exist; the adapter itself
        // only exists after this response arrives.
        loadPage(1);
    }

    /**
     * Static, so the count is shared by every instance of this screen and lasts for the life of
     * the process.
     */
    public static int clickCount;

    private void loadPage(int page) {
        // The progress view stays visible until the response or error handler hides it.
        progressLayout.setVisibility(View.VISIBLE);
        String url = photosetUrl + page;

        // Method 0 is a GET in Volley; the body arrives as a plain string and is parsed with
        // org.json.
        StringRequest stringRequest = new StringRequest(
                0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // A photo without its original-size URL is skipped, and a missing title reads
                    // as "". A malformed page throws and skips the rest of it; photos already
                    // added from it stay in items.
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject photoset = object.getJSONObject("photoset");
                        JSONArray array = photoset.getJSONArray("photo");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            if (!item.has("url_o")) {
                                continue;
                            }
                            String title = item.optString("title");
                            String url = item.getString("url_o");

                            PhotoItem photoItem = new PhotoItem();
                            photoItem.setTitle(title);
                            photoItem.setUrl(url);

                            items.add(photoItem);
                        }

                        // The adapter holds the same items list, so later pages only need a notify
                        // after they are appended.
                        if (initialLoad) {
                            adapter = new ImageAdapter(ImageListActivity.this, items);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        progressLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page is only logged and the progress view hidden; nothing here retries
                // it.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progressLayout.setVisibility(View.GONE);
            }
        });


        // Queued on the application-wide Volley queue under tag_json_obj.
        MyApplication.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);

        //splash layout
        splashLayout = findViewById(R.id.splash_layout);

        // The native ad loads independently of the photo list, and nothing else waits for it.
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));

        ImageView ic_back = findViewById(R.id.ic_back);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
    }


    // shows an interstitial ad, then opens the given screen
    public void showAdThenStart(final Intent intent) {
        // The HUD sits at a fixed 90 of 100 while the ad loads, and is dismissed once the ad
        // either loads or fails.
        final KProgressHUD progressHud = KProgressHUD.create(ImageListActivity.this);
        progressHud.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);

        progressHud.setLabel("Ad Loading...");
        progressHud.setMaxProgress(100);
        progressHud.show();
        progressHud.setProgress(90);


        // A new interstitial is created and loaded on each call.
        final InterstitialAd interstitialAd = new InterstitialAd(ImageListActivity.this);
        interstitialAd.setAdUnitId(AdUnitIds.interstitialAdUnitId);
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
        // The intent is started from onAdClosed() and from onAdFailedToLoad. onAdClicked(),
        // onAdLeftApplication() and onAdOpened() do nothing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                // When the ad loads, the photo opens only after the user closes it.
                startActivity(intent);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
                // Shown as soon as it loads; the HUD is dismissed after show is called.
                interstitialAd.show();
                progressHud.dismiss();
                Log.e("admob AdLoaded", ":-");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                progressHud.dismiss();
                Log.e("admob Fail to load", ":-" + i);
                // A failed ad still lets the photo open.
                startActivity(intent);
            }

            @Override
            public void onAdOpened() {

            }
        });
    }


    public void loadNativeAd(final LinearLayout native_ad_container) {
        AdLoader.Builder builder = new AdLoader.Builder(ImageListActivity.this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Inflated without a parent; it becomes visible only when it is added to the
                // container at the end of this callback.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.abc_admob_small, null);
                VideoController vc = unifiedNativeAd.getVideoController();

                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ImageView mainImageView = adView.findViewById(R.id.ad_image);

                // Video ads use the MediaView and hide the still image; other ads show the first
                // entry of getImages() and hide the MediaView.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                }

                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                // Optional assets are hidden when missing.
                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                // Missing price, store, rating and advertiser use INVISIBLE, which keeps their
                // space in the layout, whereas a missing icon uses GONE and frees its space.
                if (unifiedNativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }

                if (unifiedNativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                }

                if (unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Assign native ad object to the native view.
                adView.setNativeAd(unifiedNativeAd);

                // Clearing the container first leaves at most one native ad view in it.
                native_ad_container.removeAllViews();
                native_ad_container.addView(adView);
            }
        });

        // Default video options, passed on to the loader through NativeAdOptions.
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .build();

        NativeAdOptions.Builder adOptionsBuilder =
                new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptionsBuilder.build());

        // This listener only logs and calls the default implementations; a failed native load
        // leaves the container as it was.
        builder.withAdListener(new AdListener() {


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
            public void onAdFailedToLoad(int i) {
                Log.e("Admob Native", "Failed to load native: " + i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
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
        });
        AdLoader adLoader = builder.build();
        // Loading starts here; the views are filled in later by the loaded callback above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the stored array size and page values from the app's preferences when this
        // screen is destroyed.
        PrefsCleaner.clearArraySize(ImageListActivity.this);
        PrefsCleaner.clearPage(ImageListActivity.this);
    }
}
