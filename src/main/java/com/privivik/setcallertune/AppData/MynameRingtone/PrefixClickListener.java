/*
 * Opens the "Add Prefix" list when the prefix button is tapped, first stopping any speech through
 * the activity's static engine. A tapped entry is handled by PrefixItemClickListener, which reads
 * this listener's activity and array.
 */
package com.privivik.setcallertune.AppData.MynameRingtone;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.view.View;

class PrefixClickListener implements View.OnClickListener {
    final CreateRingtone outer;
    final CharSequence[] sequences;

    PrefixClickListener(CreateRingtone outer, CharSequence[] sequences) {
        this.outer = outer;
        this.sequences = sequences;
    }

    @Override
    public void onClick(View v) {
        TextToSpeech tts = CreateRingtone.tts;
        if (null != tts) {
            tts.stop();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.outer);
        builder.setTitle("Add Prefix");
        builder.setItems(this.sequences, new PrefixItemClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
