/*
 * Lists a fixed set of bundled raw sounds with their play lengths, plays one at a time in a loop,
 * and lets the user make the chosen sound the default ringtone, notification sound or alarm, or a
 * picked contact's ringtone, while a native ad loads into a container at the top. onCreate builds
 * the songs list that RingtoneAdapter draws, and the row buttons and row taps share selectedSong,
 * mediaPlayer and each song's checked flag. Choosing a target goes through runtime permission and
 * write-settings checks whose callbacks come back to copySoundAndApply. That method copies the
 * sound to external storage and passes the path to applyRingtone, which registers it in MediaStore
 * and applies it. The settings button must run first, since it sets the file name and resource id
 * the copy reads.
 */
package com.privivik.setcallertune.AppData;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

public class FunnyListActivity extends AppCompatActivity {


    RelativeLayout splashLayout;
    ListView ringList;
    /**
     * The one player for the screen; starting a row releases the previous instance first, and a
     * row tap, onPause and onDestroy also release it.
     */
    MediaPlayer mediaPlayer;

    /**
     * Shared current song: getView sets it to each row it draws, and the play, settings and
     * row-tap handlers set it to their own row; the dialog and result callbacks pass its title on.
     */
    CallTuneItem selectedSong;
    RingtoneAdapter ringAdapter;

    Context context;
    /**
     * Display names from the funny string array, read by the same index as rawSoundIds, so the
     * array needs at least as many entries as rawSoundIds.
     */
    String[] songNames;

    /**
     * Formats a duration in milliseconds as minutes and seconds; the UTC zone set in onCreate
     * keeps the local offset out, so 83000 ms prints as 01:23.
     */
    SimpleDateFormat timeFormat;

    /**
     * Bundled sounds in list order; each entry's index also picks its name in songNames and its
     * background in backgroundImages.
     */
    @SuppressLint("HandlerLeak")
    int[] rawSoundIds = {R.raw.a_ha_ha, R.raw.attention_please, R.raw.baby_sneeze, R.raw.battery_low, R.raw.chiki_pium, R.raw.i_got_a_friend, R.raw.its_your_dad, R.raw.its_your_friend, R.raw.warning_girlfriend, R.raw.loudl_pilibilip};

    /**
     * Rows shown by RingtoneAdapter, one per resource that MediaPlayer.create could open, each
     * with a checked flag that marks the row as playing.
     */
    ArrayList<CallTuneItem> songs = new ArrayList<CallTuneItem>();

ImageView backButton;

/**
 * Background image name per list position, paired with rawSoundIds by index in onCreate.
 */
String[] backgroundImages={
        "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
        "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
        "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
        "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
        "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg",
        "bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg","bg1.jpg"};





    /**
     * Title of the song whose settings were opened, still ending in .mp3; copySoundAndApply uses
     * it as the file name and applyRingtone cuts the last four characters for its toasts.
     */
    public String selectedFileName;
    /**
     * Raw resource id of that song as a decimal string, parsed back into an int by
     * copySoundAndApply to open the resource.
     */
    public String selectedResId;

    /**
     * Contact URI returned by the picker in onActivityResult, read again by the contact case of
     * applyRingtone.
     */
    private Uri pickedUri;
    /**
     * Set to 1 by the first play-button click; this class never sets it back to 0.
     */
    public static int hasPlayed = 0;


    /**
     * Empty interface; onCreate casts the context field to it and calls nothing on the result.
     */
    public interface RingtoneHost {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        splashLayout = findViewById(R.id.splash_layout);
        LinearLayout linearLayout = findViewById(R.id.native_ad_container);
        // Starts the ad load before the list is built; the ad fills native_ad_container later,
        // whenever it arrives.
        loadNativeAd(linearLayout);


        String fileId = getIntent().getStringExtra("str");
        backButton = (ImageView) findViewById(R.id.back);

        // The back arrow runs the same path as the system back key.
        backButton.setOnClickListener(new FunnyListActivity.BackClickListener(this));
        context = context;

        songNames = getResources().getStringArray(R.array.funny);
        RingtoneHost host = (RingtoneHost) this.context;

        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // Opens each resource with a MediaPlayer only to read its length, releasing the previous
        // one on each pass. A resource that fails to open gives null and gets no row, so later
        // rows move up while name i still pairs with resource i.
        for (int i = 0; i < rawSoundIds.length; i++) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(getApplicationContext(), rawSoundIds[i]);
            if (mediaPlayer != null) {
                // The title gets .mp3 appended here; getView and the toasts cut those four
                // characters back off. Example: a name abc is stored as abc.mp3 and shown as abc.
                selectedSong = new CallTuneItem(songNames[i] + ".mp3", rawSoundIds[i], timeFormat.format(mediaPlayer.getDuration()),backgroundImages[i]);
                songs.add(selectedSong);
            }
        }
        ringList = findViewById(R.id.myring_list);
        ringAdapter = new RingtoneAdapter(this);
        ringList.setAdapter(ringAdapter);
        // Row taps go to ItemClickListener, apart from the per-row play and settings buttons wired
        // in getView.
        ringList.setOnItemClickListener(new FunnyListActivity.ItemClickListener(this));


    }

    /**
     * Requests one native ad for the given container; until an ad loads the container keeps its
     * layout, and a failed load only writes a log line.
     */
    public void loadNativeAd(final LinearLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(FunnyListActivity.this, AdUnitIds.nativeAdUnitId);

        // Runs when an ad arrives: inflates the small ad layout, binds each asset to its view and
        // swaps the result into the container.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.abc_admob_small, null);
                VideoController videoController = unifiedNativeAd.getVideoController();

                // The end of a video only reaches the default callback.
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ImageView mainImageView = adView.findViewById(R.id.ad_image);


                // Apply the image and media to the ad view.
                if (videoController.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                }


                // Each asset view is registered with the ad view here, before its text or image is
                // set and before setNativeAd runs at the end.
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


                // Optional assets: a missing icon is removed from the layout with GONE, while a
                // missing price, store, rating or advertiser turns INVISIBLE and keeps its space.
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
                // Called once every asset is bound and before the view goes into the container.
                adView.setNativeAd(unifiedNativeAd);

                // Add the created adview to the view.
                nativeAdContainer.removeAllViews();
                // Added after removeAllViews, so the container holds only the newest ad.
                nativeAdContainer.addView(adView);


            }
        });


        // Default video options, wrapped into native ad options for the loader.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions adNetworkExtras =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();
        builder.withNativeAdOptions(adNetworkExtras);
        // Logs when the ad is closed, fails to load with its error code, or is clicked; the other
        // events only call the defaults.
        AdListener adListener = new AdListener() {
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
        };

        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();

        // Starts the asynchronous load; the results come back through the listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());


    }


    /**
     * Adapter over songs, read directly from the activity; the list position doubles as item and
     * id.
     */
    class RingtoneAdapter extends BaseAdapter {


        public RingtoneAdapter(FunnyListActivity funnyListActivity) {
        }

        @Override
        public int getCount() {

            return songs.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself rather than the song.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and keeps its views in a holder stored as the tag; a
            // recycled row takes the holder back from the tag.
            RingtoneViewHolder ringtoneViewHolder;
            if (convertView == null) {
                ringtoneViewHolder = new RingtoneViewHolder(FunnyListActivity.this);
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ring_tab1_list_item, null);
                ringtoneViewHolder.titleView = (TextView) convertView.findViewById(R.id.myring_list_name);
                ringtoneViewHolder.durationView = (TextView) convertView.findViewById(R.id.myring_list_time);
                ringtoneViewHolder.musicIcon = (ImageView) convertView.findViewById(R.id.iv_l);

                ringtoneViewHolder.playButton = (ImageView) convertView.findViewById(R.id.myring_list_play);
                ringtoneViewHolder.settingButton = (ImageView) convertView.findViewById(R.id.myring_list_setting);
                convertView.setTag(ringtoneViewHolder);
            } else {
                ringtoneViewHolder = (RingtoneViewHolder) convertView.getTag();
            }
            // Sets the shared selectedSong as a side effect of drawing the row.
            selectedSong = songs.get(position);
            // Cuts the four-character .mp3 ending added in onCreate.
            ringtoneViewHolder.titleView.setText(selectedSong.getTitle().substring(0, selectedSong.getTitle().length() - 4));
            ringtoneViewHolder.titleView.setLinkTextColor(Color.WHITE);
            ringtoneViewHolder.durationView.setText(selectedSong.getDuration());
            // A checked song shows the pause icon and starts the clock animation on its icon; an
            // unchecked one shows the play icon and the still music icon.
            if (selectedSong.getChecked()) {
                ringtoneViewHolder.playButton.setBackgroundResource(R.drawable.gopause);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clock);
                animation.setRepeatMode(Animation.INFINITE);
                ringtoneViewHolder.musicIcon.startAnimation(animation);
            } else {

                ringtoneViewHolder.playButton.setBackgroundResource(R.drawable.goplay);
                ringtoneViewHolder.musicIcon.clearAnimation();
                ringtoneViewHolder.musicIcon.setImageResource(R.drawable.music_tune);
            }
            // Toggles playback for this row: a playing row stops and frees the player, while any
            // other row frees the current player and starts its own resource looping.
            ringtoneViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedSong = songs.get(position);
                    if (selectedSong != null) {
                        if (selectedSong.getChecked()) {
                            // Checked is only set while mediaPlayer is playing, and every other
                            // release clears the flags, so the player exists here.
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            songs.get(position).setChecked(false);
                            System.out.println("1" + selectedSong.getChecked());
                        } else {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), selectedSong.getIndex());
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                            songs.get(position).setChecked(true);
                        }
                    }
                    // Clears every flag, then marks only this row if its player is now running, so
                    // at most one row shows as playing and a stop leaves none checked.
                    int ii = 0;
                    for (ii = 0; ii < songs.size(); ii++) {
                        songs.get(ii).setChecked(false);
                    }

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        songs.get(position).setChecked(true);
                    }
                    // Redraws all rows so icons and animations follow the flags.
                    ringAdapter.notifyDataSetChanged();
                    if (hasPlayed == 0)
                        hasPlayed = 1;

                }
            });
            // Opens the target dialog for this row and first records the file name and resource id
            // that copySoundAndApply reads later.
            ringtoneViewHolder.settingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedSong = songs.get(position);
                    selectedFileName = selectedSong.getTitle();
                    selectedResId = String.valueOf(selectedSong.getIndex());

                    // Clears every checked flag, so the next redraw shows all rows with the play
                    // icon.
                    int i = 0;
                    for (i = 0; i < songs.size(); i++)
                        songs.get(i).setChecked(false);
                    final Dialog dialog = new Dialog(FunnyListActivity.this, android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    double heightPixels = metrics.heightPixels;
                    double widthPixels = metrics.widthPixels;
                    dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    // Width and height are scaled by 1.0, so the dialog fills the screen over a
                    // translucent black background; a tap outside closes it.
                    dialog.getWindow().setLayout((int) (widthPixels * 1.0d), (int) (heightPixels * 1.0d));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.set_ringtone_layout);


                    // Ringtone target: below API 23 the copy runs at once; otherwise storage write
                    // permission is requested under code 1, the value of
                    // RingtoneManager.TYPE_RINGTONE, or the copy runs if already granted. The
                    // dialog closes in each case.
                    LinearLayout ringEdit = dialog.findViewById(R.id.ring_info_phone);
                    ringEdit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                            } else if (ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                                // Request code 1 resumes the ringtone path once permission is granted.
                                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 1);
                            } else {
                                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Notification target, the same flow under code 2, the value of
                    // TYPE_NOTIFICATION.
                    LinearLayout ring_info_notifill = dialog.findViewById(R.id.ring_info_notifill);
                    ring_info_notifill.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                            }
                            else if (ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2);
                            } else {
                                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Alarm target, the same flow under code 4, the value of TYPE_ALARM.
                    LinearLayout ring_info_alerm = dialog.findViewById(R.id.ring_info_alerm);
                    ring_info_alerm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                            }
                            else if (ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 4);
                            } else {
                                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Contact target: opens the system contact picker with request code 100, on
                    // API 23 and later only once both contacts permissions are held; the pick
                    // returns to onActivityResult.
                    LinearLayout ring_info_contactr = dialog.findViewById(R.id.ring_info_contactr);
                    ring_info_contactr.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);
                            } else if (ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.READ_CONTACTS") != 0
                                    || ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.WRITE_CONTACTS") != 0) {
                                // Reading the pick and writing its ringtone: one permission group,
                                // granted together. When granted, onRequestPermissionsResult
                                // reopens the picker with the same code.
                                ActivityCompat.requestPermissions(FunnyListActivity.this, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 100);
                            } else {
                                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);
                            }
                            dialog.dismiss();
                        }
                    });
                    // Opens SetCardActivity and leaves the dialog open.
                    LinearLayout ring_info_contactr1 = dialog.findViewById(R.id.ring_info_contactr1);
                    ring_info_contactr1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), SetCardActivity.class));

                        }
                    });
                    dialog.show();

                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's views in the row's tag so a recycled row does not look them up again.
     */
    class RingtoneViewHolder {
        TextView durationView;
        ImageView musicIcon;
        ImageView playButton;
        ImageView settingButton;
        TextView titleView;

        final FunnyListActivity activity;

        RingtoneViewHolder(FunnyListActivity funnyListActivity) {

            activity = funnyListActivity;

        }
    }

    /**
     * A row tap stops any playback, clears every flag and makes the tapped song current without
     * starting it.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        final  FunnyListActivity activity;

        ItemClickListener(FunnyListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.stop();
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
            }

            for (int j = 0; j < activity.songs.size(); j++) {
                activity.songs.get(j).setChecked(false);
            }
            activity.selectedSong = activity.songs.get(i);
            activity.ringAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers the file at path string in MediaStore and applies it for ringtoneType, where 1, 2
     * and 4 are RingtoneManager types and 100 means the picked contact. Each case first adds its
     * own flag or does its own work; every case but 100 then runs the shared lookup-or-insert
     * below and sets the default sound for that type.
     */
    private void applyRingtone(String string, int ringtoneType, String contactId, String contactName) {
        File file = new File(string);

        // Insert it into the database
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // TYPE_RINGTONE is 1, TYPE_NOTIFICATION 2 and TYPE_ALARM 4, so any other value, such as
        // TYPE_ALL (7), falls to the default case.
        switch (ringtoneType) {
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                Toast.makeText(getApplicationContext(), selectedFileName.substring(0, selectedFileName.length() - 4) + getText(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                break;
            // Contact case: reads the contact's _ID from pickedUri, writes the file path as its
            // custom ringtone and returns without touching MediaStore.
            case 100:
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(ContactsContract.Data.CUSTOM_RINGTONE, file.getPath());
                Cursor woManagedQuery = getContentResolver().query(pickedUri, null, null, null, null);
                String address = null;
                // With no row, address stays null and the update selection reads _id = null.
                if (woManagedQuery.moveToFirst()) {
                    address = woManagedQuery.getString(woManagedQuery.getColumnIndex(ContactsContract.Contacts._ID));
                }
                woManagedQuery.close();
                getContentResolver().update(pickedUri, localContentValues, "_id = " + address, null);
                Toast.makeText(getApplicationContext(), selectedFileName.substring(0, selectedFileName.length() - 4) + getText(R.string.ringi_info_setcontact_1), Toast.LENGTH_SHORT).show();
                return;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                Toast.makeText(getApplicationContext(), selectedFileName.substring(0, selectedFileName.length() - 4) + getText(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                break;
            // Ringtone case: removes any earlier MediaStore row for this path, inserts a new row
            // flagged for every use and sets it as the default ringtone at once.
            case RingtoneManager.TYPE_RINGTONE:
                File newSoundFile = new File(string);
                //inserting into db
                ContentValues newValues = new ContentValues();
                newValues.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
                // The duration is a fixed value, not measured from the file.
                newValues.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
                newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                newValues.put(MediaStore.Audio.Media.DURATION, 230);
                newValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                newValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                newValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
                String filePath = newSoundFile.getAbsolutePath();
                Uri filePathUri = Uri.parse(string);
                Uri myUri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
                // Deleting by path first keeps one row per file when the same sound is set again.
                this.getContentResolver().delete(myUri, MediaStore.MediaColumns.DATA + "=\"" + newSoundFile.getAbsolutePath() + "\"", null);

                //Insert it into the database
                Uri newUri = this.getContentResolver().insert(myUri, newValues);
                System.out.println("uri==" + myUri);
                // On API 23 and later, changing a default sound needs the write-settings
                // permission granted to the app, which copySoundAndApply made sure of.
                RingtoneManager.setActualDefaultRingtoneUri(FunnyListActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(getApplicationContext(), selectedFileName.substring(0, selectedFileName.length() - 4) + getText(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                // After this break, type 1 also goes through the shared registration below, which
                // finds the row just inserted. The shared values carry no type flag for it.
                break;
            // Any other type is registered as a ringtone.
            default:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;


        }
        // Shared path: picks the audio table for the file's location, updates the existing row for
        // that path or inserts a new one, and turns the row into a content URI.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        if (getContentResolver() != null) { // see if there's previous ringtone
            Uri newUri = null;
            Cursor cursor = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    // The first column of the row is read as its id; a value that Long.valueOf
                    // cannot parse closes the cursor and ends the method.
                    String id = cursor.getString(0);
                    try {

                        // A failed update is only logged; the id from the query is still used.
                        int success = getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

                    } catch (Exception e) {
                        Log.e("exception", e.getMessage());
                    }

                    try {
                        newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));

                    } catch (Exception e) {
                        cursor.close();
                        return;
                    }


                }
                cursor.close();
                // Only a path with no row yet is inserted; a found row keeps the id-based URI
                // built above.
                if (newUri == null) {
                    newUri = getContentResolver().insert(uri, values);
                }
            }

            // A path with no row and a failed insert leaves nothing to apply.
            if (newUri == null) {
                return;
            } else if (ringtoneType == 100) {
                values.put(ContactsContract.Data.CUSTOM_RINGTONE, newUri.toString());

                try {
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id = " + contactId, null);
                } catch (Exception e) {

                }
                Toast.makeText(getApplicationContext(), "successful assinged ringtone " + selectedSong.getTitle().substring(0, selectedSong.getTitle().length() - 4) + " to " + contactName
                        ,Toast.LENGTH_SHORT).show();


            } else
                RingtoneManager.setActualDefaultRingtoneUri(FunnyListActivity.this, ringtoneType, newUri);
        }


    }

    /**
     * Code 100 is the contact picker returning. A null intent, for example when the picker is
     * dismissed, does nothing. Other codes come back from the write-settings screen that
     * copySoundAndApply opened. resultCodeEvent is never read, and any code other than 100, 1 or
     * 2 is handled as an alarm request.
     */
    public void onActivityResult(int requestCodeEvent, int resultCodeEvent, Intent data) {
        super.onActivityResult(requestCodeEvent, resultCodeEvent, data);
        if (requestCodeEvent == 100) {
            if (data != null) {
                pickedUri = data.getData();
                // The projection puts the name at index 0 and the id at index 1; both are read
                // back below from the first row only.
                String[] contactData = {ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID};
                String contactId = null, contactName = null;
                if (pickedUri != null && getContentResolver() != null) {
                    Cursor cursor = null;
                    try {
                        // A failing query is swallowed and leaves cursor null, so nothing is
                        // applied.
                        cursor = getContentResolver().query(pickedUri, contactData, null, null, null);
                    } catch (Exception e) {
                    }

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            contactId = cursor.getString(1);
                            contactName = cursor.getString(0);
                            copySoundAndApply(selectedSong.getTitle(), 100, contactId, contactName);
                        }
                        cursor.close();
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            // Write-settings access is still missing after the settings screen, so the request
            // ends with a toast.
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT).show();
        } else if (requestCodeEvent == RingtoneManager.TYPE_RINGTONE) {

            // Write-settings access is in place; storage permission is checked next, and a request
            // under the same type code resumes in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", RingtoneManager.TYPE_RINGTONE);
            } else {
                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_RINGTONE, null, null);
            }
        } else if (requestCodeEvent == RingtoneManager.TYPE_NOTIFICATION) {
            if (ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", RingtoneManager.TYPE_NOTIFICATION);
            } else {
                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_NOTIFICATION, null, null);
            }
        } else {
            if (ContextCompat.checkSelfPermission(FunnyListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", RingtoneManager.TYPE_ALARM);
            } else {
                copySoundAndApply(selectedSong.getTitle(), RingtoneManager.TYPE_ALARM, null, null);
            }
        }


    }

    /**
     * Resumes the step that a granted permission was asked for.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissionsList, grantResult);

        // Only index 0 is checked because requestPermission always asks for exactly one
        // permission, and the contacts request for two of one group, granted together; 0 is
        // PERMISSION_GRANTED. An empty result array or a denial falls through to
        // the failure toast.
        if (grantResult.length > 0 && grantResult[0] == 0) {

            switch (requestCode) {
                case 1:
                case 2:
                case 4:
                    // Each of 1, 2 and 4 maps to the RingtoneManager type of the same value, so
                    // the code passes on unchanged.
                    if (requestCode == RingtoneManager.TYPE_RINGTONE)
                        requestCode = RingtoneManager.TYPE_RINGTONE;
                    else if (requestCode == RingtoneManager.TYPE_NOTIFICATION)
                        requestCode = RingtoneManager.TYPE_NOTIFICATION;
                    else requestCode = RingtoneManager.TYPE_ALARM;
                    copySoundAndApply(selectedSong.getTitle(), requestCode, null, null);
                    return;
                // Contacts granted: opens the picker the dialog would have opened.
                case 100:
                    startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 100);

                    return;
                // Any other granted code ends here without the toast.
                default:
                    return;
            }
        }
        // The second argument 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, "Authorization failed", 0).show();

    }

    /**
     * Asks for one permission under the given code the same way whether or not a rationale should
     * be shown; the answer arrives in onRequestPermissionsResult.
     */
    public void requestPermission(String permissionName, int permissionRequestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
            ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionRequestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionRequestCode);
        }
    }

    /**
     * Copies the selected raw sound to <external storage>/system/picx/<selectedFileName> and hands
     * that path to applyRingtone. The name and resource come from selectedFileName and
     * selectedResId, not from title, so the settings button must have set them first. A default
     * sound needs write-settings access from API 23: without it the settings screen opens, and
     * onActivityResult comes back here under ringtoneType.
     */
    public void copySoundAndApply(String title, int ringtoneType, String contactId, String contactName) {
        // Contact ringtones skip this check, since they change no system default.
        if (ringtoneType != 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), ringtoneType);
            return;
        }
        // The target folders are made as needed; if that fails, opening the output file throws an
        // IOException, which the copy's catch handles.
        String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/";
        File folder = new File(outputPath);
        if (!folder.exists()) {
            folder.mkdirs();

        }

        // outputPath already ends with a slash, so this path reads system//picx; File collapses
        // the doubled separator.
        File folderSoundDir = new File(outputPath + "/picx");
        if (!folderSoundDir.exists()) {
            folderSoundDir.mkdirs();
        }

        // Only existence is checked. An existing file is reused without copying; a failed copy
        // deletes what it wrote.
        File soundFile = new File(outputPath + "/picx", selectedFileName);
        if (!soundFile.exists()) {
            // The resource id comes back from the string stored by the settings click;
            // try-with-resources closes both streams whether the copy succeeds or fails.
            try (InputStream in = getResources().openRawResource(Integer.parseInt(selectedResId));
                 FileOutputStream out = new FileOutputStream(soundFile)) {
                byte[] buff = new byte[1024];
                int read = 0;

                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                soundFile.delete();
                Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        int type = ringtoneType;
        // Hands the file path, built in the same form as soundFile, to applyRingtone with the
        // requested type.
        applyRingtone(Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/picx/" + selectedFileName, type, selectedResId, contactName);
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
     * Leaving the screen stops the player only if it is playing, and clears every flag so the rows
     * come back showing play icons.
     */
    @Override
    public void onPause() {
        super.onPause();
        int i = 0;
        for (i = 0; i < songs.size(); i++) {
            songs.get(i).setChecked(false);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ringAdapter.notifyDataSetChanged();
    }

    /**
     * Frees the player whether or not it is playing.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Closes the screen; the back arrow also comes here through BackClickListener.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Forwards the back arrow to onBackPressed of the activity it was built with.
     */
    class BackClickListener implements View.OnClickListener {
        final FunnyListActivity activity;

        BackClickListener(FunnyListActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {

            activity.onBackPressed();
        }
    }
}
