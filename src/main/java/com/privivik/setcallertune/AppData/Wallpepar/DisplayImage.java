/*
 * Shows an image from a URL passed in the launching intent and lets the user share it, save it, or
 * set it as wallpaper. Each of the three buttons starts a new ImageDownloadTask with the URL and
 * an action word. The task shows a blocking progress dialog, copies the image to a file under an
 * app-named folder on external storage in the background, and feeds percent progress to the
 * dialog. It then dismisses the dialog and branches on the action word. downloadedFile and
 * progressDialog are activity fields written by whichever task ran last and read by its callbacks.
 */
package com.privivik.setcallertune.AppData.Wallpepar;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.privivik.setcallertune.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class DisplayImage extends AppCompatActivity {

    ImageView backButton;
    ImageView shareButton;
    RelativeLayout shareContainer;
    ImageView mainImage;
    ImageView downloadButton;
    ImageView setWallpaperButton;
    LinearLayout progressLayout;

    /**
     * Set in onCreate from the "MainImageUrl" extra and passed as the first task parameter by
     * every button; it stays null when the intent carries no extras.
     */
    private String imageUrl;

    private File downloadedFile;
    /**
     * Replaced on each showDownloadDialog call, so dismissDialog and onProgressUpdate act on the
     * most recently shown dialog.
     */
    private Dialog progressDialog;
    private CircularProgressBar progressBar;

    /**
     * Tries first to offer an ATTACH_DATA chooser with a content URI from the FileProvider
     * registered as the package name plus ".provider". If any step of that throws, the file is
     * streamed straight into WallpaperManager. An IOException there is only printed, so the user
     * gets no message.
     */
    private void setAsWallpaper(String filePath) {
        try {
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath));
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("jpg", "image/*");
            startActivity(Intent.createChooser(intent, "Set As.."));
        } catch (Exception e) {
            try (InputStream is = new FileInputStream(new File(filePath))) {
                WallpaperManager.getInstance(this).setStream(is);
                Toast.makeText(this, "Wallpaper successfully changed.", Toast.LENGTH_SHORT).show();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Exceptions are swallowed, for example when no dialog has been created yet or its window is
     * already gone.
     */
    public void dismissDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a non-cancelable dialog in the app theme, resets its progress to 0, and loads the
     * same image into both the round logo and the background view. It runs on the main thread from
     * onPreExecute.
     */
    public void showDownloadDialog() {
        progressDialog = new Dialog(this, R.style.AppTheme);
                progressDialog.setContentView(R.layout.dialog_download);
                CircleImageView logo = (CircleImageView) progressDialog.findViewById(R.id.profile_image);
                ImageView cImageView = (ImageView) progressDialog.findViewById(R.id.ivBg);
                progressBar = (CircularProgressBar) progressDialog.findViewById(R.id.cpProgress);
        progressDialog.setCancelable(false);
        progressBar.setProgress(0f);

        Picasso.with(this).load(imageUrl).into(logo);
                progressDialog.findViewById(R.id.tvDownload);

        Picasso.with(this).load(imageUrl).into(cImageView);
        progressDialog.show();
    }


    /**
     * params[0] is the image URL and params[1] the action word; a third element, if present, moves
     * the target file into the hidden .tmp folder. failed marks a download error so that
     * onPostExecute skips the action.
     */
    class ImageDownloadTask extends AsyncTask<String, String, String> {
        String action = "";
        boolean failed = false;

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String mFileName = url.substring(url.lastIndexOf('/') + 1, url.length());

            // mkdirs on the .tmp path also creates the app folder above it, which is where the
            // two-element path used by the buttons writes.
            File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.tmp");
            if (!imgFile.exists()) {
                imgFile.mkdirs();
            }

            // The buttons pass two-element arrays, so they take the else branch and files land
            // directly in the app folder.
            if (params.length > 2) {
                action = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.tmp" + "/hd_" + mFileName;
            } else {
                action = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/hd_" + mFileName;
            }

            downloadedFile = new File(action);
            // action first holds the file path and is then reused for the action word that
            // onPostExecute compares.
            action = params[1];

            try {
                // If a file with that name already exists, no network access happens and the
                // existing file is used. For example, Download followed by Share on the same URL
                // fetches only once.
                if (!downloadedFile.exists()) {
                    URL url1 = new URL(params[0]);
                    URLConnection connection = url1.openConnection();
                    connection.connect();

                    // Used as the percentage denominator: after 4096 of 16384 bytes,
                    // (4096*100)/16384 publishes "25".
                    int lengthOfFile = connection.getContentLength();

                    try (InputStream input = new BufferedInputStream(url1.openStream(), 8192);
                         OutputStream output = new FileOutputStream(downloadedFile)) {

                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Progress travels as a String because that is the task's progress
                            // type; onProgressUpdate parses it back to an int.
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }
                }
            } catch (Exception e) {
                // The partial file is removed so that the exists check above does not treat it as
                // complete on a later tap.
                downloadedFile.delete();
                failed = true;
                Log.e("Error: ", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String fileName) {
            // The dialog is dismissed before the failure check, so it closes on both outcomes. A
            // failure shows nothing to the user beyond the log line.
            dismissDialog();
            if (failed) {
                return;
            }
            // Asks the media scanner to index the new file so it appears in gallery apps.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(downloadedFile.toString()))));
            // The action is matched case-insensitively against the words the buttons pass. Any
            // other word does nothing beyond the scan.
            if (action.equalsIgnoreCase("Download")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DisplayImage.this, "Download Completed!!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (action.equalsIgnoreCase("Share")) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                String body = getResources().getString(R.string.app_name) +" Create By :" + " https://play.google.com/store/apps/details?id=" + getPackageName();
                i.putExtra(Intent.EXTRA_TEXT, body);
                Uri uri = Uri.fromFile(new File((new File(downloadedFile.toString())).getAbsolutePath()));
                i.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(i, "Share Image using"));
            } else if (action.equalsIgnoreCase("Set_Wallpaper")) {
                setAsWallpaper(downloadedFile.toString());
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Looks the bar up again in the current dialog on every update instead of using the
            // progressBar field.
            CircularProgressBar cProgressBar = (CircularProgressBar) progressDialog.findViewById(R.id.cpProgress);
            cProgressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDownloadDialog();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);

        // Empty VM policy so file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        backButton = (ImageView) findViewById(R.id.ic_back);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        shareContainer = (RelativeLayout) findViewById(R.id.btn_bck_share);
        mainImage = (ImageView) findViewById(R.id.main_image);
        downloadButton = (ImageView) findViewById(R.id.btn_download);
        setWallpaperButton = (ImageView) findViewById(R.id.btn_set_wallpaper);
        progressLayout = (LinearLayout) findViewById(R.id.llProgress);

        // The spinner layout stays visible until Picasso reports success; on error it remains
        // visible and a toast is shown.
        progressLayout.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageUrl = extras.getString("MainImageUrl");
            extras.getString("ImageName");

            OkHttpClient o2ConfigBuilder = new OkHttpClient();

            File cacheDir = CacheDirectory.getCacheDirectory(this);
            Cache cache = new Cache(cacheDir, CacheDirectory.getCacheSize(cacheDir));
            o2ConfigBuilder.setCache(cache);

            Picasso.with(DisplayImage.this).load(imageUrl).into(mainImage);
            Picasso.with(DisplayImage.this).load(imageUrl).into(mainImage, new Callback() {
                // Load failed
                @Override
                public void onError() {
                    Toast.makeText(DisplayImage.this, "Image does not exist !!", Toast.LENGTH_SHORT).show();
                }
                // Load finished
                @Override
                public void onSuccess() {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayImage.this.onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a separate task. The action strings here must match the words
                // compared in onPostExecute.
                new ImageDownloadTask().execute(new String[]{imageUrl, "Share"});
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ImageDownloadTask().execute(new String[]{imageUrl, "Download"});
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ImageDownloadTask().execute(new String[]{imageUrl, "Set_Wallpaper"});
            }
        });
    }
}
