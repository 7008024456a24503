/*
 * Audio picker for one video. It reads the title, album, duration and file path of the device's
 * tracks from the media store, sorted by title, and keeps only tracks whose file exists. A pick
 * passes the video path it was given and the track's path to VideoTool.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's audio tracks for the add-audio tool; a pick opens the tool on the video in
 * "vid_path" with that track in "audio_path".
 */
public class SelectAudioActivity extends Activity {
    ArrayList<MediaItem> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        Utils.setFont(this, findViewById(R.id.toolbar_title));

        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
        // query can return null, and the list then stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 title, 1 album, 2 duration, 3 data
                // path. Rows whose file no longer exists are dropped here.
                if (new File(cursor.getString(3)).exists()) {
                    songs.add(new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
                }
            }
            cursor.close();
        }

        ListView listView = findViewById(R.id.lvImageList);
        listView.setAdapter(new SongAdapter(this, R.layout.jsrbrlwoe_audio_list_adaptor_new, songs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes songs directly because the adapter was built on that same list.
                startActivity(new Intent(SelectAudioActivity.this, VideoTool.class)
                        .putExtra("vid_path", getIntent().getStringExtra("vid_path"))
                        .putExtra("audio_path", songs.get(position).getPath()));
                finish();
            }
        });
    }
}
