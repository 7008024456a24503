package com.quabenia.editorp;

/**
 * One audio track of the device, a row of SongAdapter. A flagged item would carry a ready-made
 * view in obj instead of a track; the audio picker makes only track rows.
 */
public class MediaItem {
    private final String title, album, path;
    private final long duration;
    private boolean flag;
    private Object obj;

    /**
     * Leaves flag false and obj null, which makes this a track row.
     */
    public MediaItem(String title, String album, long duration, String path) {
        this.title = title;
        this.album = album;
        this.duration = duration;
        this.path = path;
    }

    public boolean isFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }

    public String getAlbum() {
        return album;
    }

    /** Length of the track in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Returns only the title, with no album or duration.
        return title;
    }
}
