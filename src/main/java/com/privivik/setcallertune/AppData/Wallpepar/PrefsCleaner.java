/*
 * Each method removes one key, "arraysize" or "page", from the private "PreferencesName"
 * preferences. commit() writes synchronously on the calling thread, and its boolean result is not
 * checked.
 */
package com.privivik.setcallertune.AppData.Wallpepar;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCleaner {

    public static void clearArraySize(Context context){
        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("PreferencesName", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.remove("arraysize");
        sharedPreferencesEditor.commit();
    }

    public static void clearPage(Context context){
        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("PreferencesName", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.remove("page");
        sharedPreferencesEditor.commit();
    }
}
