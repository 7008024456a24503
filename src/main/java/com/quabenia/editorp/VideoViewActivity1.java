/*
 * Plays one saved video file whose path arrives in the launching intent: it picks the screen
 * orientation from that path, shows a thumbnail until playback starts, and keeps a seek bar and
 * two time labels in step with playback. A handler reposts a runnable every 100 ms while the video
 * plays. The share and delete buttons first show the interstitial ad if one has loaded and run
 * their action when it closes; otherwise they act at once. onCreate must load the ad and bind the
 * views before initVideoView, because every listener reads those fields.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_CustomTextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity1 extends Activity implements OnSeekBarChangeListener {
    String videoPath;
    VideoView videoview;
    ImageView ivBtnPreview, ivBtnPreview2;
    ImageView ivBtnNext, ivBtnBack;
    ImageView imgDeleteVideo;
    Context mContext;
    RelativeLayout rlScreenView,VideoViewRelative;
    SeekBar seekVideo;
    TextView tvSeekLeft;
    TextView tvSeekRight;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    int pos;
    ProgressDialog pd = null;
    /**
     * Request code shared by the share-to-app intent and both store-page intents; onActivityResult
     * reacts to any result carrying it.
     */
    private static final int RESULT_FROM_SHARE = 99;
    /**
     * Length of the prepared video in milliseconds, set in onPrepared; it is also the seek bar
     * maximum.
     */
    int duration = 0;

    /**
     * Thumbnail wrapped once in onCreate and reused as the VideoView background whenever playback
     * completes.
     */
    BitmapDrawable bitmapDrawable;
    /**
     * Compared by runnable against "vmaker" and "other" to choose where to go next.
     */
    String fromActivity = "";
    /**
     * Created in loadInterstitial during onCreate, before any click listener is attached, so the
     * share and delete handlers can dereference it.
     */
    InterstitialAd interstitialAd;

    /**
     * Set to true by onPrepared and to false by onError, so it reflects whichever of the two
     * player events came last.
     */
    boolean isVgood = true;
    ImageButton ivBtnShareOnInstagram;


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
        // Keeps the display awake while this window is shown; onDestroy clears the flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This one path drives playback, the thumbnail, sharing and deletion, so every action here
        // works on the same file.
        videoPath = getIntent().getStringExtra("videourl");
        fromActivity = getIntent().getStringExtra("fromactivity");
        pos = getIntent().getIntExtra("pos", 0);

        // Folder names in the path are checked first; Square and Portrait videos both lock to
        // portrait.
        if (videoPath.indexOf("/Square/") != -1 || videoPath.indexOf("/Portrait/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.e("", " ==1= ");
        } else if (videoPath.indexOf("/Landscape/") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.e("", " ==2= ");
        } else {
            Log.e("", " ==3= ");
            // the character just before a four-character extension decides the orientation
            int l = videoPath.length();
            // Example: for "clip_l.mp4" the length is 10 and charAt(5) is 'l', so the screen locks
            // to landscape; any other character gives portrait.
            if (videoPath.charAt(l - 5) == 'l') {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // The orientation is requested before the layout is inflated, so the views are built for
        // the locked orientation.
        setContentView(R.layout.glen_valey_activity_view1);
        // Loading is asynchronous; until it finishes, isLoaded() is false and button taps take the
        // no-ad path.
        loadInterstitial();
        mContext = this;
        // Must run before setVideoPath, because videoview is only assigned inside FindByID.
        FindByID();
        videoview.setVideoPath(videoPath);
        // A mini thumbnail is decoded from the file itself; it is set as the background so the
        // view is not blank before playback.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        bitmapDrawable = new BitmapDrawable(bitmap);
        videoview.setBackgroundDrawable(bitmapDrawable);

        // Preparation is asynchronous, so registering the listeners right after setVideoPath still
        // catches onPrepared.
        initVideoView();

    }

    /**
     * Binds the views and wires the click handlers; the video container and both preview buttons
     * share one toggle listener, so tapping the video also plays or pauses it.
     */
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
        // The activity itself receives the seek bar callbacks in onProgressChanged.
        seekVideo.setOnSeekBarChangeListener(this);

        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);

        TextView toolbar_title=findViewById(R.id.toolbar_title);
        Utils.setFont(this,toolbar_title);

    }

    /**
     * Registers the prepared, error and completion callbacks, which reset the controls and start
     * or stop the 100 ms position polling.
     */
    private void initVideoView() {
        videoview.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Moves the start position 200 ms into the clip before playback begins.
                videoview.seekTo(200);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");

                duration = mp.getDuration();
                // The bar range is in milliseconds, so progress equals the playback position
                // without conversion; for example, a duration of 83500 gives a maximum of 83500
                // and the label "01:23".
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }

                isVgood = true;

                // A freshly prepared player is normally not playing, so this toggle usually takes
                // the else branch and starts playback on its own.
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ivBtnPreview.setImageResource(R.drawable.prev_play);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        videoview.start();
                        // The thumbnail background covers the video surface, so it is removed once
                        // playback starts and restored in onCompletion.
                        videoview.setBackground(null);
                        ivBtnPreview.setImageResource(R.drawable.prev_pause);
                        ivBtnPreview2.setImageResource(R.drawable.prev_pause );
                        // Starts the polling loop; seekrunnable keeps reposting itself only while
                        // the video is playing.
                        handler.postDelayed(seekrunnable, 100);
                    }
                }

            }
        });

        // Returning true marks the error as handled, so the player does not fall through to the
        // completion callback.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();

                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {

                }
                return true;
            }
        });


        videoview.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Puts the thumbnail back and rewinds the controls; removing the callback stops
                // any poll still queued.
                videoview.setBackground(bitmapDrawable);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play );

                seekVideo.setProgress(0);

                tvSeekLeft.setText("00:00");


                handler.removeCallbacks(seekrunnable);
            }

        });
    }


    /**
     * Pauses playback, then sends the file through a share chooser: after the ad closes if an ad
     * is loaded, otherwise at once. The two paths build the same intents, so a change must be made
     * in both.
     */
    OnClickListener onclickShare = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.e("", "==== share ====");
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                }
            }

            if (interstitialAd.isLoaded()) {
                // The ad listener is replaced on every tap, so onAdClosed always shares the
                // current videoPath.
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        File file = new File(videoPath);
                        // From API 23 on, a FileProvider content URI is used; its authority string
                        // must match the provider declared in the manifest, and getUriForFile
                        // rejects files outside that provider's configured paths.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            // The text extra carries the share message, the app name and a store
                            // listing link built from the package name.
                            intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" +  getPackageName() );
                            Uri photoURI = FileProvider.getUriForFile(VideoViewActivity1.this, "com.quabenia.editorp.provider", file);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            startActivity(Intent.createChooser(intent, "Share video using"));
                        } else {
                            // Below API 23, a plain file URI of the same path is sent instead.
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" +  getPackageName() );
                            Uri photoURI = Uri.fromFile(file);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            startActivity(Intent.createChooser(intent, "Share image using"));
                        }

                    }
                });
                interstitialAd.show();
            } else {
                // The same share as in onAdClosed, run immediately because no ad is ready yet.
                File file = new File(videoPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" +  getPackageName() );
                    Uri photoURI = FileProvider.getUriForFile(VideoViewActivity1.this, "com.quabenia.editorp.provider", file);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(Intent.createChooser(intent, "Share video using"));
                } else {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" +  getPackageName() );
                    Uri photoURI = Uri.fromFile(file);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(Intent.createChooser(intent, "Share image using"));
                }
            }


        }
    };

    /**
     * Pauses playback and asks for confirmation in a dialog, after a loaded ad closes or straight
     * away. Confirming removes the file and its media store row, then returns to MainActivity.
     */
    OnClickListener onclickDelete = new OnClickListener() {

        @Override
        public void onClick(View v) {


            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                }
            }

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
                        ImageView cancelButton = dialog.findViewById(R.id.tvCancel);
                        ImageView okButton = dialog.findViewById(R.id.tvok);


                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        cancelButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        okButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                File file = new File(videoPath);
                                // If the file no longer exists, confirming only closes the dialog.
                                if (file.exists()) {
                                    try {
                                        // The media store row is removed by matching the DATA
                                        // column against the exact path string, so the video drops
                                        // out of media queries as well as off disk.
                                        file.delete();
                                        ContentResolver contentResolver = getContentResolver();
                                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                        contentResolver.delete(uri,
                                                MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});
                                        // After a successful deletion, MainActivity is opened and
                                        // this screen finishes, since its video is gone.
                                        Intent i = new Intent(VideoViewActivity1.this, MainActivity.class);
                                        startActivity(i);
                                        finish();
                                    } catch (Exception e) {
                                        Toast.makeText(VideoViewActivity1.this, "Video could not be deleted", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                });
                interstitialAd.show();
            } else {
                // The same confirmation dialog as in onAdClosed, shown immediately because no ad
                // is loaded.
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
                ImageView cancelButton = dialog.findViewById(R.id.tvCancel);
                ImageView okButton = dialog.findViewById(R.id.tvok);


                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        File file = new File(videoPath);
                        if (file.exists()) {
                            try {
                                file.delete();
                                ContentResolver contentResolver = getContentResolver();
                                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                contentResolver.delete(uri,
                                        MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath});
                                Intent i = new Intent(VideoViewActivity1.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(VideoViewActivity1.this, "Video could not be deleted", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    };

    OnClickListener onclickBack = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the default back behaviour, which finishes this activity.
            onBackPressed();
        }
    };

    /**
     * Toggles playback and keeps both preview icons and the polling loop in step; it is the same
     * toggle that onPrepared runs.
     */
    OnClickListener onclickPreview = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoview.start();
                    videoview.setBackground(null);
                    ivBtnPreview.setImageResource(R.drawable.prev_pause);
                    ivBtnPreview2.setImageResource(R.drawable.prev_pause );
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };

    /**
     * Pauses playback and sends the file to one specific app package. If that package has no
     * launch intent, it shows a toast instead.
     */
    OnClickListener onclickShareOnInstagram = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.e("", "==Share Video");

            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
            }

            PackageManager pm = getPackageManager();
            // A null launch intent is taken to mean the package is not installed.
            Intent instagramIntent = pm.getLaunchIntentForPackage("com.instagram.android");
            if (instagramIntent != null) {
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.setPackage("com.instagram.android");
                try {
                    share.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + videoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                share.setType("video/*");
                // Started with RESULT_FROM_SHARE, so returning from the share brings MainActivity
                // forward.
                startActivityForResult(share, RESULT_FROM_SHARE);
            } else {
                Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Any result for RESULT_FROM_SHARE, whether from a share or a store page, brings MainActivity
     * to the front with CLEAR_TOP and NEW_TASK. This activity itself is not finished here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FROM_SHARE) {
            Intent mainIntent = new Intent(VideoViewActivity1.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
    }

    /**
     * Copies the playback position into the bar and the left label every 100 ms. Once the video
     * stops playing, it stops reposting itself, so pausing ends the loop even without
     * removeCallbacks.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    int current = videoview.getCurrentPosition();
                    // The change is made in code, so onProgressChanged receives fromUser false and
                    // does not seek back.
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
     * Formats whole minutes and the leftover seconds, two digits each, dropping milliseconds.
     * Example: 125999 ms gives 2 minutes and 125 − 120 = 5 seconds, so "02:05"; minutes above 99
     * widen the field, so 6000000 ms gives "100:00".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }


    /**
     * Closes the progress dialog if it is showing, then routes by fromActivity: "vmaker" returns
     * to MainActivity with CLEAR_TOP and NEW_TASK and finishes; "other" only finishes; any other
     * value does nothing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            handler.removeCallbacks(runnable);

            if (fromActivity.equals("vmaker")) {
                Intent intent = new Intent(VideoViewActivity1.this,
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (fromActivity.equals("other")) {
                VideoViewActivity1.this.finish();
            }
        }
    };


    /**
     * Shows a full-screen rate prompt whose sizes are scaled from a 720×1280 reference screen;
     * every way of closing it finishes this activity.
     */
    public void show_exit_dialog() {

        View view = getLayoutInflater().inflate(R.layout.glen_valey_rate_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        RelativeLayout mainLayout = view.findViewById(R.id.main_lay);
        // Example: on a 1080×1920 screen the box is 550*1080/720 = 825 px wide and 372*1920/1280 =
        // 558 px tall.
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(550 * getResources().getDisplayMetrics().widthPixels / 720, 372 * getResources().getDisplayMetrics().heightPixels / 1280);
        mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(mainParams);

        TextView title = view.findViewById(R.id.title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Integer division runs left to right: at a height of 1280 this is 10*1280/1280 = 10, then
        // 10/4 = 2 px.
        titleParams.setMargins(0, 10 * getResources().getDisplayMetrics().heightPixels / 1280 / 4, 0, 0);
        title.setLayoutParams(titleParams);

        TextView message = view.findViewById(R.id.txt);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageParams.addRule(RelativeLayout.BELOW, R.id.title);
        messageParams.setMargins(0, 50 * getResources().getDisplayMetrics().heightPixels / 1280, 0, 0);
        message.setLayoutParams(messageParams);


        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // other() also starts MainActivity and finishes, on top of the dismiss listener
                // finishing.
                other();
            }
        });

        ImageView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the store listing with RESULT_FROM_SHARE, so onActivityResult brings
                // MainActivity forward on return.
                startActivityForResult(intent, RESULT_FROM_SHARE);
                mBottomSheetDialog.dismiss();
            }
        });

        // The buttons are square, with a side of 87/720 of the screen width; at 1080 px that is
        // 87*1080/720 = 130 px after truncation.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(87 * getResources().getDisplayMetrics().widthPixels / 720, 87 * getResources().getDisplayMetrics().widthPixels / 720);
        cancelParams.setMargins(0, 0, 15, 30 * getResources().getDisplayMetrics().heightPixels / 1280);
        cancel.setLayoutParams(cancelParams);

        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(87 * getResources().getDisplayMetrics().widthPixels / 720, 87 * getResources().getDisplayMetrics().widthPixels / 720);
        okParams.setMargins(15, 0, 0, 30 * getResources().getDisplayMetrics().heightPixels / 1280);
        ok.setLayoutParams(okParams);

        // Cancelling also triggers the dismiss listener, so finish runs on that path too.
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                VideoViewActivity1.this.finish();
            }
        });

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VideoViewActivity1.this.finish();
            }
        });
    }


    /**
     * Returns to MainActivity, clearing the activities above it, and finishes this one.
     */
    public void other() {
        Intent intent = new Intent(VideoViewActivity1.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Only drags by the user seek the player; updates from seekrunnable arrive with fromUser false
     * and are ignored.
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

    /**
     * Empty because the interface requires it; seeking happens during the drag in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * The stored counter is read modulo 5 before it is incremented, so only counter values 0, 5,
     * 10 and so on reach the prompt. Example: a stored 5 gives 5 % 5 = 0 and then stores 6. The
     * call finishes without a dialog once "rate" has been chosen more than once or "no thanks"
     * more than twice.
     */
    private void openRateusDialog() {
        int VideoCounter = Glen_valey_PreferenceManager.getVideoCounter()%5;
        Glen_valey_PreferenceManager.setVideoCounter(Glen_valey_PreferenceManager.getVideoCounter()+1);
        if (VideoCounter==0){
            if (Glen_valey_PreferenceManager.getRateYesCounter()>1)
            {
                finish();
            }
            else if (Glen_valey_PreferenceManager.getRateNoCounter()>2)
            {
                finish();
            }else {
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.glen_valey_dialog_rate_us);

                // The dialog cannot be cancelled, so it only closes through one of its two
                // buttons.
                dialog.setCancelable(false);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());

                // When getScreenWidth returns 720 or more, the dialog gets a fixed width of 320
                // dp; smaller values stretch it to the full width with a larger margin.
                if (Glen_valey_Utils.getScreenWidth() >= 720) {
                    params.width = Glen_valey_Utils.dpToPx(320);
                    params.horizontalMargin = Glen_valey_Utils.dpToPx(8);
                } else {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.horizontalMargin = Glen_valey_Utils.dpToPx(16);
                }

                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(params);

                Glen_valey_CustomTextView tv_no_thanks = dialog.findViewById(R.id.tvCancel);
                Glen_valey_CustomTextView tv_rate_us = dialog.findViewById(R.id.tvSave);


                tv_no_thanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts the refusal toward the limit of more than two, then returns to
                        // MainActivity without finishing this activity.
                        Glen_valey_PreferenceManager.setRateNoCounter(Glen_valey_PreferenceManager.getRateNoCounter()+1);
                        dialog.dismiss();
                        Intent intent = new Intent(VideoViewActivity1.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                tv_rate_us.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts the acceptance toward the limit of more than one, then opens a
                        // fixed market details URI with RESULT_FROM_SHARE.
                        Glen_valey_PreferenceManager.setRateYesCounter(Glen_valey_PreferenceManager.getRateYesCounter()+1);
                        Uri uri = Uri.parse("market://details?id=rah.video.story");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(intent, RESULT_FROM_SHARE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
        else {
            // Counter values that are not multiples of 5 skip the prompt and bring MainActivity
            // forward; this activity is not finished.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * Builds the interstitial from the fullscreen_id string resource and requests an ad through
     * the ConsentSDK helper.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }
}
