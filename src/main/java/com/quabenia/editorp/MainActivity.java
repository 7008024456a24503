/*
 * Home screen with buttons to the video editor, the photo list for a new slideshow and the saved
 * slideshows, above a list of the mp4 videos in the app's folder. onCreate wires the buttons and
 * binds the adapter to the videos field once. onResume rebuilds that same list in place and
 * notifies the adapter, so coming back to this screen shows new files. Deletion goes through the
 * static confirmDelete, which removes the row only once the file is gone.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import glen.valey.adapter.Glen_valey_main_Act_Adapter;
import glen.valey.model.Glen_valey_CreatedGridviewItem;

/**
 * Home screen: opens the app's parts and lists the videos made, newest first.
 */
public class MainActivity extends Activity {
    RecyclerView recyclerView;
    Glen_valey_main_Act_Adapter adapter;
    /**
     * The adapter keeps a reference to this list, so it is cleared and refilled rather than
     * replaced.
     */
    ArrayList<Glen_valey_CreatedGridviewItem> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.setFont(this, findViewById(R.id.toolbar_title));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        findViewById(R.id.ivVideoTools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoEditor.class));
            }
        });
        findViewById(R.id.ivSlideshow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GallaryPhotoListActivity.class).putExtra("from_selectPhoto", false));
            }
        });
        findViewById(R.id.ivMySlideshows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Slideshow_List.class));
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Glen_valey_main_Act_Adapter(this, videos);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videos.clear();
        ArrayList<File> files = new ArrayList<>();
        // The whole folder tree, including nested folders, is rescanned on each resume.
        addVideos(new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name)), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts newest first. For a modified at 100 and b at 200, Long.compare(200, 100)
                // is positive, so a sorts after b.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            videos.add(new Glen_valey_CreatedGridviewItem(file.getName(), "file://" + file.getAbsolutePath(), file.getAbsolutePath()));
        }
        adapter.notifyDataSetChanged();
    }

    private void addVideos(File dir, ArrayList<File> files) {
        File[] list = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder. That folder then adds
        // nothing, and the list can end up empty.
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isDirectory()) {
                addVideos(file, files);
            } else if (file.getName().endsWith(".mp4")) {
                files.add(file);
            }
        }
    }

    /**
     * Asks first; the file and its row go only when the delete succeeds.
     */
    public void call_Edit(final String videopath, final int pos) {
        confirmDelete(this, videopath, new Runnable() {
            @Override
            public void run() {
                // pos indexes videos in the order the adapter shows them. This runs only after the
                // file has been deleted.
                videos.remove(pos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks whether to delete the video; onDeleted runs only when the delete succeeds.
     */
    static void confirmDelete(Activity activity, final String videopath, final Runnable onDeleted) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
        ImageView tvok = dialog.findViewById(R.id.tvok);
        dialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the delete is tried, so a failed delete simply leaves
                // the file and the row as they were.
                dialog.dismiss();
                if (new File(videopath).delete()) {
                    onDeleted.run();
                }
            }
        });
    }
}
