/*
 * Shows the exit screen. A back press reveals a confirmation panel, and a two-column grid of
 * promoted apps fills either from the shared AdUnitIds.exitScreenApps list or, when that list is
 * empty or on every tenth visit, from a JSON list fetched through the MyApplication request queue.
 * A fetch keeps only entries whose id is in AdUnitIds.exitScreenAppIds and drops this app's own
 * store entry, then stores the rest in the shared list that later visits reuse. The yes and no
 * buttons both pass through showAdThenStart, which tries an interstitial ad and then opens
 * AdThankActivity or AdSecongActivity and finishes this screen.
 */
package com.privivik.setcallertune.SpleshData.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ExitAppsAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;
import com.privivik.setcallertune.SpleshData.Utils.MoreAppInfo;
import com.privivik.setcallertune.SpleshData.Utils.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.StringRequest;

public class AdExitActivity extends AppCompatActivity {

    /**
     * Panel that onBackPressed makes visible; nothing in this class hides it again.
     */
    private RelativeLayout exitDialog;

    private ImageView noButton;

    private ImageView yesButton;

    private ImageView moreButton;

    public RecyclerView recyclerView;

    private ExitAppsAdapter adapter;

    private GridLayoutManager layoutManager;

    /**
     * Filled from AdUnitIds.exitScreenAppIds in onCreate; a response entry is kept only when its
     * id is in this list.
     */
    List<String> excludedAppIds;

    /**
     * Every id seen in a response is appended here, whether or not its entry is kept.
     */
    List<String> allAppIds = new ArrayList<String>();

    /**
     * Entries kept from this instance's fetch; the cached path in onCreate binds the static
     * AdUnitIds.exitScreenApps instead.
     */
    public ArrayList<MoreAppInfo> moreApps = new ArrayList<MoreAppInfo>();

    /**
     * Tag under which the request is added to the MyApplication queue.
     */
    public String requestTag = "string_req";

    /**
     * Fetches the app list and keeps only entries whose id appears in AdUnitIds.exitScreenAppIds,
     * leaving out this app's own store entry. Kept entries also replace AdUnitIds.exitScreenApps
     * so later visits can skip the request. The response arrives in the callback after onCreate
     * has returned, so the grid is empty until then.
     */
    private void loadMoreApps() {

        // method 0 is a GET request
        StringRequest strReq = new StringRequest(0,
                MyApplication.baseUrl + AdUnitIds.moreAppsPath + AdUnitIds.moreAppsFile,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // A null body skips parsing, so the grid stays empty and the shared list
                        // is left untouched.
                        if (response != null) {
                            // A JSONException from bad JSON, a missing moreapp array or an entry
                            // lacking one of the four keys ends the loop in the catch below. By
                            // then the shared list has been cleared, so it holds only the entries
                            // added before the failure.
                            try {
                                JSONObject obj = new JSONObject(response);
                                // The body must be an object whose moreapp member is an array of
                                // entries, each with string fields id, appname, appimage and
                                // applink.
                                JSONArray arr = obj.getJSONArray("moreapp");
                                AdUnitIds.exitScreenApps.clear(); // a refetch replaces the cached list

                                // Parsing json
                                for (int i = 0 ; i < arr.length() ; i++) {

                                    JSONObject json = arr.getJSONObject(i);

                                    String id = json.getString("id");
                                    String appname = json.getString("appname");
                                    String appimage = json.getString("appimage");
                                    String appurl = json.getString("applink");
                                    allAppIds.add(id); // collect every id

                                    // Example: with exitScreenAppIds "3,7", an entry with id 7 is
                                    // kept and one with id 5 is skipped. The match is exact and
                                    // case-sensitive.
                                    if (excludedAppIds.contains(id)) {

                                        MoreAppInfo ipInfos = new MoreAppInfo();

                                        ipInfos.setId(id);
                                        ipInfos.setAppName(appname);
                                        ipInfos.setAppImage(appimage);
                                        ipInfos.setAppLink(appurl);

                                        // The entry is added first and removed again when its
                                        // applink is this app's own store link. The id query
                                        // parameter of the link is compared with getPackageName(),
                                        // ignoring case. A link with no id parameter yields null,
                                        // which never matches, so that entry stays.
                                        moreApps.add(ipInfos);
                                        // this app's own entry is known by the id of its store link
                                        if (getPackageName().equalsIgnoreCase(Uri.parse(appurl).getQueryParameter("id"))) {
                                            moreApps.remove(ipInfos);
                                        } else {
                                            AdUnitIds.exitScreenApps.add(ipInfos); // add to global list
                                        }
                                    }

                                    // shuffle to catch different apps
                                    Collections.shuffle(moreApps);

                                    adapter = new ExitAppsAdapter(AdExitActivity.this, moreApps);

                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(adapter);

                                } // end for loop

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged. The grid stays empty for this visit, and
                // AdUnitIds.exitScreenApps keeps whatever it held, so a later visit can still show
                // that cache.
                VolleyLog.d("", "Error: " + error.getMessage());
            }

        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, requestTag);

    }

    /**
     * Opens url with ACTION_VIEW. When no installed app can handle it, startActivity throws
     * ActivityNotFoundException and a long toast is shown instead.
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
     * Shows a progress HUD fixed at 90 of 100 and loads one interstitial with
     * AdUnitIds.interstitialAdUnitId. It starts intent only from the listener: after the shown ad
     * is closed, or at once when loading fails. Each of those paths then calls finish(), so this
     * screen leaves the back stack. Every call builds its own ad and dialog.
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
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Both load outcomes dismiss the HUD: this callback on failure, and onAdLoaded
                // after show() on success.
                progressDialog.dismiss();
                Log.e("admob Fail to load", ":-" + errorCode);

                // A failed ad still moves on, so the user is not held on this screen when no ad is
                // available.
                startActivity(intent);
                finish();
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
     * Back never leaves the activity here; it only shows the exit panel, and repeated presses
     * leave the panel shown.
     */
    @Override
    public void onBackPressed() {
        exitDialog.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle i) {
        super.onCreate(i);
        setContentView(R.layout.abc_activity_exit);

        // Example: "12, 15" splits into "12" and " 15". Spaces are not trimmed, so the second id
        // matches no entry whose id is "15".
        String[] splitWordsID = AdUnitIds.exitScreenAppIds.split(",");
        excludedAppIds = new ArrayList<String>();
        excludedAppIds = Arrays.asList(splitWordsID);

        exitDialog = findViewById(R.id.exit_dialog);

        yesButton = findViewById(R.id.ad_exit_yes);
        moreButton = findViewById(R.id.ad_exit_more);
        noButton = findViewById(R.id.ad_exit_no);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes leads to AdThankActivity once the interstitial is closed or fails to load.
                Intent newIntent = new Intent(getApplicationContext(), AdThankActivity.class);
                showAdThenStart(newIntent);
            }

        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The developer page URL is built from AdUnitIds.developerId.
                openUrl("https://play.google.com/store/apps/developer?id=" + AdUnitIds.developerId);
            }

        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No continues to AdSecongActivity, also behind the interstitial.
                Intent newIntent = new Intent(getApplicationContext(), AdSecongActivity.class);
                showAdThenStart(newIntent);
            }

        });

        recyclerView = (RecyclerView) findViewById(R.id.splash_recyclerview);
        recyclerView.setFocusable(false);
        // Two-column vertical grid; it is attached to the RecyclerView only when an adapter is
        // bound, either below or in the fetch callback.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);

        // The shared counter is raised before the test, so it counts this visit. The visits that
        // bring it to 10, 20, 30 and so on refetch even when a cached list exists.
        AdUnitIds.exitScreenCount++;
        // With showMoreApps off, neither branch runs and the grid gets no adapter.
        if (AdUnitIds.showMoreApps) {
            // load from the network when nothing is cached yet, and on every tenth visit
            if ((AdUnitIds.exitScreenApps.size() == 0)
                    || (AdUnitIds.exitScreenCount % 10 == 0)) {
                loadMoreApps();
            } else {
                // shuffle to catch different apps
                Collections.shuffle(AdUnitIds.exitScreenApps);

                // The adapter is handed the shared list itself, which was just shuffled in place,
                // so the new order also shows on later visits that reuse the cache.
                adapter = new ExitAppsAdapter(AdExitActivity.this, AdUnitIds.exitScreenApps);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        }
    }

}
