/*
 * Lists animal sounds bundled as raw resources, plays a looping preview of any one of them, and
 * sets a chosen sound as the default ringtone, notification or alarm, or as one contact's
 * ringtone. onCreate builds CallTuneItem rows from rawSoundIds, reading each duration through a
 * short-lived MediaPlayer, and RingtoneAdapter shows them. A row's setting dialog stores
 * selectedFileName and selectedRawId. Request codes 1, 2, 4 and 100 then pass through
 * onRequestPermissionsResult and onActivityResult until saveAndApply copies the sound to external
 * storage and applyRingtone registers and assigns it. The codes 1, 2 and 4 equal RingtoneManager's
 * ringtone, notification and alarm types, so one number is both request code and sound type. A
 * native ad is loaded into its own container on start.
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

 public  class AnimalListActivity extends AppCompatActivity {
    ListView ringList;
    ImageView backButton;
    /**
     * Set by the setting dialog to the row title, such as "Cat.mp3". It names the copied file, and
     * with its last four characters removed it is the sound name shown in toasts.
     */
    public String selectedFileName ;

    /**
     * Loaded from R.array.animal and indexed in step with rawSoundIds in onCreate. It needs at
     * least as many entries as rawSoundIds, or building the list throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] animalNames;
    /**
     * Read by index in step with rawSoundIds, so only its first rawSoundIds.length entries are
     * used. It must stay at least that long.
     */
    String[] backgroundNames = {
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
            "bg1.jpg"
    };




    Context context;
    /**
     * Shared row pointer. getView overwrites it with every row it draws, and the play, setting and
     * item click handlers set it again. Later calls read its title, so it holds the chosen row
     * only until the list next redraws.
     */
    CallTuneItem currentItem;

    /**
     * Order of the list: each id becomes one row, in this order, provided MediaPlayer can open it.
     */
    @SuppressLint("HandlerLeak")
    int[] rawSoundIds = {
            R.raw.a_lot_of_birds,
            R.raw.beautiful_evening,
            R.raw.birds_ringtone,
            R.raw.birds_singigng_outside,
            R.raw.blackbird_sound,
            R.raw.cat,
            R.raw.cow_sms,
            R.raw.ducks,
            R.raw.hawk_sound,
            R.raw.horses_talking,
            R.raw.karkanie_vorony,
            R.raw.koyal,
            R.raw.lion_sms,
    };


    public interface ContextHolder {

    }

    RelativeLayout splashLayout;

    /**
     * Builds every row before the adapter is attached. For each sound it opens a MediaPlayer only
     * to read the duration, then formats that duration for display.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);


        // The ad loads asynchronously and fills this container when it arrives, so the list is
        // usable before the ad shows.
        LinearLayout nativeContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        loadNativeAd(nativeContainer);

        Intent intent = getIntent();
        String str = intent.getStringExtra("str");

        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));

        context = context;
        animalNames = getResources().getStringArray(R.array.animal);
        ContextHolder contextHolder = (ContextHolder) context;

        // UTC keeps the time zone offset out of a millisecond count. For example, 83000 ms formats
        // as "01:23", while a zone such as +05:30 would otherwise add 30 to the minutes.
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // The previous player is released before each create, so only one is held at a time. After
        // the loop, mediaPlayer holds the last sound's player unstarted, or null if that create
        // failed.
        for (int i = 0; i < rawSoundIds.length; i++) {
            if(mediaPlayer != null){
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(getApplicationContext(), rawSoundIds[i]);
            // MediaPlayer.create returns null when a resource cannot be prepared, and that sound
            // is then left out. Each item keeps its own raw id, so later rows still play the right
            // sound.
            if (mediaPlayer != null) {
                // The title gets a ".mp3" suffix. Every ".length() - 4" substring strips these
                // four characters again, turning "Cat.mp3" back into "Cat".
                currentItem = new CallTuneItem(animalNames[i] + ".mp3",
                        rawSoundIds[i], timeFormat.format(mediaPlayer.getDuration()),backgroundNames[i]);

                items.add(currentItem);
            }
        }

        // The adapter reads the outer items list directly, so the list must be filled before it is
        // attached.
        ringList = (ListView) findViewById(R.id.myring_list);
        adapter = new RingtoneAdapter(this);

        ringList.setAdapter(adapter);
        ringList.setOnItemClickListener(new ItemClickListener(this));


    }

    /**
     * Registers the copied file in MediaStore and makes it the default sound for ringtoneType (1,
     * 2 or 4). For 100 it instead writes the path as the custom ringtone of the contact in
     * selectedUri and returns early. The toasts read selectedFileName, which the dialog set, since
     * a redrawn list may have moved currentItem to another row.
     */
    private void applyRingtone(String ringtonePath, int ringtoneType, String uid, String name){
        // These values serve the shared lookup-or-insert below. Each type branch adds its own IS_*
        // flag to them.
        File k = new File(ringtonePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        // This branch does not return, so after setting the ringtone here the shared lookup below
        // also runs for type 1, finds the row just inserted and sets it again.
        if(ringtoneType == 1) {
            File k1 = new File(ringtonePath);

            ContentValues content = new ContentValues();

            content.put(MediaStore.MediaColumns.DATA, k1.getAbsolutePath());
            content.put(MediaStore.MediaColumns.SIZE, k1.length());
            content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            content.put(MediaStore.Audio.Media.DURATION, 230);
            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true
            );
            content.put(MediaStore.Audio.Media.IS_ALARM, true);
            content.put(MediaStore.Audio.Media.IS_MUSIC, true);

            String uriString = k1.getAbsolutePath();

            Uri newUri= Uri.parse(ringtonePath);

            // Picks the MediaStore audio table for the storage volume that holds this path.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(k1.getAbsolutePath());

            // Removes any earlier row for the same path so the insert below creates a single fresh
            // row. The path is matched inside double quotes.
            this.getContentResolver().delete(uri,  MediaStore.MediaColumns.DATA + "=\"" + k1.getAbsolutePath() + "\"", null);

            // The new row's content URI becomes the default ringtone. A null result from the
            // insert is passed on unchanged.
            Uri newUri1 = this.getContentResolver().insert(uri, content);
            System.out.println("uri=="+uri);

            RingtoneManager.setActualDefaultRingtoneUri(
                    this, RingtoneManager.TYPE_RINGTONE,
                    newUri1
            );
            Toast
                    .makeText(getApplicationContext(),
                            selectedFileName.substring(0,
                                            selectedFileName.length() - 4)
                                    + getText(R.string.ringi_info_setringtoast),
                            Toast.LENGTH_SHORT).show();

        }else if(ringtoneType == 2) {
            // Only the notification flag is set here. The shared code below finds or inserts the
            // row and calls setActualDefaultRingtoneUri with type 2.
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            //toast
            Toast
                    .makeText(getApplicationContext(),
                            selectedFileName.substring(
                                            0,
                                            selectedFileName.length() - 4)
                                    + getText(R.string.ringi_info_setnotifitoast),
                            Toast.LENGTH_SHORT).show();
        }else if(ringtoneType == 4) {
            // Same as the notification case, but flagged as an alarm and set below with type 4.
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            //Toast
            Toast
                    .makeText(
                            getApplicationContext(),
                            selectedFileName.substring(
                                    0,
                                    selectedFileName.length() - 4)
                                    + getText(R.string.ringi_info_setalarmtoast),
                            Toast.LENGTH_SHORT).show();
        }else if(ringtoneType == 100) {
            // The contact's CUSTOM_RINGTONE is written as the plain file path, not as a MediaStore
            // URI, and no MediaStore row is made.
            ContentValues content = new ContentValues();
            String FileUri = k.getPath();
            content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, FileUri);
            // Reads the picked contact's _ID from the URI stored by onActivityResult. If the
            // cursor is empty, p stays null and the where clause becomes "_ID = null", which
            // matches no row.
            Cursor query = getContentResolver().query(selectedUri, null, null, null, null);
            String p = null;
            if (query.moveToFirst()) {
                p = query.getString(query.getColumnIndex(ContactsContract.Contacts._ID));
            }
            query.close();
            getContentResolver().update(selectedUri, content, ContactsContract.Contacts._ID + " = " + p, null);
            Toast.makeText(getApplicationContext(), selectedFileName.substring(0, selectedFileName.length() - 4) + getText(R.string.ringi_info_setcontact_1), Toast.LENGTH_SHORT).show();

            return;
        }else{
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }

        // Shared path for types 1, 2 and 4: reuse the MediaStore row for this file if there is
        // one, otherwise insert it.
        Uri ringUri = MediaStore.Audio.Media.getContentUriForPath(k
                .getAbsolutePath());
        if (getContentResolver() == null) {
            return;
        }
        Uri ringOneUri = null;
        // The path is bound as a selection argument, so quotes or spaces in it cannot change the
        // query.
        Cursor cursor = getContentResolver().query(ringUri,
                null, MediaStore.MediaColumns.DATA + "=?",
                new String[]{k.getAbsolutePath()}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 0 is read as the row id and parsed to a long below. If parsing fails, the
                // cursor is closed and the method ends with nothing set.
                String origId = cursor.getString(0);
                try {
                    // Writes the type's IS_* flag onto the existing row. A failure is only logged,
                    // and the row is still used.
                    getContentResolver().update(
                            ringUri,
                            values,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{k.getAbsolutePath()});
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }

                try {
                    ringOneUri = ContentUris.withAppendedId(ringUri, Long.valueOf(origId));
                } catch (Exception e) {
                    cursor.close();
                    return;
                }
            }
            cursor.close();
            // The insert runs only when no row holds this path yet; a found row is reused. A null
            // cursor leaves ringOneUri null, and the check below then ends the method.
            if (ringOneUri == null) {
                ringOneUri = this.getContentResolver().insert(ringUri, values);
            }
        }

        // With no row URI there is nothing to assign, so no default sound changes.
        if (ringOneUri == null) {
            return;
        }
        if(ringtoneType == 100) {
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringOneUri.toString()); // Assigning uri to the contact
            try {
                getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = " + uid, null); // Updating the contacts
            } catch (Exception e) {

            }
            String ringtoneName = currentItem.getTitle().substring(0, currentItem.getTitle().length() - 4);
            final String successFoll = "successful assinged ringtone " + ringtoneName + " to " + name;
            Toast toast = Toast.makeText(getApplicationContext(), successFoll, Toast.LENGTH_SHORT);
            toast.show();
        }else {
            // ringtoneType is 1, 2 or 4 here, which RingtoneManager reads as ringtone,
            // notification or alarm. From API 23 this needs write-settings access, which
            // saveAndApply checks first.
            RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, ringOneUri);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(false);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onResume() {
        super.onResume();



    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Both branches issue the same request.
     */
    public void requestStoragePermission(String permission, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Contact URI returned by the picker. onActivityResult sets it before calling saveAndApply
     * with 100, and applyRingtone's contact branch queries it.
     */
    private Uri selectedUri;
    /**
     * The raw resource id as a decimal string. saveAndApply parses it back with Integer.parseInt
     * to open the resource.
     */
    public String selectedRawId;



    /**
     * Copies the raw resource named by selectedRawId to external storage under selectedFileName,
     * then applies it. Both fields must be set first, which the setting dialog does. A default
     * sound needs write-settings access from API 23: without it the settings screen opens, and
     * onActivityResult comes back here under settingType.
     */
    public void saveAndApply(String fileName, int settingType, String idd, String contNameForUser){
        // Type 100 writes to a contact rather than to system settings, so only the other types
        // need write-settings access.
        if (settingType != 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), settingType);
            return;
        }

        // Target folder is <external storage>/system/picx. Both levels are created if missing
        // before the file is written.
        String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/system/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        File file2 = new File(path+"/picx");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File f2 = new File(path+"/picx", selectedFileName);
        // An existing copy with the same name is reused without copying again. This is why a
        // failed copy is deleted below.
        if(!f2.exists()) {
            // Copies in 1 KB chunks. try-with-resources closes both streams whether the copy
            // succeeds or throws.
            try (InputStream ino = getResources().openRawResource(Integer.parseInt(selectedRawId));
                 FileOutputStream out = new FileOutputStream(f2)) {
                byte[] buff = new byte[1024];
                int read = 0;

                // read returns -1 at end of stream, which ends the loop. Each chunk writes only
                // the bytes actually read.
                while ((read = ino.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy would be reused as is next time, and a missing one must not be set.
                f2.delete();
                Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Rebuilds the same path as f2, so the file applied is the one just checked or copied.
        applyRingtone(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/system/picx/"+ selectedFileName, settingType, selectedRawId, contNameForUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (data != null) {
                // Stored in a field because applyRingtone's contact branch queries it later, not
                // through its parameters.
                selectedUri = data.getData();
                // Projection order fixes the indexes read below: 0 is DISPLAY_NAME and 1 is _ID.
                String [] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID};
                if (selectedUri != null && getContentResolver() != null) {
                    Cursor cursor = null;
                    // A failed query is swallowed and leaves cursor null, so nothing is applied.
                    try {
                        cursor = getContentResolver().query(selectedUri, projection, null, null, null);
                    } catch (Exception e) {
                    }

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // Passes the contact id as idd and the display name as
                            // contNameForUser. The sound itself still comes from selectedFileName
                            // and selectedRawId.
                            saveAndApply(currentItem.getTitle(),100,cursor.getString(1),cursor.getString(0));
                        }
                        cursor.close();
                    }
                }
            }
        }else{
            // The write-settings screen that saveAndApply opened returns here under the setting
            // type. Each code re-checks storage permission and re-requests under the same code, so
            // a later grant reaches onRequestPermissionsResult with the matching setting type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
                Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
                return;
            }
            if(requestCode == 1) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    return;
                }
                // Both write-settings and storage access are granted here, so the copy and
                // assignment run directly.
                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_RINGTONE,null,null);
            }else
            if(requestCode == 2) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                    return;
                }
                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_NOTIFICATION,null,null);
            }else{
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                    return;
                }
                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_ALARM,null,null);
            }
        }

    }


    /**
     * Builds an AdLoader for the configured unit id. When a native ad loads, it inflates the small
     * ad layout, binds each asset and puts that view into frameLayout. A failed load is only
     * logged, so the container keeps whatever it already shows.
     */
    public void loadNativeAd(final LinearLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.nativeAdUnitId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.abc_admob_small, null);

                // The video controller tells whether the ad has video, which decides whether the
                // media view or the still image is shown.
                VideoController mediaController = unifiedNativeAd.getVideoController();
                mediaController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ImageView mainImageView = adView.findViewById(R.id.ad_image);

                // With video, the MediaView is registered and the image view removed. Otherwise
                // the first image is shown, so a non-video ad needs a non-empty image list.
                if (mediaController.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                }

                // Asset views are registered on the ad view before setNativeAd so the SDK can tie
                // clicks and impressions to them.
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
                // An absent icon is removed with GONE. The other optional assets below use
                // INVISIBLE, which keeps their space in the layout.
                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);

                }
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

                if(unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar)adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // Called after all views are bound, so the ad is attached to a fully filled view.
                adView.setNativeAd(unifiedNativeAd);
                // Clears the container first, so a later load replaces the ad instead of stacking
                // a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Default video options, passed to the loader through the native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        // Only close, failure and click are logged. The other overrides just call through.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob Native", "native closed : ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Admob Native", "Failed to load native: " + i);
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



    /**
     * One player shared by onCreate, the play buttons, row clicks and the lifecycle methods. Each
     * of them stops and releases the old player before making a new one, so at most one sound
     * plays.
     */
    MediaPlayer mediaPlayer;
    SimpleDateFormat timeFormat;
    /**
     * Rows in display order. Each row's checked flag marks the one that is playing.
     */
    ArrayList<CallTuneItem> items = new ArrayList<>();

    /**
     * Static, so it lasts for the process across instances of this screen. The play listener sets
     * it to 1 on the first play tap.
     */
    public static int hasPlayed = 0;
    RingtoneAdapter adapter;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, or for 100 the two contacts permissions of
        // one group, which are granted together, so only grantResults[0] matters. An empty
        // array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                // Storage was just granted for one of the three default types, so saveAndApply
                // runs again. It may still detour through the write-settings screen first.
                case 1:
                    saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                    break;
                case 2:
                    saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION,null,null);
                    break;
                case 4:
                    saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_ALARM,null,null);
                    break;
                // 100 is requested for the contacts permissions. Once granted, the contact picker opens
                // and its result returns to onActivityResult.
                case 100:
                    Intent cint = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(cint, 100);
                    break;
            }
        } else {
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds rows from the outer items list. getItem returns the position itself, not the
     * CallTuneItem.
     */
    class RingtoneAdapter extends BaseAdapter {

        RingtoneAdapter(AnimalListActivity a) {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(AnimalListActivity.this);
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.ring_tab1_list_item, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.myring_list_name);

                holder.timeView = (TextView) convertView
                        .findViewById(R.id.myring_list_time);
                holder.waveIcon = (ImageView) convertView
                        .findViewById(R.id.iv_l);
                holder.playButton = (ImageView) convertView
                        .findViewById(R.id.myring_list_play);
                holder.settingButton = (ImageView) convertView
                        .findViewById(R.id.myring_list_setting);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            currentItem = items.get(position);
            holder.titleView.setText(currentItem.getTitle().substring(0,currentItem.getTitle().length() - 4));
            holder.titleView.setLinkTextColor(0xffffffff);


            holder.timeView.setText(currentItem.getDuration());
            // A checked row shows the pause icon and a running animation. Any other row shows the
            // play icon with the animation cleared, which also resets recycled views.
            if (currentItem.getChecked()) {
                holder.playButton.setBackgroundResource(R.drawable.gopause);
                Animation operatingAnim = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.clock);
                operatingAnim.setRepeatMode(Animation.INFINITE);
                holder.waveIcon.startAnimation(operatingAnim);

            } else {
                holder.playButton.setBackgroundResource(R.drawable.goplay);
                holder.waveIcon.clearAnimation();
                holder.waveIcon.setImageResource(R.drawable.music_tune);

            }
            // Toggles playback for this row. Tapping the playing row stops and releases the
            // player. Tapping any other row releases the old player, then starts a new looping one
            // for this row.
            View.OnClickListener playListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // must get item again in onClick to get the right data
                    currentItem = items.get(position);
                    if (currentItem != null) {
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
                            mediaPlayer = MediaPlayer.create(
                                    getApplicationContext(), currentItem
                                            .getIndex());
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                            items.get(position).setChecked(true);
                        }

                    }
                    // Flags are rebuilt from the player's real state: all are cleared, then only
                    // this row is marked if sound is playing. So at most one row ever shows as
                    // playing.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        items.get(position).setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                    if (hasPlayed == 0) {
                        hasPlayed = 1;
                    }

                }
            };

            holder.playButton.setOnClickListener(playListener);
            // Opens the setting dialog for this row. Its file name and raw id are stored first,
            // because the option handlers and the permission round trips read those fields, not
            // the row.
            View.OnClickListener onSettingRingListener = new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // must get item again in onClick to get the right data
                    currentItem = items.get(position);
                    selectedFileName = currentItem.getTitle();
                    selectedRawId = String.valueOf(currentItem.getIndex());
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }
                    final Dialog dlg = new Dialog(AnimalListActivity.this, android.R.style.Theme_Translucent);
                    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    DisplayMetrics displaymetricsDM = new DisplayMetrics();
                    AnimalListActivity.this.getWindowManager().getDefaultDisplay()
                            .getMetrics(displaymetricsDM);
                    double screenHeight = displaymetricsDM.heightPixels;
                    double screenWidth = displaymetricsDM.widthPixels;
                    dlg.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    // Both factors are 1, so the translucent dialog covers the whole screen.
                    dlg.getWindow().setLayout((int) (screenWidth * 1),
                            (int) (screenHeight * 1));

                    dlg.setCanceledOnTouchOutside(true);
                    dlg.setContentView(R.layout.set_ringtone_layout);

                    LinearLayout linearLayout = (LinearLayout) dlg
                            .findViewById(R.id.ring_info_phone);

                    // Ringtone option. Below API 23 there are no runtime permissions, so the sound
                    // is applied at once. Otherwise storage permission is checked first.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_RINGTONE,null,null);
                            } else if (ContextCompat.checkSelfPermission(AnimalListActivity.this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Code 1 matches the ringtone type in onRequestPermissionsResult.
                                requestStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                            } else {
                                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_RINGTONE,null,null);
                            }
                            // The dialog closes in every branch. If permission was requested,
                            // onRequestPermissionsResult picks the flow up again.
                            dlg.dismiss();
                        }
                    });

                    LinearLayout linearLayout2 = (LinearLayout) dlg
                            .findViewById(R.id.ring_info_notifill);

                    // Notification option. Code 2 doubles as the notification type when the
                    // permission result returns.
                    linearLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_NOTIFICATION,null,null);
                            } else if (ContextCompat.checkSelfPermission(AnimalListActivity.this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                requestStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                            } else {
                                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_NOTIFICATION,null,null);
                            }
                            dlg.dismiss();

                        }

                    });


                    LinearLayout linearLayout1 = (LinearLayout) dlg
                            .findViewById(R.id.ring_info_alerm);

                    // Alarm option. Code 4 doubles as the alarm type when the permission result
                    // returns.
                    linearLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                saveAndApply(currentItem.getTitle(),RingtoneManager.TYPE_ALARM,null,null);
                            } else if (ContextCompat.checkSelfPermission(AnimalListActivity.this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestStoragePermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                            } else {
                                saveAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                            }

                            dlg.dismiss();

                        }
                    });
                    LinearLayout linearLayout3 = (LinearLayout) dlg
                            .findViewById(R.id.ring_info_contactr);

                    // Contact option. Once contacts access is granted, it opens the contact
                    // picker. The picked contact returns as request 100 in onActivityResult.
                    linearLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                @SuppressLint("IntentReset") Intent cint1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(cint1, 100);
                            } else if (ContextCompat.checkSelfPermission(AnimalListActivity.this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(AnimalListActivity.this, android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                // Reading the pick and writing its ringtone are one permission
                                // group, granted together; code 100 reopens the picker after a grant.
                                ActivityCompat.requestPermissions(AnimalListActivity.this, new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS}, 100);
                            } else {
                                @SuppressLint("IntentReset") Intent cint1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(cint1, 100);
                            }
                            dlg.dismiss();
                        }
                    });

                    LinearLayout linearLayout4 = (LinearLayout) dlg
                            .findViewById(R.id.ring_info_contactr1);

                    // Opens SetCardActivity. Unlike the other options, it leaves the dialog open
                    // behind it.
                    linearLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getApplicationContext(), SetCardActivity.class));
                        }
                    });
                    dlg.show();
                }
            };
            holder.settingButton.setOnClickListener(onSettingRingListener);
            return convertView;
        }

    }

    /**
     * Caches one row's views so getView can rebind a recycled row without looking them up again.
     */
    class ViewHolder {// ListView item control
        TextView titleView;
        TextView timeView;
        ImageView playButton;
        ImageView settingButton;
        ImageView waveIcon;
        final AnimalListActivity activity;

        ViewHolder(AnimalListActivity a) {
            activity = a;
        }
    }

    /**
     * Routes the toolbar back icon through onBackPressed, so it behaves like the system back key.
     */
    class BackClickListener implements View.OnClickListener{
        AnimalListActivity activity;
        BackClickListener(AnimalListActivity a){  // constructor
            activity=a;
        }
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /**
     * Tapping a row's body stops any preview, clears every playing flag, makes that row
     * currentItem, then redraws the list.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        AnimalListActivity activity;
        ItemClickListener(AnimalListActivity a){
            activity=a;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
            currentItem = items.get(position);
            activity.adapter.notifyDataSetChanged();
        }
    }


}
