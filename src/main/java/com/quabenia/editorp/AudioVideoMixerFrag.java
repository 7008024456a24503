/*
 * Lists the mp4 files in one app folder on external storage and lets the user delete them.
 * onCreateView resets the static path and name lists, sets up the shared image loader and starts
 * loadCursordata. That task fills the lists through getVideo off the main thread, then on the main
 * thread reverses them and hands them to a VideoMixerAdapter. Confirming the dialog in call_Edit
 * deletes a file and drops its row from that adapter. Entry i of arrNames is always the file name
 * of entry i of arrFiles, and every step keeps that pairing.
 */
package com.quabenia.editorp;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AudioVideoMixerFrag extends Fragment {

    VideoMixerAdapter selectVideoAdapter;
    ListView listView;
    Context context;
    /**
     * Static, so all instances share these; onCreateView replaces them with fresh empty lists each
     * time the view is built.
     */
    public static ArrayList<String> arrFiles = new ArrayList<>();
    public static ArrayList<String> arrNames = new ArrayList<>();
    ImageLoader imgLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jsrbrlwoe_audio_video_mixer_fragment, container, false);

        arrFiles = new ArrayList<>();
        arrNames = new ArrayList<>();
        // Must be set before the task starts, because getVideo reads string resources through this
        // context on the background thread.
        context = getActivity();

        initImageLoader();
        listView = view.findViewById(R.id.lvImageList);

        new loadCursordata().execute();

        return view;
    }

    /**
     * Asks before deleting the file at videopath; pos is the adapter row the file was shown in,
     * and both values come from the caller.
     */
    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
        ImageView tvok = dialog.findViewById(R.id.tvok);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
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
                dialog.dismiss();
                File file = new File(videopath);
                // The row is removed only when the file existed and delete returned true, so a
                // failed delete leaves the list unchanged and still matching the disk.
                if (file.exists()) {
                    if (file.delete()) {
                        selectVideoAdapter.remove(pos);
                        selectVideoAdapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }
        });

    }

    public void getVideo() {

        arrFiles.clear();
        arrNames.clear();
        // The folder is external storage plus app_name plus v_audio_video, both taken from string
        // resources; a missing folder or a null listing leaves both lists empty.
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_audio_video));
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {

                    // Only mp4 files larger than 10 KB are listed
                    if (file.getName().endsWith("mp4")) {
                        // Integer division truncates, so an 11,263-byte file gives 10 and is
                        // skipped, while 11,264 bytes gives 11 and is kept.
                        long size = file.length() / 1024;
                        if (size > 10) {
                            arrFiles.add(file.getAbsolutePath());
                            arrNames.add(file.getName());
                        }
                    }
                }
            }

        }

    }


    private void initImageLoader() {


        imgLoader = ImageLoader.getInstance();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).build();


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader.init(config);
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            getVideo();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // Both lists are reversed together so indices still pair up; the order shown is the
            // reverse of whatever listFiles returned.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);
            // With no qualifying file, no adapter is set, the list stays blank and
            // selectVideoAdapter stays null.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new VideoMixerAdapter(AudioVideoMixerFrag.this, context, imgLoader, arrFiles, arrNames);
                listView.setAdapter(selectVideoAdapter);
            }
        }
    }

}
