package com.privivik.setcallertune.SpleshData.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.setcallertune.R;

/**
 * Thank-you screen reached from the exit screen's yes button. After a short pause it closes every
 * screen of the app.
 */
public class AdThankActivity extends AppCompatActivity {

    static final long CLOSE_DELAY_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_thank);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, CLOSE_DELAY_MS);
    }
}
