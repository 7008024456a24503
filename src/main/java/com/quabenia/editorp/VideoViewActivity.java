/*
 * Plays back one saved video whose path arrives in the launching intent, and lets the user scrub
 * through it, share it or delete it. onCreate picks the screen orientation from the path, loads a
 * banner and an interstitial ad, binds the views and then hands the path to the VideoView. The
 * prepared, error and completion listeners reset the play buttons and the seek bar. While the
 * video plays, seekrunnable polls the position every 100 ms through the shared Handler, and the
 * seek bar works in milliseconds, so its progress maps straight to seekTo. Share and delete first
 * pause playback and, when an interstitial is loaded, wait for it to close; leaving the screen
 * goes back to MainActivity.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_CustomTextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Implements the seek bar listener itself; FindByID registers this activity on seekVideo, so
 * onProgressChanged receives every drag.
 */
public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    ImageButton ivBtnShareOnInstagram;
    ImageView ivBtnBack, ivBtnNext, ivBtnPreview, ivBtnPreview2, imgDeleteVideo;
    private AdView adView;
    VideoView videoview;
    /**
     * Created with the activity on the main thread, so it posts to the main looper; it reposts
     * seekrunnable while playing and drops it on pause, error and completion.
     */
    Handler handler = new Handler();
    ProgressDialog pd = null;
    /**
     * Length in milliseconds taken from the prepared player; it is also the seek bar's max.
     */
    int duration = 0;
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    String videoPath;
    /**
     * Set true once the player is prepared and false by the error listener.
     */
    boolean isVgood = true;
    Context mContext;
    /**
     * Replaced in onCreate by the intent's fromactivity extra; runnable compares it with "vmaker"
     * and "other".
     */
    String fromActivity = "";
    RelativeLayout VideoViewRelative, rlScreenView;
    InterstitialAd interstitialAd;

    /**
     * Request code shared by the share and rate intents; onActivityResult sends any return that
     * carries it to MainActivity.
     */
    private static final int RESULT_FROM_SHARE = 99;
    int pos = 0;
    /**
     * Thumbnail of the video, shown as the VideoView background before playback and put back when
     * playback completes.
     */
    BitmapDrawable bd;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("", "==Video View ==");
        // Keeps the display on while this screen is up; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // videourl is a filesystem path: it is later opened with File, thumbnailed and matched
        // against MediaStore's DATA column.
        videoPath = getIntent().getStringExtra("videourl");

        fromActivity = getIntent().getStringExtra("fromactivity");
        pos = getIntent().getIntExtra("pos", 0);

        // Folder names in the path are checked first: /Square/ or /Portrait/ lock portrait, and
        // /Landscape/ locks landscape.
        if (videoPath.indexOf("/Square/") != -1 || videoPath.indexOf("/Portrait/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.e("", " ==1= ");
        } else if (videoPath.indexOf("/Landscape/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.e("", " ==2= ");
        } else {
            Log.e("", " ==3= ");
            // Otherwise the character just before the file extension decides the orientation
            int length = videoPath.length();
            // With a four-character extension such as .mp4, index length - 5 is the last character
            // of the base name. For "clip_l.mp4" (length 10), index 5 is 'l', so the screen goes
            // landscape; any other character gives portrait.
            if (videoPath.charAt(length - 5) == 'l') {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The layout must be set before initBannerAd and FindByID, because both look up views in
        // it.
        setContentView(R.layout.glen_valey_activity_view);

        initBannerAd();

        loadInterstitial();

        // mContext is used later by the delete dialog, the error toast and the rate dialog.
        mContext = this;

        //Find View By ID
        FindByID();

        // This runs after FindByID because videoview is only assigned there.
        videoview.setVideoPath(videoPath);
        // The MINI_KIND thumbnail becomes the background that covers the VideoView until playback
        // starts.
        Bitmap b = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        bd = new BitmapDrawable(b);
        videoview.setBackgroundDrawable(bd);

        setvideoview();

        // setOn…Listener only stores the callbacks; VideoView calls the prepared one when its
        // asynchronous preparation finishes.
        initVideoView();
    }

    private void setvideoview() {

    }

    /**
     * Binds the views and wires their clicks: back, next (share) and delete each get their own
     * listener field, while both preview buttons and the video area share onclickPreview.
     */
    private void FindByID() {
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickShare);
        imgDeleteVideo = findViewById(R.id.imgDeleteVideo);
        imgDeleteVideo.setOnClickListener(onclickDelete);
        VideoViewRelative = findViewById(R.id.VideoViewRelative);
        // Tapping the video area toggles play and pause the same way the preview buttons do.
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

    /**
     * Installs the three player callbacks; each one leaves the controls in the same paused state,
     * with the play icon showing.
     */
    private void initVideoView() {
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Moves the player to 200 ms without starting it, while the bar and the left label
                // still show zero.
                videoview.seekTo(200);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");

                duration = mp.getDuration();

                // The max is in milliseconds, so progress, getCurrentPosition and seekTo all share
                // one unit. For a 95000 ms clip the bar runs from 0 to 95000 and the right label
                // reads 01:35.
                seekVideo.setMax(duration);

                // formatTimeUnit declares ParseException, so the call is wrapped; if it throws,
                // the label stays as it was.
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
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener; polling is stopped here instead.
                isVgood = false;
                Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();

                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }

                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                // Puts back the thumbnail that onclickPreview cleared when playback began, then
                // resets the bar and the left label to zero.
                videoview.setBackground(bd);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");

                // seekrunnable would also stop on its own once isPlaying turns false; this removes
                // any post still pending.
                handler.removeCallbacks(seekrunnable);
            }
        });
    }

    /**
     * Formats milliseconds as minutes and leftover seconds, dropping fractions: 125000 ms gives 2
     * minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not folded into hours, so 3725000
     * ms prints "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Pauses playback, then builds a send intent that carries the video stream and a text with the
     * app name and a store link. With a loaded interstitial the share waits for onAdClosed;
     * otherwise it starts at once. Both branches build the same intent.
     */
    View.OnClickListener onclickShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("", "==== share ====");

            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                }
            }

            // isLoaded stays false until the request from loadInterstitial has finished, so an
            // early tap skips the ad.
            if (interstitialAd.isLoaded()) {
                // The listener is set just before show, so the share chooser opens only after the
                // user closes the ad.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        File shareFile = new File(videoPath);

                        // From API 23 the file is exposed through FileProvider under the authority
                        // string given here, which has to match a declared provider; older
                        // releases pass a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) +
                                    " " + getString(R.string.app_name) +
                                    " https://play.google.com/store/apps/details?id=" + getPackageName());
                            Uri uri = FileProvider.getUriForFile(VideoViewActivity.this, "com.quabenia.editorp.provider", shareFile);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(shareIntent, "Share video using"));
                        } else {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) +
                                    " " + getString(R.string.app_name) +
                                    " https://play.google.com/store/apps/details?id=" + getPackageName());
                            Uri uri = Uri.fromFile(shareFile);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(shareIntent, "Share image using"));
                        }
                    }
                });
                interstitialAd.show();
            } else {
                // This builds the same intent as onAdClosed above, without waiting for an ad.
                File shareFile = new File(videoPath);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) +
                            " " + getString(R.string.app_name) +
                            " https://play.google.com/store/apps/details?id=" + getPackageName());
                    Uri uri = FileProvider.getUriForFile(VideoViewActivity.this, "com.quabenia.editorp.provider", shareFile);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "Share video using"));
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) +
                            " " + getString(R.string.app_name) +
                            " https://play.google.com/store/apps/details?id=" + getPackageName());
                    Uri uri = Uri.fromFile(shareFile);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                }
            }
        }
    };

    /**
     * Pauses playback and asks for confirmation in a dialog. The dialog appears after the
     * interstitial closes when one is loaded, and immediately otherwise.
     */
    View.OnClickListener onclickDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                }
            }

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

                        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
                        ImageView tvok = dialog.findViewById(R.id.tvok);

                        // The back key or a touch outside closes the dialog without deleting
                        // anything.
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

                                // Only an existing file is handled; if it is already gone, the
                                // dialog just closes and the screen stays.
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    try {
                                        file.delete();

                                        // Removes the MediaStore row whose DATA column equals the
                                        // path, so the media index stops listing the file. This
                                        // happens after the file removal and before leaving for
                                        // MainActivity.
                                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{videoPath});

                                        Intent i = new Intent(VideoViewActivity.this, MainActivity.class);
                                        startActivity(i);
                                        finish();
                                    } catch (Exception e) {
                                        // Only a thrown exception reaches this toast.
                                        Toast.makeText(VideoViewActivity.this, "Video could not be deleted", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                });
                interstitialAd.show();
            } else {
                final Dialog dialog = new Dialog(mContext);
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

                        File file = new File(videoPath);
                        if (file.exists()) {
                            try {
                                file.delete();

                                // Same cleanup as in the ad branch: the file, then the MediaStore
                                // row, then MainActivity.
                                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{videoPath});

                                Intent i = new Intent(VideoViewActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(VideoViewActivity.this, "Video could not be deleted", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * The on-screen back arrow behaves exactly like the system back key.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Toggles playback. Pausing removes pending seekrunnable posts. Starting clears the thumbnail
     * background so it no longer covers the frames, hides the large play button and starts polling
     * after 100 ms.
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
     * Sends the file to the app with the package named below, if that app is installed; the launch
     * intent is used only to check that it is present. Any return comes back through
     * onActivityResult with RESULT_FROM_SHARE.
     */
    View.OnClickListener onclickShareOnInstagram = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            Log.e("", "==Share Video");
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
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
     * Polls every 100 ms while playing: copies the position into the bar and the left label, then
     * reposts itself. Once playback stops it does not repost, which ends the loop.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {

            if (videoview != null && videoview.isPlaying()) {
                int mCurrentPosition = videoview.getCurrentPosition();
                // setProgress from code reaches onProgressChanged with fromUser false, so this
                // does not seek the player back.
                seekVideo.setProgress(mCurrentPosition);

                try {
                    tvSeekLeft.setText("" + formatTimeUnit(mCurrentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                handler.postDelayed(seekrunnable, 100);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rate dialogs also start activities with RESULT_FROM_SHARE, so their returns also
        // land in MainActivity.
        if (requestCode == RESULT_FROM_SHARE) {

            // NEW_TASK with CLEAR_TOP reuses an existing MainActivity and finishes every activity
            // stacked above it in its task.
            Intent homeIntent = new Intent(VideoViewActivity.this, MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only user drags seek the player: it jumps to progress milliseconds and the left label
     * follows, so progress 61500 shows "01:01".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Builds a full-screen rate dialog whose sizes scale from a 720 x 1280 reference. Closing the
     * dialog in any way finishes this activity; the rate button opens the store page with
     * RESULT_FROM_SHARE.
     */
    public void show_exit_dialog() {

        final View customView = getLayoutInflater().inflate(R.layout.glen_valey_rate_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(customView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        RelativeLayout rl = customView.findViewById(R.id.main_lay);
        // The box takes 550/720 of the screen width and 372/1280 of its height; on a 1080 x 1920
        // screen that is 825 x 558 px.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 550 / 720, getResources().getDisplayMetrics().heightPixels * 372 / 1280);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.setLayoutParams(rp);

        TextView tv = customView.findViewById(R.id.title);
        RelativeLayout.LayoutParams rpt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Integer division runs left to right: on a 1920 px tall screen, 1920 * 10 / 1280 = 15,
        // then 15 / 4 = 3 px.
        rpt.setMargins(0, getResources().getDisplayMetrics().heightPixels * 10 / 1280 / 4, 0, 0);
        tv.setLayoutParams(rpt);

        TextView txt = customView.findViewById(R.id.txt);
        RelativeLayout.LayoutParams rptxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rptxt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rptxt.addRule(RelativeLayout.BELOW, R.id.title);
        rptxt.setMargins(0, getResources().getDisplayMetrics().heightPixels * 50 / 1280, 0, 0);
        txt.setLayoutParams(rptxt);

        ImageView cancel = customView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                other();
            }
        });

        ImageView ok = customView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri u = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent rate = new Intent(Intent.ACTION_VIEW, u);
                startActivityForResult(rate, RESULT_FROM_SHARE);
                mBottomSheetDialog.dismiss();
            }
        });

        // Both buttons are squares of 87/720 of the width, 130 px on a 1080 px wide screen; their
        // 15 px side margins face each other.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 87 / 720, getResources().getDisplayMetrics().widthPixels * 87 / 720);
        cancelParams.setMargins(0, 0, 15, getResources().getDisplayMetrics().heightPixels * 30 / 1280);
        cancel.setLayoutParams(cancelParams);

        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 87 / 720, getResources().getDisplayMetrics().widthPixels * 87 / 720);
        okParams.setMargins(15, 0, 0, getResources().getDisplayMetrics().heightPixels * 30 / 1280);
        ok.setLayoutParams(okParams);

        // Both cancel and dismiss finish the activity. The cancel button's own click also calls
        // other(), which starts MainActivity first.
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * This does not call super: back always pauses playback if it is running and then leaves
     * through other(), which starts MainActivity and finishes.
     */
    @Override
    public void onBackPressed() {
        if (videoview != null && videoview.isPlaying()) {
            videoview.pause();
            ivBtnPreview.setVisibility(View.VISIBLE);
            ivBtnPreview.setImageResource(R.drawable.prev_play);
            ivBtnPreview2.setImageResource(R.drawable.prev_play);
        }

        other();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag set in onCreate and releases the banner before the
        // activity is torn down.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The stored counter is read and then saved incremented, and only a counter that is a multiple
     * of five can prompt. So 0, 5 and 10 can prompt, while 1 to 4 go straight to MainActivity.
     * Once the yes count exceeds 1 or the no count exceeds 2, no prompt is shown and the activity
     * finishes instead.
     */
    private void openRateusDialog() {
        int videoCounter = Glen_valey_PreferenceManager.getVideoCounter();
        int remainder = videoCounter % 5;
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
                // The dialog cannot be cancelled, so only its two buttons close it.
                dialog.setCancelable(false);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                // Screens reported as 720 or wider get a dialog 320 dp wide; narrower ones match
                // the parent width.
                if (Glen_valey_Utils.getScreenWidth() >= 720) {
                    lp.width = Glen_valey_Utils.dpToPx(320);
                    lp.horizontalMargin = Glen_valey_Utils.dpToPx(8);
                } else {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.horizontalMargin = Glen_valey_Utils.dpToPx(16);
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                Glen_valey_CustomTextView tvCancel = dialog.findViewById(R.id.tvCancel);
                Glen_valey_CustomTextView tvSave = dialog.findViewById(R.id.tvSave);

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining bumps the no count, so the third decline stops later prompts,
                        // and then goes to MainActivity.
                        int rateNoCounter = Glen_valey_PreferenceManager.getRateNoCounter();
                        Glen_valey_PreferenceManager.setRateNoCounter(rateNoCounter + 1);
                        dialog.dismiss();

                        Intent i = new Intent(VideoViewActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });

                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting bumps the yes count, so the second acceptance stops later
                        // prompts, and then opens a fixed market URI.
                        int rateYesCounter = Glen_valey_PreferenceManager.getRateYesCounter();
                        Glen_valey_PreferenceManager.setRateYesCounter(rateYesCounter + 1);
                        Uri uri = Uri.parse("market://details?id=rah.video.story");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        // RESULT_FROM_SHARE routes the return through onActivityResult to
                        // MainActivity.
                        startActivityForResult(intent, RESULT_FROM_SHARE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            Intent i = new Intent(VideoViewActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Creates the interstitial and starts loading it with the request built by ConsentSDK; share
     * and delete show it only if isLoaded is already true by then.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Creates a 90 dp banner with the placement ID from resources, adds it to banner_container and
     * starts loading it; this has to run after setContentView.
     */
    private void initBannerAd() {
        this.adView = new AdView(VideoViewActivity.this, getResources().getString(R.string.banner), AdSize.BANNER_HEIGHT_90);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        this.adView.loadAd();
    }

    /**
     * Dismisses the progress dialog if it is showing, drops any other pending post of itself, then
     * acts on fromActivity. "vmaker" starts MainActivity with CLEAR_TOP and finishes, and "other"
     * just finishes. Any other value leaves the screen open.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            handler.removeCallbacks(runnable);
            if (fromActivity.equals("vmaker")) {
                Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            } else if (fromActivity.equals("other")) {
                finish();
            }
        }
    };

    /**
     * Shared exit path: starts MainActivity with NEW_TASK and CLEAR_TOP, then finishes this
     * activity.
     */
    public void other() {
        Intent in = new Intent(this, MainActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }
}
