/*
 * Lists the app's bundled raw audio clips with their play times, previews one clip at a time, and
 * lets the user apply a clip as the default ringtone, notification or alarm sound, or as one
 * contact's ringtone, while a native ad loads into its own container. onCreate opens each raw
 * resource in a MediaPlayer to read its duration and fills ringItems, which RingAdapter binds to
 * rows. A row's setting button records selectedFileName and resourceId, then opens a dialog whose
 * choices pass through permission checks into copyRingtoneAndApply. That method copies the
 * resource to external storage and hands the path to applyRingtone, which writes MediaStore,
 * system settings or the contacts provider. The request codes 1, 2, 4 and 100 are shared by
 * permission requests, the write-settings screen and the contact picker, so onActivityResult and
 * onRequestPermissionsResult route on them back into the same calls, with currentItem and
 * mediaPlayer as shared state.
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

public class RingtoneListActivity extends AppCompatActivity {
    ImageView backButton;
    ListView ringList;
    RingAdapter ringAdapter;
    RelativeLayout splashLayout;
    Context context;

    /**
     * Declares no methods; onCreate casts the context field to it and does not use the result.
     */
    public interface Marker {
    }

    /**
     * Raw audio resources, one list row each. The order must match the names in R.array.ring,
     * because onCreate pairs ringNames[i] with ringRawIds[i].
     */
    @SuppressLint("HandlerLeak")
    int[] ringRawIds= new int[]{
            R.raw.aurora,
            R.raw.carefree,
            R.raw.drive,
            R.raw.easy_listening,
            R.raw.fur_elise,
            R.raw.no_iphone_like_ringtone,
            R.raw.sunrise,
            R.raw.wings,
            R.raw.winter,


    };
    /**
     * Read in step with ringRawIds by onCreate, so it needs at least ringRawIds.length entries;
     * only that many leading entries are read.
     */
    String [] backgrounds={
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
     * Set to 1 on the first press of any play button. It is static, so it stays 1 for later
     * instances in the same process.
     */
    public static int playedOnce =0;
    /**
     * One CallTuneItem per raw resource that MediaPlayer could open. Positions here are the
     * ListView positions, and every handler indexes this list by them.
     */
    ArrayList<CallTuneItem> ringItems = new ArrayList<>();
    /**
     * Contact URI returned by the picker in onActivityResult under code 100; applyRingtone reads
     * it for type 100, so it must be set before that path runs.
     */
    private Uri pickedUri;
    /**
     * Display names from R.array.ring, indexed by the same i as ringRawIds.
     */
    String[] ringNames;
    /**
     * The single player shared by onCreate's duration probing, the play buttons, row taps, onPause
     * and onDestroy. Each of them releases it before replacing or dropping it, so at most one clip
     * sounds at a time.
     */
    MediaPlayer mediaPlayer;
    /**
     * Shared selection. onCreate, every getView bind and every click reassign it, so handlers
     * re-read it from their own position before use.
     */
    CallTuneItem currentItem;
    /**
     * Formats durations in milliseconds as minutes and seconds; onCreate sets it up.
     */
    SimpleDateFormat timeFormat;
    /**
     * Title of the item whose setting button was pressed, with the ".mp3" suffix that onCreate
     * adds. It is the file name under system/picx, and the toasts cut its last four characters.
     */
    public String selectedFileName;
    /**
     * Raw resource id of the same item, kept as a decimal string; copyRingtoneAndApply parses it
     * back with Integer.parseInt.
     */
    public String resourceId;

    /**
     * type 1, 2 and 4 go straight to RingtoneManager.setActualDefaultRingtoneUri, where they are
     * TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM. Type 100 writes the contact picked in
     * onActivityResult. selectedFileName must be non-null and end in ".mp3", because the toasts
     * cut the last 4 characters.
     */
    private void applyRingtone(String filePath,int type,String myCustomClass_StringValue,String ContactName){
        // Base values for the generic update or insert further down: path and MIME type, plus one
        // IS_* flag added by the type branch.
        File ringFile = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        // The old MediaStore row for this path is deleted before the insert. Execution still
        // continues into the generic branch further down, so for type 1 the default ringtone is
        // set again to the row that branch finds.
        if(type == RingtoneManager.TYPE_RINGTONE){
            ringFile =  new File(filePath);
            ContentValues ringValues = new ContentValues();
            ringValues.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
            ringValues.put(MediaStore.MediaColumns.SIZE, ringFile.length());
            ringValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            ringValues.put(MediaStore.Audio.Media.DURATION, 230);
            ringValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            ringValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            ringValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            ringValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
            String absPath = ringFile.getAbsolutePath();
            Uri uri = Uri.parse(filePath);
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
            // Removing any row for this path first means the insert below cannot meet an existing
            // entry for the same DATA; newUri2 then refers to the new row.
            getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringFile.getAbsolutePath()});
            Uri newUri2 = getContentResolver().insert(newUri, ringValues);
            System.out.println("uri=="+newUri);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri2);
            // With selectedFileName "aurora.mp3", length 10 minus 4 leaves "aurora", and the
            // string resource is appended to it.
            Toast.makeText(getApplicationContext(), selectedFileName.substring(0,selectedFileName.length()-4)+getText(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
        }else if(type == RingtoneManager.TYPE_NOTIFICATION){
            // Only the flag is staged here; the row itself is written in the generic branch, which
            // also sets the default.
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            Toast.makeText(getApplicationContext(), selectedFileName.substring(0,selectedFileName.length()-4)+getText(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
        }else if(type == RingtoneManager.TYPE_ALARM){
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            Toast.makeText(getApplicationContext(), selectedFileName.substring(0,selectedFileName.length()-4)+getText(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
        }else if(type != 100){
            // Any other type except 100 is treated as a ringtone row.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }

        // Type 100 writes the file path, not a content URI, into the contact's CUSTOM_RINGTONE,
        // through pickedUri rather than the ContactName argument.
        if (type==100) {
            ContentValues ringtoneValues = new ContentValues();
            ringtoneValues.put(
                    ContactsContract.Contacts.CUSTOM_RINGTONE,
                    ringFile.getPath());
            // Reads the picked contact only to get its _ID for the update selection. With no row,
            // pickedId stays null and the selection becomes "_id = null".
            Cursor cursor = getContentResolver().query(
                    pickedUri, null, null, null, null);
            String pickedId = null;
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(
                        ContactsContract.Contacts._ID);
                pickedId = cursor.getString(idColumn);
            }
            cursor.close();
            // The id is concatenated into the selection string, and selectionArgs is null.
            getContentResolver().update(pickedUri, ringtoneValues,
                    ContactsContract.Contacts._ID + " = " + pickedId,
                    null);

            Toast.makeText(getApplicationContext(),
                    selectedFileName.substring(0,selectedFileName.length()-4)+getText(R.string.ringi_info_setcontact_1), Toast.LENGTH_SHORT).show();
        }
        else {
            // Generic path for types 1, 2 and 4: look up the MediaStore row by file path, update
            // it with the staged flags, or insert it if absent, then make it the default for this
            // type.
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
            Uri uri = null;
            // Returning here skips the default setting; for type 1 the first branch has already
            // set it.
            if(getContentResolver()==null){
                return;
            }
            // The selection matches DATA, which is the same column for images and audio, against
            // the absolute path.
            Cursor cursor = getContentResolver().query(
                    newUri,  null, MediaStore.Images.ImageColumns.DATA + "=?",
                    new String[]{ringFile.getAbsolutePath()}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 0 of the found row is read as a string and parsed below as the row id
                    // for the content URI.
                    String _ringPath = cursor.getString(0);
                    try {
                        getContentResolver().update(newUri, values, MediaStore.Images.ImageColumns.DATA + "=?",
                                new String[]{ringFile.getAbsolutePath()});
                    } catch (Exception e) {
                        Log.e("exception", e.getMessage());
                    }
                    try {
                        // If column 0 does not parse as a long, the cursor is closed and the
                        // method ends without setting any default.
                        uri = ContentUris.withAppendedId(newUri, Long.valueOf(_ringPath));
                    } catch (Exception e) {
                        cursor.close();
                        return;
                    }
                }
                cursor.close();
                // Only a path with no row yet is inserted; a found row keeps the uri built above.
                if (uri == null) {
                    uri =  getContentResolver().insert(newUri, values);
                }
            }
            // A null cursor, or an insert that returned null, ends the method here; the toast for
            // types 2 and 4 has already been shown.
            if (uri == null)
                return;
            if (type != 100) {
                // For type 1 this is the second default set, now with the id of the row found or
                // inserted by path; types 2 and 4 are set only here.
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            } else {
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
                try {
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,  ContactsContract.Contacts._ID+ " = " + myCustomClass_StringValue, null);
                } catch (Exception e) {
                }

                Context context = getApplicationContext();
                Toast toast = Toast.makeText(context,
                        "successful assinged ringtone " + currentItem.getTitle().substring(0, currentItem.getTitle().length() - 4) + " to " + ContactName, Toast.LENGTH_SHORT);
                toast.show();
            }
        }



    }
        /**
         * Asks for one runtime permission, and the result returns to onRequestPermissionsResult
         * with the given code. Both branches make the same request, so the rationale check does
         * not change what is sent.
         */
        public void requestPermission( final String permission, int type) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    type);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    type);
        }
    }

       /**
        * Copies the raw resource named by resourceId into <external
        * storage>/system/picx/<selectedFileName>, then applies it with RingType. Both fields must
        * be set by the settings button first. The path is rebuilt from them, not from ringName. A
        * default sound needs write-settings access from API 23: without it the settings screen
        * opens, and onActivityResult comes back here under RingType.
        */
       public void copyRingtoneAndApply(String ringName, int RingType, String CurrentRingPickedContactID, String CurrentRingPickedContactName) {
           // Type 100 skips this check, because a contact's ringtone goes through the contacts
           // provider rather than system settings. For other types the write-settings screen opens
           // with the type as its request code.
           if (RingType != 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
               startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                       Uri.parse("package:" + getPackageName())), RingType);
               return;
           }
           // Each directory level is created when absent; this is the folder for every copied
           // clip.
           String ringtonePath = Environment.getExternalStorageDirectory()
                   .getAbsolutePath() + "/system/";
           File file = new File(ringtonePath);
           if (!file.exists()){
               file.mkdirs();
           }
           file = new File(ringtonePath+"/picx");
           if (!file.exists()){
               file.mkdirs();
           }

           file = new File(ringtonePath+"/picx",selectedFileName);
           // A file already at this path is reused as is, so no copy happens on later applies of
           // the same title.
           if(file.exists() == false){
               // try-with-resources closes both streams on success and on IOException. A
               // resourceId that Integer.parseInt cannot read throws a NumberFormatException,
               // which this catch does not handle.
               try (InputStream bIS = getResources().openRawResource(Integer.parseInt(resourceId));
                    FileOutputStream fOS = new FileOutputStream(file)) {
                   int nBytesRead =-1;
                   byte[] buffer = new byte[1024];
                   // Copies 1024 bytes at a time until read returns -1 at end of stream; a
                   // 2500-byte clip is written as 1024, 1024 and 452 bytes.
                   while((nBytesRead = bIS.read(buffer))>0){
                       fOS.write(buffer,0,nBytesRead);
                   }
                   fOS.flush();
               } catch (IOException ioException){
                   ioException.printStackTrace();
                   // A partial copy would be reused as is next time, and a missing one must not
                   // be set.
                   file.delete();
                   Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
                   return;
               }
           }

           // Rebuilds the same path as the file above. The resourceId field goes in the argument
           // slot that the type 100 branch of applyRingtone does not read.
           applyRingtone(Environment.getExternalStorageDirectory()
                   .getAbsolutePath() + "/system/picx/"+selectedFileName,RingType,resourceId,CurrentRingPickedContactName);
       }

    /**
     * Starts an asynchronous native ad request. On success the ad view replaces whatever the
     * container holds; on failure only a log line is written and the container stays as it was.
     */
    public void loadNativeAd(final LinearLayout container) {

        AdLoader.Builder builder = new AdLoader.Builder(RingtoneListActivity.this, AdUnitIds.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // OnUnifiedNativeAdLoadedListener implementation.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.abc_admob_small,null);
                VideoController mediaContent = nativeAd.getVideoController();
                // The callback only forwards to super, so video end has no effect here.
                mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                // The layout holds both a MediaView and an ImageView; one is hidden below,
                // depending on whether the ad has video.
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ImageView mainImageView = adView.findViewById(R.id.ad_image);

                // Use the media view when the ad has video content, else the first image.
                if (mediaContent.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    // The first image in the ad's image list is shown.
                    NativeAd.Image firstImage = nativeAd.getImages().get(0);
                    mainImageView.setImageDrawable(firstImage.getDrawable());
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

                // Optional assets are hidden when the ad has none.
                if (nativeAd.getIcon() == null) {
                    // A missing icon removes its space with GONE, while the price, store, rating
                    // and advertiser views below stay INVISIBLE and keep their space in the
                    // layout.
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


                // Clearing first keeps at most one ad view in the container if an ad loads again.
                container.removeAllViews();
                container.addView(adView);
            }
        });

        // Default video options, passed through the native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Apart from failure, click and close logging, the listener methods only call super.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Log the failure code.
                Log.e("Admob Native", "Failed to load native: " + errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("Admob Native", "native click : ");

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob Native", "native closed : ");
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
        }).build();
        // Returns at once; the load listener above runs later, when the ad arrives.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Declared outside the branch so that the query's try block can leave it null when the
            // query throws.
            Cursor cursor = null;
            // Code 100 is the contact picker started from the dialog or after the contacts
            // permissions were granted.
            if (requestCode == 100) {
                // With no result Intent, nothing happens and the dialog has already been
                // dismissed.
                if (data!=null){
                pickedUri = data.getData();

                // The order fixes the reads below: column 0 is the display name and column 1 the
                // _ID.
                String[] projection = {ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts._ID};

                if(pickedUri == null || getContentResolver() == null ){
                    return;
                }
                else {

                    try {
                        cursor = getContentResolver().query(pickedUri, projection,
                                null, null, null);
                    } catch (Exception e) {
                    }
                    if (cursor != null) {

                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String name = cursor.getString(0);
                            String ID = cursor.getString(1);

                            // Continues the contact flow with type 100, passing the picked
                            // contact's id and name.
                            copyRingtoneAndApply(currentItem.getTitle(), 100, ID, name);
                        }
                        cursor.close();
                    }
                }
              }
            }

            // Other codes come back from the write-settings screen that copyRingtoneAndApply
            // opened, and end here while access is still refused.
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
                Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
            }
            else if (requestCode == 1) {
                // Write access is present by now; the storage permission is checked next, and if
                // it is missing it is requested with the same code so that the grant resumes the
                // set in onRequestPermissionsResult.
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != 0) {
                    this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                } else {
                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                }
            }
            else if (requestCode == 2) {
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != 0) {
                    this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                } else {
                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                }
            }
            else {

                    // This branch takes code 4 and any other code that reached here, and treats
                    // each one as an alarm set.
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != 0) {
                        this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,4);
                    } else {
                        copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                    }

            }

        }

        @Override
        public void onBackPressed () {
            super.onBackPressed();
            finish();
        }

        @Override
        public void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ringtone_list);

            splashLayout = findViewById(R.id.splash_layout);
            // The ad request runs asynchronously, so the list below is built without waiting for
            // it.
            loadNativeAd(findViewById(R.id.native_ad_container));
            Intent intent = getIntent();
            String param = intent.getStringExtra("str");
            // The back arrow goes through onBackPressed, the same path as the system back key.
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setOnClickListener(new BackClickListener(this));

            // The context field is left unset here.
            this.context = this.context;
            ringNames = getResources().getStringArray(R.array.ring);
            Marker marker = (Marker) context;
            timeFormat = new SimpleDateFormat("mm:ss");
            timeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            // Each raw clip is opened only to read its duration, and the previous player is
            // released first. The last player created stays in mediaPlayer unstarted, until a play
            // press, a row tap or onDestroy releases it.
            for (int i = 0; i < ringRawIds.length; i++) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = MediaPlayer.create(getApplicationContext(), ringRawIds[i]);
                // MediaPlayer.create returns null when a resource cannot be opened, and that clip
                // gets no row. Later rows then sit one position earlier than their index in
                // ringRawIds, but each item carries its own resource id.
                if (mediaPlayer != null) {
                    // The ".mp3" suffix added here is what every substring(length - 4) in this
                    // class removes. The duration is formatted with "mm:ss" as a date in UTC,
                    // so 95000 ms gives "01:35" in any zone. One hour or more wraps, since hours
                    // are not shown.
                    currentItem = new CallTuneItem(ringNames[i] + ".mp3",
                            ringRawIds[i], timeFormat.format(mediaPlayer.getDuration()), backgrounds[i]);
                    ringItems.add(currentItem);
                }
            }

            ringList = (ListView) findViewById(R.id.myring_list);
            // The adapter reads ringItems directly, so it must exist before items are bound; the
            // list is already filled at this point.
            ringAdapter = new RingAdapter(this);
            ringList.setAdapter(ringAdapter);
            ringList.setOnItemClickListener(new ItemClickListener(this));
        }

        @Override
        public void onDestroy () {
            super.onDestroy();
            // Releases whatever player is left, whether it is playing or is the unstarted one left
            // by onCreate.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onPause () {
            super.onPause();
            // Clears every play state so that all rows show the play icon after returning. The
            // player is released only if it is playing.
            for (int i = 0; i < ringItems.size(); i++) {
                ringItems.get(i).setChecked(false);
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ringAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRequestPermissionsResult ( int requestCode, String[] permissions,
        int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Only the first grant result is checked. For code 100 that is READ_CONTACTS, the
            // first of the two permissions requested together.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // The contacts permissions were just granted, so the picker opens. Its result comes back in
                // onActivityResult with code 100.
                if (requestCode == 100) {
                    // pick contact
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 100);
                } else if (requestCode == 1) {
                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                }
                else if (requestCode == 2) {
                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                }
                else if (requestCode == 4) {
                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                }

            } else {
                Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onResume () {
            super.onResume();
        }

        @Override
        public void onStop () {
            super.onStop();
        }

        /**
         * Binds ringItems to rows and sets up each row's play and setting buttons. The constructor
         * argument is not stored; the adapter uses the outer activity's fields.
         */
        class RingAdapter extends BaseAdapter {
            RingAdapter(RingtoneListActivity context) {
            }

            public int getCount() {
                return ringItems.size();
            }

            /**
             * Returns the position itself, not the CallTuneItem, so callers index ringItems
             * directly.
             */
            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                RingHolder holder = null;
                // A recycled row reuses its holder from the tag, which skips the findViewById
                // lookups.
                if (convertView == null) {
                    holder = new RingHolder(RingtoneListActivity.this);
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.ring_tab1_list_item, null);
                    holder.nameText = (TextView) convertView
                            .findViewById(R.id.myring_list_name);
                    holder.timeText = (TextView) convertView
                            .findViewById(R.id.myring_list_time);
                    holder.musicIcon = (ImageView) convertView.findViewById(R.id.iv_l);
                    holder.playButton = (ImageView) convertView
                            .findViewById(R.id.myring_list_play);
                    holder.settingButton = (ImageView) convertView
                            .findViewById(R.id.myring_list_setting);
                    convertView.setTag(holder);
                } else {
                    holder = (RingHolder) convertView.getTag();
                }
                // Binding a row also reassigns the shared currentItem, so after a redraw it points
                // at the last row bound, not at the last row pressed.
                currentItem = ringItems.get(position);
                holder.nameText.setText(currentItem.getTitle().substring(0,currentItem.getTitle().length()-4));
                holder.nameText.setLinkTextColor(Color.WHITE);
                holder.timeText.setText(currentItem.getDuration());
                // A checked row shows the pause icon and a spinning music icon; an unchecked row
                // stops the animation and resets the icon.
                if (currentItem.getChecked()) {
                    holder.playButton.setBackgroundResource(R.drawable.gopause);
                    Animation operatingAnim = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.clock);
                    operatingAnim.setRepeatMode(Animation.INFINITE);
                    holder.musicIcon.startAnimation(operatingAnim);
                } else {
                    holder.playButton.setBackgroundResource(R.drawable.goplay);
                    holder.musicIcon.clearAnimation();
                    holder.musicIcon.setImageResource(R.drawable.music_tune);
                }
                // Listeners are set again on every bind because recycled views move between
                // positions; each one captures the final position of this bind.
                holder.playButton.setOnClickListener((new View.OnClickListener() {
                    public void onClick(View v) {

                        currentItem = ringItems.get(position);
                        if (currentItem != null) {
                            // A checked row is the one playing, so pressing it again stops and
                            // releases the player. Otherwise the old player is released and a
                            // looping player for this row's clip starts.
                            if (currentItem.getChecked()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                ringItems.get(position).setChecked(false);
                                System.out.println("1" + currentItem.getChecked());
                            } else {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                mediaPlayer = MediaPlayer.create(
                                        getApplicationContext(),
                                        currentItem.getIndex());
                                mediaPlayer.setLooping(true);
                                mediaPlayer.start();
                                ringItems.get(position).setChecked(true);
                            }
                        }

                        // Normalizes the flags: after clearing all of them, only the row whose
                        // clip is now playing is checked. Pressing row 2 while row 0 plays leaves
                        // row 2 checked; pressing row 2 again leaves no row checked.
                        for (int i = 0; i < ringItems.size(); i++) {
                            ringItems.get(i).setChecked(false);
                        }

                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            ringItems.get(position).setChecked(true);
                        }

                        ringAdapter.notifyDataSetChanged();
                        if (playedOnce == 0) {
                            playedOnce = 1;
                        }
                    }
                }));

                // Records which clip to apply in selectedFileName and resourceId, the fields
                // copyRingtoneAndApply and the toasts read, then opens the choice dialog.
                holder.settingButton.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        currentItem = ringItems.get(position);
                        selectedFileName =currentItem.getTitle();
                        resourceId=String.valueOf(currentItem.getIndex());

                        // Only the flags are cleared; the player keeps running, and the rows
                        // redraw on the next notifyDataSetChanged.
                        for (int i = 0; i < ringItems.size(); i++) {
                            ringItems.get(i).setChecked(false);
                        }

                        // The translucent theme plus a layout sized to the display's full pixel
                        // width and height makes the dialog cover the screen over a
                        // semi-transparent background.
                        final Dialog dialog = new Dialog(RingtoneListActivity.this, android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        double displayHeight  = metrics.heightPixels;
                        double displayWidth  = metrics.widthPixels;
                        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                        dialog.getWindow().setLayout((int) (displayWidth*1.0), (int) (displayHeight*1.0));
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.set_ringtone_layout);

                        LinearLayout tocallLayout=(LinearLayout) dialog.findViewById(R.id.ring_info_phone);
                        tocallLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Runtime permissions apply from API 23. Below that the copy runs
                                // at once; from 23 a missing storage permission defers it to
                                // onRequestPermissionsResult under code 1.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    int permissionCheck = ContextCompat.checkSelfPermission(RingtoneListActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (permissionCheck != 0) {
                                        // Code 1 resumes as a ringtone set once granted.
                                        RingtoneListActivity.this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                                    } else {
                                        copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                                    }
                                } else {
                                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                                }
                                // The dialog closes whether the set ran now or waits on a
                                // permission or write-settings result.
                                dialog.dismiss();
                            }
                        });

                        LinearLayout messageLayout=(LinearLayout) dialog.findViewById(R.id.ring_info_notifill);
                        messageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    int permissionCheck = ContextCompat.checkSelfPermission(RingtoneListActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (permissionCheck != 0) {
                                        // Code 2 resumes as a notification set once the permission
                                        // is granted.
                                        RingtoneListActivity.this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                                    } else {
                                        copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                                    }

                                } else {
                                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                                }
                                dialog.dismiss();
                            }
                        });

                        LinearLayout alerLayout=(LinearLayout) dialog.findViewById(R.id.ring_info_alerm);
                        alerLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int permissionCheck = ContextCompat.checkSelfPermission(RingtoneListActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (permissionCheck != 0) {
                                    // Code 4 resumes as an alarm set once the permission is
                                    // granted.
                                    RingtoneListActivity.this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                                } else {
                                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                                }
                                 } else {
                                    copyRingtoneAndApply(currentItem.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                                }
                                dialog.dismiss();

                            }
                        });

                        LinearLayout contactLayout=(LinearLayout) dialog.findViewById(R.id.ring_info_contactr);
                        contactLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int permissionCheck = ContextCompat.checkSelfPermission(RingtoneListActivity.this,
                                        android.Manifest.permission.READ_CONTACTS);
                                // Both contact permissions must be held before the picker opens;
                                // if either is missing, both are requested.
                                if (permissionCheck != 0 || ContextCompat.checkSelfPermission(RingtoneListActivity.this,
                                        android.Manifest.permission.WRITE_CONTACTS) != 0) {
                                    // Code 100 is used both for this permission request and for
                                    // the picker result. Reading the pick and writing its
                                    // ringtone are one permission group, granted together.
                                    ActivityCompat.requestPermissions(RingtoneListActivity.this,
                                            new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS}, 100);
                                } else {
                                    // The picker's result returns to onActivityResult under code
                                    // 100, which continues the set for the picked contact.
                                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(intent, 100);
                                }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(intent, 100);
                                }
                                dialog.dismiss();
                            }
                        });

                        // Opens SetCardActivity and leaves the dialog open.
                        LinearLayout contactLayout1=(LinearLayout) dialog.findViewById(R.id.ring_info_contactr1);
                        contactLayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getApplicationContext(),SetCardActivity.class));
                            }
                        });

                        dialog.show();
                    }
                }));
                return convertView;
            }
        }

        /**
         * Caches one row's views, reached through the convertView tag in getView.
         */
        class RingHolder {
            ImageView playButton;
            ImageView settingButton;
            ImageView musicIcon;
            TextView nameText;
            TextView timeText;
            final RingtoneListActivity activity;

            RingHolder(RingtoneListActivity activity) {
                this.activity = activity;
            }
        }

        /**
         * Sends the back arrow's click to the activity's onBackPressed.
         */
        class BackClickListener implements View.OnClickListener
        {
            final RingtoneListActivity activity;

            BackClickListener(RingtoneListActivity activity){
                this.activity= activity;
            }

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        }

        /**
         * A tap on the row body, not its buttons, stops and releases any playing clip, clears
         * every play flag, selects the tapped item and redraws the list.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
            final RingtoneListActivity activity;

            ItemClickListener(RingtoneListActivity activity) {
                this.activity= activity;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mediaPlayer!=null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                for (int i = 0; i < ringItems.size(); i++) {
                    ringItems.get(i).setChecked(false);
                }
                currentItem= ringItems.get(position);
                ringAdapter.notifyDataSetChanged();
            }
        }

    }
