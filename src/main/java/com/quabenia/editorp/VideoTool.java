/*
 * Reads the input path from the intent and previews it in a VideoView, with a thumbnail, play and
 * pause buttons and a seek bar. Save runs the FFmpeg command for the mode that VideoEditor.no held
 * when this activity was created. make() first builds a timestamped output path in the tool's
 * folder, because command() reads outputPath. The FFmpeg callbacks dismiss the progress dialog; on
 * success they finish this screen and the stored SelectVideoActivity and then open the result. One
 * Handler drives seek-bar updates every 100 ms while the video plays, and showPlaying(false)
 * removes any pending update.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

/**
 * The tools that make one file from the video in "vid_path" with one FFmpeg command, chosen by
 * VideoEditor.no: 3 its sound as mp3, 4 muted, 6 with the track in "audio_path" in place of its
 * sound, 8 twice as fast with its sound, 9 turned 90 degrees clockwise, 11 mirrored left-right.
 * Previews the video; save writes into the folder that the tool's list in My_Work scans, then opens
 * the result (AudioPlayer for the mp3, else VideoViewActivity1).
 */
public class VideoTool extends Activity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Read once when the activity is constructed, so later changes to VideoEditor.no don't change
     * the tool this screen runs; folder() and command() both switch on it.
     */
    final int no = VideoEditor.no;
    VideoView videoview;
    ImageView ivBtnPreview, ivBtnPreview2;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    BitmapDrawable bitmapDrawable;
    ProgressDialog pd;
    Handler handler = new Handler();
    /**
     * outputPath is null until make() sets it, just before command() reads it.
     */
    String vid_path, outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tool);
        vid_path = getIntent().getStringExtra("vid_path");
        TextView title = findViewById(R.id.title);
        title.setText(folder());
        Utils.setFont(this, title);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable: it stays up until make() dismisses it on FFmpeg failure, on
                // success or when a command is already running.
                pd = new ProgressDialog(VideoTool.this, R.style.AppDialogTheme);
                pd.setMessage("Loading...");
                pd.setCancelable(false);
                pd.show();
                // Pausing before the encode starts also stops the seek updates through
                // showPlaying(false).
                if (videoview.isPlaying()) {
                    videoview.pause();
                    showPlaying(false);
                }
                make(vid_path);
            }
        });

        videoview = findViewById(R.id.vvScreen);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2.setOnClickListener(onclickPreview);
        seekVideo = findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);

        // The thumbnail stands in the view until playback starts, and again after it ends.
        bitmapDrawable = new BitmapDrawable(getResources(), ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Video.Thumbnails.MINI_KIND));
        videoview.setBackground(bitmapDrawable);
        videoview.setVideoPath(vid_path);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar's range is the duration in ms, so its progress can go straight to
                // seekTo.
                seekVideo.setMax(mp.getDuration());
                tvSeekRight.setText(VideoCompress.formatTimeUnit(mp.getDuration()));
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Puts the controls back in their not-playing state and the bar and time back to
                // zero.
                videoview.setBackground(bitmapDrawable);
                showPlaying(false);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
            }
        });
    }

    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both preview buttons share this listener, which toggles between play and pause.
            if (videoview.isPlaying()) {
                videoview.pause();
                showPlaying(false);
            } else {
                videoview.start();
                // Clearing the background uncovers the video, which the thumbnail drawable would
                // otherwise cover.
                videoview.setBackground(null);
                showPlaying(true);
                // Starts the seek loop; the runnable reposts itself every 100 ms while playback
                // continues.
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    void showPlaying(boolean playing) {
        ivBtnPreview.setVisibility(playing ? View.GONE : View.VISIBLE);
        ivBtnPreview2.setImageResource(playing ? R.drawable.prev_pause : R.drawable.prev_play);
        if (!playing) {
            // Removing the pending update ends the loop on pause and on completion.
            handler.removeCallbacks(seekrunnable);
        }
    }

    /** Moves the seek bar and the time every 100 ms while the video plays. */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            // Once playback has stopped the runnable doesn't repost, so the loop also ends by
            // itself.
            if (videoview.isPlaying()) {
                seekVideo.setProgress(videoview.getCurrentPosition());
                tvSeekLeft.setText(VideoCompress.formatTimeUnit(videoview.getCurrentPosition()));
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video. The runnable's own setProgress calls arrive with
        // fromUser false; seeking on them too would seek the video in step with playback every 100
        // ms.
        if (fromUser) {
            videoview.seekTo(progress);
            tvSeekLeft.setText(VideoCompress.formatTimeUnit(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** The folder string of the tool; its list scans <ext>/<app_name>/<folder>. */
    int folder() {
        // Any code other than 3, 4, 6, 8 and 9 uses the mirror folder, matching command()'s
        // default.
        switch (no) {
            case 3:
                return R.string.mpthree;
            case 4:
                return R.string.v_mute;
            case 6:
                return R.string.v_audio_video;
            case 8:
                return R.string.v_fast;
            case 9:
                return R.string.v_rotate;
            default:
                return R.string.v_mirror;
        }
    }

    /** The tool's FFmpeg arguments from the video at path to outputPath. */
    String[] command(String path) {
        switch (no) {
            case 3:
                // -y overwrites an existing output; -vn drops the picture, so only the sound goes
                // into the mp3.
                return new String[]{"-y", "-i", path, "-vn", outputPath};
            case 4:
                // -an drops the sound, and the picture is copied without re-encoding.
                return new String[]{"-y", "-i", path, "-an", "-c:v", "copy", outputPath};
            case 6:
                // The picked track replaces the video's sound; the output ends with the shorter.
                return new String[]{"-y", "-i", path, "-i", getIntent().getStringExtra("audio_path"), "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", outputPath};
            case 8:
                // setpts=0.5*PTS halves each frame's timestamp and atempo=2.0 doubles the sound's
                // speed, so both streams shrink to half their length together.
                return new String[]{"-y", "-i", path, "-filter:v", "setpts=0.5*PTS", "-filter:a", "atempo=2.0", outputPath};
            case 9:
                // transpose=1 turns the picture 90 degrees clockwise.
                return new String[]{"-y", "-i", path, "-vf", "transpose=1", outputPath};
            default:
                // hflip mirrors the picture left to right.
                return new String[]{"-y", "-i", path, "-vf", "hflip", outputPath};
        }
    }

    void make(String path) {
        FFmpeg ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            // The binary is loaded on every save. If the device isn't supported this is only
            // logged, and execute is still tried.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            Log.e("FFmpeg", "not supported", e);
        }
        // The output is named by the current time to the second, formatted in the default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        // The path is <external storage>/<app_name>/<tool folder>; mkdirs creates any missing
        // levels.
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(folder()));
        dir.mkdirs();
        // Mode 3 writes audio_<time>.mp3 and every other mode writes video_<time>.mp4. This must
        // be set before command() is built below.
        outputPath = dir.getAbsolutePath() + "/" + (no == 3 ? "audio_" + timeStamp + ".mp3" : "video_" + timeStamp + ".mp4");
        try {
            ffmpeg.execute(command(path), new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    pd.dismiss();
                    Log.e(" FFMPEGFailed :", s);
                    Toast.makeText(VideoTool.this, "Video could not be made", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    pd.dismiss();
                    // Also closes the video list, so going back from the result skips past it. The
                    // static is null once that screen has been destroyed.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    // finish() only marks this activity to close, and the result screen is still
                    // started from it.
                    finish();
                    startActivity(no == 3 ? new Intent(VideoTool.this, AudioPlayer.class).putExtra("path", outputPath)
                            : new Intent(VideoTool.this, VideoViewActivity1.class).putExtra("videourl", outputPath));
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If another FFmpeg command is still running, nothing is started and the dialog closes
            // without a message.
            pd.dismiss();
        }
    }
}
