/*
 * Shows the .mp4 files in the app's folder on external storage as a grid, newest first. The list
 * is rebuilt on every onResume, so files added or removed while the screen was away show up on
 * return. The adapter holds the same list object, and call_Edit and callIntent take a card's path
 * and position to delete it or play it in VideoViewActivity.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import glen.valey.adapter.Glen_valey_MyCreationGridAdapter;
import glen.valey.model.Glen_valey_CreatedGridviewItem;

/**
 * The slideshows made (the videos in the app's folder), newest first: a tap plays one, the card's
 * buttons share or delete it.
 */
public class Slideshow_List extends Activity {
    /**
     * Shared with the adapter by reference; onResume refills it in place and notifies the adapter
     * instead of replacing the list.
     */
    ArrayList<Glen_valey_CreatedGridviewItem> videos = new ArrayList<>();
    Glen_valey_MyCreationGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_grid_screen);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.my_slideshows);
        Utils.setFont(this, title);
        adapter = new Glen_valey_MyCreationGridAdapter(this, videos);
        ((GridView) findViewById(R.id.gridView)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videos.clear();
        // listFiles returns null when the folder is missing or can't be read, and the grid then
        // stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name)).listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files != null) {
            // Comparing b before a sorts by lastModified in descending order, so the newest file
            // comes first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                videos.add(new Glen_valey_CreatedGridviewItem(file.getName(), "file://" + file.getAbsolutePath(), file.getAbsolutePath()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void call_Edit(String path, final int pos) {
        MainActivity.confirmDelete(this, path, new Runnable() {
            @Override
            public void run() {
                // The row at pos is dropped from the shared list and the grid is redrawn without
                // rereading the folder.
                videos.remove(pos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void callIntent(String path, int pos) {
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("videourl", path);
        intent.putExtra("fromactivity", "other");
        intent.putExtra("pos", pos);
        startActivity(intent);
    }
}
