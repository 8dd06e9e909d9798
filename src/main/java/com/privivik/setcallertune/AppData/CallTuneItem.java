/*
 * Holds one tune list entry: its title, position index, display duration and a checked flag, which
 * starts false until setChecked changes it.
 */
package com.privivik.setcallertune.AppData;

public class CallTuneItem {
    String title;
    String duration;
    boolean checked;
    int index;

    public CallTuneItem(String title, int index, String duration, String path) {
        this.duration = duration;
        this.title = title;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
    public String getTitle() {
        return title;
    }

    public String getDuration()
    {
        // A zero duration is reported as one second, and the field itself is overwritten with that
        // value.
        if (duration.equals("00:00"))
            duration = "00:01";
        return duration;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
