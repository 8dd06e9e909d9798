/*
 * Opens the home screen and fills the shared Home.prefs before any button can be pressed. Each of
 * the four buttons starts one screen with an explicit intent and passes no extras. Callertune
 * opens the tone categories, name ringtone opens the maker, wallpaper opens the wallpaper list,
 * and tips opens the tips.
 */
package com.privivik.setcallertune.AppData;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.setcallertune.AppData.GuideLine.TipsActivity;
import com.privivik.setcallertune.AppData.MynameRingtone.CreateRingtone;
import com.privivik.setcallertune.AppData.Wallpepar.ImageListActivity;
import com.privivik.setcallertune.R;

/**
 * Home screen opened by the main screen's start button. It loads the "MyPrefs" preferences the
 * other screens read and opens the tone categories, the name ringtone maker, the wallpapers and
 * the tips.
 */
public class Home extends AppCompatActivity {

    /**
     * Static so other screens can read it as Home.prefs; it stays null until this activity's
     * onCreate has run at least once.
     */
    public static SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_home);

        // MODE_PRIVATE keeps the file readable by this app only; the same name returns the same
        // preferences on every call.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        // Each lookup must match an id in abc_activity_home, or the cast result is null and
        // setting its listener throws.
        Button callertuneButton = (Button) findViewById(R.id.home_callertune);
        Button nameRingtoneButton = (Button) findViewById(R.id.home_name_ringtone);
        Button wallpaperButton = (Button) findViewById(R.id.home_wallpaper);
        Button tipsButton = (Button) findViewById(R.id.home_tips);

        callertuneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, SetCallertuneActivity.class));
            }
        });

        nameRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, CreateRingtone.class));
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, ImageListActivity.class));
            }
        });

        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, TipsActivity.class));
            }
        });
    }
}
