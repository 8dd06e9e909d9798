/*
 * Shows a list of bundled raw audio tones with their durations, plays one at a time as a looping
 * preview, and lets the user apply the chosen tone as the default ringtone, notification or alarm
 * sound or as a picked contact's ringtone, with a native ad above the list. onCreate builds items
 * from rawResIds, toneNames and backgrounds, and RingtoneAdapter binds them, wiring each row's
 * play button to the shared player and its settings button to an option dialog. Each option stores
 * fileName and resourceId and then checks runtime permissions; request codes 1, 2, 4 and 100 carry
 * the choice through onRequestPermissionsResult and onActivityResult, which repeat it once access
 * is granted or the contact is picked. copyResourceAndApply then copies the raw resource to a file
 * on external storage, and setAsTone registers that file with MediaStore and applies it. State
 * shared across these calls lives in fields: currentItem, fileName, resourceId, selectedUri and
 * player.
 */
package com.privivik.setcallertune.AppData;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotificationListActivity extends AppCompatActivity{
    /**
     * Contact URI from the picker result; onActivityResult sets it before copyResourceAndApply
     * runs, and setAsTone's contact case queries and updates this row.
     */
    private Uri selectedUri;
    Context context;
    /**
     * The one player shared by list building, preview and the lifecycle methods; each place that
     * creates a new player releases the previous one first.
     */
    MediaPlayer player;
    ListView listView;
    /**
     * Display names from R.array.noti, matched to rawResIds by index; it needs at least as many
     * entries as rawResIds or onCreate's loop goes out of bounds.
     */
    String[] toneNames;
    /**
     * Shared "current row": set by onCreate's loop, by getView for each row it binds, and by the
     * click handlers, which reassign it from their own position before use because a list refresh
     * leaves it at the last row drawn.
     */
    CallTuneItem currentItem;
    /**
     * Static, so it outlives this activity within the process; the play button sets it to 1 after
     * the first tap and nothing here resets it.
     */
    public static int hasPlayed = 0;
    RelativeLayout splashLayout;
    RingtoneAdapter adapter;
    SimpleDateFormat timeFormat;
    /**
     * Title of the row whose settings button was tapped, e.g. "Bell.mp3"; copyResourceAndApply
     * uses it as the copied file's name and setAsTone strips its last four characters for toasts,
     * so it needs at least four characters.
     */
    public String fileName;
    /**
     * The row's raw resource id as a decimal string; copyResourceAndApply parses it back with
     * Integer.parseInt, so a settings tap must set it before any copy runs.
     */
    public String resourceId;
    ImageView backButton;

    /**
     * Background name per row, indexed like rawResIds; it has more entries than rawResIds, so
     * onCreate's backgrounds[i] stays in range.
     */
    String[] backgrounds = new String[]{
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg",
            "bg1.jpg"

    };
    /**
     * Raw audio resources in list order; index i pairs with toneNames[i] and backgrounds[i] when
     * onCreate builds items.
     */
    @SuppressLint("HandlerLeak")
    int rawResIds[] = {
            R.raw.alarm_msg, R.raw.drum, R.raw.fairy,
            R.raw.incoming_msg, R.raw.mummy , R.raw.naghty_message,
            R.raw.new_for_sms, R.raw.nice_msg_tone, R.raw.sms_popcorn,
            R.raw.water_drop, R.raw.wow_sound,R.raw.tiny,R.raw.toy,

    };
    /**
     * List model read by RingtoneAdapter; each item's checked flag marks the row whose preview is
     * playing, and after any play click at most one is set.
     */
    ArrayList<CallTuneItem> items = new ArrayList<CallTuneItem>();

    public interface ActivityHost {


    }
    /**
     * Registers the audio file at originPath in MediaStore and applies it for type, which is a
     * RingtoneManager type or 100 for the contact picked into selectedUri. The switch sets a role
     * flag and shows a toast; case 100 writes the contact and returns early, while the other cases
     * fall through to the shared code, which finds or inserts the MediaStore row and makes it the
     * default for type. For TYPE_RINGTONE the switch already inserts a fresh row and sets the
     * default, and the shared code then finds that row and sets it again.
     */
    private void setAsTone(String originPath, int type, String id, String name)
    {
        File k = new File(originPath);
        Uri uri=null;
        // Base row values for the shared lookup or insert after the switch; only the notification,
        // alarm and default cases add a role flag to them.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        switch (type)
        {
            case RingtoneManager.TYPE_RINGTONE:
                k = new File(originPath);

                ContentValues ringtoneValues = new ContentValues();
                ringtoneValues.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                ringtoneValues.put(MediaStore.MediaColumns.SIZE, k.length());
                ringtoneValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                ringtoneValues.put(MediaStore.Audio.Media.DURATION, 230);
                ringtoneValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                ringtoneValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                ringtoneValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                ringtoneValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
                k.getAbsolutePath();
                Uri.parse(originPath);
                // Deletes any earlier row for this exact path before inserting, so the insert
                // starts from no row for that file.
                Uri uriq = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                getContentResolver().delete(uriq, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
                Uri newUri = getContentResolver().insert(uriq, ringtoneValues);
                System.out.println("uri=="+uriq);
                RingtoneManager.setActualDefaultRingtoneUri(NotificationListActivity.this,RingtoneManager.TYPE_RINGTONE, newUri);
                // Strips the last four characters, the ".mp3" suffix added in onCreate, e.g.
                // "Bell.mp3" becomes "Bell" before the message text.
                Toast.makeText(getApplicationContext(),
                        fileName.
                                substring(0,
                                        fileName.
                                                length() - 4) +
                                getText(R.string.ringi_info_setringtoast),
                        Toast.LENGTH_SHORT).show();
                break;
            // Notification and alarm cases only add their flag here; the default itself is set by
            // the shared code after the switch.
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                Toast.makeText(getApplicationContext(),
                        fileName.
                                substring(0,
                                        fileName.
                                                length() - 4) +
                                getText(R.string.ringi_info_setnotifitoast),
                        Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                Toast.makeText(getApplicationContext(),
                        fileName
                                .substring(0,
                                        fileName
                                                .length() - 4)
                                + getText(R.string.ringi_info_setalarmtoast),
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            // Contact case: stores the plain file path as CUSTOM_RINGTONE on the row at
            // selectedUri, then returns without touching MediaStore or the default sounds.
            case 100:
                ContentValues values2 = new ContentValues();
                values2.put(ContactsContract.
                        Contacts.CUSTOM_RINGTONE, k.getPath());

                // Reads the picked contact's _ID for the update's selection; the query result is
                // used without a null check.
                Cursor cur = getContentResolver().query(selectedUri, null, null, null, null);
                String contactId = null;
                if (cur.moveToFirst())
                    contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                cur.close();
                // The selection matches _ID against the id just read, so only that contact's row
                // is updated.
                getContentResolver().update(selectedUri, values2,
                        ContactsContract.Contacts._ID + " = " + contactId, null);

                Toast t = Toast.makeText(getApplicationContext(),
                        fileName.substring(0,
                                fileName.length() - 4) +
                                getText(R.string.ringi_info_setcontact_1),
                        Toast.LENGTH_SHORT);
                t.show();
                return;
            // Any other type is handled as a ringtone flag on the shared path.
            default:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }

        // Shared path: looks up an existing MediaStore row by exact file path in the audio
        // collection that getContentUriForPath picks for that location.
        Uri path = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        Cursor cursor = getContentResolver() == null ? null : getContentResolver().query(path, null, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()}, null);
        if (cursor != null)
        {
            // An existing row gets the role flag set in the switch above and is reused.
            if (cursor.getCount() > 0) {  // file exist
                cursor.moveToFirst();
                // Column 0 is read as the row id, which is appended to the collection URI below to
                // form the content URI applied as the default.
                String _id = cursor.getString(0);
                try {
                    getContentResolver().update(path, values, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }
                try {
                    uri = ContentUris.withAppendedId(path, Long.valueOf(_id));
                } catch (Exception e) {
                    // A non-numeric id ends the method here, so this catch closes the cursor
                    // itself because the close below is skipped.
                    cursor.close();
                    return;
                }

            }
            cursor.close();
            // No matching row: insert one with values; a failed insert leaves uri null, and the
            // method then returns without setting anything.
            if (uri == null) {
                uri = getContentResolver().insert(path, values);
            }
        }
        if (uri == null) {
            return;
        }
        // For types 1, 2 and 4 the row's content URI becomes the system default for that sound;
        // this needs write-settings access, which copyResourceAndApply checks from API 23.
        if (type != 100) {
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            return;
        }
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
        try {
            getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = " + id, null);
        } catch (Exception ignored) {
        }
        Toast toasts = Toast.makeText(getApplicationContext(), "successful assinged ringtone " + currentItem.getTitle().substring(0, currentItem.getTitle().length() - 4) + " to " + name, Toast.LENGTH_SHORT);
        toasts.show();
    }
    /**
     * Asks for one permission under the given code; both branches make the same request, and the
     * answer arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    public void requestPermission(String permissionName, int permissionRequestCode)
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName))
        {
            ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionRequestCode);
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionRequestCode);
    }


    /**
     * Copies the raw resource named by resourceId to external storage under system/picx with the
     * name in fileName, then hands that file to setAsTone with the request code as the type. A
     * default sound needs write-settings access from API 23: without it the settings screen opens,
     * and onActivityResult comes back here under requestCode.
     */
    public void copyResourceAndApply(String destinationLocation, int requestCode, String contactId, String contactName)
    {
        // Contact code 100 skips this check because it writes a contact row, not system settings;
        // codes 1, 2 and 4 equal TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM, so requestCode
        // doubles as the tone type.
        if (requestCode != 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this))
        {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), requestCode);
            return;
        }
        // The folder is built in two steps, the storage root plus "/system/" and then "/picx";
        // File collapses the doubled slash in ".../system//picx", so k lands at the same path that
        // is passed to setAsTone below.
        String downloadFolderPath = Environment.
                getExternalStorageDirectory().
                getAbsolutePath()
                + "/system/";
        File folder = new File(downloadFolderPath);
        if (!folder.exists())
            folder.mkdirs();

        File folders = new File(downloadFolderPath + "/picx");
        if (!folders.exists())
            folders.mkdirs();

        File k = new File(downloadFolderPath + "/picx"
                , fileName);
        try{
            // An existing file of that name is reused without copying again, so each tone name is
            // copied once until its file is removed.
            if (k.exists())
            {
            } else
            try (InputStream inputStream = getResources().openRawResource
                        (Integer.parseInt(resourceId));
                 FileOutputStream fos = new FileOutputStream(k))
            {
                // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                // loop, and try-with-resources closes both streams even when a write throws.
                byte[] buffer = new byte[1024];
                int read = 0;
                while((read = inputStream.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, read);
                }
                fos.flush();

            }
        }catch (IOException e1){
            e1.printStackTrace();
            // A partial copy would be reused as is next time, and a missing one must not be set.
            k.delete();
            Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
            return;
        }

        // The path is rebuilt as a string that matches k; resourceId goes in as setAsTone's id and
        // contactName as its name.
        setAsTone(Environment.
                        getExternalStorageDirectory()
                        .getAbsolutePath() +
                        "/system/picx/"
                        + fileName,
                requestCode,
                resourceId, contactName);
    }

    /**
     * Requests one native ad for AdUnitIds.nativeAdUnitId and, when it loads, replaces the content
     * of layout with a filled ad view; a failed load only logs and leaves layout as it was. Video
     * options use defaults, and the listener callbacks other than close, click and failure only
     * pass through to super.
     */
    public void loadNativeAd(final LinearLayout layout) {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {


                // Inflated with no parent, so the root's layout params from XML are not kept;
                // addView below gives it the container's defaults.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.abc_admob_small, null);

                VideoController vc = nativeAd.getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

                // Video ads bind the MediaView and hide the image; other ads bind the image view
                // and show the first image, which expects getImages() to hold at least one.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());

                }

                // Registering each asset view lets the SDK attribute clicks on it; the casts below
                // assume the template's view types for these ids.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


                // Optional assets: a missing icon is GONE and frees its space, while a missing
                // price, store, rating or advertiser is INVISIBLE and keeps its space.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());

                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Called after every asset view is filled, which registers this ad with the view.
                adView.setNativeAd(nativeAd);

                // Removes whatever the container held before adding the ad, so only the ad view
                // remains.
                layout.removeAllViews();
                layout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
            }

            @Override
            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                Log.e("Admob Native", "native closed : ");
            }

            @Override
            public void onAdImpression()
            {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked()
            {
                super.onAdClicked();
                Log.e("Admob Native", "native click : ");
            }

            // Failures are only logged with the SDK error code; nothing retries the load.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Admob Native", "Failed to load native: " + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Code 100 is the contact picker. Other codes come back from the write-settings screen that
     * copyResourceAndApply opened, and end there while access is still refused; 1 and 2 re-check
     * storage permission; every other code, including unrelated results, is handled as the alarm
     * case with code 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Cursor cursor2 = null;
        if (requestCode == 100)
        {
            // A cancelled picker returns no data, and nothing is set.
            if (data == null)
                return;
            selectedUri = data.getData();
            // The projection order fixes the columns read below: index 0 is DISPLAY_NAME and index
            // 1 is _ID.
            String[] projection = { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID };

            if (selectedUri == null)
                return;
            if (getContentResolver() != null)
            {
                try
                {
                    // A failing query is ignored and leaves cursor2 null, which the check below
                    // turns into a return.
                    cursor2 = getContentResolver().query(selectedUri, projection, null, null, null);
                }
                catch (Exception localException2)
                {

                }
                if (cursor2 == null || cursor2.getCount() <= 0)
                    return;
                cursor2.moveToFirst();
                // Passes the picked contact's id and name; the copy itself still uses the fileName
                // and resourceId stored by the last settings tap.
                copyResourceAndApply(currentItem.getTitle(),
                        100, cursor2.getString(1),
                        cursor2.getString(0));
                cursor2.close();
                return;
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this))
        {
            // On API 23 and later, every code other than 100 stops here while write-settings
            // access is missing, so the storage branches below run only once that access exists.
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
        }
        else if (requestCode == 1)
        {
            // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value means
            // storage access is missing and is requested again under the same code.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
            {
                requestPermission(android.Manifest.permission.
                        WRITE_EXTERNAL_STORAGE, 1);
                return;
            }
            copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
            return;
        }
        else if (requestCode == 2)
        {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
            {
                requestPermission(android.Manifest.permission.
                        WRITE_EXTERNAL_STORAGE, 2);
                return;
            }
            copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
            return;
        }
        else
        {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
            {
                requestPermission(android.Manifest
                        .permission.WRITE_EXTERNAL_STORAGE, 4);
                return;
            }
            copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
        }
    }

    /**
     * Default back handling already finishes the activity; the extra finish call has no further
     * effect on an activity that is already finishing.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        splashLayout = findViewById(R.id.splash_layout);
        LinearLayout adView = findViewById(R.id.native_ad_container);
        // The ad load starts before the list is built, and its result replaces the container's
        // content whenever it arrives.
        loadNativeAd(adView);

        Intent intent=getIntent();
        String s=intent.getStringExtra("str");
        this.backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener());
        this.context = context;

        this.toneNames = getResources().getStringArray(R.array.noti);
        ActivityHost host = (ActivityHost) context;

        // Formats a duration in milliseconds as minutes and seconds in UTC, e.g. 65000 ms gives
        // "01:05" in any zone; an hour or more wraps the minutes.
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));

        // Builds the list, reading each tone's duration from a temporary player
        for (int i = 0; i < rawResIds.length; i++)
        {
            // Each tone gets a MediaPlayer only to read its duration; the previous one is released
            // first, and the player for the last tone stays in player until another path releases
            // it.
            if (player != null)
            {
                player.release();
                player = null;
            }
            player = MediaPlayer.create(getApplicationContext(), rawResIds[i]);
            // A tone whose player cannot be created is left out, so list positions can drift from
            // rawResIds indices; each item carries its own resource id, so playback still matches
            // the row.
            if (player != null)
            {
                // The title is the name plus ".mp3", which the display and toast code strips back
                // off by length.
                currentItem = new CallTuneItem(toneNames[i] + ".mp3",
                        rawResIds[i], timeFormat.format(player.getDuration()), backgrounds[i]);
                items.add(currentItem);
            }
        }

        // The adapter is attached after items is complete, so the first getView sees every tone.
        this.listView = findViewById(R.id.myring_list);
        this.adapter = new RingtoneAdapter();
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Final release of the shared player, whether it is playing or not.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clears every checked flag and stops only a player that is playing, then refreshes the
        // rows so none keeps the pause icon or spinning animation while the activity is paused.
        for (int i = 0; i < items.size(); i++)
            items.get(i).setChecked(false);

        if (player != null && player.isPlaying())
        {
            player.stop();
            player.release();
            player = null;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A grant repeats the action that asked for it under the same code; 100 reopens the contact
     * picker after the contacts permissions are granted. A denial or an empty result, as when the request is
     * cancelled, shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only the first result is checked; for code 100 that is READ_CONTACTS, the first of the
        // two permissions requested together.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode)
            {
                case 1:
                case 2:
                case 4:
                    // The codes equal the RingtoneManager types, so requestCode goes straight
                    // through as the type; fileName and resourceId still hold the values from the
                    // settings tap that asked for access.
                    copyResourceAndApply(currentItem.getTitle(),
                            requestCode, null, null);
                    break;
                case 100:
                    startActivityForResult(new Intent
                            (Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                            100);
                    break;
                default:
                    break;
            }
            return;
        }
        Toast.makeText(this,
                "Authorization failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Routes taps on the back view through onBackPressed so it closes the screen like the system
     * back key.
     */
    class BackClickListener implements View.OnClickListener
    {
        public BackClickListener() {
        }

        public void onClick(View view) {
            onBackPressed();
        }
    }
    /**
     * Per-row cache of child views, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView animatedIcon;
        ImageView playButton;
        ImageView settingButton;
        TextView duration;
        TextView title;
        ViewHolder()
        {
        }

    }
    /**
     * Tapping a row body stops any preview, clears every checked flag and selects that row as
     * currentItem; it does not start playback, which only the play button does.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View perView, int position, long id)
        {
            if (player != null)
            {
                player.stop();
                player.release();
                player = null;

            }
            for (int i = 0; i < items.size(); i++)
            {
                items.get(i).setChecked(false);

            }
            // The refresh that follows rebinds rows through getView, which reassigns currentItem
            // as it goes.
            currentItem = items.get(position);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Binds items to rows; getItem returns the position itself rather than the item, and the ids
     * are positions too.
     */
    class RingtoneAdapter extends BaseAdapter {
        RingtoneAdapter() {
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup pv) {
            ViewHolder holder;
            // Only a new row inflates and looks up its views; a recycled one takes the holder from
            // its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ring_tab1_list_item, null);
                holder.title = (TextView) view.findViewById(R.id.myring_list_name);
                holder.duration = (TextView) view.findViewById(R.id.myring_list_time);
                holder.animatedIcon = (ImageView) view.findViewById(R.id.iv_l);
                holder.playButton =  view.findViewById(R.id.myring_list_play);
                holder.settingButton = (ImageView) view.findViewById(R.id.myring_list_setting);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Overwrites the shared currentItem for each row that is bound.
            currentItem = items.get(position);
            // Drops the four-character ".mp3" suffix for display.
            holder.title.setText(currentItem.getTitle().substring(0, currentItem.getTitle().length() - 4));
            // -1 is the ARGB int 0xFFFFFFFF, opaque white.
            holder.title.setLinkTextColor(-1);
            holder.duration.setText(currentItem.getDuration());
            // A checked row, the one playing, gets the pause drawable and the clock animation;
            // others get the play drawable and a static icon. Both branches run on every bind, so
            // a recycled row never keeps another row's state.
            if (currentItem.getChecked()) {
                holder.playButton.setBackgroundResource(R.drawable.gopause);
                Animation am = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clock);
                am.setRepeatMode(Animation.INFINITE);
                holder.animatedIcon.startAnimation(am);

            } else {
                holder.playButton.setBackgroundResource(R.drawable.goplay);
                holder.animatedIcon.clearAnimation();
                holder.animatedIcon.setImageResource(R.drawable.music_tune);

            }
            final int i = position;
            // Toggles the preview of row i with one shared looping player. The first step either
            // stops the playing tone or starts this one; the loop then clears every flag, and the
            // row is rechecked only if something is playing, so at most row i stays checked. E.g.
            // tapping row 3 while row 1 plays releases row 1's player, starts row 3 and leaves
            // only row 3 checked; tapping row 3 again releases it and leaves no row checked.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    currentItem = items.get(i);
                    if (currentItem != null) {
                        // A checked row is the one playing, so player is expected to be non-null
                        // here.
                        if (currentItem.getChecked()) {
                            player.stop();
                            player.release();
                            player = null;
                            items.get(i).setChecked(false);
                            System.out.println(1 + "" + currentItem.getChecked());
                        } else {
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                            }
                            player = MediaPlayer.create(getApplicationContext(), currentItem.getIndex());
                            player.setLooping(true);
                            player.start();
                            items.get(i).setChecked(true);
                        }
                    }
                    // This loop's i is local to the loop; after it, i again means the tapped row's
                    // position.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }

                    if (player != null && player.isPlaying()) {
                        items.get(i).setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Records that some preview has been played at least once in this process.
                    if (hasPlayed == 0) {
                        hasPlayed = 1;
                    }
                }
            });
            final int k = position;
            // Opens the apply dialog for row k. fileName and resourceId are stored first because
            // copyResourceAndApply and setAsTone read them, also later when a permission or
            // activity result comes back.
            holder.settingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    currentItem = items.get(k);
                    fileName = currentItem.getTitle();
                    resourceId = String.valueOf(currentItem.getIndex());
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }
                    // Translucent full-screen dialog: 1 is Window.FEATURE_NO_TITLE, setLayout uses
                    // the full display size in pixels, and a touch outside cancels it.
                    final Dialog dialog = new Dialog(NotificationListActivity.this, android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(1);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    double screenHeight = (double) displayMetrics.heightPixels;
                    double screenWidth = (double) displayMetrics.widthPixels;
                    dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    dialog.getWindow().setLayout((int) (screenWidth * 1.0d), (int) (screenHeight * 1.0d));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.set_ringtone_layout);
                    ((LinearLayout) dialog.findViewById(R.id.ring_info_phone)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Below API 23 permissions are granted at install time, so the copy
                            // runs at once.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                            }
                            // A missing permission is requested with code 1, and
                            // onRequestPermissionsResult finishes the job once granted.
                            else if (ContextCompat.checkSelfPermission(NotificationListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 1);
                            } else {
                                copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                            }
                            // The dialog closes in every branch, including while a permission
                            // prompt is still open.
                            dialog.dismiss();
                        }
                    });
                    ((LinearLayout) dialog.findViewById(R.id.ring_info_notifill)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Notification option: the same flow with code 2, which equals
                            // TYPE_NOTIFICATION.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                            }
                            else if (ContextCompat.checkSelfPermission(NotificationListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2);
                            } else {
                                copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    ((LinearLayout) dialog.findViewById(R.id.ring_info_alerm)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Alarm option: code 4, which equals TYPE_ALARM and is also the code
                            // onActivityResult falls back to.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                            }
                            else if (ContextCompat.checkSelfPermission(NotificationListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 4);
                            } else {
                                copyResourceAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    ((LinearLayout) dialog.findViewById(R.id.ring_info_contactr)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Contact option: opens the contacts picker under code 100, and
                            // onActivityResult reads the pick and applies the tone.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);
                            } else if (ContextCompat.checkSelfPermission(NotificationListActivity.this, "android.permission.READ_CONTACTS") != 0
                                    || ContextCompat.checkSelfPermission(NotificationListActivity.this, "android.permission.WRITE_CONTACTS") != 0) {
                                // Reading the pick and writing its ringtone: one permission group,
                                // granted together.
                                ActivityCompat.requestPermissions(NotificationListActivity.this, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 100);
                            } else {
                                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);
                            }
                            dialog.dismiss();
                        }
                    });
                    ((LinearLayout) dialog.findViewById(R.id.ring_info_contactr1)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Opens SetCardActivity without dismissing the dialog, so the dialog
                            // is still shown on return.
                            startActivity(new Intent(getApplicationContext(), SetCardActivity.class));

                        }
                    });
                    dialog.show();
                }
            });
            // Returns the new or recycled row with its click listeners replaced for this position.
            return view;
        }
    }
    }
