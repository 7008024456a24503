/*
 * Previews a video chosen by path and writes a slowed copy of it with FFmpeg. onCreate sizes the
 * toolbar and preview panel, reads the path from the "vid_path" extra, and wires the VideoView,
 * the play buttons and a SeekBar that seekrunnable keeps in step. Tapping next stores the
 * BubbleSeekBar level in speedLevel and speedFactor. SaveTask's constructor then shows a blocking
 * dialog, reads the duration and picks the atempo chain on the UI thread, before doInBackground
 * calls make. make builds the command and execFFmpegBinary runs it; its callbacks dismiss the
 * dialog and, on success, open the result in VideoViewActivity1.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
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
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SlowVideo extends Activity implements SeekBar.OnSeekBarChangeListener{
    String videoPath;
    RelativeLayout previewPanel;
    VideoView videoview;
    SeekBar seekVideo;
    ImageView ivBtnPreview,ivBtnPreview2,ivBtnNext;
    TextView tvSeekLeft,tvSeekRight;
    RelativeLayout rl_toolbar,rl_back;
    Handler handler=new Handler();
    boolean isVgood=true;
    ProgressDialog progressDialog=null;
    SaveTask task;
    private FFmpeg ffmpeg;
    String outputPath;
    /**
     * Bubble level read on each tap of next. SaveTask's constructor reads it to choose atempo, so
     * it must be set before the task is built.
     */
    int speedLevel;
    BubbleSeekBar bubble;
    /**
     * Audio filter chain passed after -filter:a. It starts as one half-speed stage and is replaced
     * by SaveTask for levels 2 to 8.
     */
    String atempo="atempo=0.5";
    /**
     * Multiplier for setpts. A factor of 3 stretches every frame timestamp threefold, so a 10 s
     * clip plays for 30 s. Levels outside 2..8 leave the previous value in place.
     */
    float speedFactor=0.5f;
    /**
     * Player length in ms, set in onPrepared and used as the seek bar maximum.
     */
    int duration=0;
    /**
     * Source length from the file's metadata, in ms, read in SaveTask's constructor and passed as
     * the value after -t.
     */
    long timeInMillisec;
    /**
     * Thumbnail shown behind the VideoView while it isn't playing.
     */
    BitmapDrawable bitmapDrawable;
    /**
     * Runs one save. Its constructor does all the UI-thread work and doInBackground only calls
     * make. onPostExecute does nothing, because dismissing the dialog and navigating happen in the
     * FFmpeg callbacks.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;
        private String outputformat;

        public SaveTask() {
            // The dialog can't be cancelled by back press or an outside touch. It stays until an
            // FFmpeg callback or the already-running catch dismisses it.
            progressDialog = new ProgressDialog(SlowVideo.this,R.style.AppDialogTheme);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(SlowVideo.this, Uri.fromFile(new File(videoPath)));
            // The metadata value is a string of milliseconds; for example "12500" becomes 12500.
            timeInMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) );
            // Each atempo stage takes 0.5..2, so the chain's product is 1/level, the audio matching
            // setpts: two 0.5 stages give 0.25, three give 0.125. Any other level keeps the current
            // atempo value.
            if(speedLevel==2){
                atempo="atempo=0.5";
            }else if(speedLevel==3){
                atempo="atempo=0.5,atempo=0.6666667";
            }else if(speedLevel==4){
                atempo="atempo=0.5,atempo=0.5";
            }else if(speedLevel==5){
                atempo="atempo=0.5,atempo=0.5,atempo=0.8";
            }else if(speedLevel==6){
                atempo="atempo=0.5,atempo=0.5,atempo=0.6666667";
            }else if(speedLevel==7){
                atempo="atempo=0.5,atempo=0.5,atempo=0.5714286";
            }else if(speedLevel==8){
                atempo="atempo=0.5,atempo=0.5,atempo=0.5";
            }
            // Pausing stops the preview while the save runs. seekrunnable then stops reposting
            // itself, since the view is no longer playing.
            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }
        @Override
        protected void onProgressUpdate(Void... unused) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            make(videoPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_video);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.setFont(SlowVideo.this, findViewById(R.id.title));

        previewPanel = findViewById(R.id.r222);
        // Width is the full screen width, since the 1080/1080 ratio is 1. Height is 120/1920 of
        // the screen height: 120 px on a 1920 px tall display.
        RelativeLayout.LayoutParams previewPanelParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        previewPanelParams.addRule(RelativeLayout.ABOVE, R.id.bubble_seek_bar_5);
        previewPanel.setLayoutParams(previewPanelParams);

        videoPath= getIntent().getStringExtra("vid_path");
        videoview=findViewById(R.id.vvScreen);

        ivBtnPreview =findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 =findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        bubble = findViewById(R.id.bubble_seek_bar_5);

        ivBtnNext=findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels 2 to 8 map one-to-one to speedFactor. Level 4 gives setpts=4.0*PTS, so a
                // 10 s video lasts 40 s.
                speedLevel =bubble.getProgress();
                if(speedLevel==2){
                    speedFactor=2.0f;
                }else if(speedLevel==3){
                    speedFactor=3.0f;
                }else if(speedLevel==4){
                    speedFactor=4.0f;
                }else if(speedLevel==5){
                    speedFactor=5.0f;
                }else if(speedLevel==6){
                    speedFactor=6.0f;
                }else if(speedLevel==7){
                    speedFactor=7.0f;
                }else if(speedLevel==8){
                    speedFactor=8.0f;
                }
                // A new task is built on each tap, because an AsyncTask can be executed only once.
                task=new SaveTask();
                task.execute();

            }
        });

        rl_toolbar=findViewById(R.id.rl_toolbar);
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1080/1080, getResources().getDisplayMetrics().heightPixels*150/1920);
        rl_toolbar.setLayoutParams(layoutParams);

        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Square back button whose sides are 75/1080 of the screen width, with a 26/1080 left
        // margin: 75 px and 26 px on a 1080 px wide screen.
        RelativeLayout.LayoutParams layoutParamsBack=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*75/1080,getResources().getDisplayMetrics().widthPixels*75/1080);
        layoutParamsBack.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParamsBack.setMargins(getResources().getDisplayMetrics().widthPixels*26/1080,0,0,0);
        rl_back.setLayoutParams(layoutParamsBack);

        seekVideo=findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);


        videoview.setVideoPath(videoPath);
        // MINI_KIND thumbnail used as the VideoView background until playback starts, and again
        // after it completes.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bitmap);
        videoview.setBackgroundDrawable(bitmapDrawable);
        initVideoView();
    }
    private void initVideoView(){
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to 200 ms so a frame shows before play, then resets the controls. The bar
                // is sized in ms, so its progress values map straight to player positions.
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration=mp.getDuration();
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText(""+formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood=true;
            }
        });

        // Returning true marks the error as handled, so MediaPlayer doesn't go on to call the
        // completion listener. The progress runnable is removed here instead.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood=false;
                Toast.makeText(SlowVideo.this,"Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }
                return true;
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the thumbnail and play icons and rewinds the bar, matching the pause
                // branch of onclickPreview.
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
     * Shared by both preview buttons. It toggles play and pause, shows ivBtnPreview only while
     * paused, and starts or stops seekrunnable.
     */
    View.OnClickListener onclickPreview=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview!=null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoview.start();
                    // Clears the thumbnail background so the video frames can be seen.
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
     * Polls the position every 100 ms while playing. Once playback stops it does not repost, so
     * the loop ends by itself.
     */
    Runnable seekrunnable=new Runnable() {
        @Override
        public void run() {
            if (videoview!=null && videoview.isPlaying())
            {
                int current=videoview.getCurrentPosition();
                seekVideo.setProgress(current);
                try {
                    tvSeekLeft.setText(""+formatTimeUnit(current));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };
    /**
     * Minutes are not wrapped into hours: 125000 ms gives "02:05" and 3700000 ms gives "61:40".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video. The setProgress calls from seekrunnable also arrive here
        // and are skipped, so there is no seek loop.
        if(fromUser){
            videoview.seekTo(progress);
            try {
                tvSeekLeft.setText(""+formatTimeUnit(progress));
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
     * Runs on the AsyncTask's worker thread. Builds the output path under external storage and the
     * ffmpeg argument list, then hands the list to execFFmpegBinary.
     */
    void make(String path)
    {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        // The file name carries a timestamp to the second, so two saves in the same second get the
        // same path, and -y overwrites the first.
        String currentDateandTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_slow));
        if (!file.exists()) {
            file.mkdirs();
        }
        outputPath = file.getAbsolutePath()+"/video_" + currentDateandTime + ".mp4";

        // Video timestamps are multiplied by speedFactor and audio is slowed by the atempo chain.
        // The output is re-encoded at 15 fps with a 2500k video bitrate, -shortest stops at the
        // end of the shorter stream, and -t takes timeInMillisec as its value.
        String[] ffmpegCommand = new String[]{"-y", "-ss", "0", "-i", path, "-filter:v", "setpts="+speedFactor+"*PTS", "-filter:a", ""+atempo, "-r", "15", "-b:v", "2500k","-shortest", "-t", timeInMillisec+"", outputPath};
        if (ffmpegCommand.length != 0) execFFmpegBinary(ffmpegCommand);
        else Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
    }
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    // Dismissed on both outcomes, and when another command is already running.
                    progressDialog.dismiss();
                    Log.e(" FFMPEGFailed :", s);
                    Toast.makeText(SlowVideo.this, "Video could not be slowed down", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    progressDialog.dismiss();

                    // Closes the selection screen if it is still alive, then this one, so pressing
                    // back from the result player returns to neither.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    finish();
                    Intent intent = new Intent(SlowVideo.this, VideoViewActivity1.class);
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
    /**
     * Asks the library to load its binary. Failure and unsupported-device cases are ignored, and
     * make issues the command right after this call without waiting for the load callback.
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

}
