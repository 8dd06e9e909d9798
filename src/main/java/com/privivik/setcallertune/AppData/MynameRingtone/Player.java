/*
 * Plays the audio file named by the "audiourl" intent extra in a VideoView, with a play/pause
 * button, a seek bar and elapsed and total time labels, and lets the user register that file as a
 * ringtone. Once the player is prepared, the seek bar maximum becomes the duration in
 * milliseconds, and progressUpdater, posted on the handler every 500 ms while playing, moves the
 * bar and the elapsed label. The playing flag is shared by the click listener and the completion
 * listener. A context menu on the set-as button either sets the system default ringtone or opens a
 * contact chooser, each after replacing the file's media store row.
 */
package com.privivik.setcallertune.AppData.MynameRingtone;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.privivik.setcallertune.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import utils.CursorUtils;

public class Player extends Activity implements SeekBar.OnSeekBarChangeListener {

	ImageButton playButton;
	ImageView backButton,shareButton,setAsButton;
	TextView startTime;
	TextView endTime;
	TextView fileName;
	VideoView videoView;
	
	Context context;
	
	/**
	 * Length of the audio in milliseconds, read in onPrepared; it stays 0 until preparation ends,
	 * so before then the seek bar has no real range.
	 */
	int duration = 0;

	SeekBar seekBar;

	/**
	 * Built during field initialisation on the thread that creates the activity, the main thread,
	 * so progressUpdater runs there and may update views directly.
	 */
	Handler handler = new Handler();

	boolean playing = false;
	
	String audioUrl="";
	
	/**
	 * Starting always seeks to the seek bar position first, so a drag made while paused becomes
	 * the resume point; the first progress tick is queued 500 ms after start. Pausing removes any
	 * pending tick so no stale update runs.
	 */
	View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (playing) {
				videoView.pause();
				handler.removeCallbacks(progressUpdater);
				playButton.setBackgroundResource(R.drawable.play_button);
			} else {
				videoView.seekTo(seekBar.getProgress());
				videoView.start();
				handler.postDelayed(progressUpdater, 500);

				videoView.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.drawable.pause_icon);
			}
			playing = !playing;
		}
	};

	/**
	 * Polls the player about twice a second: while it plays, the position is copied to the bar and
	 * label and the runnable queues itself again; it stops queuing once the position reaches the
	 * duration or playback is no longer running.
	 */
	Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {

			if (videoView.isPlaying()) {
				int progress = videoView.getCurrentPosition();
				seekBar.setProgress(progress);


				try {
					startTime.setText("" + formatTime(progress));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only an exact match with duration resets the bar and label to zero here; any
				// other position schedules the next tick.
				if (progress == duration) {
					seekBar.setProgress(0);
					playButton.setBackgroundResource(R.drawable.play_button);
					startTime.setText("00:00");

					handler.removeCallbacks(progressUpdater);
				}
				else
				{
					handler.postDelayed(progressUpdater, 500);
				}


			} else {
				// Reached when the player is not playing at tick time; the bar is pushed to its
				// end and the label shows the full length, e.g. "01:35" for 95,000 ms.
				seekBar.setProgress(duration);

				try {
					startTime.setText(""+formatTime(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				handler.removeCallbacks(progressUpdater);

			}
		}
	};
	
	/**
	 * Splits milliseconds into whole minutes and the remaining whole seconds, dropping leftover
	 * milliseconds: 125,400 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as "02:05".
	 * Minutes are not folded into hours, so 3,723,000 ms shows "62:03". Nothing in the body throws
	 * ParseException; callers catch it only because the signature declares it.
	 */
	public static String formatTime(long millis) throws ParseException {
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
		return String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {

	}

	/**
	 * Playback jumps only when the finger is lifted; onProgressChanged is empty, so during a drag
	 * neither the player nor the elapsed label follows the thumb. Progress is in milliseconds
	 * because the bar maximum is the duration.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		videoView.seekTo(progress);
		try {
			startTime.setText(""+formatTime(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ringtone_player);

		backButton=(ImageView)findViewById(R.id.goback);
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
			
		});
		
		context=this;
		// keep file:// uris from throwing FileUriExposedException
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
	        try{
	            // The method is looked up by reflection and invoked on null because it is a static
	            // member outside the public SDK; if the lookup or call fails, the error is only
	            // printed and setup continues.
	            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
	            m.invoke(null);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	    }
	    
		playButton = (ImageButton) findViewById(R.id.btnPlayVideo);
		audioUrl=getIntent().getStringExtra("audiourl");
		fileName=(TextView)findViewById(R.id.txt_file);
		try {
            // Shows the name up to its first dot, so "song.v2.mp3" appears as "song"; any
            // exception, such as from a null path, leaves the label as laid out.
            fileName.setText((new File(audioUrl).getName()).split("\\.")[0]);
		}catch (Exception e){
		    // when exception in getting name.
        }
		
		
		seekBar = (SeekBar) findViewById(R.id.sbVideo);
		seekBar.setOnSeekBarChangeListener(this);

		startTime = (TextView) findViewById(R.id.tvStartVideo);
		endTime = (TextView) findViewById(R.id.tvEndVideo);

		videoView = (VideoView) findViewById(R.id.vvScreen);
		videoView.setVideoPath(audioUrl);
		playButton.setOnClickListener(playClickListener);
		// Returning true marks each playback error as handled, so VideoView shows no error dialog
		// and the screen stays as it was.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				duration = videoView.getDuration();
				seekBar.setMax(duration);
				startTime.setText("00:00");
				try {
					endTime.setText("" + formatTime(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// Rewinds the player and the bar to zero and clears playing, so the next click starts from
		// the beginning; the view stays hidden until play is pressed again.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.setVisibility(View.GONE);
				playButton.setBackgroundResource(R.drawable.play_button);
				videoView.seekTo(0);
				seekBar.setProgress(0);
				startTime.setText("00:00");
				handler.removeCallbacks(progressUpdater);
				playing = false;
			}

		});

		shareButton=(ImageView)findViewById(R.id.btn_share);

		setAsButton=(ImageView)findViewById(R.id.btnsetas);
		setAsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
			}
		});
		registerForContextMenu(setAsButton);

		queryMediaUris(Player.this, audioUrl);
	}
	
	/**
	 * Builds the confirmation dialog with sizes scaled from a 720×1280 reference layout using
	 * integer division: on a 1080-pixel-wide screen the container is 1080 × 556 / 720 = 834 pixels
	 * wide. It uses the context field, so it works only after onCreate has set it.
	 */
	private void showDoneDialog()
	{
	    LayoutInflater layoutInflater
	    	= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    View popupView = layoutInflater.inflate(R.layout.dialog_done, null);
	    final Dialog dialog=new Dialog(context,R.style.Theme_Transparent);
	    
	    dialog.setContentView(popupView);
	    ImageView ivdone=(ImageView)popupView.findViewById(R.id.ivdoned);
	    TextView tvdone=(TextView)popupView.findViewById(R.id.tvdone);
	    LinearLayout ll=(LinearLayout)popupView.findViewById(R.id.lineardone);
		
		ll.getLayoutParams().width=(getResources().getDisplayMetrics().widthPixels*556/720);
		ll.getLayoutParams().height=(getResources().getDisplayMetrics().heightPixels*280/1280);
		tvdone.setPadding((getResources().getDisplayMetrics().widthPixels*25/720), 0, (getResources().getDisplayMetrics().widthPixels*25/720), 0);
		
		ivdone.getLayoutParams().width=(getResources().getDisplayMetrics().widthPixels*191/720);
		ivdone.getLayoutParams().height=(getResources().getDisplayMetrics().heightPixels*81/1280);
	    
		ivdone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
				        
				 
				
				dialog.show();
	}

	/**
	 * Writes a ringtone row for the file into the media store and opens CreateContactList with the
	 * new row's URI in the "mp3Uri" extra. If the insert returns null, newUri.toString() throws
	 * NullPointerException, the inner catch logs it and no chooser opens.
	 */
	public void assignToContact(String path)
	{
		// The title is the file name up to its last dot, or the whole name if it has none.
		// "a/b.c.mp3" gives title "b.c".
		String fileName=path.substring(path.lastIndexOf("/")+1);
		String fileNameWithoutExt = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
				ContentValues values = new ContentValues();


				values.put(MediaStore.MediaColumns.DATA, path);
				values.put(MediaStore.MediaColumns.TITLE, fileNameWithoutExt);
				values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				try {

					Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
					// Removing any row already holding this path first means the insert leaves one
					// row for the file, carrying the flags set above.
					getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });

					Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);


					Log.e("", "=====Enter ====" + newUri);



					try {

						Intent intent = new Intent( getApplicationContext(), CreateContactList.class);

						intent.putExtra("mp3Uri", newUri.toString());

						startActivity(intent);

					} catch (Exception e) {
						Log.e("RintonrMaker", "Couldn't open Choose Contact window");
					}


				}


				catch (Exception e) {
					Log.e("", "Error" + e.getMessage());
				}

	}
	
	/**
	 * Replaces the media store row as assignToContact does, then makes the new URI the system
	 * default ringtone and shows the done dialog. Writing that setting needs the WRITE_SETTINGS
	 * permission; a SecurityException or any other failure is caught by the outer catch and only
	 * logged, so no dialog appears.
	 */
	public void setAsDefaultRingtone (String path)
	{
		String fileName=path.substring(path.lastIndexOf("/")+1);
		String fileNameWithoutExt = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
				ContentValues values = new ContentValues();


				values.put(MediaStore.MediaColumns.DATA, path);
				values.put(MediaStore.MediaColumns.TITLE, fileNameWithoutExt);
				values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				try {

					Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
					getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });

					Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);

					Log.e("", "=====Enter ====" + newUri);
					// A failed insert gives no row to point the setting at, so nothing is set.
					if (newUri == null) {
						Toast.makeText(getApplicationContext(), "Couldn't set the ringtone", Toast.LENGTH_SHORT).show();
						return;
					}
					RingtoneManager.setActualDefaultRingtoneUri(
							getApplicationContext(),
							RingtoneManager.TYPE_RINGTONE,
							newUri);
					showDoneDialog();
				}


				catch (Exception e) {
					Log.e("", "Error" + e.getMessage());
				}

		
	}

	public void queryMediaUris(Context context, String filePath) {
		// LIKE with % on both sides matches any DATA value containing the path, so "/music/a.mp3"
		// also matches "/music/a.mp3.bak"; a null path becomes the pattern "%null%". The method
		// only logs the count and each row's URI.
		String where = MediaStore.Audio.Media.DATA + "  like ?";
		String[] params = new String[] { "%" + filePath + "%" };
		String sortOrder = " " + MediaStore.Audio.Media._ID + " DESC";
		String[] projection = {
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media._ID };

		Cursor musicCursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
				params, sortOrder);
		// looping through all rows and logging each uri
		int count = musicCursor.getCount();
		Log.e("", "count" + count);
		if (count > 0) {
			musicCursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				String id = (CursorUtils.getId(musicCursor));
				Uri queryUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						id);
				Log.e("", "=== uri ===" + queryUri);
				musicCursor.moveToNext();
			}

		}
	}

	/**
	 * Ids 0 and 1 must match those passed to menu.add in onCreateContextMenu; any other id goes to
	 * the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
			{
				setAsDefaultRingtone(audioUrl);
				return true;
			}

			case 1:
			{
				assignToContact(audioUrl);
				return true;
			}


			default:

				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		View vv = getLayoutInflater().inflate(R.layout.popup_title, null);
		((TextView) vv.findViewById(R.id.txt_display_title)).setText("Set As Ringtone");


		menu.setHeaderView(vv);
		menu.add(0, 0, 0, "Set as Default Ringtone");
		menu.add(0, 1, 0, "Assign to Contact");

	}
	
}
