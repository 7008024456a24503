/*
 * Queries the media store's audio for title, path, size and duration, sorted by title, and shows
 * the rows through Glen_valey_MusicAdapter in a grid. When music_load fires, it returns the path
 * held in Glen_valey_FileUtils.mFilename, its file name and the adapter's seekTime as an OK
 * result, then finishes. The adapter is released in onDestroy.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import glen.valey.adapter.Glen_valey_MusicAdapter;
import glen.valey.model.Glen_valey_MusicModel;
import glen.valey.util.Glen_valey_FileUtils;

/**
 * The device's music, one row a track (tap to listen, Add to choose). The chosen track returns
 * as MusicFile (path), MusicName and SeekTime (ms into the track where the video's sound starts).
 */
public class select_music extends Activity implements music_load {
    Glen_valey_MusicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_grid_screen);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.select_music);
        Utils.setFont(this, title);
        ArrayList<Glen_valey_MusicModel> tracks = new ArrayList<>();
        // The column order fixes the getString indexes below: 0 is the title, 1 the path, 2 the
        // size and 3 the duration, with size and duration read as strings.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION}, null, null, MediaStore.Audio.Media.TITLE);
        while (cursor.moveToNext()) {
            tracks.add(new Glen_valey_MusicModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        GridView list = findViewById(R.id.gridView);
        adapter = new Glen_valey_MusicAdapter(this, tracks);
        list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not a track was chosen.
        adapter.release();
    }

    @Override
    public void music_load() {
        Intent data = new Intent();
        // The chosen path comes from the static mFilename rather than from the adapter, so it must
        // already be set when this callback runs.
        data.putExtra("MusicFile", Glen_valey_FileUtils.mFilename);
        data.putExtra("MusicName", new File(Glen_valey_FileUtils.mFilename).getName());
        data.putExtra("SeekTime", adapter.seekTime);
        setResult(RESULT_OK, data);
        finish();
    }
}
