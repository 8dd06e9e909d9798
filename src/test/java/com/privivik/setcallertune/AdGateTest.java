/*
 * Checks the ad gate on the tone tiles of SetCallertuneActivity under Robolectric. The tap helper
 * clicks a tile and checks whether a progress dialog appears and stays until the ad's no-fill
 * answer arrives. It then returns the intent that the tile started.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.privivik.setcallertune.AppData.AnimalListActivity;
import com.privivik.setcallertune.AppData.FunnyListActivity;
import com.privivik.setcallertune.AppData.RingtoneListActivity;
import com.privivik.setcallertune.AppData.SetCallertuneActivity;
import com.privivik.setcallertune.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {
    private SetCallertuneActivity tiles;

    @Before
    public void setUp() {
        Device.install();
        // clickCount is static, so it is reset before each test. Otherwise taps made in an earlier
        // test would change which taps pass through the gate.
        SetCallertuneActivity.clickCount = 0;
        tiles = Robolectric.buildActivity(SetCallertuneActivity.class).setup().get();
        // Runs the work that setup posted so that it cannot interfere with the first tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the tile; through the gate the HUD shows until the ad answers no fill. */
    private Intent tap(int tileId, boolean throughAd) {
        // The dialog recorded before the click shows whether the click made a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tiles.findViewById(tileId).performClick();
        Dialog hud = ShadowDialog.getLatestDialog();
        if (throughAd) {
            assertTrue(hud != before && hud.isShowing());
            // While the dialog is up, no screen has started yet; the screen opens only after the
            // ad answers.
            assertNull(shadowOf(tiles).getNextStartedActivity());
            // Idling the main looper delivers the ad's no-fill answer, which dismisses the dialog
            // and starts the screen.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(hud.isShowing());
        } else {
            assertEquals(before, hud);
        }
        return shadowOf(tiles).getNextStartedActivity();
    }

    @Test
    public void gateShowsTheHudThenOpensTheScreenOnceTheAdAnswers() {
        Intent started = tap(R.id.babytones, true);
        assertEquals(RingtoneListActivity.class.getName(), started.getComponent().getClassName());
        // The tile passes its title to the list screen in the "str" extra.
        assertEquals("Baby Tone Ringtone", started.getStringExtra("str"));
    }

    @Test
    public void oddTapsOpenDirectlyAndEvenTapsGoThroughTheGate() {
        Intent first = tap(R.id.funnytones, false);
        assertEquals(FunnyListActivity.class.getName(), first.getComponent().getClassName());
        Intent second = tap(R.id.animalstones, true);
        assertEquals(AnimalListActivity.class.getName(), second.getComponent().getClassName());
        // Two taps leave the counter at 2, so each tap adds one.
        assertEquals(2, SetCallertuneActivity.clickCount);
    }
}
