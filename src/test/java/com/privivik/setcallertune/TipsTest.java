/*
 * Opens `TipsActivity` and taps its tabs; each tab starts `GuideActivity` with that tab's own
 * title and tip text. Some taps go through an ad gate, which starts nothing at once and starts the
 * guide only after the main looper runs. `openTab` asserts this difference, which makes it part of
 * what is tested. The static `clickCount` is reset in `setUp`, so each test starts counting taps
 * from zero.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.privivik.setcallertune.AppData.GuideLine.GuideActivity;
import com.privivik.setcallertune.AppData.GuideLine.TipsActivity;
import com.privivik.setcallertune.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    private TipsActivity tips;

    @Before
    public void setUp() {
        Device.install();
        // Static counter that persists across tests; resetting it keeps the gate's outcome the
        // same for each test.
        TipsActivity.clickCount = 0;
        tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
    }

    /** Clicks the tab, lets the ad gate answer, and opens the GuideActivity it started. */
    private GuideActivity openTab(int tabId, boolean throughAd) {
        tips.findViewById(tabId).performClick();
        if (throughAd) {
            // Behind the gate, nothing is started until the looper runs its posted work.
            assertNull(shadowOf(tips).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = shadowOf(tips).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, started).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstTabOpensItsTipThroughTheAdGateAndBackReturns() {
        GuideActivity guide = openTab(R.id.txt1, true);
        // The guide's title is the tapped tab's text.
        assertEquals(text(tips, R.id.txt1), text(guide, R.id.guide_title));
        assertTrue(text(guide, R.id.guide_text).contains("Ringtone"));

        guide.findViewById(R.id.back).performClick();
        // The back button finishes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void otherTabsShowTheirOwnTipAndEverySecondTapGoesThroughTheAd() {
        // After the reset, the first tap here (fifth tab) starts the guide at once, and the second
        // (third tab) goes through the ad.
        GuideActivity fifth = openTab(R.id.txt5, false);
        assertEquals(text(tips, R.id.txt5), text(fifth, R.id.guide_title));
        assertTrue(text(fifth, R.id.guide_text).contains("wallpaper"));

        GuideActivity third = openTab(R.id.txt3, true);
        assertEquals(text(tips, R.id.txt3), text(third, R.id.guide_title));
        assertTrue(text(third, R.id.guide_text).contains("contact"));
    }
}
