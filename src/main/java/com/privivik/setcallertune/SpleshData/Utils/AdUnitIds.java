package com.privivik.setcallertune.SpleshData.Utils;

import java.util.ArrayList;

/**
 * Ad unit ids, the developer's store id and the app-list settings shared by the screens. The ad
 * unit ids are the ads SDK's public test ids.
 */
public class AdUnitIds {

    public static String nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";

    public static String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";

    /** Developer name in the store's developer page link. */
    public static String developerId = "Example+Developer";

    /** Comma-separated ids of the apps each screen's grid keeps, with no spaces. */
    public static String exitScreenAppIds = "1,3,4,6";

    public static String secondScreenAppIds = "2,3,5";

    /** The app list is at MyApplication.baseUrl + moreAppsPath + moreAppsFile. */
    public static String moreAppsPath = "moreapps/";

    public static String moreAppsFile = "moreapps.json";

    /** Apps kept by earlier visits, reused until the next refetch. */
    public static ArrayList<MoreAppInfo> exitScreenApps = new ArrayList<MoreAppInfo>();

    public static ArrayList<MoreAppInfo> secondScreenApps = new ArrayList<MoreAppInfo>();

    /** Visits of each screen; every tenth visit refetches the list. */
    public static int exitScreenCount = 0;

    public static int secondScreenCount = 0;

    public static boolean showMoreApps = true;
}
