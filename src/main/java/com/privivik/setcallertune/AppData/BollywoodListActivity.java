/*
 * Lists a set of bundled raw audio tunes with a looping preview, and copies a chosen tune to
 * external storage so it can be set as the phone ringtone, the notification or alarm sound, or one
 * contact's ringtone, with a native ad shown above the list. onCreate builds ringItems from the
 * raw resource ids. RingAdapter binds each row: its play button drives the one shared MediaPlayer,
 * and its settings button records ringFileName and ringResId and opens a dialog of targets. Each
 * target first passes storage, contacts or write-settings checks whose answers come back through
 * onRequestPermissionsResult or onActivityResult, keyed by the RingtoneManager type codes 1, 2 and
 * 4, or 100 for a contact. All paths end in copyAndSetRing, which copies the file, and
 * setAsRingtone, which registers it with MediaStore or the contact.
 */
package com.privivik.setcallertune.AppData;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.Window;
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
import com.google.android.gms.ads.formats.NativeAd;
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
import java.util.List;

public class BollywoodListActivity extends AppCompatActivity
{
    ListView listView;

    ImageView backButton;

    /**
     * Raw audio resources in list order; index i here pairs with ringNames[i] and backgrounds[i]
     * when onCreate builds ringItems.
     */
    @SuppressLint("HandlerLeak")
    int[] ringtoneResIds = {
            R.raw.ringtone1,
            R.raw.ringtone2,
            R.raw.ringtone3,
            R.raw.ringtone4,
            R.raw.ringtone5,
            R.raw.ringtone6,
            R.raw.ringtone7,
            R.raw.ringtone8,
            R.raw.ringtone9,
            R.raw.ringtone10,
            R.raw.ringtone11,
            R.raw.ringtone12,
            R.raw.ringtone13,
            R.raw.ringtone15,
    };

    /**
     * One background name per list position, read by the same index as ringtoneResIds, so onCreate
     * reads only the first ringtoneResIds.length entries.
     */
    String[] backgrounds = {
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
            "bg1.jpg",
    };

    /**
     * Filled once in onCreate and never resized afterwards; each item's checked flag marks the row
     * whose preview is playing.
     */
    ArrayList<CallTuneItem> ringItems = new ArrayList<CallTuneItem>();

    /**
     * Formats durations in milliseconds as minutes and seconds; onCreate sets it to UTC.
     */
    SimpleDateFormat timeFormat;
    Context context;
    String[] ringNames;
    /**
     * Shared by getView, the click handlers and the permission callbacks; getView overwrites it
     * with the row it binds, so handlers reassign it from their position before use.
     */
    CallTuneItem currentRing;
    /**
     * The single preview player; any code that starts a new one stops and releases the old one
     * first, so at most one tune sounds at a time.
     */
    MediaPlayer player;

    RelativeLayout splashLayout;

    RingAdapter ringAdapter;

    /**
     * Static, so it is shared by every instance of this activity; the play button sets it to 1 on
     * its first use.
     */
    public static int hasPlayed;

    /**
     * Title of the row whose settings button was pressed, ".mp3" included; it is the copied file's
     * name and the source of the toast text.
     */
    public String ringFileName;
    /**
     * String form of that row's raw resource id; copyAndSetRing parses it back with
     * Integer.parseInt.
     */
    public String ringResId;

    /**
     * choosedMode is a RingtoneManager type (TYPE_RINGTONE 1, TYPE_NOTIFICATION 2, TYPE_ALARM 4)
     * or 100 for a contact. Notification, alarm and any other value only add one flag to values
     * and then share the lookup-or-insert step after the switch. The ringtone and contact cases
     * build their own values first.
     */
    private void setAsRingtone(String fileName, int choosedMode, String ringResId, String contactName)
    {
        File k = new File(fileName);
        ContentValues values = new ContentValues();
        // Base values keyed by the file's absolute path; after the switch they drive both the
        // lookup and the update or insert.
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        Uri uri;
        switch (choosedMode) {
            case RingtoneManager.TYPE_RINGTONE:

                // Builds a complete row, size taken from the copied file and every audio-kind flag
                // set to true, so the inserted entry can serve as any kind of sound.
                k = new File(fileName);
                ContentValues ringValues = new ContentValues();
                ringValues.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                ringValues.put(MediaStore.MediaColumns.SIZE, k.length());
                ringValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                ringValues.put(MediaStore.Audio.Media.DURATION, 230);
                ringValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                ringValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                ringValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                ringValues.put(MediaStore.Audio.Media.IS_MUSIC, true);

                //Insert it into the database
                k.getAbsolutePath();
                Uri furi = Uri.parse(fileName);
                uri = MediaStore.Audio.Media.getContentUriForPath(k
                        .getAbsolutePath());
                // Deletes any MediaStore row already holding this path before inserting, so
                // repeated sets of the same tune, e.g. ".../system/picx/Tune.mp3", leave a single
                // row.
                getContentResolver().delete(uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{k.getAbsolutePath()});
                Uri newUri = getContentResolver().insert(uri, ringValues);

                System.out.println("uri==" + uri);

                // Sets the new row as the default ringtone. After break this case still runs the
                // shared lookup below, which finds the row just inserted and sets the default
                // again from it.
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
                // The substring removes the 4-character ".mp3" suffix, so "Tune.mp3" shows as
                // "Tune".
                Toast.makeText(getApplicationContext(), ringFileName.substring(0, ringFileName.length() - 4) + getText(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();

                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                // Notification and alarm show their toast here, before the shared step below
                // performs the update or insert and sets the default.
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                Toast.makeText(getApplicationContext(), ringFileName.substring(0, ringFileName.length() - 4) + getText(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                break;

            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                Toast.makeText(getApplicationContext(), ringFileName.substring(0, ringFileName.length() - 4) + getText(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                break;

            // Contact mode: contactUri must already hold the URI returned by the contact picker in
            // onActivityResult.
            case 100:
                ContentValues values2 = new ContentValues();
                values2.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, k.getPath());
                // Reads the contact's _ID from the first row of the picked URI, then writes the
                // file path into CUSTOM_RINGTONE on that same URI. This case returns, so the
                // MediaStore steps below never run for mode 100.
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                String id = null;
                if (cursor.moveToFirst()) {
                    id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                }
                cursor.close();
                int id3 = getContentResolver().update(contactUri, values2, ContactsContract.Contacts._ID + " = " + id , null);

                Toast.makeText(getApplicationContext(), ringFileName.substring(0, ringFileName.length() - 4) + getText(R.string.ringi_info_setcontact_1), Toast.LENGTH_SHORT).show();
                return;

            // Any other mode is stored with only the ringtone flag added.
            default:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
        }
        //Get the content URI for the file.

        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

        ContentResolver localContentResolver = getContentResolver();
        if (localContentResolver == null) return;

        // Looks for an existing MediaStore row with the same path; a null cursor skips both update
        // and insert, and the method then returns at the null check below.
        Cursor localCursor = localContentResolver.query(newUri, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{k
                        .getAbsolutePath()}, null);

        Uri uri2 = null;
        if (localCursor != null) {
            if (localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                // Column 0 of this unprojected query is read as the row id; a value Long.valueOf
                // cannot parse closes the cursor and ends the method with nothing set.
                String id = localCursor.getString(0);
                try {
                    // A failed update is only logged; the row found for the path is still used for
                    // the default below.
                    getContentResolver().update(newUri, values,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{k.getAbsolutePath()});

                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }
                try {
                    uri2 = ContentUris
                            .withAppendedId(newUri, Long.valueOf(id));
                } catch (Exception e) {
                    localCursor.close();
                    return;
                }
            }
            localCursor.close();

            // A row found for the path is reused; only a new path is inserted.
            if (uri2 == null) {
                uri2 = getContentResolver().insert(newUri, values);
            }
        }

        // Reached with null when the insert returned no row, and then no default is changed.
        if (uri2 == null) {
            return;
        }

        // For modes 1, 2 and 4 the mode value is itself the RingtoneManager type that
        // setActualDefaultRingtoneUri expects.
        if (choosedMode != 100)
            RingtoneManager.setActualDefaultRingtoneUri(
                    this, choosedMode, uri2);
        else {
            values.put(android.provider.ContactsContract.Contacts.CUSTOM_RINGTONE, uri2.toString());
            try {
                this.getContentResolver().update(android.provider.ContactsContract.Contacts.CONTENT_URI, values, android.provider.ContactsContract.Contacts._ID + " = " + ringResId, null);
            } catch (Exception localException) {
            }

            Toast.makeText(getApplicationContext(), "successful assinged ringtone " + currentRing.getTitle().substring(0, currentRing.getTitle().length() - 4) + " to " + contactName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the single permission under requestCode whether or not a rationale would be shown.
     * The answer arrives in onRequestPermissionsResult, where codes 1, 2 and 4 restart
     * copyAndSetRing.
     */
    public void requestStoragePermission(String permissionName, int requestCode) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permissionName)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permissionName}, requestCode);

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionName}, requestCode);
        }

    }

    /**
     * Copies the raw resource named by the ringResId field to <external
     * storage>/system/picx/<ringFileName>, then hands that path to setAsRingtone. Both fields are
     * set by the row's settings button, so that click must come first. msg is passed on as the
     * contact name. A default sound needs write-settings access from API 23: without it the
     * settings screen opens, and onActivityResult comes back here under ringFlag.
     */
    public void copyAndSetRing(String ringName, int ringFlag, String sName, String msg) {
        // Contact mode writes to the contacts provider, not system settings, so it skips this
        // check. From API 23 the ringFlag doubles as the request code, which onActivityResult maps
        // back to the same target.
        if (ringFlag != 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), ringFlag);
            return;
        }
        File destinationPath = null;
        String fullPath = null;
        // The copy goes to <external storage>/system/picx/, and each directory level is created if
        // it is absent.
        String fullDestPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/";
        destinationPath = new File(fullDestPath);
        if (!destinationPath.exists())
            destinationPath.mkdirs();
        destinationPath = new File(fullDestPath + "/picx");
        if (!destinationPath.exists())
            destinationPath.mkdirs();
        destinationPath = new File(fullDestPath + "/picx", ringFileName);
        try {
            // An existing file of the same name is reused without copying, so a second set of the
            // same tune does not rewrite it.
            if (!destinationPath.exists()) {
                // try-with-resources closes both streams, including when read or write throws; the
                // IOException is caught by the outer handler.
                try (InputStream in = getResources().openRawResource(Integer.parseInt(ringResId));
                     FileOutputStream out = new FileOutputStream(destinationPath)) {

                    byte[] buff = new byte[1024];
                    int read = 0;

                    // Copies in 1024-byte chunks until read reports no more data (-1 at end of
                    // stream).
                    while ((read = in.read(buff)) > 0)
                        out.write(buff, 0, read);
                    out.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy would be reused as is next time, and a missing one must not be set.
            destinationPath.delete();
            Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rebuilds the same path the copy wrote to, which setAsRingtone uses as both the file and
        // the MediaStore DATA key.
        fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/picx/"
                + ringFileName;
        setAsRingtone(fullPath, ringFlag, ringResId, msg);
    }

    /**
     * Request code 100 is the contact picker. Other codes come back from the write-settings screen
     * that copyAndSetRing opened: the codes 1 and 2 re-check storage permission for ringtone and
     * notification, and every other code is handled as alarm.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Cursor cursor = null;

        // The picker result carries the chosen contact URI, which is stored in contactUri before
        // copyAndSetRing so that setAsRingtone can query and update it.
        if (requestCode == 100) {
            if (null != data) {
                contactUri = data.getData();

                String[] projection = {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone._ID
                };

                if (contactUri != null && getContentResolver() != null) {

                    try {
                        cursor = this.getContentResolver().query(contactUri,
                                projection, null, null, null);
                    } catch (Exception ignored) {
                    }

                    // The projection puts DISPLAY_NAME at index 0 and _ID at index 1. The name
                    // goes on as the contact name, and the id fills the unused sName slot.
                    if (null != cursor && cursor.getCount() > 0) {
                        cursor.moveToFirst();


                        copyAndSetRing(currentRing.getTitle(), 100, cursor.getString(1), cursor.getString(0));
                    }
                    if (cursor != null) cursor.close();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            // The write-settings screen that copyAndSetRing opened came back still refused.
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
            } else {
                copyAndSetRing(currentRing.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
            }

        } else if (requestCode == 2) {

            if (ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
            } else {
                copyAndSetRing(currentRing.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
            }

        } else {
            if (ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
            } else {
                copyAndSetRing(currentRing.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
            }
        }
    }

    /**
     * Set only by the picker branch of onActivityResult and read by mode 100 of setAsRingtone.
     */
    private Uri contactUri;

    /**
     * finish() after super closes the activity even if the default back handling did not.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        // Runs after setContentView so that the ad placeholder exists. The ad fills in
        // asynchronously whenever loading completes.
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
        String str = getIntent().getStringExtra("str");

        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener());
        this.context = this.context;

        // ringNames must hold at least ringtoneResIds.length entries, since the loop below indexes
        // it by the same i.
        ringNames = getResources().getStringArray(R.array.ring_names);
        ListMarker listMarker = (ListMarker) context;
        // UTC keeps a duration from being shifted by the local offset; 95000 ms formats as
        // "01:35".
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // A MediaPlayer is created per resource only to read its duration, and each earlier one is
        // released first. The last one created stays in player until a click or onDestroy releases
        // it.
        for (int i = 0; i < ringtoneResIds.length; i++)
        {
            if (player != null) {
                player.release();
                player = null;
            }
            player = MediaPlayer.create(getApplicationContext(), ringtoneResIds[i]);

            // A resource that MediaPlayer.create cannot open gets no row, so ringItems can be
            // shorter than ringtoneResIds.
            if (player != null)
            {
                currentRing = new CallTuneItem(ringNames[i] + ".mp3", ringtoneResIds[i], timeFormat.format(player.getDuration()),backgrounds[i]);
                ringItems.add(currentRing);

            }
        }

        listView = (ListView) findViewById(R.id.myring_list);
        ringAdapter = new RingAdapter();
        listView.setAdapter(ringAdapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }
    /**
     * Stops and releases whatever player is left so audio does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
    /**
     * Clears every checked flag and releases a playing preview, so the list shows all play icons
     * when the user comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < ringItems.size(); i++)
        {
            ringItems.get(i).setChecked(false);
        }

        // A player that exists but is not playing is kept here; the next play or row click
        // releases it.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
            }
        }

        ringAdapter.notifyDataSetChanged();
    }
    /**
     * Only the first grant result is checked; an empty array, as from a cancelled request, falls
     * through to the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Codes 1, 2 and 4 are the RingtoneManager types passed as request codes by the dialog
            // and onActivityResult. Code 100 is the contacts request, which opens the picker, and
            // any other code is ignored.
            switch (requestCode) {
                default:
                    return;
                case 1:
                    copyAndSetRing(currentRing.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);

                    break;
                case 2:
                    copyAndSetRing(currentRing.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                    break;

                case 4:
                    copyAndSetRing(currentRing.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                    break;

                case 100:
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, 100);
                    break;
            }
        } else {

            Toast.makeText(BollywoodListActivity.this, "Authorization failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();

    }
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * A tap on a row stops any preview, clears all checked flags and makes that row currentRing,
     * without starting playback.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            for (int i = 0; i < ringItems.size(); i++)
            {
                ringItems.get(i).setChecked(false);
            }
            currentRing = ringItems.get(position);
            ringAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getItem returns the position rather than the CallTuneItem; the click handlers read ringItems
     * by position instead.
     */
    class RingAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return ringItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RingViewHolder holder;

            // A new row inflates its layout once and caches its views in a RingViewHolder;
            // recycled rows reuse the holder from the tag.
            if (convertView == null)
            {
                holder = new RingViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ring_tab1_list_item, null);

                holder.titleView    = (TextView)  convertView.findViewById(R.id.myring_list_name);
                holder.timeView     = (TextView)  convertView.findViewById(R.id.myring_list_time);
                holder.iconView     = convertView.findViewById(R.id.iv_l);
                holder.playButton   = convertView.findViewById(R.id.myring_list_play);
                holder.settingButton= convertView.findViewById(R.id.myring_list_setting);

                convertView.setTag(holder);
            }
            else
            {
                holder = (RingViewHolder) convertView.getTag();
            }

            currentRing = ringItems.get(position);

            // Strips the 4-character ".mp3" suffix that onCreate added, e.g. "Tune.mp3" becomes
            // "Tune".
            holder.titleView.setText(currentRing.getTitle().substring(0, currentRing.getTitle().length()-4));
            holder.titleView.setLinkTextColor(Color.WHITE);
            holder.timeView.setText(currentRing.getDuration());


            // A checked row shows the pause icon and animates its icon; an unchecked row gets the
            // play icon and its still music image back.
            if (currentRing.getChecked())
            {
                holder.playButton.setBackgroundResource(R.drawable.gopause);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clock);
                animation.setRepeatMode(Animation.INFINITE);
                holder.iconView.startAnimation(animation);
            }
            else
            {
                holder.playButton.setBackgroundResource(R.drawable.goplay);
                holder.iconView.clearAnimation();
                holder.iconView.setImageResource(R.drawable.music_tune);
            }

            holder.playButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Re-reads the item from this row's position, because getView has meanwhile
                    // pointed currentRing at whichever row was bound last.
                    currentRing = ringItems.get(position);
                    if (currentRing != null)
                    {
                        // A tap on a playing row stops and releases the player; a tap on any other
                        // row releases the old player and starts this tune looping.
                        if (currentRing.getChecked())
                        {
                            player.stop();
                            player.release();
                            player = null;
                            ringItems.get(position).setChecked(false);
                            System.out.println("1"+currentRing.getChecked());
                        }
                        else
                        {
                            if (player != null)
                            {
                                player.stop();
                                player.release();
                                player = null;
                            }
                            player = MediaPlayer.create(getApplicationContext(), currentRing.getIndex());
                            player.setLooping(true);
                            player.start();
                            ringItems.get(position).setChecked(true);

                        }
                    }
                    // All flags are then cleared and only this row is re-checked if the player is
                    // playing, so at most one row ever shows as playing.
                    for (int i = 0; i < ringItems.size(); i++)
                    {
                        ringItems.get(i).setChecked(false);
                    }
                    if (player != null)
                    {
                        if (player.isPlaying())
                        {
                            ringItems.get(position).setChecked(true);
                        }
                    }
                    ringAdapter.notifyDataSetChanged();
                    if (hasPlayed == 0)
                    {
                        hasPlayed = 1;
                    }
                }
            });


            // Records this row's file name and resource id for copyAndSetRing, then opens a
            // full-screen dialog of targets for it.
            holder.settingButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    currentRing = ringItems.get(position);
                    ringFileName = currentRing.getTitle();
                    ringResId = String.valueOf(currentRing.getIndex());
                    for (int i = 0; i < ringItems.size(); i++)
                    {
                        ringItems.get(i).setChecked(false);
                    }

                    final Dialog dialog = new Dialog(BollywoodListActivity.this, android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);



                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    Double w=(double)displaymetrics.widthPixels;
                    Double h=(double)displaymetrics.heightPixels;


                    dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    // A scale of 1.0 makes the dialog window the full display width and height.
                    dialog.getWindow().setLayout((int) (1.0*w),(int) (1.0*h));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.set_ringtone_layout);

                    LinearLayout set_info_phone = (LinearLayout) dialog.findViewById(R.id.ring_info_phone);
                    set_info_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TYPE_RINGTONE is 1, and it is both the mode for copyAndSetRing and
                            // the storage request code that onRequestPermissionsResult matches.
                            // Below API 23 there is no runtime permission, so the copy runs at
                            // once.
                            int ringFlag = RingtoneManager.TYPE_RINGTONE;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copyAndSetRing(currentRing.getTitle(), ringFlag, null, null);
                            } else if (ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        ringFlag);
                            } else {
                                copyAndSetRing(currentRing.getTitle(), ringFlag, null, null);
                            }
                            // The dialog closes right away, even while a permission request is
                            // still pending.
                            dialog.dismiss();
                        }});

                    // Same flow as the phone option, with TYPE_NOTIFICATION, value 2, as the mode
                    // and request code.
                    LinearLayout set_info_notifill = (LinearLayout) dialog.findViewById(R.id.ring_info_notifill);
                    set_info_notifill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {int ringFlag = 0;
                            int ringFlag1 = RingtoneManager.TYPE_NOTIFICATION;
                            ringFlag = ringFlag1;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copyAndSetRing(currentRing.getTitle(), ringFlag, null, null);
                            } else if (ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        ringFlag);
                            } else {
                                copyAndSetRing(currentRing.getTitle(), ringFlag, null, null);
                            }
                            dialog.dismiss();
                        }});

                    // Same flow with TYPE_ALARM, value 4, which onRequestPermissionsResult handles
                    // as case 4.
                    LinearLayout set_info_alerm = (LinearLayout) dialog.findViewById(R.id.ring_info_alerm);
                    set_info_alerm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {int ringFlag3 = 0;
                            int ringFlag4 = RingtoneManager.TYPE_ALARM;
                            ringFlag3 = ringFlag4;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copyAndSetRing(currentRing.getTitle(), ringFlag3, null, null);

                            } else if (ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        ringFlag3);
                            } else {
                                copyAndSetRing(currentRing.getTitle(), ringFlag3, null, null);
                            }
                            dialog.dismiss();

                        }});

                    // The contact option needs no storage check here and opens the system contact
                    // picker under request code 100; onActivityResult then runs the copy.
                    LinearLayout set_info_contactr = (LinearLayout) dialog.findViewById(R.id.ring_info_contactr);
                    set_info_contactr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { int ringFlag = 0;
                            int ringFlag5 = 100;
                            ringFlag = ringFlag5;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Intent i = new Intent(
                                        Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(i, ringFlag5);
                            } else {
                                if (ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                                        || ContextCompat.checkSelfPermission(BollywoodListActivity.this,
                                        Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                    // This asks for reading the pick and writing its ringtone, one
                                    // permission group granted together. A grant goes to case 100
                                    // of onRequestPermissionsResult, which opens the picker.
                                    ActivityCompat.requestPermissions(BollywoodListActivity.this,
                                            new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                            ringFlag);
                                } else {
                                    Intent i = new Intent(
                                            Intent.ACTION_PICK,
                                            ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(i, ringFlag5);
                                }
                            }
                            dialog.dismiss();
                        }});


                    // This option opens SetCardActivity and leaves the dialog open.
                    LinearLayout set_info_contactr1 = (LinearLayout) dialog.findViewById(R.id.ring_info_contactr1);
                    set_info_contactr1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            startActivity(new Intent(getApplicationContext(), SetCardActivity.class));




                        }});


                    dialog.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the five views of one row so recycled rows skip the findViewById lookups.
     */
    class RingViewHolder
    {
        TextView  titleView;
        TextView  timeView;
        ImageView iconView;
        ImageView playButton;
        ImageView settingButton;
    }
    /**
     * Requests one native ad for the unit id in AdUnitIds. On success the bound ad view replaces
     * everything in contentNativeAdPlaceholder; on failure the placeholder is left as it was and
     * only a log line is written.
     */
    public void loadNativeAd(final LinearLayout contentNativeAdPlaceholder) {


        VideoOptions videoOptions = new VideoOptions.Builder().build();


        AdLoader.Builder builder=new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.abc_admob_small, null);
                VideoController vc = unifiedNativeAd.getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                // Video ads use the media view and hide the image view. Other ads use their first
                // image, so getImages is expected to hold at least one entry.
                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
                // Show the media view for video ads, otherwise the first image.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    mainImageView.setImageDrawable(images.get(0).getDrawable());
                }
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                // These assets may be missing, so check before trying to display them.


                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                // Missing price, store, rating and advertiser are set INVISIBLE, which keeps their
                // space in the layout, while a missing icon is set GONE.
                if (unifiedNativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }

                if (unifiedNativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                }

                if (unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Registers the populated ad view with this native ad.
                adView.setNativeAd(unifiedNativeAd);

                // Removing earlier children first means a later ad replaces the one shown instead
                // of stacking under it.
                contentNativeAdPlaceholder.removeAllViews();
                contentNativeAdPlaceholder.addView(adView);
            }
        });


        NativeAdOptions.Builder nat=new NativeAdOptions.Builder();
        nat.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(nat.build());

        // Only failures, clicks and closes are logged; the other callbacks just call through to
        // the default behaviour.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Admob Native", "Failed to load native: " + errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("Admob Native", "native click : ");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob Native", "native closed : ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };

        builder.withAdListener(adListener);

        AdLoader loader=builder.build();

        // A plain request with no extra targeting; loadAd returns at once and results arrive
        // through the listeners above.
        AdRequest request = new AdRequest.Builder()
                .build();
        loader.loadAd(request);

    }

    public interface ListMarker
    {
    }
}
