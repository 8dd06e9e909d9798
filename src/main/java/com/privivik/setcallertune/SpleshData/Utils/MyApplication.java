package com.privivik.setcallertune.SpleshData.Utils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue the screens add their requests to, and the
 * base address of the app-list server.
 */
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    /** Base address of the app-list server; the start and tests point it at the local one. */
    public static String baseUrl = "http://localhost/";

    private static MyApplication mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // the queue is made on first use
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        mRequestQueue.add(req);
    }
}
