/*
 * Shows an intermediate screen whose start button opens AdMainActivity and finishes itself, while
 * back presses are ignored. On creation it requests storage permissions when either is missing and
 * fills a two-column grid of promoted apps. The grid comes from the shared
 * AdUnitIds.secondScreenApps list or, when that list is empty or on every tenth visit, from a
 * fetched JSON list filtered to the ids in AdUnitIds.secondScreenAppIds. The fetched entries,
 * minus this app's own store entry, replace the shared list for later visits.
 */
package com.privivik.setcallertune.SpleshData.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SecondAppsAdapter;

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

public class AdSecongActivity extends AppCompatActivity {

    ImageView startButton;

    public RecyclerView recyclerView;

    private SecondAppsAdapter adapter;

    private GridLayoutManager layoutManager;

    /**
     * A response entry is kept only when its id is in this list, which is split on commas without
     * trimming.
     */
    List<String> excludedAppIds;

    /**
     * Every id seen in a response is appended here, kept or not.
     */
    List<String> allAppIds = new ArrayList<String>();

    /**
     * Backs the adapter after a fetch; the cached path binds the shared list instead.
     */
    public ArrayList<MoreAppInfo> moreApps = new ArrayList<MoreAppInfo>();

    /**
     * Tag under which the request is added to the MyApplication queue.
     */
    public String requestTag = "string_req";

    /**
     * Keeps only entries whose id is in AdUnitIds.secondScreenAppIds, leaving out this app's own
     * store entry, and puts them in AdUnitIds.secondScreenApps, in place of its earlier content, for
     * later visits. The request is asynchronous, so the grid stays empty until the response has
     * been parsed.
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
                            try {
                                JSONObject obj = new JSONObject(response);
                                // An entry missing id, appname, appimage or applink throws. The
                                // parse then ends in the catch, and the cleared shared list holds
                                // only the entries added before that entry.
                                JSONArray arr = obj.getJSONArray("moreapp");
                                AdUnitIds.secondScreenApps.clear(); // a refetch replaces the cached list

                                // Parsing json
                                for (int i = 0 ; i < arr.length() ; i++) {

                                    JSONObject json = arr.getJSONObject(i);

                                    String id = json.getString("id");
                                    String appname = json.getString("appname");
                                    String appimage = json.getString("appimage");
                                    String appurl = json.getString("applink");
                                    allAppIds.add(id); // collect every id

                                    // Example: with secondScreenAppIds "4,9", entries 4 and 9 are
                                    // kept and all others skipped. The match is exact and
                                    // case-sensitive.
                                    if (excludedAppIds.contains(id)) {

                                        MoreAppInfo ipInfos = new MoreAppInfo();

                                        ipInfos.setId(id);
                                        ipInfos.setAppName(appname);
                                        ipInfos.setAppImage(appimage);
                                        ipInfos.setAppLink(appurl);

                                        // The entry is removed again when the id query parameter
                                        // of its applink equals the package name, ignoring case. A
                                        // link without that parameter gives null and the entry
                                        // stays.
                                        moreApps.add(ipInfos);
                                        // this app's own entry is known by the id of its store link
                                        if (getPackageName().equalsIgnoreCase(Uri.parse(appurl).getQueryParameter("id"))) {
                                            moreApps.remove(ipInfos);
                                        } else {
                                            AdUnitIds.secondScreenApps.add(ipInfos); // add to global list
                                        }
                                    }

                                    // shuffle to catch different apps
                                    Collections.shuffle(moreApps);

                                    adapter = new SecondAppsAdapter(AdSecongActivity.this, moreApps);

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
                // Errors are only logged; the grid stays empty for this visit, and the shared list
                // keeps its earlier content.
                VolleyLog.d("", "Error: " + error.getMessage());
            }

        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, requestTag);

    }

    private void requestStoragePermissions() {

        // Asks for both storage permissions at once with request code 1.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    public boolean hasStoragePermissions() {

        // True only when both storage permissions are granted.
        return (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

                && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_sec);

        if (!hasStoragePermissions()) {
            requestStoragePermissions();
        }

        // Example: "4, 9" gives " 9", which matches no entry whose id is "9", because spaces are
        // kept.
        String[] splitWordsID = AdUnitIds.secondScreenAppIds.split(",");
        excludedAppIds = new ArrayList<String>();
        excludedAppIds = Arrays.asList(splitWordsID);


        startButton = (ImageView) findViewById(R.id.ic_img_sec_start);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button is the only way forward, since back does nothing on this
                // screen.
                Intent mainIntent = new Intent(getApplicationContext(), AdMainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.splash_recyclerview);
        recyclerView.setFocusable(false);
        layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);

        // The counter is raised before the test, so the visits that bring it to 10, 20, 30 and so
        // on refetch even when the shared list is filled.
        AdUnitIds.secondScreenCount++;
        // With showMoreApps off, the grid gets no adapter and stays empty.
        if (AdUnitIds.showMoreApps) {
            // load from the network when nothing is cached yet, and on every tenth visit
            if ((AdUnitIds.secondScreenApps.size() == 0)
                    || (AdUnitIds.secondScreenCount % 10 == 0) ) {
                loadMoreApps();
            } else {
                // shuffle to catch different apps
                Collections.shuffle(AdUnitIds.secondScreenApps);

                // The shared list, just shuffled in place, is handed to the adapter itself, so its
                // new order carries over to later visits.
                adapter = new SecondAppsAdapter(AdSecongActivity.this,AdUnitIds.secondScreenApps);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        }


    }

}
