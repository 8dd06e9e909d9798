/*
 * Copies the tapped entry from the prefix array, by index, into the activity's prefix label, where
 * play, save and share read it.
 */
package com.privivik.setcallertune.AppData.MynameRingtone;

import android.content.DialogInterface;

class PrefixItemClickListener implements DialogInterface.OnClickListener {
    final PrefixClickListener clickListener;

    PrefixItemClickListener(PrefixClickListener prefixClickListener) {
        this.clickListener = prefixClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.clickListener.outer.prefixText.setText(this.clickListener.sequences[which]);
    }
}
