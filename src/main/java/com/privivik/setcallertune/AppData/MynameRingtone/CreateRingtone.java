/*
 * Builds a spoken ringtone from an optional prefix, the typed name and an optional trailing
 * phrase, and lets the user hear it, save it or share it. The play button speaks the text straight
 * through the shared text-to-speech engine. The save and share buttons start background tasks that
 * write the same text to an mp3 in the external storage folder NameRingtone, register it with the
 * media store and, after a fixed delay, open the player or a share chooser. The prefix and phrase
 * labels act as state: the prefix list and the phrase dialog write into them, and every path that
 * builds speech reads them back, skipping either one when it reads "None". The engine, the text
 * buffer, the output URI and the start time are fields shared by the buttons and both tasks, and
 * the buffer must be cleared before each build because the tasks only append to it.
 */
package com.privivik.setcallertune.AppData.MynameRingtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privivik.setcallertune.AppData.Home;
import com.privivik.setcallertune.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * CreateRingtone creates a ringtone for your mobile echoing your given name.
 */

public class CreateRingtone extends Activity implements TextToSpeech.OnInitListener {
    /**
     * Static so that PrefixClickListener can stop speech through the class. It is created in
     * onCreate, finishes setup asynchronously in onInit, and is stopped and shut down in
     * onDestroy.
     */
    public static TextToSpeech tts;
    ImageView backButton;
    SeekBar volumeBar;
    TextView volumeText;
    /**
     * Set once in onCreate and put into the file name, so every save or share from one screen
     * instance targets the same path.
     */
    long startTime;
    /**
     * Each PhraseDialog option writes this together with messageText, but speech is built from
     * messageText rather than from this field.
     */
    String phrase;
    ImageView saveButton, playButton, prefixButton, setButton, shareButton;
    ImageButton enableButton;
    LinearLayout customLayout;
    TextView prefixText, messageText;
    EditText nameInput;
    /**
     * Text handed to the engine. The play handler and the save and share click handlers reset it
     * to length zero before anything is appended.
     */
    StringBuilder speechText = new StringBuilder();
    File outputDir;
    /**
     * Holds the last URI set by addToMediaStore or scanMediaFile. The share task sends whichever
     * was written last: a content URI on KitKat and a file URI on other versions.
     */
    Uri mediaUri;
    /**
     * 1 means the custom layout is shown with a filled checkbox, and 2 means it is hidden; the
     * enable button flips between the two.
     */
    int toggleState = 1;
    /**
     * Acts only when a file exists at the path: it deletes that file and then the media store row
     * whose DATA column equals the path. If no file exists, the row is left as it is. Failures in
     * either step are only logged.
     */
    private void deleteMediaFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                try {
                    Uri getUri = MediaStore.Audio.Media.getContentUriForPath(path);
                    Log.e("", "=====Enter ====" + getUri);
                    getContentResolver().delete(getUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                } catch (Exception e) {
                    Log.e("", "=====Error ====" + e.toString());
                }

            }
        } catch (Exception e) {
            Log.e("", "=====Error ====" + e.toString());
        }
    }

    /**
     * Makes the file known to the media store and sets mediaUri. On KitKat (API 19) exactly, it
     * replaces the row by hand and mediaUri becomes the inserted content URI. On any other version
     * it asks the media scanner by broadcast, and mediaUri becomes the plain file URI.
     */
    private void scanMediaFile(String path) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Log.e("", "android Kitkat Version File " + Build.VERSION.SDK_INT);
            // Uses the same title derivation as addToMediaStore. Nothing here catches an
            // exception, so a file name with no dot would propagate out of this method.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            String name = fileName.substring(0, fileName.lastIndexOf("."));
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, path);
            values.put(MediaStore.Audio.Media.TITLE, name);
            values.put(MediaStore.Audio.Media.SIZE, new File(path).length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri getUri = MediaStore.Audio.Media.getContentUriForPath(path);
            Log.e("", "=====Enter ====" + getUri);
            // Deleting the old row for this path first means that after the insert only one row
            // describes the file.
            getContentResolver().delete(getUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

            mediaUri = getApplicationContext().getContentResolver().insert(getUri, values);
            Log.e("", "====file Scan path type%%%% path" + mediaUri);
        } else {
            Log.e("", "android Version File" + Build.VERSION.SDK_INT);
            Uri uri = Uri.fromFile(new File(path));
            Log.e("", "android uri :::" + uri);
            mediaUri = uri;
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri));
        }
    }

    /**
     * Registers the file as a ringtone-only audio entry, with the app name as artist, replacing
     * any row with the same DATA path. The new content URI is stored in mediaUri; resolver errors
     * are logged and leave mediaUri as it was.
     */
    public void addToMediaStore(String path) {

        // The title is the file name without its extension; e.g.
        // "/x/NameRingtone/anna12345_namering.mp3" gives "anna12345_namering". The tasks' paths
        // always end in .mp3, so the dot is found.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        String name = fileName.substring(0, fileName.lastIndexOf("."));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name);
        // The size is read when this runs, and File.length returns 0 if the file does not exist
        // yet.
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        try {
            Uri getUri = MediaStore.Audio.Media.getContentUriForPath(path);
            Log.e("", "=====Enter ====" + getUri);
            getContentResolver().delete(getUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

            mediaUri = getApplicationContext().getContentResolver().insert(
                    getUri, values);

            Log.e("", "File &&&&& uri " + mediaUri);
        } catch (Exception e) {
            Log.e("", "Error" + e.getMessage());
        }
    }

    /**
     * Both the system back key and the on-screen back image end here, closing the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_createringtone);
        backButton=(ImageView) findViewById(R.id.goback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Allow file:// URIs to be handed to other apps
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        startTime = System.currentTimeMillis();
        // Passing this activity as the listener means onInit here receives the binding result and
        // sets the language.
        tts = new TextToSpeech(this, this);
        toggleState = 1;
        customLayout = (LinearLayout) findViewById(R.id.lnr_custom);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        playButton = (ImageView) findViewById(R.id.btn_play);
        nameInput = (EditText) findViewById(R.id.edit_txt);
        prefixButton = (ImageView) findViewById(R.id.btn_prefix);
        prefixText = (TextView) findViewById(R.id.txt_refix);
        // These defaults are what the first play, save or share speaks unless the user changes
        // them.
        prefixText.setText("Hey");
        messageText = (TextView) findViewById(R.id.txt_phone);
        messageText.setText("Your Phone is ringing , please answer the phone ");
        setButton = (ImageView) findViewById(R.id.btn_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is stopped before the dialog opens; the same step comes before save,
                // share and the prefix list.
                if (null != tts) {
                    tts.stop();
                }
                Dialog dialog = new CreateRingtone.PhraseDialog(CreateRingtone.this);
                dialog.show();
                dialog.setCancelable(true);
            }
        });
        enableButton = (ImageButton) findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleState == 1) {
                    customLayout.setVisibility(View.GONE);
                    enableButton.setBackgroundResource(R.drawable.checkbox_unfill);
                    toggleState = 2;
                } else if (toggleState == 2) {
                    customLayout.setVisibility(View.VISIBLE);
                    enableButton.setBackgroundResource(R.drawable.checkbox_fill);
                    toggleState = 1;
                }
            }
        });

        volumeText = (TextView) findViewById(R.id.textViewVolume);
        volumeBar = (SeekBar) findViewById(R.id.seekBarVolume);

        final AudioManager audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        // The music stream's own step count, used both when reading and when setting it.
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        // Maps the stream index to a percentage for the bar; e.g. 9 of 15 steps gives 900 / 15.0 =
        // 60. The cast truncates, so 7 of 15 gives 46.
        int progressValue = (int) ((currentVolume * 100) / (float) maxVolume);

        volumeText.setText(progressValue + "%");
        volumeBar.setProgress(progressValue);

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the percentage back to an index, e.g. 60% of 15 steps gives 15*60/100 = 9.
                // The cast below truncates, so 50% gives 7.5 and sets 7.
                float volume = (maxVolume * progress);
                Log.d("Volume", volume + "'1");

                volume = volume / 100;
                Log.d("Volume", volume + "'2");

                volumeText.setText(progress + "%");
                // Makes the hardware volume keys act on the music stream while this screen is in
                // front.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                try {
                    // Flag 0 shows no system volume panel. Any exception from the call is
                    // swallowed, so the label can show a value the stream did not take.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
                } catch (Exception e) {
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != tts) {
                    tts.stop();
                }
                // Blank or whitespace-only names are rejected before any work starts; the share
                // and play handlers use the same check.
                if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter the name !", Toast.LENGTH_SHORT).show();
                } else {
                    speechText.setLength(0);
                    // A new task is made per click because an AsyncTask instance can be executed
                    // only once.
                    CreateAndPlayTask savetask = new CreateAndPlayTask();
                    savetask.execute();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != tts) {
                    tts.stop();
                }
                if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter the name !", Toast.LENGTH_SHORT).show();
                } else {
                    speechText.setLength(0);
                    ShareRingtoneTask sharetask = new ShareRingtoneTask();
                    sharetask.execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fire text to speech
                speechText.setLength(0);
                if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter the name !", Toast.LENGTH_SHORT).show();
                } else {
                    // "None" in either label, in any letter case, is left out. For example, prefix
                    // "Hey", name "Anna" and phrase "please answer the phone " speak "Hey Anna
                    // please answer the phone ", while "None" for both speaks just "Anna".
                    if (!prefixText.getText().toString().equalsIgnoreCase("None")) {
                        speechText.append(prefixText.getText().toString()).append(" ");
                    }
                    speechText.append(nameInput.getText().toString());
                    if (!messageText.getText().toString().equalsIgnoreCase("None")) {
                        speechText.append(" ").append(messageText.getText().toString());
                    }

                    if (null != tts) {
                        // QUEUE_FLUSH drops anything still queued or speaking, so repeated taps
                        // restart the speech rather than stack it.
                        tts.speak(speechText.toString(), TextToSpeech.QUEUE_FLUSH, null);
                    }

                }
            }
        });

        // Index 0, "None", is the entry the speech builders skip. PrefixItemClickListener copies
        // the chosen entry into prefixText by its index in this array.
        CharSequence sequences[] = new CharSequence[]{"None", "Hey", "Hi", "Mister", "Miss", "Doctor",
                "Dear", "Excuse me", "Officer", "Detective", "Cornel", "Chief", "What’s up"};

        prefixButton.setOnClickListener(new PrefixClickListener(this, sequences));
    }

    @Override
    public void onDestroy() {
        // Closing Text To Speech
        if (null != tts) {
            // Stops any speech, then releases the engine binding.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Home.prefs is a shared static field; it is filled here from the "MyPrefs" file only
            // when it is still null.
            if (Home.prefs == null) {
                Home.prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            }
            // The stored tag, defaulting to "en_US", is read as language and region. An
            // unsupported result is only logged, and the engine keeps its own default.
            int result = tts.setLanguage(Locale.forLanguageTag(Home.prefs.getString("lng", "en_US").replace('_', '-')));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Writes the speech to a file, then hands it to the Player2 screen. The text and path are
     * built in doInBackground, while registration with the media store runs in onPostExecute on
     * the main thread. After a fixed 4000 ms delay the player opens with the path, and this
     * activity finishes.
     */
    class CreateAndPlayTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created in onPreExecute and shown as non-cancelable, so a back press does not dismiss
         * it. onPostExecute proceeds only while it is still showing.
         */
        ProgressDialog progressDialog = null;
        String filePath;

        @SuppressLint("WrongThread")
        @Override
        protected Boolean doInBackground(Void... params) {
            // Appends to speechText, which the click handler cleared, using the same prefix, name
            // and phrase rules as play.
            if (!prefixText.getText().toString().equalsIgnoreCase("None")) {
                speechText.append(prefixText.getText().toString()).append(" ");
            }
            speechText.append(nameInput.getText().toString());
            if (!messageText.getText().toString().equalsIgnoreCase("None")) {
                speechText.append(" ").append(messageText.getText().toString());
            }

            //create path
            outputDir = new File(Environment.getExternalStorageDirectory() + "/NameRingtone");
            // The engine only writes into an existing folder.
            outputDir.mkdirs();
            HashMap<String, String> myHash = new HashMap<String, String>();

            // The name is lower-cased and followed by startTime, so repeated saves overwrite one
            // file; e.g. "Anna" with startTime 12345 gives NameRingtone/anna12345_namering.mp3.
            filePath = outputDir + "/" + nameInput.getText().toString().toLowerCase() + startTime + "_namering.mp3";

            // Removes a file from an earlier save on this screen, and its media row, before
            // writing again.
            deleteMediaFile(filePath);
            // The full spoken text also serves as the utterance id.
            myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechText.toString());
            // The engine writes the file asynchronously after this call returns, and the task's
            // result is always true.
            tts.synthesizeToFile(speechText.toString(), myHash, filePath);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean results) {
            if (progressDialog != null && progressDialog.isShowing()) {
                // Registration runs twice: once here and once inside the delayed run, just before
                // the player opens.
                addToMediaStore(filePath);
                scanMediaFile(filePath);
                // The Handler is created on the main thread, so the run executes there after 4000
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        outerActivity().scanMediaFile(filePath);
                        // Player2 receives the file path under the "audiourl" extra. Finishing
                        // afterwards removes this screen from the back stack.
                        Intent intent = new Intent(CreateRingtone.this, Player2.class);
                        intent.putExtra("audiourl", filePath);
                        startActivity(intent);
                        CreateRingtone.this.finish();
                    }
                }, 4000);
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CreateRingtone.this);
            progressDialog.setMessage("Please Wait , Creating Ringtone ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Gives the delayed run an explicit reference to the activity.
         */
        final CreateRingtone outerActivity() {
            return CreateRingtone.this;
        }
    }

    /**
     * Builds the text and file the same way as CreateAndPlayTask, but the media store registration
     * runs in doInBackground. After a 3000 ms delay it rescans and offers mediaUri through a share
     * chooser instead of opening the player.
     */
    class ShareRingtoneTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog progressDialog = null;
        String filePath;

        @SuppressLint("WrongThread")
        @Override
        protected Boolean doInBackground(Void... params) {

            if (!prefixText.getText().toString().equalsIgnoreCase("None")) {
                speechText.append(prefixText.getText().toString()).append(" ");
            }
            speechText.append(nameInput.getText().toString());
            if (!messageText.getText().toString().equalsIgnoreCase("None")) {
                speechText.append(" ").append(messageText.getText().toString());
            }

            //create path
            outputDir = new File(Environment.getExternalStorageDirectory() + "/NameRingtone");
            // The engine only writes into an existing folder.
            outputDir.mkdirs();
            HashMap<String, String> myHash = new HashMap<String, String>();

            filePath = outputDir
                    + "/"
                    + nameInput.getText().toString().toLowerCase() + startTime
                    + "_namering.mp3";

            deleteMediaFile(filePath);
            myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechText.toString());
            tts.synthesizeToFile(speechText.toString(), myHash, filePath);

            // Registration follows the synthesis request at once, without waiting for the engine.
            addToMediaStore(filePath);
            scanMediaFile(filePath);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean results) {
            if (progressDialog != null && progressDialog.isShowing()) {

                Log.e("", "Share file path" + mediaUri);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            // Rescanning sets mediaUri again just before it is read, so the shared
                            // stream is the file URI on every version except KitKat.
                            CreateRingtone.this.scanMediaFile(filePath);
                            Intent shareIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            // The generic audio type lets any app that accepts audio appear in the
                            // chooser.
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                            startActivity(Intent.createChooser(shareIntent, "Share File"));
                        } catch (Exception e) {
                            Log.e("", "Error :: " + e.getMessage());
                        }
                    }
                }, 3000);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CreateRingtone.this);
            progressDialog.setMessage("Please Wait , Creating Ringtone ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * This Dialog is used to pick the text spoken after the name.
     */
    public class PhraseDialog extends Dialog {

        /**
         * One row per fixed phrase, bound in order to the rows lnr_0 to lnr_8.
         */
        LinearLayout firstOption, secondOption, thirdOption;
        LinearLayout fourthOption, fifthOption, sixthOption;
        LinearLayout seventhOption, eighthOption, ninthOption;

        /**
         * Inflates the dialog and wires each row to write its phrase into messageText, which the
         * speech builders read, and into phrase, then close. The first row sets "None", which
         * drops the phrase from the spoken text.
         */
        public PhraseDialog(Context context) {
            super(context);
            // Must be called before setContentView, because window features are fixed once content
            // is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_text);

            firstOption = (LinearLayout) findViewById(R.id.lnr_0);
            secondOption = (LinearLayout) findViewById(R.id.lnr_1);
            thirdOption = (LinearLayout) findViewById(R.id.lnr_2);
            fourthOption = (LinearLayout) findViewById(R.id.lnr_3);
            fifthOption = (LinearLayout) findViewById(R.id.lnr_4);
            sixthOption = (LinearLayout) findViewById(R.id.lnr_5);
            seventhOption = (LinearLayout) findViewById(R.id.lnr_6);
            eighthOption = (LinearLayout) findViewById(R.id.lnr_7);
            ninthOption = (LinearLayout) findViewById(R.id.lnr_8);

            firstOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "None" matches the check in the speech builders, so no phrase is spoken
                    // after the name.
                    messageText.setText("None");
                    outerActivity().phrase = "None";
                    dismiss();
                }
            });

            secondOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("Your Phone is ringing , please answer the phone ");
                    outerActivity().phrase = "Your Phone is ringing , please answer the phone ";
                    dismiss();
                }
            });

            thirdOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("please answer the phone ");
                    outerActivity().phrase = "please answer the phone ";
                    dismiss();

                }
            });

            fourthOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("your phone is ringing");
                    outerActivity().phrase = "your phone is ringing";
                    dismiss();
                }
            });

            fifthOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("Please pick up call");
                    outerActivity().phrase = "Please pick up call";
                    dismiss();
                }
            });

            sixthOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("Someone is calling you, take your phone");
                    outerActivity().phrase = "Someone is calling you, take your phone";
                    dismiss();
                }
            });

            seventhOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("Please receive your call");
                    outerActivity().phrase = "Please receive your call";
                    dismiss();
                }
            });

            eighthOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("Please check your phone, Call is receiving");
                    outerActivity().phrase = "Please check your phone, Call is receiving";
                    dismiss();
                }
            });

            ninthOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setText("Your phone is ringing please take a look");
                    outerActivity().phrase = "Your phone is ringing please take a look";
                    dismiss();
                }
            });
        }

        /**
         * Lets the anonymous row listeners reach the activity's phrase field.
         */
        final CreateRingtone outerActivity() {
            return CreateRingtone.this;
        }
    }
}
