/*
 * Checks the six tone lists. `LISTS` and `NAMES` are parallel by index and are shared with
 * `SetToneTest`, as are `open`, `row` and `text`. `open` builds a list and idles the looper; `row`
 * inflates a fresh row view for a position through the adapter. `playing` reads each row's
 * play-button image and icon animation and requires them to agree. The tests check that the hub
 * tiles start the lists in order, that each list shows its names and lengths, and that preview
 * plays only one row at a time.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privivik.setcallertune.AppData.AnimalListActivity;
import com.privivik.setcallertune.AppData.BollywoodListActivity;
import com.privivik.setcallertune.AppData.FunnyListActivity;
import com.privivik.setcallertune.AppData.NotificationListActivity;
import com.privivik.setcallertune.AppData.RingtoneListActivity;
import com.privivik.setcallertune.AppData.SetCallertuneActivity;
import com.privivik.setcallertune.AppData.SoundeffectActivity;
import com.privivik.setcallertune.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The tone categories open the six lists; each lists its tones and previews one at a time. */
@RunWith(RobolectricTestRunner.class)
public class ToneListsTest {
    /**
     * Same order as `NAMES` and as the hub's tiles.
     */
    static final List<Class<? extends Activity>> LISTS = Arrays.asList(RingtoneListActivity.class,
            FunnyListActivity.class, BollywoodListActivity.class, NotificationListActivity.class,
            AnimalListActivity.class, SoundeffectActivity.class);
    /**
     * `NAMES[i]` is the string array of tone names for `LISTS.get(i)`.
     */
    static final int[] NAMES = {R.array.ring, R.array.funny, R.array.ring_names, R.array.noti,
            R.array.animal, R.array.sound};
    /** Lengths of the bundled tones in list order (0.6 s, 2.0 s, 3.4 s, ...); under a second shows 00:01. */
    static final String[] TIMES = ("00:01 00:02 00:03 00:01 00:03 00:01 00:03 00:01 00:02 00:01 "
            + "00:02 00:01 00:02 00:01 00:02").split(" ");

    @Before
    public void setUp() {
        Device.install();
    }

    /**
     * Idles after setup so the list's posted loading work has run before rows are read.
     */
    static Activity open(Class<? extends Activity> list) {
        Activity a = Robolectric.buildActivity(list).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.myring_list);
        // A null `convertView` inflates a new row each time, so its state reflects the adapter's
        // data at that moment, and clicks on it reach the same listeners.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Positions whose play button shows the pause image and whose icon spins. */
    static List<Integer> playing(Activity a) {
        List<Integer> rows = new ArrayList<>();
        ListView list = a.findViewById(R.id.myring_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(a, i);
            // The resource the background drawable was made from; `gopause` marks a playing row.
            int image = shadowOf(row.findViewById(R.id.myring_list_play).getBackground()).getCreatedFromResId();
            boolean spins = row.findViewById(R.id.iv_l).getAnimation() != null;
            // A row with the pause image must also spin, and a row without it must not.
            assertEquals(image == R.drawable.gopause, spins);
            if (spins) rows.add(i);
        }
        return rows;
    }

    @Test
    public void tilesOpenTheSixLists() {
        // Static counter reset so earlier clicks don't change what a tile tap does.
        SetCallertuneActivity.clickCount = 0;
        Activity hub = Robolectric.buildActivity(SetCallertuneActivity.class).setup().get();
        int[] tiles = {R.id.babytones, R.id.funnytones, R.id.standredtones, R.id.smstones,
                R.id.animalstones, R.id.soundefects};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tile `i` starts `LISTS.get(i)`.
            assertEquals(LISTS.get(i).getName(),
                    shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachListShowsItsTonesAndLengths() {
        // Lengths don't depend on the device's zone, even one half an hour off UTC.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            showsTonesAndLengths();
        } finally {
            // Restored in `finally`, so later tests see the original zone even if a check fails.
            TimeZone.setDefault(zone);
        }
    }

    private void showsTonesAndLengths() {
        for (int l = 0; l < LISTS.size(); l++) {
            Activity a = open(LISTS.get(l));
            String[] names = a.getResources().getStringArray(NAMES[l]);
            ListView list = a.findViewById(R.id.myring_list);
            // Exactly one row per name in the list's array.
            assertEquals(LISTS.get(l).getSimpleName(), names.length, list.getAdapter().getCount());
            for (int i = 0; i < names.length; i++) {
                View row = row(a, i);
                assertEquals(names[i], text(row, R.id.myring_list_name));
                // `TIMES` is indexed by row position for every list, so each list's row `i` has
                // the same length label, and no list can have more than 15 rows here.
                assertEquals(names[i], TIMES[i], text(row, R.id.myring_list_time));
            }
        }
    }

    @Test
    public void playPreviewsOneRowAtATime() {
        for (Class<? extends Activity> listClass : LISTS) {
            Activity a = open(listClass);
            String name = listClass.getSimpleName();
            row(a, 1).findViewById(R.id.myring_list_play).performClick();
            // Tapping row 1 plays only row 1.
            assertEquals(name, Arrays.asList(1), playing(a));
            row(a, 3).findViewById(R.id.myring_list_play).performClick();
            // Tapping row 3 moves playback there and stops row 1.
            assertEquals(name, Arrays.asList(3), playing(a));
            row(a, 3).findViewById(R.id.myring_list_play).performClick();
            // Tapping the playing row again stops it, leaving no row playing.
            assertEquals(name, Arrays.asList(), playing(a));
        }
    }
}
