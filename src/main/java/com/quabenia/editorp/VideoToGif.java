/*
 * Previews a video whose path arrives in the "vid_path" intent extra, with play/pause controls, a
 * seek bar and elapsed/total time labels, then turns its first ten seconds into a GIF with FFmpeg.
 * Playback state is shared through one Handler that re-posts seekrunnable every 100 ms while the
 * video plays, keeping the seek bar and left label in step. Conversion runs in order: SaveTask's
 * constructor shows the dialog and pauses playback, its background step calls make(), which loads
 * the FFmpeg binary, builds outputPath and runs the command. The success callback then closes this
 * screen and the selection screen and opens GifPlayer with that path.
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

public class VideoToGif extends Activity implements SeekBar.OnSeekBarChangeListener {
    String vid_path;
    ImageView videotogif;
    private FFmpeg ffmpeg;
    ProgressDialog pd = null;
    RelativeLayout previewPanel, rl_back, rl_toolbar;

    VideoView videoview;
    ImageView ivBtnPreview, ivBtnPreview2;
    String outputPath;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    SaveTask task;
    BitmapDrawable bitmapDrawable;
    Handler handler = new Handler();
    boolean isVgood = true;
    /**
     * Holds the length in milliseconds from MediaPlayer; it becomes the seek bar maximum, so a
     * bar's progress equals a playback position in milliseconds.
     */
    int duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_gif);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        vid_path = getIntent().getStringExtra("vid_path");
        Log.d("vid_path", vid_path);

        previewPanel = findViewById(R.id.r222);
        // Sizes are scaled from a 1080x1920 design: width 1080*w/1080 is the full screen width,
        // and height 120/1920 of the screen, e.g. 150 px on a 2400 px tall display.
        RelativeLayout.LayoutParams previewPanelParams = new RelativeLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 120 * getResources().getDisplayMetrics().heightPixels / 1920);
        previewPanelParams.addRule(RelativeLayout.ABOVE, R.id.videotogif);
        previewPanel.setLayoutParams(previewPanelParams);
        Utils.setFont(this, findViewById(R.id.title));

        videotogif = findViewById(R.id.videotogif);
        videotogif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = new SaveTask();
                task.execute();
            }
        });

        // On a 720 px wide screen the button width is 639*720/1080 = 426 px; its height and
        // margins scale with screen height instead.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(639 * getResources().getDisplayMetrics().widthPixels / 1080, 146 * getResources().getDisplayMetrics().heightPixels / 1920);
        int value = 45;

        buttonParams.setMargins(0, value * getResources().getDisplayMetrics().heightPixels / 1920, 0, value * getResources().getDisplayMetrics().heightPixels / 1920);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videotogif.setLayoutParams(buttonParams);

        videoview = findViewById(R.id.vvScreen);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        // Touching the video toggles play/pause exactly as the preview buttons do; returning false
        // leaves the touch event unconsumed.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ivBtnPreview.setVisibility(View.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.prev_play);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);

                        // Stops the position polling while paused, so the seek bar is not updated
                        // from a stale position.
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        videoview.start();
                        // Removes the thumbnail background so decoded frames become visible;
                        // onCompletion puts it back.
                        videoview.setBackground(null);
                        ivBtnPreview.setVisibility(View.GONE);
                        ivBtnPreview.setImageResource(R.drawable.prev_pause);
                        ivBtnPreview2.setImageResource(R.drawable.prev_pause);

                        // Starts polling after 100 ms; seekrunnable keeps rescheduling itself only
                        // while playback continues.
                        handler.postDelayed(seekrunnable, 100);
                    }
                }
                return false;
            }
        });

        rl_toolbar=findViewById(R.id.rl_toolbar);
        rl_toolbar.setLayoutParams(new RelativeLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels/1080, 150 * getResources().getDisplayMetrics().heightPixels/1920));

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both dimensions derive from screen width so the back button stays square on any aspect
        // ratio.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(75 * getResources().getDisplayMetrics().widthPixels / 1080, 75  * getResources().getDisplayMetrics().widthPixels / 1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(26 * getResources().getDisplayMetrics().widthPixels/1080, 0, 0, 0);
        rl_back.setLayoutParams(backParams);

        seekVideo = findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);

        videoview.setVideoPath(vid_path);
        // Mini-kind thumbnail shown as the VideoView background until playback starts.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Video.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bitmap);
        videoview.setBackgroundDrawable(bitmapDrawable);

        initVideoView();
    }

    /**
     * Shared by both preview buttons, so either one toggles playback and both icons stay in the
     * same state.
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

    private void initVideoView() {
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Seeking to 200 ms after preparation shows an early frame instead of a blank
                // view.
                videoview.seekTo(200);

                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");

                // The seek bar can only get its range once the player is prepared, since the
                // duration is unknown before then.
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                try {
                    // formatTimeUnit declares ParseException, so the call must be wrapped; any
                    // failure just leaves the right label unchanged.
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }

                isVgood = true;
            }

        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, which by MediaPlayer's contract keeps
                // the completion listener from being invoked afterwards.
                isVgood = false;
                Toast.makeText(VideoToGif.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception ex) {
                }
                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the thumbnail and resets the bar to zero so the screen looks as it did
                // before the first play.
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
     * Each run reads the current position and posts itself again in 100 ms; once the video is not
     * playing it stops rescheduling, which ends the loop.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview != null) {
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
        }
    };

    /**
     * Runs on SaveTask's background thread. Obtains the FFmpeg instance, requests the binary load,
     * then builds and runs the conversion command.
     */
    void make(String vid_path) {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();

        // The timestamp has one-second resolution, so two saves within the same second produce the
        // same file name and the -y flag overwrites the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_gif));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        outputPath = mediaStorageDir.getAbsolutePath() + "/" + "Gif" + "_" + timeStamp + ".gif";
        // -y overwrites, scale=500:-1 sets width 500 and keeps the aspect ratio, -t 10 limits
        // input to ten seconds and -r 10 samples ten frames per second, giving at most about 100
        // frames.
        String[] command = {"-y", "-i", vid_path,"-vf", "scale=500:-1","-t", "10", "-r","10",outputPath};
        if (command.length != 0) {
            execFFmpegBinary(command);
        } else {
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * execute returns immediately; the dialog opened by SaveTask is dismissed only in these
     * callbacks or in the catch, so every path must dismiss pd.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    pd.dismiss();
                    Log.e(" FFMPEGFailed :", s);
                    Toast.makeText(VideoToGif.this, "GIF could not be made", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    pd.dismiss();
                    // Closes the video selection screen through its static reference so going back
                    // from the GIF does not return there.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    // This screen finishes before GifPlayer is started, and outputPath travels as
                    // the "videourl" extra.
                    finish();
                    Intent intent = new Intent(VideoToGif.this, GifPlayer.class);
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
            // When another FFmpeg command is still running, no conversion starts; only the dialog
            // is closed and no message is shown.
            pd.dismiss();
        }
    }

    /**
     * Both load failure paths are ignored here, and make() goes on to execFFmpegBinary regardless
     * of the load outcome.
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
     * The constructor runs on the thread that creates the task, the UI thread from the click
     * listener, so the dialog and pause happen there; doInBackground only calls make().
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;
        private String outputformat;

        public SaveTask() {
            pd = new ProgressDialog(VideoToGif.this, R.style.AppDialogTheme);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            make(vid_path);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Prints whole minutes and the remaining seconds: 125000 ms gives 2 minutes and 125-120 = 5
     * seconds, "02:05". Minutes are not wrapped into hours, so 3700000 ms gives "61:40".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video; setProgress calls from seekrunnable arrive with fromUser
        // false, so the polling never triggers a seek back into itself.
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
}
