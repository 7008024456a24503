/*
 * Queries the media store for video file paths, newest modified first, keeps only those whose file
 * is still on disk, and shows each in a list row with a Glide thumbnail and its file name. A tap
 * starts the activity that toolIntent picks from the current VideoEditor.no, passing the path
 * under the extra key that activity reads. The static activity field holds the live instance so
 * another screen can finish this list later, and onDestroy clears that field only if it still
 * points to this instance.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's videos; a pick opens the tool chosen on VideoEditor (VideoEditor.no) on that
 * video. The tools finish this screen through activity when they succeed.
 */
public class SelectVideoActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this instance, so
     * destroying an older instance never wipes a newer one's reference.
     */
    public static Activity activity;
    ArrayList<String> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_select_video);
        Utils.setFont(this, findViewById(R.id.toolbar_title));

        // Only the DATA column (the file path) is requested, so getString(0) below is the path;
        // sorting by DATE_MODIFIED DESC puts the newest videos first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows whose file is gone are skipped, so every listed path exists when the list
                // is built.
                if (new File(cursor.getString(0)).exists()) {
                    videos.add(cursor.getString(0));
                }
            }
            cursor.close();
        }

        ListView listView = findViewById(R.id.lvImageList);
        // The adapter and the click listener share the same videos list, so a row position is the
        // same index into both.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_select_video, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; only a missing row is inflated.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_select_video, parent, false);
                }
                String path = getItem(position);
                Glide.with(SelectVideoActivity.this).load("file://" + path).centerCrop().into((ImageView) convertView.findViewById(R.id.imageViewIcon));
                ((TextView) convertView.findViewById(R.id.textViewName)).setText(new File(path).getName());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(toolIntent(videos.get(position)));
            }
        });
    }

    /** The tool for VideoEditor.no, with the path extra that tool reads. */
    Intent toolIntent(String path) {
        // Each target reads a different extra key, so the key must match the activity it goes
        // with. Codes 3, 4, 8, 9 and 11 share VideoTool, which switches on VideoEditor.no itself;
        // any code not listed falls through to VideoCompress.
        switch (VideoEditor.no) {
            case 1:
                return new Intent(this, TrimmerActivity.class).putExtra("EXTRA_VIDEO_PATH", path);
            case 2:
                return new Intent(this, VideoCutter.class).putExtra("videofilename", path);
            case 5:
                return new Intent(this, VideoToGif.class).putExtra("vid_path", path);
            case 7:
                return new Intent(this, SlowVideo.class).putExtra("vid_path", path);
            case 10:
                return new Intent(this, VideoReverse.class).putExtra("vid_path", path);
            case 3:
            case 4:
            case 8:
            case 9:
            case 11:
                return new Intent(this, VideoTool.class).putExtra("vid_path", path);
            // Code 6 opens the audio picker first with the video path; VideoTool's mode 6 later
            // also needs an audio_path extra.
            case 6:
                return new Intent(this, SelectAudioActivity.class).putExtra("vid_path", path);
            case 0:
            default:
                return new Intent(this, VideoCompress.class).putExtra("vid_path", path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }
}
