/*
 * Lists the app's saved mp4 videos. onCreateView starts loadCursordata, whose background step
 * scans a folder named after the app on external storage into the static arrFiles and arrNames.
 * Its UI step then reverses both lists and, when any file was found, hands them to a new
 * VideoEditorVideoAdapter. The adapter calls back into call_Edit when a row's delete icon is
 * tapped; after confirmation the file is deleted and, only if that succeeds, the row is removed.
 * context and listView are set in onCreateView before the task starts, since the scan and the
 * adapter setup use them.
 */
package com.quabenia.editorp;

import android.app.Dialog;
import android.app.ProgressDialog;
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

public class VideoEditorVideoFrag extends Fragment {

    ListView listView;
    Context context;
    VideoEditorVideoAdapter selectVideoAdapter;
    ImageLoader imgLoader;
    public static ArrayList<String> arrFiles = new ArrayList<String>();
    public static ArrayList<String> arrNames = new ArrayList<String>();
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_videoeditor_video_fragment, container, false);
        // Fresh lists for each view creation, so a rebuilt view doesn't start from an earlier
        // scan; getVideo clears them as well.
        arrFiles = new ArrayList<>();
        arrNames = new ArrayList<>();
        context = getActivity();
        progressDialog = new ProgressDialog(getActivity());
        // Initializes the shared ImageLoader singleton before the adapter receives it.
        initImageLoader();
        listView = view.findViewById(R.id.lvImageList);
        new loadCursordata().execute();


        return view;
    }


    class loadCursordata extends AsyncTask<Void,Void,Boolean>{

        @Override
        protected void onPreExecute() {
            // This dialog replaces the one made in onCreateView and stays up for the length of the
            // scan until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            getVideo();
            // Always reports true; onPostExecute ignores the value and decides by list size.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // Both lists are reversed together so each path keeps its name, giving the reverse of
            // the order listFiles returned.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);

            // With no videos no adapter is set, so the list stays empty and selectVideoAdapter
            // stays null.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new VideoEditorVideoAdapter(VideoEditorVideoFrag.this, context, imgLoader, arrFiles, arrNames);
                listView.setAdapter(selectVideoAdapter);

            }
        }
    }

    /**
     * pos is the adapter position bound at click time; nothing changes unless ok is tapped.
     */
    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ImageView cancel = dialog.findViewById(R.id.tvCancel);
        ImageView ok = dialog.findViewById(R.id.tvok);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                File file = new File(videopath);
                // If the file is already gone or delete fails, the row stays, so the list only
                // shrinks for files actually removed.
                if (file.exists()) {
                    boolean delete = file.delete();

                    if (delete) {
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
        // Only the top level of a folder named by the app_name string under external storage is
        // scanned; a missing folder or a null listFiles result leaves both lists empty.
        File yourDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        if (yourDir.exists()) {
            File[] listFile = yourDir.listFiles();
            if (listFile != null) {
                for (File temp : listFile) {
                    // Names must end in lowercase mp4, and size is checked in whole kilobytes:
                    // 11264 bytes gives 11 and is kept, while 11263 bytes gives 10 and is skipped.
                    if (temp.getName().endsWith("mp4")) {
                        if ((temp.length() / 1024) > 10) {
                            arrFiles.add(temp.getAbsolutePath());
                            arrNames.add(temp.getName());
                        }
                    }
                }
            }
        }
    }


    /**
     * Memory caching, disk caching and view reset become the defaults for every display through
     * this loader.
     */
    private void initImageLoader() {
        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options)
                .build();
        imgLoader.init(config);
    }

}
