/*
 * Drives the main, home, exit, second, thank-you and privacy screens under Robolectric. It checks
 * what each click starts and what the app-list grids show. setUp resets the static state that the
 * screens share through AdUnitIds and then builds the main screen. The open, click, names and
 * waitFor helpers run the main looper and wait for network answers until a grid is filled. They
 * then read the cells that were laid out and compare their names as sorted lists.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privivik.setcallertune.AppData.GuideLine.TipsActivity;
import com.privivik.setcallertune.AppData.Home;
import com.privivik.setcallertune.AppData.MynameRingtone.CreateRingtone;
import com.privivik.setcallertune.AppData.SetCallertuneActivity;
import com.privivik.setcallertune.AppData.Wallpepar.ImageListActivity;
import com.privivik.setcallertune.SpleshData.Activity.AdExitActivity;
import com.privivik.setcallertune.SpleshData.Activity.AdMainActivity;
import com.privivik.setcallertune.SpleshData.Activity.AdSecongActivity;
import com.privivik.setcallertune.SpleshData.Activity.AdThankActivity;
import com.privivik.setcallertune.SpleshData.Activity.AdWebActivity;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;
import com.privivik.setcallertune.stubs.AppListServer;
import com.privivik.setcallertune.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * The store prefix that both the app details link and the developer page link begin with.
     */
    private static final String STORE = "https://play.google.com/store/apps/";

    /**
     * The names the exit grid is expected to show, in sorted order because names() sorts the cells
     * it reads.
     */
    private static final List<String> EXIT_APPS = List.of("Color Notes", "Flashlight", "Photo Frames", "Voice Recorder");

    /**
     * The names expected in the second grid for the ids in secondScreenAppIds, also sorted.
     */
    private static final List<String> SECOND_APPS = List.of("Music Player", "Video Cutter", "Voice Recorder");

    private AdMainActivity main;

    @Before
    public void setUp() {
        Device.install();
        AppListServer.start();
        // Other tests change this file name and the lists below. Those are static fields, so each
        // test starts from the normal list, an empty cache and zero visits.
        AdUnitIds.moreAppsFile = "moreapps.json";
        AdUnitIds.exitScreenApps.clear();
        AdUnitIds.secondScreenApps.clear();
        AdUnitIds.exitScreenCount = 0;
        AdUnitIds.secondScreenCount = 0;
        main = Robolectric.buildActivity(AdMainActivity.class).setup().get();
        // Removes anything the main screen started in its onCreate, so click returns only what the
        // click started.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void startPassesTheAdGateToHomeWhichOpensItsFourScreens() {
        Intent toHome = click(main, R.id.desireapps_start_layout);
        assertEquals(Home.class.getName(), toHome.getComponent().getClassName());

        // Cleared first so that the non-null check below proves that Home's onCreate sets prefs.
        Home.prefs = null;
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        assertNotNull(Home.prefs);
        int[] buttons = {R.id.home_callertune, R.id.home_name_ringtone, R.id.home_wallpaper, R.id.home_tips};
        Class<?>[] screens = {SetCallertuneActivity.class, CreateRingtone.class, ImageListActivity.class, TipsActivity.class};
        // Pairs each button with its expected screen by index: callertune, name ringtone,
        // wallpaper and tips.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), click(home, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void rateAndMoreOpenStorePages() {
        // Rate opens this app's own details page. More, on both the main and exit screens, opens
        // the developer page built from developerId.
        assertView(STORE + "details?id=" + main.getPackageName(), click(main, R.id.desireapps_rate_layout));
        String developer = STORE + "developer?id=" + AdUnitIds.developerId;
        assertView(developer, click(main, R.id.desireapps_more_layout));
        assertView(developer, click(openExit(), R.id.ad_exit_more));
    }

    @Test
    public void privacyShowsTheShippedPage() throws Exception {
        Intent toWeb = click(main, R.id.desireapps_privacy_layout);
        AdWebActivity web = Robolectric.buildActivity(AdWebActivity.class, toWeb).setup().get();
        WebView page = web.findViewById(R.id.privacy_webview);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = web.getAssets().open("privacy.html")) {
            // The "\\A" delimiter makes next() return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>Privacy Policy</h1>"));
        }
    }

    @Test
    public void shareWritesTheBannerAndOffersItThroughTheProvider() throws Exception {
        Intent chooser = click(main, R.id.desireapps_share_layout);
        File banner = new File(main.getExternalCacheDir(), "image.png");
        byte[] png = Files.readAllBytes(banner.toPath());
        // A PNG file starts with byte 0x89 followed by the ASCII letters PNG, so the shared file
        // really is a PNG image.
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is offered as a content URI of the app's provider. The query below must report
        // the same name and byte length as the file on disk.
        assertEquals("content", stream.getScheme());
        assertEquals("com.privivik.setcallertune.provider", stream.getAuthority());
        try (Cursor file = main.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("image.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(png.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void backOpensTheExitGridOfListedAppsCachedUntilTheTenthVisit() {
        main.onBackPressed();
        // Back finishes the main screen and starts the exit screen rather than simply closing the
        // app.
        assertTrue(main.isFinishing());
        Intent toExit = shadowOf(main).getNextStartedActivity();
        assertEquals(AdExitActivity.class.getName(), toExit.getComponent().getClassName());
        AdExitActivity exit = open(AdExitActivity.class, toExit);
        assertEquals(EXIT_APPS, names(exit.recyclerView));

        View cell = exit.recyclerView.getChildAt(0);
        ImageView icon = cell.findViewById(R.id.more_app_icon);
        // Picasso sets the icon asynchronously, so the test waits for the drawable before tapping
        // the cell.
        waitFor(() -> icon.getDrawable() != null);
        cell.performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith(STORE + "details?id=com.example.app"));

        // a revisit shows the cached list without asking the server; the tenth visit asks again
        AdExitActivity revisit = openExit();
        // The revisit's grid has four cells, yet its moreApps list is empty. That shows the grid
        // came from the cache and no new list was fetched.
        assertEquals(4, revisit.recyclerView.getAdapter().getItemCount());
        assertTrue(revisit.moreApps.isEmpty());
        // Setting the counter to 9 makes the next open the tenth visit, which fetches the list
        // again and fills moreApps with four apps.
        AdUnitIds.exitScreenCount = 9;
        assertEquals(4, openExit().moreApps.size());
        // the refetch replaces the cache, so the next visit shows each app once
        assertEquals(EXIT_APPS, names(openExit().recyclerView));
    }

    @Test
    public void yesPassesTheAdGateToThanksWhichClosesTheApp() {
        AdExitActivity exit = openExit();
        Intent toThanks = click(exit, R.id.ad_exit_yes);
        assertEquals(AdThankActivity.class.getName(), toThanks.getComponent().getClassName());
        assertTrue(exit.isFinishing());

        AdThankActivity thanks = Robolectric.buildActivity(AdThankActivity.class, toThanks).setup().get();
        assertTrue(!thanks.isFinishing());
        // Idling the looper for 3 seconds passes the 2-second delay that the thank-you screen
        // waits before it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void noPassesTheAdGateToTheSecondGridWhoseStartReturnsToMain() {
        AdExitActivity exit = openExit();
        Intent toSecond = click(exit, R.id.ad_exit_no);
        assertEquals(AdSecongActivity.class.getName(), toSecond.getComponent().getClassName());
        // Like yes, no closes the exit screen as it starts the next one.
        assertTrue(exit.isFinishing());

        AdSecongActivity second = open(AdSecongActivity.class, toSecond);
        assertEquals(SECOND_APPS, names(second.recyclerView));
        // as on the exit screen, the visit after the tenth (a refetch) shows each app once
        AdUnitIds.secondScreenCount = 9;
        open(AdSecongActivity.class, null);
        assertEquals(SECOND_APPS, names(open(AdSecongActivity.class, null).recyclerView));

        // The second screen's start image returns to the main screen and closes the second screen.
        Intent toMain = click(second, R.id.ic_img_sec_start);
        assertEquals(AdMainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void aListBrokenMidwayKeepsTheAppsBeforeTheBreak() {
        // its third entry has no "applink"
        AdUnitIds.moreAppsFile = "moreapps_broken.json";
        AdExitActivity exit = openExit();
        // The grid keeps only the listed apps that were read before the broken entry, and the
        // cache holds those same two apps.
        assertEquals(List.of("Photo Frames", "Voice Recorder"), names(exit.recyclerView));
        assertEquals(2, AdUnitIds.exitScreenApps.size());
    }

    @Test
    public void bothGridsLeaveOutThisAppsOwnEntryAndNoOther() {
        // the list's last entry, id 8, links to this app's own store page
        String exitIds = AdUnitIds.exitScreenAppIds;
        String secondIds = AdUnitIds.secondScreenAppIds;
        // Adds id 8, this app's own entry, to both id lists. The grids must still match the usual
        // names and counts, so that entry is left out. The finally block restores the static lists
        // for later tests.
        AdUnitIds.exitScreenAppIds += ",8";
        AdUnitIds.secondScreenAppIds += ",8";
        try {
            assertEquals(EXIT_APPS, names(openExit().recyclerView));
            assertEquals(4, AdUnitIds.exitScreenApps.size());
            assertEquals(SECOND_APPS, names(open(AdSecongActivity.class, null).recyclerView));
            assertEquals(3, AdUnitIds.secondScreenApps.size());
        } finally {
            AdUnitIds.exitScreenAppIds = exitIds;
            AdUnitIds.secondScreenAppIds = secondIds;
        }
    }

    /**
     * Opens a fresh exit screen and waits until its grid has an adapter.
     */
    private static AdExitActivity openExit() {
        return open(AdExitActivity.class, null);
    }

    /** Opens an app-grid screen and waits until its grid is filled (from the cache or the server). */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Builds and shows the screen, then waits because the grid's adapter may only be set when
        // the server's answer arrives.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.splash_recyclerview);
        waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    /**
     * Idles the main looper after the click so that posted work, such as the ad gate's answer,
     * runs. It returns the next started intent, or null if nothing was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Lays the grid out and returns the app names its cells show, sorted. */
    private static List<String> names(RecyclerView grid) {
        // RecyclerView makes its cells only during layout, so the grid is given a fixed 1000 by
        // 5000 size. Only the children laid out within that size are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.more_app_name)).getText().toString());
        }
        // Sorting lets the comparison ignore the order of the cells.
        Collections.sort(names);
        return names;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out" if the condition is still false after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the callbacks posted to the main looper. It then sleeps 10 ms so that
            // network threads can deliver their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the wait as a test failure rather than looping on.
                throw new AssertionError(e);
            }
        }
    }
}
