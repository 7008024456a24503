/*
 * Plays back one saved video file whose path arrives in the launching intent, and lets the user
 * scrub, share or delete it, with ads shown around those actions. onCreate reads the intent
 * extras, picks the screen orientation from the path, inflates the layout, starts loading a banner
 * and an interstitial ad, binds the views and listeners, and sets the video source with a
 * thumbnail as its placeholder. The click listeners, the MediaPlayer callbacks and a
 * self-reposting Runnable on one Handler all share the playback state, and that Runnable moves the
 * SeekBar every 100 ms while the video plays. Share, delete and back each show the interstitial
 * first when it has loaded and run their action from onAdClosed; otherwise they run it at once.
 */
package com.quabenia.editorp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_CustomTextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Implements the SeekBar listener itself so FindByID can register this activity on seekVideo; only
 * onProgressChanged acts on the events.
 */
public class NOIntVideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Created with the activity, so it posts to the main thread. It drives seekrunnable, and its
     * callbacks are removed on pause, error, completion and back.
     */
    Handler handler = new Handler();
    ProgressDialog pd = null;
    Context mContext;

    RelativeLayout rlScreenView, VideoViewRelative;
    ImageView imgDeleteVideo, ivBtnBack, ivBtnNext, ivBtnPreview, ivBtnPreview2;
    VideoView videoview;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;

    /**
     * duration holds the clip length in milliseconds as reported in onPrepared and is also the
     * SeekBar maximum, so every progress value is a millisecond position.
     */
    int duration = 0, pos;
    /**
     * The absolute file path from the "videourl" extra. It drives orientation, thumbnail, playback
     * source, sharing and deletion, so the launching intent must supply it.
     */
    String videoPath;

    boolean isVgood = true;

    /**
     * Request code for activities started for a result; onActivityResult reacts only to this
     * value.
     */
    private static final int RESULT_FROM_SHARE = 99;
    ImageButton ivBtnShareOnInstagram;
    /**
     * The thumbnail drawable is kept so it can be put back as the VideoView background when
     * playback completes.
     */
    BitmapDrawable bitmapDrawable;
    /**
     * onCreate replaces this default with the "fromactivity" extra. onBackPressed calls equals on
     * it to choose between just finishing and returning to MainActivity.
     */
    String fromActivity = "";

    AdView adView;
    /**
     * Loaded once in onCreate. Share, delete and back check isLoaded and, when it is true, defer
     * their action to the ad's close callback.
     */
    InterstitialAd interstitialAd;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @SuppressLint("ShowToast")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("", "==Video View ==");

        // Keeps the display on during playback; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoPath = getIntent().getStringExtra("videourl");
        fromActivity = getIntent().getStringExtra("fromactivity");
        pos = getIntent().getIntExtra("pos", 0);

        // Orientation is inferred from the path: a /Square/ or /Portrait/ folder means portrait
        // and /Landscape/ means landscape. It is requested before setContentView.
        if (videoPath.indexOf("/Square/") != -1 || videoPath.indexOf("/Portrait/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.e("", " ==1= ");
        } else if (videoPath.indexOf("/Landscape/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.e("", " ==2= ");
        } else {
            Log.e("", " ==3= ");
            // The fallback reads the fifth character from the end, which for a four-character
            // suffix such as .mp4 is the character just before the dot. For "clip_l.mp4" (length
            // 10), charAt(5) is 'l', giving landscape; any other character gives portrait. A path
            // shorter than five characters throws StringIndexOutOfBoundsException.
            int strlen = videoPath.length();
            char marker = videoPath.charAt(strlen - 5);
            if (marker == 'l') {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The layout must be set before loadBanner and FindByID, because both look views up by id.
        setContentView(R.layout.glen_valey_activity_view);

        // The interstitial starts loading now, so it may be ready by the time the user taps share,
        // delete or back.
        loadInterstitial();
        loadBanner();

        // mContext is used later by the error toast and by the delete dialog.
        mContext = this;

        FindByID();

        // FindByID must have run first so videoview is set. Preparation completes asynchronously,
        // so the listeners registered in initVideoView at the end of onCreate are in place when it
        // reports back.
        videoview.setVideoPath(videoPath);

        // A mini thumbnail of the file is the VideoView background until playback starts;
        // onclickPreview then clears it.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bitmap);
        videoview.setBackgroundDrawable(bitmapDrawable);

        setvideoview();

        initVideoView();
    }

    /**
     * Looks up the views and wires the listeners. Back goes to the back flow, next to share, and
     * the delete image to the delete flow. The video container and both preview buttons share
     * onclickPreview, so a tap anywhere on the video toggles playback.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void FindByID() {
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickShare);


        imgDeleteVideo = findViewById(R.id.imgDeleteVideo);
        imgDeleteVideo.setOnClickListener(onclickDelete);

        VideoViewRelative = findViewById(R.id.VideoViewRelative);
        VideoViewRelative.setOnClickListener(onclickPreview);

        videoview = findViewById(R.id.vvScreen);

        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);

        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        seekVideo = findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);

        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);
    }

    private void setvideoview() {
    }

    /**
     * Registers the three MediaPlayer callbacks: reset the controls when prepared, report an
     * error, and rewind the UI on completion.
     */
    private void initVideoView() {

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void onPrepared(MediaPlayer mp) {
                // Positions playback at 200 ms; the first start from a preview button resumes from
                // there.
                videoview.seekTo(200);

                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");

                // The SeekBar max equals the clip length in ms, so progress maps directly to a
                // seekTo position. For example, a 125000 ms clip shows 02:05 on the right label.
                duration = mp.getDuration();
                seekVideo.setMax(duration);

                // A formatting failure is swallowed, which leaves the right label unchanged.
                try {
                    String time = formatTimeUnit(duration);
                    tvSeekRight.setText("" + time);
                } catch (Exception e) {}

                isVgood = true;
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                // Stops the progress loop. Returning true marks the error as handled, so
                // MediaPlayer does not go on to call the completion listener.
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

                // Puts the thumbnail back as the background, because starting playback removed it.
                videoview.setBackground(bitmapDrawable);

                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");

                // Stops the progress loop. seekrunnable would also stop by itself on its next
                // tick, once isPlaying is false.
                handler.removeCallbacks(seekrunnable);
            }
        });
    }


    /**
     * Formats milliseconds as minutes and remaining seconds, each padded to two digits. 125000 ms
     * gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Partial seconds are truncated, so
     * 59999 ms is "00:59", and minutes are not folded into hours, so 6000000 ms gives "100:00".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }


    /**
     * Share flow: pauses playback, then builds an ACTION_SEND intent with the file as EXTRA_STREAM
     * plus a message text. If the interstitial is loaded, the intent is built and launched only
     * after the ad closes; otherwise it is launched immediately.
     */
    View.OnClickListener onclickShare = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Uri uri_data;
            Intent share;
            File file = null;

            Log.e("", "==== share ====");

            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
            }

            // setAdListener replaces any listener set earlier by the delete or back flow, so the
            // action run on close belongs to whichever flow last showed the ad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        Intent share;
                        Uri uri_data;
                        File file;

                        file = new File(videoPath);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            share = new Intent(Intent.ACTION_SEND);

                            // The message text is the share string, the app name and a store link
                            // built from the current package name.
                            String share_msg = getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName();
                            share.putExtra(Intent.EXTRA_TEXT, share_msg);

                            // From API 23 the file is exposed through a content Uri from
                            // FileProvider. The authority must match a declared provider whose
                            // paths cover the file, or getUriForFile throws
                            // IllegalArgumentException.
                            uri_data = FileProvider.getUriForFile(NOIntVideoViewActivity.this, "com.quabenia.editorp.provider", file);

                            share.setType("video/*");

                            share.putExtra(Intent.EXTRA_STREAM, uri_data);

                            startActivity(Intent.createChooser(share, "Share video using"));

                        } else {
                            share = new Intent(Intent.ACTION_SEND);

                            String share_msg = getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName();
                            share.putExtra(Intent.EXTRA_TEXT, share_msg);

                            // Below API 23 a plain file Uri is passed instead.
                            uri_data = Uri.fromFile(file);

                            share.setType("video/*");

                            share.putExtra(Intent.EXTRA_STREAM, uri_data);

                            startActivity(Intent.createChooser(share, "Share image using"));
                        }
                    }
                });
                interstitialAd.show();
            } else {
                // Builds the same intent as in onAdClosed above, but runs at once because no ad is
                // ready.
                file = new File(videoPath);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    share = new Intent(Intent.ACTION_SEND);

                    String share_msg = getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, share_msg);

                    uri_data = FileProvider.getUriForFile(NOIntVideoViewActivity.this, "com.quabenia.editorp.provider", file);

                    share.setType("video/*");

                    share.putExtra(Intent.EXTRA_STREAM, uri_data);

                    startActivity(Intent.createChooser(share, "Share video using"));

                } else {
                    share = new Intent(Intent.ACTION_SEND);

                    String share_msg = getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, share_msg);

                    uri_data = Uri.fromFile(file);

                    share.setType("video/*");

                    share.putExtra(Intent.EXTRA_STREAM, uri_data);

                    startActivity(Intent.createChooser(share, "Share image using"));
                }
            }
        }
    };

    /**
     * Delete flow: pauses playback, then shows a confirmation dialog. When an interstitial is
     * loaded, the dialog appears after the ad closes.
     */
    View.OnClickListener onclickDelete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
            }

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        final Dialog dialog;

                        dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

                        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
                        ImageView tvok = dialog.findViewById(R.id.tvok);
                        // Tapping outside the dialog or pressing back cancels it without deleting.
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                        tvCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tvok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                                // Confirming removes the file, then deletes the MediaStore video
                                // row whose DATA column equals the same path so that media
                                // listings drop it. It then opens MainActivity and finishes this
                                // screen. If the file no longer exists, nothing happens beyond
                                // closing the dialog. An exception from either delete shows a
                                // toast and keeps this screen.
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    try {
                                        file.delete();
                                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});

                                        Intent in = new Intent(NOIntVideoViewActivity.this, MainActivity.class);
                                        startActivity(in);
                                        finish();

                                    } catch (Exception e) {
                                        Toast.makeText(NOIntVideoViewActivity.this, "Video could not be deleted", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                });
                interstitialAd.show();
            } else {
                final Dialog dialog;

                dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

                ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
                ImageView tvok = dialog.findViewById(R.id.tvok);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tvok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        // Same confirm behaviour as in the ad-closed branch above, run without an
                        // ad.
                        File file = new File(videoPath);
                        if (file.exists()) {
                            try {
                                file.delete();
                                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});

                                Intent in = new Intent(NOIntVideoViewActivity.this, MainActivity.class);
                                startActivity(in);
                                finish();

                            } catch (Exception e) {
                                Toast.makeText(NOIntVideoViewActivity.this, "Video could not be deleted", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Sends the on-screen back button through onBackPressed, so it follows the same ad and
     * navigation rules as the system back key.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Toggles between play and pause and keeps the buttons and the progress loop in step with that
     * state.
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

                    // Removing pending callbacks on pause keeps at most one progress loop alive,
                    // since each start posts a new one.
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoview.start();

                    // Clears the thumbnail background so that the video frames are visible.
                    videoview.setBackground(null);

                    ivBtnPreview.setVisibility(View.GONE);
                    ivBtnPreview.setImageResource(R.drawable.prev_pause);
                    ivBtnPreview2.setImageResource(R.drawable.prev_pause);

                    // Starts the 100 ms progress loop in seekrunnable.
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };

    View.OnClickListener onclickShareOnInstagram = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Log.e("", "==Share Video");
            if (videoview != null && videoview.isPlaying()) {
                videoview.pause();
            }
            PackageManager packageManager = getPackageManager();
            Intent instagram = packageManager.getLaunchIntentForPackage("com.instagram.android");
            if (instagram != null) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                try {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                share.setType("video/*");
                startActivityForResult(share, RESULT_FROM_SHARE);
            } else {
                Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Copies the current position to the SeekBar and the left label, and reposts itself every 100
     * ms while the video plays; the first tick after playback stops ends the loop. This
     * setProgress is not from the user, so onProgressChanged does not seek back.
     */
    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            if (videoview != null && videoview.isPlaying()) {
                int position = videoview.getCurrentPosition();
                seekVideo.setProgress(position);
                try {
                    String time = formatTimeUnit(position);
                    tvSeekLeft.setText("" + time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            handler.removeCallbacks(runnable);

            if (fromActivity.equals("vmaker")) {
                Intent in = new Intent(NOIntVideoViewActivity.this, MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            } else if (fromActivity.equals("other")) {
                finish();
            }

        }
    };


    /**
     * When an activity started with RESULT_FROM_SHARE returns, whatever its result code,
     * MainActivity is brought up with CLEAR_TOP; this screen is not finished here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FROM_SHARE:
                Intent in = new Intent(this, MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                break;
        }
    }

    /**
     * super is not called, so back does not finish this activity by default; only the "other" path
     * calls finish. Otherwise MainActivity starts with NEW_TASK and CLEAR_TOP. If MainActivity is
     * already in the stack, that clears the activities above it, this one included.
     */
    @Override
    public void onBackPressed() {

        // suspend releases the player, and it runs only when the video was playing at that moment.
        if (videoview != null && videoview.isPlaying()) {
            videoview.pause();
            videoview.suspend();
        }

        try {
            handler.removeCallbacks(seekrunnable);
        } catch (Exception e) {
        }


        Intent in;
        if (fromActivity.equals("other")) {
            finish();
        } else {
            // With a loaded ad, navigation waits for onAdClosed; without one, MainActivity opens
            // immediately.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent in;
                        in = new Intent(NOIntVideoViewActivity.this, MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    }
                });
                interstitialAd.show();
            } else {
                in = new Intent(this, MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only user drags move the player. The left label shows the dragged position; for example,
     * progress 65000 shows "01:05".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (fromUser) {
            videoview.seekTo(progress);

            try {
                String time = formatTimeUnit(progress);
                tvSeekLeft.setText("" + time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    private void openRateusDialog() {


        int videoCounter = Glen_valey_PreferenceManager.getVideoCounter();
        int remainder = (videoCounter % 5);

        Glen_valey_PreferenceManager.setVideoCounter(videoCounter + 1);

        if (remainder == 0) {

            if (Glen_valey_PreferenceManager.getRateYesCounter() > 1) {
                finish();
            } else if (Glen_valey_PreferenceManager.getRateNoCounter() > 2) {
                finish();
            } else {

                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.glen_valey_dialog_rate_us);
                dialog.setCancelable(false);

                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

                Window window = dialog.getWindow();
                wmlp.copyFrom(window.getAttributes());
                if (Glen_valey_Utils.getScreenWidth() >= 720) {
                    wmlp.width = Glen_valey_Utils.dpToPx(320);
                    wmlp.horizontalMargin = Glen_valey_Utils.dpToPx(8);
                } else {
                    wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
                    wmlp.horizontalMargin = Glen_valey_Utils.dpToPx(16);
                }
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wmlp);

                Glen_valey_CustomTextView tvCancel = dialog.findViewById(R.id.tvCancel);
                Glen_valey_CustomTextView tvSave = dialog.findViewById(R.id.tvSave);

                tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Glen_valey_PreferenceManager.setRateNoCounter(Glen_valey_PreferenceManager.getRateNoCounter() + 1);
                        dialog.dismiss();
                        Intent intent = new Intent(NOIntVideoViewActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

                tvSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Glen_valey_PreferenceManager.setRateYesCounter(Glen_valey_PreferenceManager.getRateYesCounter() + 1);

                        Uri uri = Uri.parse("market://details?id=rah.video.story");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(goToMarket, RESULT_FROM_SHARE);

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        } else {
            Intent in = new Intent(this, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    /**
     * Builds the interstitial with the ad unit id from resources and a request built by ConsentSDK
     * for this activity. Loading is asynchronous: isLoaded stays false until it finishes, and
     * until then the flows run without an ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(NOIntVideoViewActivity.this);
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Looks up the AdView by id, so it must run after setContentView, as onCreate does.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(NOIntVideoViewActivity.this);
        adView.loadAd(adRequest);
    }
}
