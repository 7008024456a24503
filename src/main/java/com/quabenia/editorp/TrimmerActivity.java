/*
 * Lets the user pick a range in a K4LVideoTrimmer for the video named by the EXTRA_VIDEO_PATH
 * intent extra, then cuts that range with FFmpeg. The trimmer reports the range through getResult,
 * which stores start and end and starts SaveTask. SaveTask shows its own progress dialog and calls
 * make, which loads the FFmpeg binary, builds a stream-copy command and runs it. On success the
 * activity finishes SelectVideoActivity if it is set, finishes itself and opens VideoViewActivity1
 * with the output file; on failure it shows a toast.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends Activity implements OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer mVideoTrimmer;
    /**
     * Shown by onTrimStarted and cancelled when the trimmer reports a result, an error or a
     * cancel.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created by each SaveTask and dismissed only by the FFmpeg callbacks or when a command is
     * already running.
     */
    ProgressDialog progressDialog = null;
    String path;
    SaveTask task;
    /**
     * Set by make and read in onSuccess as the videourl extra.
     */
    String outputPath;
    /**
     * Copied in getResult so SaveTask, which takes no arguments, can pass them to make.
     */
    String start;
    String end;
    private FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.glen_valey_trimmer);
        // Keeps the screen on for the whole activity, while the user edits and while FFmpeg runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Intent extraIntent = getIntent();
        if (extraIntent != null) {
            // path is both the preview URI for the trimmer and the -i input of the FFmpeg command.
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(100);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    /**
     * Dismisses the trimmer's dialog so it is not left showing once the activity stops; onDestroy
     * repeats the same check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void getResult(String start, String end) {
        mProgressDialog.cancel();
        this.start = start;
        this.end = end;

        Log.d("final_time", "" + start + "-" + end);
        task = new SaveTask();
        task.execute();
    }

    /**
     * A failure to load and FFmpegNotSupportedException are both caught here, and neither is
     * reported.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
        }
    }

    /**
     * startTime is the start offset and duration is the length passed to -t, not an end time.
     * Output goes to the trim folder that TrimVideoFrag lists.
     */
    void make(String startTime, String duration) {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        // The timestamp has one-second resolution, so two trims in the same second get the same
        // name, and -y lets the later one overwrite the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        // Output path for trimmed video
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_trim));
        // mkdirs creates the app folder and the trim folder together if both are absent; its
        // result is not checked.
        if (!dir.exists())
            dir.mkdirs();
        outputPath = dir.getAbsolutePath() + "/video_" + timeStamp + ".mp4";
        // The same path is also published in the static Utils.video_path.
        Utils.video_path = outputPath;
        // command to trim video
        String command[] = new String[]{"-y", "-ss", startTime, "-t", duration, "-i", path, "-async", "1", "-vcodec", "copy", "-acodec", "copy", outputPath};
        // -ss placed before -i seeks the input, -t limits the length, and copying both codecs
        // avoids re-encoding, so the cut lands where the stream allows rather than at an exact
        // time.
        if (command.length != 0) {
            execFFmpegBinary(command);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // The toast is posted with runOnUiThread so it still shows if the trimmer calls back from
        // another thread.
        mProgressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The constructor runs on the thread that creates the task, here getResult, so the dialog
     * shows before the background step. onPostExecute is empty because the FFmpeg callbacks close
     * the dialog.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        public SaveTask() {
            progressDialog = new ProgressDialog(TrimmerActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            make(start, end);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... item) {
        }

        @Override
        protected void onPostExecute(Void param) {

        }
    }

    /**
     * execute runs the command asynchronously and reports through the handler. A second command
     * while one is running throws FFmpegCommandAlreadyRunningException, which is handled only by
     * closing the dialog.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    progressDialog.dismiss();
                    Log.e(" FFMPEG Failed :", s);
                    Toast.makeText(TrimmerActivity.this, "Video could not be trimmed", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    progressDialog.dismiss();
                    // Finishing the picker and then this activity leaves neither of them on the
                    // back stack beneath the player.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    finish();
                    Intent intent = new Intent(TrimmerActivity.this, VideoViewActivity1.class);
                    intent.putExtra("videourl", outputPath);
                    startActivity(intent);


                }

                @Override
                public void onProgress(String s) {
                    Log.e(" FFMPEG onProgress :", s);
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            progressDialog.dismiss();
        }
    }
}
