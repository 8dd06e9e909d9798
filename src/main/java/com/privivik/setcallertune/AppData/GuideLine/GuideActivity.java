package com.privivik.setcallertune.AppData.GuideLine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.setcallertune.R;

/**
 * Shows one tip: the title and text at TipsActivity.selectedIndex, from tips_titles and tips_texts,
 * which hold the five tips in the order of TipsActivity's tabs. The back image returns.
 */
public class GuideActivity extends AppCompatActivity {
    TextView titleText,guideText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ImageView backArrow = (ImageView)findViewById(R.id.back);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        titleText = findViewById(R.id.guide_title);
        guideText = findViewById(R.id.guide_text);
        String[] titles = getResources().getStringArray(R.array.tips_titles);
        String[] texts = getResources().getStringArray(R.array.tips_texts);
        titleText.setText(titles[TipsActivity.selectedIndex]);
        guideText.setText(texts[TipsActivity.selectedIndex]);
    }
}
