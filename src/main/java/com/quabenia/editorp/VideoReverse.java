/*
 * Previews the video named by the vid_path extra and makes a time-reversed copy with FFmpeg. The
 * preview is a VideoView with a thumbnail background; playback is toggled by tapping the video or
 * either preview button. A runnable polling every 100 ms keeps the seek bar and time label in
 * step. The reverse button starts a SaveTask, whose constructor shows a blocking progress dialog
 * and pauses playback, then runs make on a background thread. make loads the binary, builds a
 * timestamped output path and runs the command. The response handler dismisses that same dialog,
 * and on success it opens the result in VideoViewActivity1 and closes this screen.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VideoReverse extends Activity implements SeekBar.OnSeekBarChangeListener {
    VideoView videoview;
    ProgressDialog pd = null;
    private FFmpeg ffmpeg;
    ImageView videoreverse, ivBtnPreview2;

    ImageView ivBtnPreview;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    Handler handler = new Handler();
    boolean isVgood = true;
    String vid_path, outputPath;
    /**
     * Video length in milliseconds, set when playback is prepared and also used as the seek bar's
     * maximum.
     */
    int duration = 0;
    BitmapDrawable bitmapDrawable;
    RelativeLayout previewPanel;
    RelativeLayout rl_back;
    RelativeLayout rl_toolbar;
    /**
     * Holds the most recent task; each tap on the reverse button creates a new one.
     */
    SaveTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_reverse);

        previewPanel = findViewById(R.id.r222);
        // Sizes are scaled against a width of 1080 and a height of 1920: on a 720x1280 screen this
        // panel is 720 wide and 1280*120/1920 = 80 pixels tall.
        RelativeLayout.LayoutParams previewPanelParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (getResources().getDisplayMetrics().heightPixels * 120) / 1920);
        previewPanelParams.addRule(RelativeLayout.ABOVE, R.id.videoreverse);
        previewPanel.setLayoutParams(previewPanelParams);

        TextView title = findViewById(R.id.title);
        Utils.setFont(this, title);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The extra must be present, since the log call, setVideoPath, the thumbnail and make all
        // use this path.
        vid_path = getIntent().getStringExtra("vid_path");

        Log.d("vid_path", vid_path);

        videoreverse = findViewById(R.id.videoreverse);
        videoreverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new task is made per tap because an AsyncTask can run only once; its
                // constructor shows the dialog on the UI thread before execute.
                task = new SaveTask();
                task.execute();
            }
        });

        // On a 720x1280 screen the button is 720*639/1080 = 426 wide and 1280*146/1920 = 97 tall
        // after integer division, with 30 pixel top and bottom margins.
        RelativeLayout.LayoutParams videoreverse_params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 639) / 1080, (getResources().getDisplayMetrics().heightPixels * 146) / 1920);
        videoreverse_params.setMargins(0, (getResources().getDisplayMetrics().heightPixels * 45) / 1920, 0, (getResources().getDisplayMetrics().heightPixels * 45) / 1920);
        videoreverse_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoreverse_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoreverse.setLayoutParams(videoreverse_params);

        videoview = findViewById(R.id.vvScreen);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        // Tapping the video toggles playback the same way the preview buttons do; returning false
        // lets the touch continue to the view's own handling.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ivBtnPreview.setVisibility(View.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.prev_play);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);
                        // Removing the poller on pause stops seek bar updates while nothing plays.
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        videoview.start();
                        videoview.setBackground(null);
                        ivBtnPreview.setVisibility(View.GONE);
                        ivBtnPreview.setImageResource(R.drawable.prev_pause);
                        ivBtnPreview2.setImageResource(R.drawable.prev_pause);
                        handler.postDelayed(seekrunnable, 100);
                    }
                }

                return false;
            }
        });

        rl_toolbar = findViewById(R.id.rl_toolbar);
        RelativeLayout.LayoutParams toolbar_params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (getResources().getDisplayMetrics().heightPixels * 150) / 1920);
        rl_toolbar.setLayoutParams(toolbar_params);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The back area is square, with both sides taken from the screen width: 720*75/1080 = 50
        // pixels on a 720-wide screen.
        RelativeLayout.LayoutParams rl_back_params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 75) / 1080, (getResources().getDisplayMetrics().widthPixels * 75) / 1080);
        rl_back_params.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_back_params.setMargins((getResources().getDisplayMetrics().widthPixels * 26) / 1080, 0, 0, 0);
        rl_back.setLayoutParams(rl_back_params);


        seekVideo = findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);
        videoview.setVideoPath(vid_path);

        // The MINI_KIND thumbnail serves as the view's background until play starts, and it is put
        // back on completion.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Video.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bitmap);
        videoview.setBackgroundDrawable(bitmapDrawable);

        initVideoView();

    }


    private void initVideoView() {

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                // The maximum is the duration in ms, so seek bar progress and player position
                // share one unit and pass between them unchanged.
                seekVideo.setMax(duration);

                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood = true;
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(VideoReverse.this, "Video Player Supporting issue.",
                        Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoview.setBackground(bitmapDrawable);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });

    }


    /**
     * Shared by both preview buttons: pauses when playing; otherwise starts playback, hides the
     * main button, clears the thumbnail background and starts the 100 ms poller.
     */
    View.OnClickListener onclickPreview = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoview.start();
                    videoview.setBackground(null);
                    ivBtnPreview.setVisibility(View.GONE);
                    ivBtnPreview.setImageResource(R.drawable.prev_pause);
                    ivBtnPreview2.setImageResource(R.drawable.prev_pause);
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };
    /**
     * Runs on the main handler every 100 ms, copying the play position into the seek bar and left
     * label; it reposts itself only while playing, so the loop ends by itself once playback stops.
     */
    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            if (videoview == null) {
                return;
            }

            if (videoview.isPlaying()) {
                int current = videoview.getCurrentPosition();
                seekVideo.setProgress(current);
                try {
                    tvSeekLeft.setText("" + formatTimeUnit(current));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                handler.postDelayed(seekrunnable, 100);
            }
        }
    };


    /**
     * Called from the task's background thread; the outcome is reported only through the response
     * handler in execFFmpegBinary, which is what dismisses the dialog.
     */
    void make(String path) {

        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        // The binary is loaded before each command; a load failure or an unsupported device is
        // ignored here, and the execute call that follows decides the outcome.
        loadFFMpegBinary();

        // The timestamp has one-second resolution, so two reversals in the same second get the
        // same name and -y lets the later one overwrite the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        // The output folder is the app name followed by the v_reverse string under the external
        // storage root; mkdirs creates any missing parents.
        File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_reverse));

        if (!file.exists())
            file.mkdirs();
        outputPath = file.getAbsolutePath() + "/" + "video_" + timeStamp + "." + "mp4";

        // -vf reverse reverses the frames and -af areverse the audio; both filters buffer the
        // whole input before writing, so memory use grows with clip length.
        String[] command = new String[]{"-y", "-i", path, "-vf", "reverse", "-af", "areverse", outputPath};

        if (command.length != 0) {
            execFFmpegBinary(command);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // pd is the dialog created by SaveTask, so these callbacks rely on a SaveTask
                    // having been constructed first.
                    pd.dismiss();
                    Log.e(" FFMPEGFailed :", s);
                    Toast.makeText(VideoReverse.this, "Video could not be reversed", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    pd.dismiss();
                    // When the static SelectVideoActivity.activity is set, that screen is closed
                    // along with this one before the result opens.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    VideoReverse.this.finish();
                    Intent intent = new Intent(VideoReverse.this, VideoViewActivity1.class);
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
            // A command that is already running blocks this one from starting; the dialog is
            // closed and nothing new runs.
            pd.dismiss();
        }
    }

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
     * Minutes are not folded into hours: 125000 ms gives 02:05 and 6000000 ms gives 100:00.
     */
    public static String formatTimeUnit(long timeInMilliseconds) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds), TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; the poller's own setProgress calls arrive with fromUser
        // false, so they don't feed back into seekTo.
        if (fromUser) {
            videoview.seekTo(progress);
            try {
                tvSeekLeft.setText("" + formatTimeUnit(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The constructor runs on the thread that creates the task, here the UI thread, so the dialog
     * and the pause happen before any work starts; doInBackground only calls make.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        private String outputformat;
        String inputFileName;

        public SaveTask() {
            pd = new ProgressDialog(VideoReverse.this, R.style.AppDialogTheme);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            if (videoview.isPlaying()) {
                videoview.pause();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            make(vid_path);
            return null;
        }

        protected void onProgressUpdate(Void... unused) {
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }
}
