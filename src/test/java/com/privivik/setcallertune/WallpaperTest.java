/*
 * Robolectric tests of the wallpaper screens, run against the local PhotoServer and the Device
 * stubs that setUp installs. ImageListActivity fetches photoset pages over HTTP on other threads
 * and fills a grid; tapping a cell starts DisplayImage with the photo's URL and title.
 * DisplayImage then downloads, shares or offers the photo as wallpaper. Because answers arrive off
 * the main thread, every check that depends on the network polls through waitFor, which keeps
 * running the main looper. The tap, chosen and saved helpers stand for a finger touch, the chooser
 * the activity starts, and the file path the app writes to.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privivik.setcallertune.AppData.Home;
import com.privivik.setcallertune.AppData.Wallpepar.DisplayImage;
import com.privivik.setcallertune.AppData.Wallpepar.ImageListActivity;
import com.privivik.setcallertune.stubs.Device;
import com.privivik.setcallertune.stubs.PhotoServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private String photos;

    @Before
    public void setUp() {
        // Must run before any activity is built, because it registers the providers and grants the
        // permissions the app uses.
        Device.install();
        String query = PhotoServer.start();
        photos = query.substring(0, query.indexOf("/services/")) + "/photos/";
        // The static count outlives a single test, so it is reset here. This makes every test's
        // first tap the first one counted, which the tap order in the first test relies on.
        ImageListActivity.clickCount = 0;
    }

    @Test
    public void firstPageFillsTheGridWithAWideFifthCellAndATapOpensThePhoto() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.home_wallpaper).performClick();
        // The list is built from the intent that Home's wallpaper button actually started, so it
        // gets whatever extras Home passes.
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = list.findViewById(R.id.listview);
        // The adapter is only set once the page-1 answer has come back from another thread.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // The server holds 24 photos and page 2 holds 6, so a page of 18 is what the activity asks
        // for.
        assertEquals(18, grid.getAdapter().getItemCount());

        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // Positions 4 and 9, the fifth and tenth cells, span two columns, while the cells around
        // them span one.
        assertEquals(1, spans.getSpanSize(3));
        assertEquals(2, spans.getSpanSize(4));
        assertEquals(1, spans.getSpanSize(5));
        assertEquals(2, spans.getSpanSize(9));

        // Picasso puts the photo, resized to 256 x 256, in place of the placeholder
        ImageView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_coll_img);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 256);

        // PhotoServer lists the photos sorted by name, so position 1 is the second file,
        // photo_02.png. Its title is that name without the extension.
        tap(grid, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DisplayImage.class.getName(), open.getComponent().getClassName());
        assertEquals(photos + "photo_02.png", open.getStringExtra("MainImageUrl"));
        assertEquals("photo_02", open.getStringExtra("ImageName"));

        // the second tap goes through the ad gate, which opens the photo once the ad answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(grid, 2);
        // Straight after the second tap nothing is started; the photo only opens once the looper
        // runs the ad's answer.
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(photos + "photo_03.png", shadowOf(list).getNextStartedActivity().getStringExtra("MainImageUrl"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Built with no intent extras, unlike the first test, which goes through Home.
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.listview);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals(18, grid.getAdapter().getItemCount());

        // Showing the last item of page 1 makes the activity ask for page 2.
        grid.scrollToPosition(17);
        // 24 photos: page 2 holds the last 6
        waitFor(() -> grid.getAdapter().getItemCount() == 24);
    }

    @Test
    public void downloadWritesTheFileAndToasts() throws Exception {
        DisplayImage display = open("photo_03.png");
        ImageView main = display.findViewById(R.id.main_image);
        // The progress view is hidden once the full image has loaded into main_image.
        waitFor(() -> display.findViewById(R.id.llProgress).getVisibility() == View.GONE);
        assertTrue(main.getDrawable() instanceof BitmapDrawable);

        display.findViewById(R.id.btn_download).performClick();
        waitFor(() -> ShadowToast.showedToast("Download Completed!!"));
        // This is the same folder PhotoServer serves from, relative to the project directory, so
        // the saved file must equal it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/photos/photo_03.png").toPath()),
                Files.readAllBytes(saved("photo_03.png").toPath()));
        // The download's progress dialog must be dismissed after success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareAndSetAsReachTheirIntents() {
        DisplayImage display = open("photo_04.png");
        // Nothing is downloaded first; the isFile check below shows that share itself writes the
        // photo to this path.
        File file = saved("photo_04.png");

        display.findViewById(R.id.btn_share).performClick();
        Intent share = chosen(display);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(file.isFile());

        display.findViewById(R.id.btn_set_wallpaper).performClick();
        Intent setAs = chosen(display);
        assertEquals("android.intent.action.ATTACH_DATA", setAs.getAction());
        assertEquals("content://com.privivik.setcallertune.provider/external_files/Set%20Caller%20Tune/hd_photo_04.png",
                setAs.getDataString());
    }

    @Test
    public void aDownloadBrokenMidwayLeavesNoPartialFile() throws Exception {
        // answers with 2000 of 10000 bytes, then resets the connection
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        // Reads, and ignores, up to 4096 bytes of the request so the client is
                        // done sending before the reply.
                        socket.getInputStream().read(new byte[4096]);
                        OutputStream out = socket.getOutputStream();
                        // Promises 10000 bytes but sends 2000. The 100 ms sleep lets the client
                        // read them, and SO_LINGER 0 makes the close send a reset rather than a
                        // normal end of stream.
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 10000\r\n\r\n".getBytes());
                        out.write(new byte[2000]);
                        out.flush();
                        Thread.sleep(100);
                        socket.setSoLinger(true, 0);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so it cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        try {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/broken.png";
            DisplayImage display = Robolectric.buildActivity(DisplayImage.class,
                    new Intent().putExtra("MainImageUrl", url)).setup().get();
            display.findViewById(R.id.btn_download).performClick();
            // Captured right after the click, so the progress dialog that download shows is the
            // one being watched.
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitFor(() -> !dialog.isShowing());
            // A broken transfer must leave no hd_broken.png and no success toast.
            assertFalse(saved("broken.png").exists());
            assertFalse(ShadowToast.showedToast("Download Completed!!"));
        } finally {
            server.close();
        }
    }

    @Test
    public void aPhotoWithoutItsOriginalUrlIsSkippedAndTheRestOfThePageShows() throws Exception {
        // the second photo has no "url_o", the third no "title"
        byte[] page = ("{\"photoset\":{\"photo\":[{\"title\":\"photo_01\",\"url_o\":\"" + photos + "photo_01.png\"},"
                + "{\"title\":\"photo_02\"},{\"url_o\":\"" + photos + "photo_03.png\"}]}}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // only page 1 has photos, so a scroll-triggered load of page 2 adds none
        byte[] empty = "{\"photoset\":{\"photo\":[]}}".getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            // A query ending in page=1 gets the three-entry page; every other page gets the empty
            // list.
            byte[] body = exchange.getRequestURI().getQuery().endsWith("page=1") ? page : empty;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL ends in "?page=" because the activity appends the page number, giving
        // "/?page=1".
        ImageListActivity.photosetUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/?page=";
        try {
            ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class).setup().get();
            RecyclerView grid = list.findViewById(R.id.listview);
            waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
            // Of the three entries only photo_02, which lacks url_o, is dropped; photo_03 without
            // a title stays. So the entry at position 1 is photo_03.
            assertEquals(2, grid.getAdapter().getItemCount());
            tap(grid, 1);
            assertEquals(photos + "photo_03.png", shadowOf(list).getNextStartedActivity().getStringExtra("MainImageUrl"));
        } finally {
            server.stop(0);
            PhotoServer.start(); // points photosetUrl back at the stand-in
        }
    }

    private DisplayImage open(String photo) {
        // Supplies both extras that the list passes when a cell is tapped.
        Intent intent = new Intent().putExtra("MainImageUrl", photos + photo).putExtra("ImageName", photo);
        return Robolectric.buildActivity(DisplayImage.class, intent).setup().get();
    }

    private static File saved(String name) {
        // The path download and share write to. For example, saved("photo_03.png") is <external
        // storage>/Set Caller Tune/hd_photo_03.png.
        return new File(Environment.getExternalStorageDirectory(), "Set Caller Tune/hd_" + name);
    }

    /** Waits for the chooser the activity starts and returns the intent offered in it. */
    private static Intent chosen(Activity activity) {
        // A one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity removes it from the queue.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Touches the middle of the grid's cell at that position, as a finger does. */
    private static void tap(RecyclerView grid, int position) {
        // The view holder exists only for a laid-out cell; otherwise this throws
        // NullPointerException.
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        // The cell's left and top are relative to the grid, so x and y are in the grid's own
        // coordinates, as dispatchTouchEvent expects.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down by 50 ms at the same point, far shorter than a long press, so the grid
        // sees a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 10 seconds, since the awaited work runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances Robolectric's clock by 20 ms and runs the tasks that fall due. The real 10
            // ms sleep then gives server and loader threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than ignored.
                throw new AssertionError(e);
            }
        }
    }
}
