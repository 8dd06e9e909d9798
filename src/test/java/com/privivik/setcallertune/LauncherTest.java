/*
 * Launches the app's entry screen the way a fresh install would and checks what it asks for first.
 * It then checks that its six buttons are ready to use.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.privivik.setcallertune.SpleshData.Activity.AdMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherAsksForSettingsAndPermissionsAndWiresItsSixButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This resolves the manifest's launcher entry, so the test fails if the entry screen
        // changes.
        assertEquals(AdMainActivity.class.getName(), launch.getComponent().getClassName());
        // a fresh install: write-settings not yet allowed
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), launch.getComponent().getPackageName(), AppOpsManager.MODE_ERRORED);
        // Building with the launch intent runs onCreate, onStart and onResume, where the requests
        // are made.
        AdMainActivity activity = Robolectric.buildActivity(AdMainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        List<String> asked = new ArrayList<>();
        // Drains every intent started for a result. The check below then does not depend on the
        // order in which they were started.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            asked.add(started.intent.getAction() + " " + started.intent.getDataString());
        }
        // Passing the list as the message shows every intent that was actually started if this
        // check fails.
        assertTrue(asked.toString(), asked.contains(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + activity.getPackageName()));
        // Only the most recent permission request is checked, and it must include READ_CONTACTS.
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));

        assertNotNull(activity.findViewById(R.id.native_ad_container));
        int[] buttons = {R.id.desireapps_start_layout, R.id.desireapps_alumb_layout, R.id.desireapps_rate_layout,
                R.id.desireapps_privacy_layout, R.id.desireapps_share_layout, R.id.desireapps_more_layout};
        // Each button must be visible and have a click listener, so no button is left hidden or
        // unwired.
        for (int id : buttons) {
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
    }
}
