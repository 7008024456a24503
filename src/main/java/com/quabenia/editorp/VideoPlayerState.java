package com.quabenia.editorp;

/**
 * The video being cut and the range picked in it (ms), kept across configuration changes.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;
    private int currentTime;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /** The length of the range. */
    public int getDuration() {
        // Negative when stop is before start. Check isValid first.
        return stop - start;
    }

    /** A range that holds something. */
    public boolean isValid() {
        // An empty range (stop == start) counts as not valid.
        return stop > start;
    }
}
