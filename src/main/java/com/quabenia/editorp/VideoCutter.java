/*
 * Crops and trims a video file with ffmpeg from an Android activity. onCreate reads the video path
 * from the launching intent and sizes a crop overlay and a thumbnail to the video's pixel
 * dimensions, swapping them for a 90 degree rotation. It also wires up the aspect-ratio buttons,
 * an output-format dialog and the play/pause controls. The slice seek bar's thumbs set the start
 * and stop in a VideoPlayerState that survives configuration changes, and a Handler polls playback
 * every 50 ms so it stops at the right thumb. The create button reads the crop rectangle into
 * fields, and a CompressTask turns them and the state into an ffmpeg crop-and-trim command. The
 * ffmpeg callbacks then dismiss the progress dialog, have the output scanned, post a notification
 * and open a player activity.
 */
package com.quabenia.editorp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields are shared between the UI-thread handlers and CompressTask's worker thread. The temp crop
 * fields are written on the create click and read in doInBackground. outputfile is written there
 * and read later by the ffmpeg success handler.
 */
@SuppressWarnings("deprecation")
public class VideoCutter extends Activity {

    /**
     * Labels shown in the format dialog. EX_items holds the matching extensions at the same
     * indexes, because the dialog's selected index reads both arrays, so the two must keep the
     * same order and length.
     */
    final CharSequence[] items = {"MP4", "FLV", "AVI", "MKV", "MOV", "MPG", "MPEG", "WMV"};
    final CharSequence[] EX_items = {".mp4", ".flv", ".avi", ".mkv", ".mov", ".mpg", ".mpeg", ".wmv"};
    /**
     * Created on the first notification on Android O and later and then kept for the activity's
     * life, so the channel's name and description come from that first call.
     */
    private  NotificationChannel mChannel;
    private  NotificationManager notifManager;
    private static final int MY_NOTIFICATION_ID = 1;
    /**
     * Start and end of the selection as mm:ss text, refreshed by the seek bar listener. endTime
     * also gets the duration text when the player is prepared.
     */
    String startTime = "00";
    String endTime;
    /**
     * Dialog id passed to removeDialog by the alert built in simpleAlertDialog.
     */
    protected final int LOADING_DIALOG = 1;
    TextView select_extout;
    /**
     * Extension with a leading dot that replaces the extension of the output name. It starts as
     * .mp4 in onCreate and is changed by the format dialog.
     */
    String EX_Out;
    RelativeLayout top;
    LinearLayout bottom;
    private String outputformat;
    private ArrayList<String> format_items_list;
    /**
     * Set to true on the first window focus and on each create click.
     */
    boolean okk = false;
    boolean ok = false;
    private ProgressDialog progress;
    private VideoView videoView;
    VideoSliceSeekBarH videoSliceSeekBar;
    /**
     * Holds the file name, the selection start and stop in milliseconds, and the saved playback
     * position. The same object is handed back to the new instance after a configuration change.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    private StateObserver videoStateObserver = new StateObserver();
    RelativeLayout rlVideView;
    private TextView detailView;
    LinearLayout lnr_selectformat;
    private TextView textViewLeft;
    private TextView textViewRight;
    private TextView textName;
    int sWidth,sHeight;
    FFmpeg ffmpeg;
    /**
     * Mirrors whether the play button shows pause. The click handler flips it, and StateObserver
     * clears it when playback reaches the end of the selection.
     */
    Boolean playing = false;
    ImageView imbtn_o,imgbtn_eight,imgbtn_seven,imgbtn_five,imgbtn_three,imgbtn_square,imgbtn_port,
    imgbtn_cland,imgbtn_insta;
    RelativeLayout backgroundLayout;
    Bitmap bitmap;
    /**
     * Corners of the crop rectangle in video pixels, copied from the temp fields at the start of
     * CompressTask's background work.
     */
    int leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY, rightBottomX, rightBottomY;
    /**
     * Crop rectangle read from the cropper on the create click, with even width and height. The
     * background task reads them later, so they hold the values of the last click.
     */
    int tempLeft, tempTop, tempRight, tempBottom;
    /**
     * Video path from the launching intent; it is set only when no retained state exists.
     */
    String path = null;
    ImageButton btn_back, btn_createvideo;
    /**
     * Output path, written by CompressTask on its worker thread and read by the ffmpeg success
     * handler to scan and open the result.
     */
    String outputfile = null;
    View videoControlBtn;
    ImageView ivScreen;
    /**
     * Rotation from the video's metadata. A value of 90 makes the cropper and the thumbnail swap
     * the stored width and height.
     */
    int rotationDegree = 0;
    /**
     * Video width and height as stored in the file, before any rotation is applied.
     */
    int oVHeight,oVWidth;
    TextView title;
    CropImageView cropperView ;
    Bitmap bm;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_videocutter);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btn_back = findViewById(R.id.btn_back);
        top = findViewById(R.id.top);
        bottom = findViewById(R.id.bottom);
        title= findViewById(R.id.toolbar_title);

        // One typeface, loaded from the asset named by a string resource, is reused for the title
        // and the three labels.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), getString(R.string.font_file));
        title.setTypeface(typeface);

        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        loadFFMpegBinary();

        // Sizes scale from a 1080x1920 reference layout. Width times 1080/1080 is the full width,
        // and on a 720x1280 screen the bar height is 1280*160/1920 = 106 px. Multiplying before
        // dividing keeps integer precision.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080
                / 1080, getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        top.setLayoutParams(params);

        // A square back button, 90/1080 of the screen width on both sides: 90 px on a 1080-wide
        // screen, 60 px on a 720-wide one.
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90
                / 1080, getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        backParams.gravity = Gravity.CENTER_VERTICAL;
        backParams.setMargins(getResources().getDisplayMetrics().widthPixels * 26 / 1080, 0, 0, 0);
        btn_back.setLayoutParams(backParams);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080
                / 1080, getResources().getDisplayMetrics().heightPixels * 200 / 1920);
        bottom.setLayoutParams(bottomParams);

        lnr_selectformat = findViewById(R.id.lnr_selectformat);
        rlVideView = findViewById(R.id.rlVideoView);
        btn_createvideo = findViewById(R.id.btn_createvideo);

        LinearLayout.LayoutParams createVideoParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90
                / 1080, getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        createVideoParams.gravity = Gravity.CENTER_VERTICAL;
        // These margins are raw pixels and are not scaled like the sizes.
        createVideoParams.setMargins(10, 10, 10, 10);
        btn_createvideo.setLayoutParams(createVideoParams);

        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        textName= findViewById(R.id.textfilename);

        textViewLeft.setTypeface(typeface);
        textViewRight.setTypeface(typeface);
        textName.setTypeface(typeface);

        imbtn_o=findViewById(R.id.imbtn_o);
        imbtn_o.setOnClickListener(setRatioOriginal());
        imgbtn_eight=findViewById(R.id.imgbtn_eight);
        imgbtn_eight.setOnClickListener(setRatioEight());
        imgbtn_seven=findViewById(R.id.imgbtn_seven);
        imgbtn_seven.setOnClickListener(setRatioSeven());
        imgbtn_five=findViewById(R.id.imgbtn_five);
        imgbtn_five.setOnClickListener(setRatioFive());
        imgbtn_three=findViewById(R.id.imgbtn_three);
        imgbtn_three.setOnClickListener(setRatioThree());
        imgbtn_square=findViewById(R.id.imgbtn_square);
        imgbtn_square.setOnClickListener(setRatioSquare());
        imgbtn_port=findViewById(R.id.imgbtn_port);
        imgbtn_port.setOnClickListener(setRatioPort());
        imgbtn_cland=findViewById(R.id.imgbtn_cland);
        imgbtn_cland.setOnClickListener(setRatioLand());

        // One LayoutParams object is shared by all eight ratio buttons, so changing it would
        // resize every one of them. Each button is 200/1080 of the width and 170/1920 of the
        // height.
        LinearLayout.LayoutParams ratioParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 200
                / 1080,getResources().getDisplayMetrics().heightPixels * 170 / 1920);
        ratioParams.gravity = Gravity.CENTER_VERTICAL;
        imbtn_o.setLayoutParams(ratioParams);
        imgbtn_eight.setLayoutParams(ratioParams);
        imgbtn_seven.setLayoutParams(ratioParams);
        imgbtn_five.setLayoutParams(ratioParams);
        imgbtn_three.setLayoutParams(ratioParams);
        imgbtn_square.setLayoutParams(ratioParams);
        imgbtn_port.setLayoutParams(ratioParams);
        imgbtn_cland.setLayoutParams(ratioParams);

        videoControlBtn = findViewById(R.id.buttonply);
        ivScreen = findViewById(R.id.ivScreen);

        videoSliceSeekBar = findViewById(R.id.seek_bar);
        cropperView = findViewById(R.id.cropperView);
        bm= BitmapFactory.decodeResource(getResources(), R.drawable.trann);

        // A retained instance exists only after a configuration change. In that case path and the
        // file name label are not set again, so path stays null for SearchVideo.
        Object retained = getLastNonConfigurationInstance();
        if (retained != null) {
            // The retained object is the state returned by onRetainNonConfigurationInstance, so
            // the selection and the saved position carry over.
            videoPlayerState = (VideoPlayerState) retained;
        } else {
            Bundle extras = getIntent().getExtras();

            // The path comes from the videofilename extra, which this branch requires.
            videoPlayerState.setFilename(extras.getString("videofilename"));
            path = extras.getString("videofilename");

            // The label shows the last path segment, e.g. /sdcard/Movies/clip.mp4 gives clip.mp4.
            String arr[] = extras.getString("videofilename").split("/");

            textName.setText(arr[arr.length - 1]);
        }

        // Reads the stored pixel size and rotation of the video, which size the cropper and the
        // thumbnail below.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(videoPlayerState.getFilename());

        // Metadata values are strings. A missing one is null, which Integer.valueOf rejects with a
        // NumberFormatException.
        oVWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        oVHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // Greater than JELLY_BEAN means API 17 or later, the first level with the rotation key.
        // Older devices are treated as unrotated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            rotationDegree = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } else {
            rotationDegree = 0;
        }
        try {
            retriever.release();
        } catch (Exception e) {
            // release() declares IOException from API 29 on
        }

        try {
            // Any exception from the MediaStore query or the thumbnail load is swallowed, so the
            // preview may simply stay empty.
            SearchVideo(getApplicationContext(),path);
        }catch (Exception e){}


        videoView = findViewById(R.id.videoView1);

        cropperView = findViewById(R.id.cropperView);
        // The cast needs the cropper's parent to be a RelativeLayout. The cropper is then given
        // the video's pixel size so that its coordinates are video pixels.
        RelativeLayout.LayoutParams cropparams = (RelativeLayout.LayoutParams) cropperView
                .getLayoutParams();

        Log.d("VWidth:", oVWidth + "");
        Log.d("VHeight:", oVHeight + "");
        Log.d("ViHeight:", videoView.getMeasuredHeight() + "");


        // Only a rotation of exactly 90 swaps the sides: a 1920x1080 file tagged 90 gives a
        // cropper 1080 wide and 1920 high. Other values keep the stored order.
        if (rotationDegree == 90) {
            cropparams.width = oVHeight;
            cropparams.height = oVWidth;
            Log.d("CVWidth:", cropparams.width + "");
            Log.d("CVHeight:", cropparams.height + "");

        } else {
            cropparams.width = oVWidth;
            cropparams.height = oVHeight;
            Log.d("CVWidth:", cropparams.width + "");
            Log.d("CVHeight:", cropparams.height + "");

        }
        // A blank ARGB_8888 bitmap of the video's size gives the cropper its image, so the crop
        // rectangle it reports is in video pixels. For 1920x1080 it takes 1920*1080*4 bytes, about
        // 8.3 MB.
        bitmap = Bitmap.createBitmap(cropparams.width, cropparams.height, Bitmap.Config.ARGB_8888);

        cropperView.setImageBitmap(bitmap);
        cropperView.setLayoutParams(cropparams);

        // Must run after videoView is found, since it installs listeners on it and sets the video
        // path.
        initVideoView();

        Display dis = getWindowManager().getDefaultDisplay();

        dis.getWidth();
        dis.getHeight();

        select_extout = findViewById(R.id.select_extout);
        // Default format, matching index 0 of both format arrays.
        select_extout.setText("MP4");
        EX_Out = ".mp4";

        // The chosen row index picks the label from items and the extension from EX_items.
        lnr_selectformat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoCutter.this);
                builder.setTitle("Select Format");
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        select_extout.setText(items[which]);
                        EX_Out = String.valueOf(EX_items[which]);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_createvideo.setOnClickListener(trimClickListener());

        imgbtn_insta=findViewById(R.id.imgbtn_insta);
        LinearLayout.LayoutParams instaParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 562
                / 1080, getResources().getDisplayMetrics().heightPixels * 164 / 1920);
        imgbtn_insta.setLayoutParams(instaParams);
    }

    /**
     * Hands the current player state to the next instance after a configuration change; onCreate
     * picks it up with getLastNonConfigurationInstance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        Log.i("VideoView", "In on retain");
        return videoPlayerState;
    }

    /**
     * The seek bar range and its listener are set only once the player is prepared, since the
     * duration is not known before then. The play button is also wired there, so it does nothing
     * until preparation finishes.
     */
    private void initVideoView() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // While thumb 1 is being dragged, the preview seeks to the left position
                        // so the shown frame follows it.
                        if (videoSliceSeekBar.getSelectedThumb() == 1) {
                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }
                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));

                        // Both the mm:ss text and the millisecond values are kept; CompressTask
                        // uses only the milliseconds from the state.
                        startTime = getTimeForTrackFormat(leftThumb, true);
                        videoPlayerState.setStart(leftThumb);
                        endTime = getTimeForTrackFormat(rightThumb, true);
                        videoPlayerState.setStop(rightThumb);
                    }
                });
                endTime = getTimeForTrackFormat(mp.getDuration(), true);

                // The bar works in milliseconds: a 95,000 ms video gives a range of 0 to 95000,
                // with both thumbs at the ends.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                // A minimum gap of 0 lets the two thumbs meet, which makes an empty selection
                // possible.
                videoSliceSeekBar.setProgressMinDiff(0);

                videoControlBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The icon and the preview are switched from playing first, and then the
                        // player itself is toggled in performVideoViewClick.
                        if (!playing) {
                            videoControlBtn.setBackgroundResource(R.drawable
                                    .ic_pause);
                            ivScreen.setVisibility(View.GONE);
                            playing = true;
                        } else {
                            ivScreen.setVisibility(View.VISIBLE);
                            videoControlBtn.setBackgroundResource(R.drawable.ic_play);
                            playing = false;
                        }

                        performVideoViewClick();
                    }
                });

            }
        });
        videoView.setVideoPath(videoPlayerState.getFilename());
        // This runs before preparation, so the real duration text comes from onPrepared, which
        // overwrites endTime.
        endTime = getTimeForTrackFormat(videoView.getDuration(), true);
    }
    /**
     * Toggles playback. Pausing unblocks the slice and hides the progress thumb. Starting always
     * restarts from the left thumb and begins the polling in StateObserver, which stops at the
     * right thumb.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }
    /**
     * Formats milliseconds as minutes and seconds. Minutes are total minutes, printed modulo 60,
     * while the zero pad depends on the total. For 75,500 ms: minutes 1 and seconds
     * (75500-60000)/1000 = 15, giving 01:15 with display true and 1:15 without. For 3,725,000 ms:
     * minutes 62 and seconds 5, printed as 2:05 because 62 is not below 10.
     */
    public static String getTimeForTrackFormat(final int timeInMilliSec,
                                               final boolean display) {
        final int hours = timeInMilliSec / 3600000;
        final int minutes = timeInMilliSec / 60000;
        final int seconds = (timeInMilliSec - minutes * 60 * 1000) / 1000;
        String display_result = (display && minutes < 10 ? "0" : "") + (minutes % 60) + ':';
        // Seconds are always printed with two digits.
        if (seconds < 10)
            display_result += "0" + seconds;
        else
            display_result += "" + seconds;

        Log.e("", "Display Result" + display_result);
        return display_result;
    }
    /**
     * Restores the position saved in onPause, so the shown frame matches where playback stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("VideoView", "In on resume");
        videoView.seekTo(videoPlayerState.getCurrentTime());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (okk == false) {
            okk = true;
        }
    }

    /**
     * Saves the playback position into the state, which also survives a configuration change.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("VideoView", "In on pause");
        videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
    }


    /**
     * Runs on the UI thread. It pauses playback, reads the crop rectangle and then starts
     * CompressTask, whose constructor shows the progress dialog.
     */
    private View.OnClickListener trimClickListener() {
        return (new View.OnClickListener() {
            public void onClick(View v) {
                setRealPosition();
                okk = true;
                videoView.pause();

                // No task is started when the state reports the selection invalid.
                if (!videoPlayerState.isValid()) {
                    return;
                }
                // The crop window in video pixels (the cropper shows a bitmap of the video's size),
                // with even sides as the video encoders need.
                RectF crop = cropperView.getActualCropRect();
                tempLeft = (int) crop.left;
                tempTop = (int) crop.top;
                // & ~1 clears the lowest bit, rounding an odd size down: a crop 721.6 px wide
                // becomes 721 and then 720. The left and top edges are truncated toward zero.
                tempRight = tempLeft + ((int) crop.width() & ~1);
                tempBottom = tempTop + ((int) crop.height() & ~1);

                // The task must be created here on the UI thread, since its constructor shows a
                // dialog.
                final CompressTask compressTask = new CompressTask();
                compressTask.execute();
            }
        });

    }

    /**
     * Sets the selection start to the current playback position and shows the new start and stop.
     */
    private View.OnClickListener startClickListener() {
        return (new View.OnClickListener() {
            public void onClick(View v) {
                videoPlayerState.setStart(videoView.getCurrentPosition());
                refreshDetailView();
            }
        });
    }

    /**
     * Shows the start and stop from the state on two lines, formatted by TimeUtils.
     */
    private void refreshDetailView() {
        String startTxt = TimeUtils.toFormattedTime(videoPlayerState.getStart());
        String stopTxt = TimeUtils.toFormattedTime(videoPlayerState.getStop());

        detailView.setText("Start at " + startTxt + "\nEnd at " + stopTxt);
    }


    private void setRealPosition() {

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(videoPlayerState.getFilename());
        String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // Float.parseFloat throws if the metadata has no dimension, so for such a file the create
        // click stops here, before the task starts.
        float iWidth = Float.parseFloat(width);
        float iHeight = Float.parseFloat(height);

        float vWidth = videoView.getWidth();
        float vHeight = videoView.getHeight();
    }

    /**
     * Posts a notification whose tap opens VideoViewActivity on the given output file. Android O
     * and later need a channel, created once with id 0. The notification uses id 0 there and 1251
     * on older versions, so each new one replaces the previous one on the same path.
     */
    private void displayCustomNotificationForOrders(String subject, String message, File  folderName) {
        if (notifManager == null) {
            notifManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent intent = new Intent(this, VideoViewActivity.class);
            intent.putExtra("videourl",folderName.getAbsolutePath());
            intent.putExtra("position",0);
            intent.putExtra("isfrommain","0");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // IMPORTANCE_HIGH makes the notification sound and lets it show as a heads-up on O and
            // later.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            if (mChannel == null) {
                mChannel = new NotificationChannel
                        ("0", subject, importance);
                mChannel.setDescription(message);
                mChannel.enableVibration(true);
                notifManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "0");
            // setFlags replaces the CLEAR_TOP flag added above with CLEAR_TOP plus SINGLE_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with request code 0, so a tap
            // always carries the latest file path.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentTitle(subject)
                    .setSmallIcon(R.drawable.ic_action_name)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ic_action_name))
                    .setBadgeIconType(R.drawable.ic_action_name)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Notification notif = mBuilder.build();
            notifManager.notify(0, notif);

        } else {

            Intent intent = new Intent(this, VideoViewActivity.class);
            intent.putExtra("videourl",folderName.getAbsolutePath());
            intent.putExtra("position",0);
            intent.putExtra("isfrommain","0");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Before O there is no channel, so the builder without a channel id is used, and the
            // sound and color are set on the notification itself.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(subject)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSound(notificationSound)
                    .setSmallIcon(R.drawable.ic_action_name)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(subject).bigText(message));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1251 , notificationBuilder.build());
        }
    }

    /**
     * Asks the library to load its ffmpeg binary. Success and failure are only logged, and an
     * unsupported device is caught and logged, so onCreate continues either way.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }

                @Override
                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }
    }


    /**
     * Builds the ffmpeg arguments for one crop and trim. Every value is a string: start and length
     * in whole seconds, crop size and offset in video pixels.
     */
    void make(String timeStartCut, String timeDuration, String filename, String outfile, String outpw, String outph, String leftMargin, String topMargin) {

        // "-ss" and "-t" follow "-i", so ffmpeg applies them to the output: it decodes from the
        // beginning and discards frames until the start time. "-y" lets an existing output file be
        // overwritten, and the audio is copied, not re-encoded, except into an MPEG program stream
        // (.mpg, .mpeg), which refuses a phone's AAC audio: there it is encoded as MP2.
        String audio = outfile.endsWith(".mpg") || outfile.endsWith(".mpeg") ? "mp2" : "copy";
        // Example: start 5, length 10 and a 720x404 crop at 100,50 give -vf
        // crop=w=720:h=404:x=100:y=50 with -ss 5 -t 10, cutting 10 seconds from the 5 second mark.
        String[] complexCommand = new String[]{"-y", "-i", filename, "-vf", "crop=w=" + outpw + ":h=" + outph + ":x=" + leftMargin + ":y=" + topMargin, "-c:a", audio, "-strict", "experimental", "-ss", timeStartCut, "-t", timeDuration, outfile};

        if (complexCommand.length != 0)
            execFFmpegBinary(complexCommand);
        else
            Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the output name and the ffmpeg command off the UI thread. Its onPostExecute does
     * nothing, so the progress dialog stays up until a callback in execFFmpegBinary dismisses it.
     */
    @SuppressLint("NewApi")
    private class CompressTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;

        /**
         * The dialog is built and shown in the constructor, so the task must be created on the UI
         * thread. The ffmpeg callbacks dismiss it.
         */
        public CompressTask() {
            progress = new ProgressDialog(VideoCutter.this,R.style.AppDialogTheme);
            progress.setMessage("Please Wait");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Copies the temp rectangle from the last click into corner form.
            leftTopX = tempLeft;
            leftTopY = tempTop;

            rightTopX = tempRight;
            rightTopY = tempTop;

            leftBottomX = tempLeft;
            leftBottomY = tempBottom;

            rightBottomX = tempRight;
            rightBottomY = tempBottom;

            // Crop width and height come from the temp corner fields, read from the cropper on the
            // click.
            int diffPw = rightTopX - leftTopX;
            // With tempLeft 100, tempRight 820, tempTop 50 and tempBottom 454, the crop is 720 by
            // 404.
            int diffPh = leftBottomY - leftTopY;

            // These locals shadow the mm:ss fields. Integer division drops the milliseconds: a
            // start of 5,900 ms becomes 5, and the state's duration becomes the -t length in whole
            // seconds.
            String startTime = String.valueOf(videoPlayerState.getStart() / 1000);
            String endTime = String.valueOf(videoPlayerState.getDuration() / 1000);
            inputFileName = videoPlayerState.getFilename();

            String target = null;

            // A name containing .3gp has the lowercase .3gp replaced with .mp4 before the target
            // name is made.
            if (inputFileName.contains(".3gp") || inputFileName.contains(".3GP")) {

                target = Utils.getTargetFileName(inputFileName.replace(".3gp", ".mp4"));
            } else {
                target = Utils.getTargetFileName(inputFileName);
            }

            // The name from getTargetFileName is passed through it a second time, and the result,
            // in the chosen format, is what the success handler scans and opens.
            outputfile = Utils.getTargetFileName(target);
            // The extension is swapped for the chosen one, e.g. .../clip_1.mp4 with .mkv chosen
            // becomes .../clip_1.mkv. The name needs a dot, since lastIndexOf returns -1 otherwise
            // and substring then throws.
            outputfile = outputfile.substring(0, outputfile.lastIndexOf(".")) + EX_Out;
            // Creates any missing parent folders so ffmpeg can write the file there.
            new File(outputfile).getParentFile().mkdirs();

            try {
                Log.e("", "Start Time" + startTime);
                Log.e("", "End time" + endTime);
                // The completion or failure of the ffmpeg run itself is reported to the handler in
                // execFFmpegBinary, not returned here.
                make(startTime, endTime, inputFileName, outputfile, diffPw + "", diffPh + "", leftTopX + "", leftTopY + "");
            } catch (Exception e) {
                // If building or starting the command throws, an existing output file is deleted
                // and the activity is finished.
                File file = new File(outputfile);
                if (file.exists()) {
                    file.delete();

                    finish();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Runs the command through the library with callbacks that report the result. If a command is
     * still running, the new one is rejected with FFmpegCommandAlreadyRunningException.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(" FFMPEG Failed :", s);
                    // Dismissing here and in onSuccess is what closes the dialog shown by
                    // CompressTask.
                    progress.dismiss();
                    Toast.makeText(VideoCutter.this, "Video could not be converted", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {

                    progress.dismiss();

                    // The extension without its dot, e.g. mkv for .../clip_1.mkv, passed to the
                    // scanner with the path.
                    outputformat = outputfile.substring(outputfile
                            .lastIndexOf(".") + 1);

                    File file = new File(outputfile);
                    // Both the scanner call and the broadcast ask the media store to index the new
                    // file, so galleries can list it.
                    MediaScannerConnection.scanFile(VideoCutter.this,
                            new String[]{file.getAbsolutePath()},
                            new String[]{outputformat}, null);
                    Uri uri = Uri.fromFile(file);
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    getApplicationContext();

                    // The result opens in VideoViewActivity1 now, while a tap on the notification
                    // opens VideoViewActivity.
                    Intent  i = new Intent(VideoCutter.this, VideoViewActivity1.class);
                    i.putExtra("videourl",file.getAbsolutePath());
                    i.putExtra("position",0);
                    i.putExtra("isfrommain","0");


                    displayCustomNotificationForOrders("VideoCroppre", "Video is cropped",file);


                    startActivity(i);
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
            // With another command already running, the dialog is closed and no toast is shown.
            progress.dismiss();
        }
    }

    /**
     * Builds an alert whose Ok button removes the LOADING_DIALOG dialog and finishes the activity
     * unless ok is set.
     */
    private Dialog simpleAlertDialog(String message) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(VideoCutter.this);
        builder.setMessage(message).setCancelable(true)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                removeDialog(LOADING_DIALOG);
                                if (!ok) {
                                    finish();
                                }
                            }
                        });
        return builder.create();
    }

    /**
     * Finds MediaStore video rows whose path contains filePath, newest _id first, and loads each
     * row's mini thumbnail into ivScreen and the background. With several matches, the last row,
     * the one with the lowest _id, stays shown.
     */
    public  void ThumbVideo(Context context, String filePath){

        String selection = MediaStore.Video.Media.DATA;
        String[] projection = {MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID};
        selection+="  like ?";
        // LIKE treats % and _ as wildcards, so the match is a substring test, and an underscore in
        // the path matches any character.
        String[] selectionArgs= {"%"+filePath+"%"};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor videoCursor = managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, " _id DESC");
        int size = videoCursor.getCount();

        Log.e("","count"+size);

        if(size>0)
        {
            videoCursor.moveToFirst();

            for(int j = 0; j < size; j++){

                Uri tempuri= Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(videoCursor));

                String tPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Long tVideoId = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), tVideoId, MediaStore.Images.Thumbnails.MINI_KIND, null);

                Log.e("","Bitmap" + curThumb);
                ivScreen.setImageBitmap(curThumb);

                BitmapDrawable ob = new BitmapDrawable(curThumb);
                backgroundLayout.setBackgroundDrawable(ob);
                videoCursor.moveToNext();
            }
        }
    }


    /**
     * Lets the crop window take any shape.
     */
    public View.OnClickListener setRatioOriginal(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(false);
            }
        };
    }

    /**
     * 10:10 is a fixed 1:1 ratio.
     */
    public View.OnClickListener setRatioSquare(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(true);
                cropperView.setAspectRatio(10,10);
            }
        };
    }

    /**
     * 8:16 is 1:2, taller than wide: a 540-wide crop is 1080 high.
     */
    public View.OnClickListener setRatioPort(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(true);
                cropperView.setAspectRatio(8,16);
            }
        };
    }

    /**
     * 16:8 is 2:1: a 1920-wide crop is 960 high.
     */
    public View.OnClickListener setRatioLand(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(true);
                cropperView.setAspectRatio(16,8);
            }
        };
    }

    /**
     * 3:2: a 1200-wide crop is 800 high.
     */
    public View.OnClickListener setRatioThree(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(true);
                cropperView.setAspectRatio(3,2);
            }
        };
    }

    /**
     * 5:4: a 1000-wide crop is 800 high.
     */
    public View.OnClickListener setRatioFive(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(true);
                cropperView.setAspectRatio(5,4);
            }
        };
    }

    /**
     * 7:5: a 1400-wide crop is 1000 high.
     */
    public View.OnClickListener setRatioSeven(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(true);
                cropperView.setAspectRatio(7,5);
            }
        };
    }

    /**
     * 16:9: a 1920-wide crop is 1080 high.
     */
    public View.OnClickListener setRatioEight(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropperView.setFixedAspectRatio(true);
                cropperView.setAspectRatio(16,9);
            }
        };
    }


    /**
     * Runs the same MediaStore lookup as ThumbVideo, but sizes ivScreen to the video's pixel size,
     * swapped for rotation 90 just as the cropper is, so the thumbnail has the cropper's size. The
     * last matching row's thumbnail is the one left shown.
     */
    public  void SearchVideo(Context context, String filePath){

        String selection = MediaStore.Video.Media.DATA;
        String[] projection = {MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID};
        selection+="  like ?";
        String[] selectionArgs= {"%"+filePath+"%"};
        // onCreate passes path, which is null when the state was retained; string concatenation
        // then searches for the text null.
        Cursor videoCursor = managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, " _id DESC");
        int size = videoCursor.getCount();

        Log.e("","count"+size);

        if(size>0)
        {
            videoCursor.moveToFirst();

            for(int j = 0; j < size; j++){

                Uri tempuri= Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(videoCursor));

                String tPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Long tVideoId = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), tVideoId, MediaStore.Images.Thumbnails.MINI_KIND, null);

                ViewGroup.LayoutParams params = ivScreen.getLayoutParams();

                if (rotationDegree == 90) {
                    params.width = oVHeight;
                    params.height = oVWidth;

                } else {
                    params.width = oVWidth;
                    params.height = oVHeight;
                }
                ivScreen.setLayoutParams(params);

                ivScreen.setImageBitmap(curThumb);
                videoCursor.moveToNext();
            }
        }

    }

    /**
     * Polls playback on the looper of the thread that created it, which is the UI thread, since
     * the activity builds it in a field initializer.
     */
    private class StateObserver extends Handler {

        /**
         * Keeps startVideoProgressObserving from queuing a second message; the flag is cleared
         * when the message is handled.
         */
        private boolean alreadyStarted = false;

        /**
         * Posted 50 ms after each tick to queue the next one, so the thumb moves about 20 times a
         * second.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that the delayed observerWork can queue the next tick.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Polling continues while the video plays and is short of the right thumb. With the
            // right thumb at 12,000 ms, a tick at 11,980 reschedules and one at 12,030 stops.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                // Reaching the right thumb pauses playback and resets the button and the preview
                // as a pause click would. When playback is already paused, only the seek bar is
                // reset.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playing = false;
                    videoControlBtn.setBackgroundResource(R.drawable.ic_play);
                    ivScreen.setVisibility(View.VISIBLE);
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }

}
