/*
 * Lists the app's bundled raw sound effects with their lengths, plays one at a time as a looping
 * preview, and turns a chosen one into the default ringtone, notification or alarm sound, or into
 * a contact's ringtone. onCreate builds the CallTuneItem list, and RingtoneAdapter draws each row.
 * A row's play button swaps the single shared mediaPlayer, and its settings button records
 * fileName and resourceId and then opens a dialog of targets. The ringtone, notification and alarm
 * targets call saveAndApply at once or after a permission request, and the contact target first
 * opens a contact picker; the answers come back through onRequestPermissionsResult or
 * onActivityResult under codes 1, 2, 4 or 100. saveAndApply copies the raw resource to external
 * storage and passes the path to applyAudioAs, which registers it with MediaStore and applies it,
 * while onCreate also loads a native ad into the page.
 */
package com.privivik.setcallertune.AppData;

import android.Manifest;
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

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.privivik.setcallertune.R;
import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SoundeffectActivity extends AppCompatActivity {

    Context context;
    ListView listView;
    /**
     * Display names from R.array.sound, read with the same index k as sourceArr in onCreate, so
     * this array must hold at least as many entries as sourceArr.
     */
    String[] soundNames;
    /**
     * The one player shared by onCreate, the play buttons, the row click listener, onPause and
     * onDestroy; code that replaces it releases the old player first, so only one preview sounds
     * at a time.
     */
    MediaPlayer mediaPlayer;
    /**
     * Title of the row whose settings button was clicked last, including its ".mp3" suffix;
     * saveAndApply uses it as the copied file's name, and the toasts strip its last four
     * characters.
     */
    public String fileName;
    ImageView backButton;
    /**
     * Raw resource id of that same row, kept as a decimal string; saveAndApply parses it back to
     * an int to open the resource.
     */
    public String resourceId;

    /**
     * Contact URI returned by the picker in onActivityResult; applyAudioAs reads it again when it
     * assigns a contact ringtone.
     */
    private Uri selectedUri;
    ArrayList<CallTuneItem> items;
    SimpleDateFormat time_format;
    RingtoneAdapter adapter=null;

    /**
     * Scratch reference to a row: onCreate, getView and the click handlers all overwrite it, so
     * handlers reassign it from their own position before reading it.
     */
    CallTuneItem currentItem;
    RelativeLayout splashLayout;

    /**
     * Static, so it outlives a single instance of this activity; the play button raises it from 0
     * to 1 on first use, and nothing in this class lowers it again.
     */
    public static int playedFlag = 0;

    /**
     * Indexed with the same k as sourceArr in onCreate, so it must be at least as long as
     * sourceArr; each entry goes into the matching CallTuneItem.
     */
    String[] backgroundImages = { "bg1.jpg", "bg1.jpg","bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg","bg1.jpg", "bg1.jpg"
            , "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg","bg1.jpg", "bg1.jpg"
            , "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg","bg1.jpg", "bg1.jpg"
            , "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg","bg1.jpg", "bg1.jpg"
            , "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg","bg1.jpg", "bg1.jpg"
            , "bg1.jpg", "bg1.jpg", "bg1.jpg"};

    /**
     * Raw sound resources in list order; position k pairs with soundNames[k] and
     * backgroundImages[k] when onCreate builds the items.
     */
    @SuppressLint("HandlerLeak")

    int[] sourceArr = new int[]{R.raw.air_raid_siren,R.raw.beer_sound,R.raw.bell_in_temple,R.raw.boiling_water_sound,R.raw.car_engine,R.raw.car_lock,R.raw.cuckoo_clock_2,R.raw.fire_siren,R.raw.formula_1,R.raw.general_lee_horn,R.raw.iphone_alarm,R.raw.irritating_sound,R.raw.machine_gun,R.raw.wah_wah_wah,R.raw.old_phone_ring
};

    /**
     * Creates the list before onCreate fills it, so items exists before anything adds to it.
     */
    public SoundeffectActivity() {
        this.items = new ArrayList<>();
    }

    /**
     * Back arrow handler; it routes through onBackPressed so a click behaves like the system back
     * key.
     */
    class BackClickListener implements View.OnClickListener {
        final SoundeffectActivity activity;

        BackClickListener(SoundeffectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.onBackPressed();
        }
    }

    /**
     * A tap on a row body, as opposed to its buttons, stops any preview and clears every play mark
     * without starting a new sound; its only other effect is making the tapped row currentItem.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        final SoundeffectActivity activity;

        ItemClickListener(SoundeffectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.stop();
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
            }
            for (int i = 0; i < activity.items.size(); i++)
                ((CallTuneItem) activity.items.get(i)).setChecked(false);
            activity.currentItem = activity.items.get(position);
            // Redraws the rows so that pause icons and spinning animations go back to the idle
            // state.
            activity.adapter.notifyDataSetChanged();
        }
    }

    public interface MarkerInterface {
    }

    /**
     * Renders items into the list: each row shows its name and duration, the playing row gets a
     * pause icon and an animation, and every row gets click handlers for play and for the settings
     * dialog. The constructor argument is not stored; the adapter reads the outer activity's
     * fields directly.
     */
    class RingtoneAdapter extends BaseAdapter {
        RingtoneAdapter(SoundeffectActivity activity) {
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself as a boxed Integer rather than the CallTuneItem; the
         * listeners read items directly by position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SoundeffectActivity.ViewHolder viewHolder;
            // New rows are inflated and have their child views looked up once; recycled rows reuse
            // the ViewHolder kept in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ring_tab1_list_item, null);
                viewHolder = new SoundeffectActivity.ViewHolder(SoundeffectActivity.this);
                viewHolder.nameView = convertView.findViewById(R.id.myring_list_name);
                viewHolder.timeView = convertView.findViewById(R.id.myring_list_time);
                viewHolder.animView = convertView.findViewById(R.id.iv_l);
                viewHolder.playView = convertView.findViewById(R.id.myring_list_play);
                viewHolder.settingView = convertView.findViewById(R.id.myring_list_setting);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SoundeffectActivity.ViewHolder) convertView.getTag();
            }
            // Overwrites the shared currentItem with this row; the handlers below reassign it from
            // position because later getView calls overwrite it again.
            currentItem = items.get(position);
            // Drops the last four characters, which is the ".mp3" suffix onCreate appended: for a
            // title "abc.mp3" (length 7), substring(0, 3) shows "abc".
            viewHolder.nameView.setText(currentItem.getTitle().substring(0, currentItem.getTitle().length() - 4));
            viewHolder.nameView.setLinkTextColor(-1);
            viewHolder.timeView.setText(currentItem.getDuration());
            // A checked row is the one playing, so it gets the pause icon and the spinning
            // animation; other rows get the play icon and the static tune image.
            if (currentItem.getChecked()) {
                viewHolder.playView.setBackgroundResource(R.drawable.gopause);
                final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clock);
                animation.setRepeatMode(Animation.INFINITE);
                viewHolder.animView.startAnimation(animation);
            } else {
                viewHolder.playView.setBackgroundResource(R.drawable.goplay);
                viewHolder.animView.clearAnimation();
                viewHolder.animView.setImageResource(R.drawable.music_tune);
            }
            viewHolder.playView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The first branch stops this row's own preview; the second releases any other
                    // player and starts this row's sound, looping until it is stopped.
                    currentItem = items.get(position);
                    if (currentItem != null)
                        if (currentItem.getChecked()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            items.get(position).setChecked(false);
                            System.out.println("1" + currentItem.getChecked());
                        } else {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), currentItem.getIndex());
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                            items.get(position).setChecked(true);
                        }
                    // Clears every mark and then marks this row again only if its player is really
                    // playing, so at most one row shows as playing; after a stop, mediaPlayer is
                    // null and no row stays marked.
                    for (int i = 0; i < items.size(); i++)
                        items.get(i).setChecked(false);
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                        items.get(position).setChecked(true);
                    adapter.notifyDataSetChanged();
                    // Set on the first play click; later clicks leave it at 1.
                    if (playedFlag == 0) playedFlag = 1;
                }
            });
            viewHolder.settingView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    currentItem = items.get(position);
                    // These two fields carry the chosen sound into saveAndApply, including the
                    // later calls made from the permission and activity-result callbacks.
                    fileName = currentItem.getTitle();
                    resourceId = String.valueOf(currentItem.getIndex());
                    // Unmarks every row without stopping mediaPlayer or redrawing the list.
                    for (int i = 0; i < items.size(); i++)
                        items.get(i).setChecked(false);
                    // A full-screen translucent dialog: its window is sized to the display's pixel
                    // width and height and tinted with black_trans, and a touch outside its
                    // content cancels it.
                    final Dialog dialog = new Dialog(SoundeffectActivity.this, android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(1);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    double height = displayMetrics.heightPixels;
                    Double.isNaN(height);
                    double width = displayMetrics.widthPixels;
                    Double.isNaN(width);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    Window window = dialog.getWindow();
                    double dialogWidth = width * 1.0D;
                    double dialogHeight = height * 1.0D;
                    window.setLayout((int) dialogWidth, (int) dialogHeight);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.set_ringtone_layout);
                    // Ringtone target: below API 23 no runtime request is needed; otherwise a
                    // missing storage permission is requested under code 1, and
                    // onRequestPermissionsResult repeats the save once it is granted. The dialog
                    // closes in every case.
                    final LinearLayout phone = dialog.findViewById(R.id.ring_info_phone);
                    phone.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String str = currentItem.getTitle();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                saveAndApply(str, RingtoneManager.TYPE_RINGTONE, null, null);
                            else if (ContextCompat.checkSelfPermission(SoundeffectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                            } else {
                                saveAndApply(str, RingtoneManager.TYPE_RINGTONE, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Notification target, with the same flow as the ringtone target but under
                    // request code 2.
                    LinearLayout notifil = dialog.findViewById(R.id.ring_info_notifill);
                    notifil.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                            else if (ContextCompat.checkSelfPermission(SoundeffectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                            } else {
                                saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Alarm target, with the same flow but under request code 4.
                    LinearLayout alerm = dialog.findViewById(R.id.ring_info_alerm);
                    alerm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                            else if (ContextCompat.checkSelfPermission(SoundeffectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                            } else {
                                saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Contact target: opens the system contact picker under code 100, whose result
                    // reaches onActivityResult; without the contacts permissions it asks first,
                    // and onRequestPermissionsResult opens the picker once they are granted.
                    LinearLayout contactr = dialog.findViewById(R.id.ring_info_contactr);
                    contactr.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);
                            else if (ContextCompat.checkSelfPermission(SoundeffectActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(SoundeffectActivity.this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                // Reading the pick and writing its ringtone: one permission group,
                                // granted together.
                                ActivityCompat.requestPermissions(SoundeffectActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 100);
                            } else {
                                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Opens SetCardActivity and leaves the dialog open behind it.
                    LinearLayout contatctr1 = dialog.findViewById(R.id.ring_info_contactr1);
                    contatctr1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(),SetCardActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's child views so that recycled rows can skip the findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        TextView timeView;
        ImageView animView;
        ImageView playView;
        ImageView settingView;
        final SoundeffectActivity outer;

        ViewHolder(SoundeffectActivity activity) {
            outer = activity;
        }
    }

    /**
     * Registers the copied file at outFile with MediaStore and applies it by type. For a ringtone,
     * notification or alarm, a row is found or inserted and made the system default for that type;
     * type 100 instead writes the path into the picked contact's custom ringtone and returns
     * early. Toasts name the sound by fileName without its ".mp3" suffix.
     */
    private void applyAudioAs(String outFile, int type, String res_Id, String name) {
        File f = new File(outFile);
        ContentValues values;
        Cursor cursor;
        Uri uri = null;

        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:

                f = new File(outFile);
                ContentValues ringtoneValues = new ContentValues();
                ringtoneValues.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                // The duration is a fixed value, not read from the copied file.
                ringtoneValues.put(MediaStore.MediaColumns.SIZE, f.length());
                ringtoneValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                ringtoneValues.put(MediaStore.Audio.Media.DURATION, 230);
                ringtoneValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                ringtoneValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                ringtoneValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                ringtoneValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
                String str = f.getAbsolutePath();
                Uri uri1 = Uri.parse(outFile);
                Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
                // Removes any earlier row for this exact path before inserting, so setting the
                // same sound again does not leave several rows pointing at one file.
                getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=\"" + f.getAbsolutePath() + "\"", null);
                Uri ringtoneUri = getContentResolver().insert(contentUri, ringtoneValues);
                System.out.println("uri==" + contentUri);
                // The default is already set here with the fresh row; after the break, the shared
                // lookup updates that row and sets the default again.
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                Toast.makeText(getApplicationContext(), this.fileName.substring(0, this.fileName.length() - 4) + getText(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

                // After this break, the shared lookup path below also runs with the values built
                // just above, and finds the row just inserted.
                break;
            case 100:
                // Assigns the file as the picked contact's ringtone
                ContentValues values1 = new ContentValues();
                values1.put(ContactsContract.Data.CUSTOM_RINGTONE, f.getPath());
                // Reads the contact's _ID from the picked URI and uses it in the update's
                // selection, so only that contact's row receives the file path as its custom
                // ringtone.
                cursor = getContentResolver().query(selectedUri, null, null, null, null);
                String contactId = null;
                if (cursor.moveToFirst()) {
                    contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                }
                cursor.close();
                getContentResolver().update(selectedUri, values1, ContactsContract.Contacts._ID + " = " + contactId, null);
                Toast.makeText(getApplicationContext(), this.fileName.substring(0, this.fileName.length() - 4) + this.getText(R.string.ringi_info_setcontact_1), Toast.LENGTH_SHORT).show();
                return;
            // Notification and alarm values mark only their own flag, and the toast appears before
            // the MediaStore write below, whatever that write's outcome.
            case RingtoneManager.TYPE_NOTIFICATION:
                values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                Toast.makeText(getApplicationContext(), this.fileName.substring(0, this.fileName.length() - 4) + getText(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();

                break;
            case RingtoneManager.TYPE_ALARM:
                values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                Toast.makeText(getApplicationContext(), this.fileName.substring(0, this.fileName.length() - 4) + getText(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                break;
            default:
                values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
        }
        // The audio table URI for this file's path, used both for the lookup and for any insert.
        Uri ringUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());


        if (getContentResolver() == null) {
            return;
        }
        // An existing row for this path is updated and reused; a new row is inserted only when
        // none was found. A null cursor leaves uri null, so nothing is applied.
        cursor = getContentResolver().query(ringUri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{f.getAbsolutePath()}, null);
        if (cursor != null) {
            if ((cursor.getCount() > 0)) {
                cursor.moveToFirst();
                // The first column of the unprojected query is taken as the row id. If
                // Long.valueOf cannot parse it, the catch closes the cursor and returns without
                // applying anything.
                String id = cursor.getString(0);
                try {
                    // A failed update is only logged; the existing row's id is still used
                    // afterwards.
                    getContentResolver().update(ringUri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{f.getAbsolutePath()});
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }
                try {
                    uri = ContentUris.withAppendedId(ringUri, Long.valueOf(id));
                } catch (Exception e) {
                    cursor.close();
                    return;
                }
            }
            cursor.close();
            if (uri == null) {
                uri = getContentResolver().insert(ringUri, values);
            }
        }

        if (uri == null) {
            return;
        }


        // For ringtone, notification and alarm, the found or inserted row's content URI becomes
        // the system default for that type, which relies on the write-settings access checked in
        // saveAndApply.
        if (type != 100) {
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        } else {
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
            try {
                getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = " + res_Id, null);
            } catch (Exception e) {

            }

            Toast.makeText(getApplicationContext(), "successful assinged ringtone " + this.currentItem.getTitle().substring(0, this.currentItem.getTitle().length() - 4) + " to " + name, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a single permission under the given request code. The result arrives in
     * onRequestPermissionsResult with the same code.
     */
    public void requestStoragePermission(String Permissionname, int RequestCode) {

        // Both branches send the same request; no rationale is shown before asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Permissionname)) {
            ActivityCompat.requestPermissions(this, new String[]{Permissionname}, RequestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Permissionname}, RequestCode);
        }
    }

    /**
     * A default sound needs write-settings access from API 23: without it the settings screen
     * opens, and onActivityResult comes back here under type.
     */
    public void saveAndApply(String name, int type, String contactId, String contactName) {
        // RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM are 1, 2 and 4, the same
        // codes the storage requests use, so the branches in onActivityResult for 1, 2 and the
        // rest retry the same kind of sound. Type 100 skips this check because a contact ringtone
        // does not change system settings.
        if (type != 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), type);
            return;
        }

        // Copies go to a picx folder inside a system folder at the root of external storage, and
        // both folders are created on first use.
        String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/";

        File folder = new File(outPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File folder2 = new File(outPath + "/picx");
        if (!folder2.exists()) {
            folder2.mkdirs();
        }
        // A file already at this path is reused without copying, so each file name is copied only
        // once.
        File file = new File(outPath + "/picx", fileName);
        if (!file.exists()) {
            // Round-trips the id that the settings click stored with String.valueOf, giving back
            // the same int resource id.
            int resourceId = Integer.parseInt(this.resourceId);
            try (InputStream inputStream = this.getResources().openRawResource(resourceId);
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks; read returns -1 at the end of the stream, and the j
                // <= 0 test ends the loop there.
                while (true) {
                    int j = inputStream.read(buffer);
                    if (j <= 0) {
                        fileOutputStream.flush();
                        break;
                    }
                    fileOutputStream.write(buffer, 0, j);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy would be reused as is next time, and a missing one must not be set.
                file.delete();
                Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Rebuilds the copied file's absolute path as one string for applyAudioAs.
        String outFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/picx/" + fileName;
        applyAudioAs(outFile, type, resourceId, contactName);
    }

    /**
     * Requests one native ad for the unit id in AdUnitIds. Once it loads, this fills the
     * abc_admob_small layout and makes that layout the only child of frameAd; on failure the
     * container keeps what it held and the error code is logged.
     */
    public void loadNativeAd(final LinearLayout frameAd) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) SoundeffectActivity.this.getLayoutInflater()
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

                // Apply the image asset.
                if (vc.hasVideoContent()) {
                    // A video ad uses the MediaView and hides the image view; any other ad hides
                    // the MediaView and shows its first image.
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    // get(0) below needs this list to hold at least one image.
                    List<NativeAd.Image> images = nativeAd.getImages();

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

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // A missing icon removes its view from the layout (GONE), while a missing price,
                // store, rating or advertiser only hides its view (INVISIBLE), so the space stays
                // reserved.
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

                // Assign native ad object to the native view.
                adView.setNativeAd(nativeAd);

                // Replaces any earlier content so the loaded ad is the container's only child.
                frameAd.removeAllViews();
                frameAd.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptionsBuilder.build());

        // Closes, clicks and failures are logged; the other overrides only call through to
        // AdListener.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob Native", "native closed : ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Admob Native", "Failed to load native: " + errorCode);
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
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("Admob Native", "native click : ");
            }

        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (data != null) {
                this.selectedUri = data.getData();
                // Index 0 is display_name and index 1 is _id; the getString calls below rely on
                // that order.
                String[] projection = new String[2];
                projection[0] = "display_name";
                projection[1] = "_id";
                if (this.selectedUri == null || getContentResolver() == null)
                    return;
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(this.selectedUri, projection, null, null, null);
                } catch (Exception exception) {
                    return;
                }
                // An empty result or a query error ends the pick silently, with nothing applied.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Passes the contact's _id and display name; type 100 skips the write-settings
                    // check in saveAndApply.
                    saveAndApply(this.currentItem.getTitle(), 100, cursor.getString(1), cursor.getString(0));
                }
                if (cursor != null) cursor.close();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            // The write-settings screen that saveAndApply opened came back still refused.
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1) {
            // Settings access is granted by now; a missing storage permission is requested again
            // under the same code, and otherwise the ringtone save is retried.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestStoragePermission("android.permission.WRITE_EXTERNAL_STORAGE", 1);
            } else {
                saveAndApply(this.currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
            }
        } else if (requestCode == 2) {
            // The same retry for a notification under code 2.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestStoragePermission("android.permission.WRITE_EXTERNAL_STORAGE", 2);
            } else {
                saveAndApply(this.currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
            }
        } else {
            // Any other code, which among the codes sent here can only be 4 from the alarm paths,
            // retries the save as an alarm.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestStoragePermission("android.permission.WRITE_EXTERNAL_STORAGE", 4);
            } else {
                saveAndApply(this.currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        splashLayout = findViewById(R.id.splash_layout);
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
        getIntent().getStringExtra("str");
        this.backButton = findViewById(R.id.back);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.context = this.context;
        this.soundNames = this.getResources().getStringArray(R.array.sound);
        MarkerInterface markerInterface = (MarkerInterface) this.context;
        // Formats milliseconds as minutes:seconds in UTC so the device's time zone offset cannot
        // shift the result: 83500 ms shows as 01:23, where a +05:30 zone would give 31:23. A
        // length of an hour or more wraps, so 3725000 ms shows as 02:05.
        this.time_format = new SimpleDateFormat("mm:ss");
        this.time_format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        for (int k = 0; k < this.sourceArr.length; k++) {
            // Releases the previous iteration's player; the last one created stays in mediaPlayer,
            // prepared but not started, until a click or onDestroy releases it.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            this.mediaPlayer = MediaPlayer.create(getApplicationContext(), this.sourceArr[k]);
            if (this.mediaPlayer != null) {
                // The title is the display name plus ".mp3", which the rows and toasts strip
                // later. Because a resource that failed to open is skipped, list positions may
                // differ from sourceArr positions, and playback uses the item's own resource id.
                this.currentItem = new CallTuneItem(this.soundNames[k] + ".mp3", this.sourceArr[k], this.time_format.format(Integer.valueOf(this.mediaPlayer.getDuration())), backgroundImages[k]);
                this.items.add(this.currentItem);
            }
        }
        this.listView = findViewById(R.id.myring_list);
        this.adapter = new SoundeffectActivity.RingtoneAdapter(this);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the preview player so the sound stops along with the activity.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the play marks and stops a running preview, so the list shows no playing row on
        // return; a player that exists but is not playing is kept.
        for (int i = 0; i < this.items.size(); i++) {
            ((CallTuneItem) this.items.get(i)).setChecked(false);
        }
        if (this.mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because every request here asks for exactly one
        // permission, or for the two contacts permissions of one group, granted together.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Codes 1, 2 and 4 retry the save as ringtone, notification and alarm; code 100 opens
            // the contact picker, whose result reaches onActivityResult.
            switch (requestCode) {
                case 1:
                    saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                    break;
                case 2:
                    saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                    break;
                case 4:
                    saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                    break;
                case 100:
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 100);
                default:
                    break;
            }
        } else {
            // A refusal under any code shows the same toast and ends that flow.
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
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

}
