/*
 * Drives the slideshow editor screen. It starts Glen_valey_ImageCreatorService for the current
 * theme and copies the theme's music to a temp file on a worker thread. When the service
 * broadcasts "com.servicecomplete", the LockRunnable tick chain shows application.videoImages one
 * by one in slide_0 and keeps sbVideo, the time labels and the MediaPlayer in step. Frames come
 * from a horizontal strip built by addFrameThumbToHs and onlistLoaded, themes come from
 * anim_horizontalScrollView or the NewAnimation result, music comes from select_music, and seconds
 * per slide come from dialogs and seek bars. Choices travel through statics of
 * Glen_valey_PreferenceManager and Glen_valey_Utils (framePosition, filterIndex, width, audioPath,
 * duration), which outlive this activity and so are reset in onCreate; Next pauses playback,
 * stores the output path and starts CreateVideoService and ProgressActivity.
 */
package com.quabenia.editorp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.pelvetra.editorpack.PhotoThumb;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import glen.valey.adapter.Glen_valey_CustomGrid;
import glen.valey.adapter.Glen_valey_TimeAdapter;
import glen.valey.model.Glen_valey_Extend;
import glen.valey.model.Glen_valey_FramePointSet;
import glen.valey.util.Glen_valey_BitmapCompression;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_CustomTextView;
import glen.valey.view.Glen_valey_FileUtils1;
import glen.valey.webservice.CreateVideoService;
import glen.valey.webservice.Glen_valey_DownloadData;
import glen.valey.webservice.Glen_valey_HsItem;
import glen.valey.webservice.Glen_valey_ImageCreatorService;
import glen.valey.webservice.Glen_valey_MusicData;
import glen.valey.webservice.Glen_valey_MyDownloadListener;
import glen.valey.webservice.Glen_valey_PrefetchData;
import glen.valey.webservice.Glen_valey_THEMES;
import glen.valey.webservice.Glen_valey_THEMES1;
import glen.valey.webservice.Glen_valey_onDataLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class BirthdayVideoMakerActivity extends Activity implements View.OnClickListener, Glen_valey_onDataLoad, Glen_valey_MyDownloadListener, reset_Animation {

    /**
     * Request codes for startActivityForResult. onActivityResult handles RESULT_FROM_MUSIC,
     * RESULT_FROM_THEMES and the literal 123 used by the more button. Any other code,
     * RESULT_FROM_photos included, reaches the default branch and changes nothing.
     */
    public static final int RESULT_FROM_STICKER = 4;
    private static final int RESULT_FROM_MUSIC = 91;
    private static final int RESULT_FROM_THEMES = 92;
    private static final int RESULT_FROM_FRONTCOVER = 93;
    private static final int RESULT_FROM_BACKCOVER = 94;
    private static final int RESULT_FROM_photos = 95;
    public static SeekBar seekbar_snap;
    public static TextView snaptime;
    /**
     * onBackPressed reads Theme_Status and Theme_Second first: when either is true, back hides the
     * matching panel and clears the flag instead of leaving the screen. They are static, so
     * onCreate sets them to false for each new instance.
     */
    public static boolean Theme_Status, Theme_Filter, Theme_Second;
    public static int Theme_Number;
    /**
     * Name prefix for theme files. callEditIntent sets it back to "n" right before reading it, so
     * there it always selects the square-mode lookup.
     */
    static String suffixstr = "n";
    public static List<String> pe_listPath = new ArrayList<String>();
    private static String Theme_Path;
    /**
     * Static so that the copier threads, the music result and ProcessVideo all see one value. It
     * names the audio that reinitMusic opens for the preview and that the FFmpeg command takes as
     * its second input.
     */
    private static String audioPath;
    String musicName;
    Button btn_two, btn_four, btn_six, btn_eight, btn_ten, btn_alertdialog;
    ImageLoader imageLoader;
    ArrayList<Glen_valey_THEMES> themes;
    ArrayList<Glen_valey_THEMES1> themes1;
    ProgressDialog pd;
    File imgDir;
    int screenwidth, screenheight;
    ImageButton imgbtn_theme, imgbtn_filter, imgbtn_second, ivBtnCleraFilter;
    LinearLayout lnr_time, lnr_music, lnr_filter, lnr_edit, lnr_bg_change, lnr;
    Context mContext;
    HorizontalScrollView hsFrameList;
    LinearLayout llFrameList;
    View theme_layout, anim_layout;
    /**
     * 99 marks the main page. Any other value makes back return to 99 and empty llHSView rather
     * than finishing.
     */
    int backPage = 99;
    /**
     * Root folder named by app_folder_name on external storage. onResume restores it when it is
     * null or empty, while onBackPressed and prepareImage reassign it, so its value depends on
     * which of those ran last.
     */
    String folderPath = null;
    HorizontalListView1 time_listView, anim_horizontalScrollView;
    TextView txttme, tvEndVideo;
    TextView toolbarTitle;
    Timer mTimer;
    Handler mHandler;
    DisplayImageOptions optsFull, optsThumb;
    String outputPath = "";
    LinearLayout main_l1;
    Glen_valey_TimeAdapter timeListAdapter;
    ArrayAdapter list_adapter;
    ListView lv_languages;
    int pStatus = 0;
    /**
     * Decoded slide bitmaps for the animate() preview, filled by getSelectionListtoDisplay. Its
     * size times the seconds per slide gives the total written to
     * Glen_valey_PreferenceManager.duration.
     */
    ArrayList<Bitmap> bArr = new ArrayList<Bitmap>();
    /**
     * -1 means no slide is on screen. animate() compares it with its imageIndex to tell stepping
     * forward apart from showing the first slide.
     */
    int lastImageIndex = -1;
    FrameLayout flPreview;
    ArrayList<LinearLayout> ivThumbEffect, ivFilterEffect;
    ArrayList<String> themeFilter;
    ArrayList<String> themeNameArr;
    ArrayList<String> fileList;
    Glen_valey_CustomGrid adapter;
    int selectedFilter;
    /**
     * Position in list of the frame last tapped; setOfflineFrame reads the item at this index.
     */
    int selectedFrame;
    int selectedTrans;
    /**
     * processCnt counts the images handled by prepareImage; once it reaches length,
     * callFurtherLoop starts SaveExtraBitmap.
     */
    int processCnt;
    /**
     * Running number for the frame_NNNNN.jpg files written by prepareImage. It only grows, so a
     * second run continues the numbering.
     */
    private int frameFileIndex;
    String[] pe_files = null;
    ImageView more, ivBtnNext, ivBtnPreview, ivBtnPreview2, slide_0, iv_music, iv_time, iv_enim, iv_edit;
    ImageView slide_frame;
    ImageView ivPreview;
    Glen_valey_CustomTextView tvSeekLeft, tvSlideCount, tvNoofSlide, cus_txt_seconds, tvSeekRight, tvSlideCountDesc, tvSlideCountDesc_Interval, tvSlideDuration;
    ImageButton ivBtnIncrement, ivBtnDecrement;
    SeekBar sbVideo, seekslideincrese;
    int mDuration, save_alert;
    GPUImage mGpuImage;
    int frameWidth;
    HorizontalScrollView hsBottomView;
    LinearLayout llBottomView, llHSView;
    ImageButton ivBtnBack;
    LinearLayout llSlideDetail;
    TextView tvStartVideo;
    RecyclerView recyclerView;
    Dialog mBottomSheetDialog;
    PhotoThumb photoThumb;
    ProgressDialog loadingDialog;
    addFrameThumbToHs framesHsTask;
    private Glen_valey_PreferenceManager application;
    private AssetManager pe_assetManager;
    Bitmap pe_bitmap;
    int seekaddval, seekval;
    private boolean addEffectThumbsAsync;
    String[] StickerFolder;
    String time = "2";
    int seekindex = 0;
    /**
     * Seconds per slide as text, parsed as a float in animate(): "2" makes each slide stay 2000 ms
     * before it fades out.
     */
    String usersec = "2";
    /**
     * When true, the end of a stop animation in animate() resets lastImageIndex to -1 so the first
     * slide shows again.
     */
    boolean isBackFromMusic = false;
    ArrayList<String> timeItems = null;
    /**
     * Index of the next entry of application.videoImages to show. It also serves as the sbVideo
     * progress and as the base for the elapsed time and the music seek position.
     */
    int displayIndex;
    ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<FrameLayout>();
    ArrayList<FrameLayout> hsViewsList = new ArrayList<FrameLayout>();
    /**
     * True only while the user drags sbVideo; set and cleared by the seek bar listener in
     * onCreate.
     */
    boolean isFromTouch = false;
    /**
     * Preview music player. Every path that leaves for another screen stops and releases it and
     * sets it to null, and the music result always builds a new one.
     */
    MediaPlayer mPlayer = null;
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    private boolean isFilterClicked;
    private boolean isPause = false;

    /**
     * Registered in onResume and unregistered in onPause. The two calls must stay paired, since
     * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
     */
    private ServiceCompleted serviceCompleted = new ServiceCompleted();
    /**
     * Seconds per slide for the tick chain. LockRunnable reposts every Math.round(seconds * 50)
     * ms, so the default 2 gives a 100 ms tick.
     */
    private float seconds = 2;
    float timer_second = 2;
    /**
     * Path of the music the user picked. When set, the copier threads use it instead of the
     * theme's own track, so it survives theme changes.
     */
    String select_music_path = null;
    private LockRunnable lockRunnable = new LockRunnable();
    /**
     * Index 0 in the frame strip means no frame (framePosition -1). Other indexes are positions in
     * list.
     */
    View.OnClickListener onclickFrameApply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is matched by identity against ivThumbEffect, and its index i is
            // then used to read list. Both must hold the same order, which is why the strip
            // builders add to them in step.
            for (int i = 0; i < ivThumbEffect.size(); i++) {
                if (v == ivThumbEffect.get(i)) {

                    selectedFrame = i;
                    for (int j = 0; j < hsViewsList.size(); j++) {
                    }
                    // Calling animate() with -1 while lastImageIndex is also -1 takes its "same
                    // index" branch, which shows bArr[0]. This stops any running preview before
                    // the frame changes.
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    isPlay = false;
                    if (i == 0) {
                        // framePosition -1 is the no-frame marker that ProcessVideo and
                        // ProcessImage test with "> -1". The photo view is also stretched back
                        // over the whole preview and the overlay is cleared.
                        Glen_valey_Utils.framePosition = -1;
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        slide_0.setLayoutParams(layoutParams);
                        slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
                        slide_frame.setImageBitmap(null);
                    } else {
                        Glen_valey_HsItem item = list.get(i);
                        // Asset frames and saved frames are listed with isAvailable true. Only the
                        // remote entries added by onlistLoaded are false and need a download
                        // first.
                        if (item.isAvailable) {
                            Glen_valey_Utils.framePosition = i;
                            int w = flPreview.getWidth();
                            int h = flPreview.getHeight();
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            slide_0.setLayoutParams(layoutParams);
                            slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
                            slide_frame.setLayoutParams(layoutParams);
                            slide_frame.setScaleType(ImageView.ScaleType.FIT_XY);
                            try {
                                slide_frame.setImageBitmap(Glen_valey_BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""),
                                        Glen_valey_Utils.width, Glen_valey_Utils.width));
                                // frameFile is deleted and rewritten as a full-quality PNG because
                                // the framed FFmpeg command in ProcessVideo lays that file over
                                // every image.
                                Glen_valey_FileUtils1.deleteFile(Glen_valey_FileUtils1.frameFile);

                                try {
                                    Bitmap bitmap = Glen_valey_BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""),
                                            Glen_valey_Utils.width, Glen_valey_Utils.width);
                                    FileOutputStream out = new FileOutputStream(Glen_valey_FileUtils1.frameFile);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                    out.close();
                                    bitmap.recycle();
                                    System.gc();
                                } catch (Exception e) {

                                }

                            } catch (IOException e) {
                                setOfflineFrame();
                            }
                        } else {
                            // Remote thumbnail paths end in "/thumb.png"; dropping that suffix
                            // leaves the frame's folder URL for Glen_valey_DownloadData. The
                            // result comes back through onDownloadCompleted, which rebuilds the
                            // strip and selects the new frame.
                            String basePath = item.path.replace("/thumb.png", "");
                            Glen_valey_DownloadData task = new Glen_valey_DownloadData(BirthdayVideoMakerActivity.this, basePath);
                            task.execute();
                        }
                    }
                    break;
                }
            }
        }
    };
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    int length = 0;
    int pendingIndex = 1;
    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A running animate() preview is stopped on its first slide and the play icons are
            // restored before the export starts.
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
            }

            // The track length is saved to the static p_duration before the player is paused, so
            // the value remains after this activity finishes.
            if (mPlayer != null) {
                mDuration = mPlayer.getDuration();
                Glen_valey_PreferenceManager.p_duration = mPlayer.getDuration();
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
            // stop() pauses the tick chain, stops the music and rebuilds the player, so nothing
            // keeps playing under the next screen.
            lockRunnable.stop();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenheight = Glen_valey_Utils.getScreenHeight();
            screenwidth = Glen_valey_Utils.getScreenWidth();

            // oldTheme tells which theme set is active. It is true after onCreate or a strip pick
            // (Glen_valey_THEMES) and false after a NewAnimation pick (Glen_valey_THEMES1). That
            // theme's image folder becomes the shared imgDir.
            if (Glen_valey_PreferenceManager.oldTheme)
                Glen_valey_PreferenceManager.imgDir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme.toString());
            else
                Glen_valey_PreferenceManager.imgDir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme1.toString());

            Calendar calendar = Calendar.getInstance();
            // The pattern yields day_month_year_hour_minute_second, so two exports within the same
            // second get the same name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            String strDate = simpleDateFormat.format(calendar.getTime());

            // The Portrait subfolder is created here. outputPath is then replaced by the final
            // video path directly in the app folder.
            outputPath = folderPath + "/Portrait";
            File dir = new File(outputPath);
            if (!dir.exists()) {

                dir.mkdirs();
            }

            // The final file is video_<timestamp>.mp4 in the app folder on external storage. The
            // path is also stored in Glen_valey_PreferenceManager.outputPath for later screens.
            outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/video_" + strDate + ".mp4";
            Glen_valey_PreferenceManager.outputPath = outputPath;

            Intent serviceIntent = new Intent(Glen_valey_PreferenceManager.getInstance(), CreateVideoService.class);

            if (!outputPath.endsWith(".mp4")) {
                outputPath += ".mp4";
            }
            // CreateVideoService receives the output path in the "VideoName" extra.
            serviceIntent.putExtra("VideoName", outputPath);
            startService(serviceIntent);

            // The ads are made only once consent is answered (goToMain), so they may not exist yet.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // When an ad is ready, the move to ProgressActivity waits until the ad closes;
                // otherwise it happens at once. Both paths clear the task and finish this
                // activity, so back can't return to an editor whose service has already started.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        // Glen_valey_PreferenceManager.getInstance() serves as the Context here,
                        // and starting an activity from a non-activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(Glen_valey_PreferenceManager.getInstance(), ProgressActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent(Glen_valey_PreferenceManager.getInstance(), ProgressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    };
    Boolean isPlay = false;
    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the preview area or either preview button toggles the tick chain between
            // play and pause.
            if (lockRunnable.isPause()) {
                lockRunnable.play();
            } else {
                lockRunnable.pause();
            }
        }
    };
    View.OnClickListener onclickSlideDecrement = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);

            }
            // The current seconds per slide is read back from tvSlideCount's text, which FindByID
            // sets to "2" and the other controls keep numeric.
            int count = Integer.parseInt(tvSlideCount.getText().toString());
            // 1 is the lower bound, and the new total is slides times seconds. Example: with 5
            // slides, a step from 3 s to 2 s per slide gives "10 Seconds" and
            // Glen_valey_PreferenceManager.duration = 10. With no bitmaps in bArr the total is 0.
            if (count <= 1) {
                Toast.makeText(mContext, "Minimum value Exceed.", Toast.LENGTH_SHORT).show();
            } else {
                count--;

                int x = 0;
                if (bArr != null)
                    x = bArr.size();

                tvSlideCount.setText("" + count);
                tvNoofSlide.setText(x + " Slides");
                int seconds = x * count;
                tvSlideDuration.setText(seconds + " Seconds");
                Glen_valey_PreferenceManager.duration = seconds;
            }
        }
    };
    View.OnClickListener onclickSlideIncrement = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);

            }
            int count = Integer.parseInt(tvSlideCount.getText().toString());

            // 99 is the upper bound. Example: from 4 s per slide with 6 slides, a tap gives 5 s
            // per slide and a 30-second total.
            if (count >= 99) {
                Toast.makeText(mContext, "Maximum value Exceed.", Toast.LENGTH_SHORT).show();
            } else {
                count++;
                tvSlideCount.setText("" + count);
                int x = 0;

                if (bArr != null)
                    x = bArr.size();

                tvSlideCount.setText("" + count);
                tvNoofSlide.setText(x + " Slides");

                int seconds = x * count;
                tvSlideDuration.setText(seconds + " Seconds");
                Glen_valey_PreferenceManager.duration = seconds;
            }
        }
    };
    View.OnClickListener onclickAddMusic = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The player is released here because the select_music result always creates a fresh
            // MediaPlayer in onActivityResult.
            isFilterClicked = false;
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }

                mPlayer.release();
                mPlayer = null;
            }

            Intent intent = new Intent(BirthdayVideoMakerActivity.this, select_music.class);
            startActivityForResult(intent, RESULT_FROM_MUSIC);

        }
    };
    View.OnClickListener onclickMusicPlay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    public View.OnClickListener onclickMusicClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing music stops the preview, releases the player and sets the shared isMusic
            // flag to false; audioPath keeps its old value.
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }

                mPlayer.release();
                mPlayer = null;
            }
            Glen_valey_PreferenceManager.setisMusic(false);
        }
    };

    /**
     * names is filled later by getNames("frame") in addFrameThumbToHs; thumbName holds fixed
     * filter labels.
     */
    String[] names, thumbName = {"1977", "Amaro", "Hefe", "Hadson", "Inkwell",
            "Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra", "Toaster", "Valencia", "Walden", "Xp roll"};
    /**
     * Frame entries in strip order: asset frames, then folders saved in app storage, then remote
     * items appended by onlistLoaded. Indexes into this list are stored as framePosition.
     */
    ArrayList<Glen_valey_HsItem> list = new ArrayList<Glen_valey_HsItem>();
    /**
     * Created during construction on the main thread, so LockRunnable ticks and the post-export
     * runnable run there and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Posted two seconds after FFmpeg succeeds. It opens VideoViewActivity for outputPath with
     * "vmaker" as the source marker, and System.exit(0) then ends the whole process right after
     * startActivity returns.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            Intent intent = new Intent(BirthdayVideoMakerActivity.this, VideoViewActivity.class);
            intent.putExtra("videourl", outputPath);
            intent.putExtra("fromactivity", "vmaker");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            if (interstitialAd1.isLoaded()) {
                interstitialAd1.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }
                });
                interstitialAd1.show();
            }

            System.exit(0);
        }
    };
    int noOfImg = 0;
    private StateObserver videoStateObserver = new StateObserver();
    private com.facebook.ads.InterstitialAd interstitialAdf;

    /**
     * Creates a new interstitial with the "intertial" resource id and starts loading it. It runs
     * in onCreate and again in every onResume, and onPause destroys the current one, so each
     * visible period gets its own object.
     */
    public void finit() {

        interstitialAdf = new com.facebook.ads.InterstitialAd(getApplicationContext(), getResources().getString(R.string.intertial));
        interstitialAdf.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError spiceException) {


            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });

        interstitialAdf.loadAd();
    }

    private ConsentSDK consentSDK;
    private RewardedVideoAd rewardedVideoAd;
    private RequestManager glide;

    /**
     * Order matters here: the image service starts before the layout is set, the consent check
     * decides when ads load, and the Glen_valey_Utils statics are reset before FindByID binds
     * views and setTheme starts music. All the listeners wired after that assume those views
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        finit();
        super.onCreate(savedInstanceState);
        application = Glen_valey_PreferenceManager.getInstance();
        // videoImages is emptied and isBreak cleared before Glen_valey_ImageCreatorService starts,
        // so the service fills the list afresh. Its "com.servicecomplete" broadcast reaches
        // ServiceCompleted, which starts playback.
        application.videoImages.clear();
        Glen_valey_PreferenceManager.isBreak = false;
        // The maker opens on the first theme set (oldTheme below), so it renders that set's theme.
        application.setCurrentTheme(application.selectedTheme.toString());
        Intent i = new Intent(this, Glen_valey_ImageCreatorService.class);
        i.putExtra("selected_theme", application.getCurrentTheme());
        startService(i);

        // Keeps the screen on during playback; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.glen_valey_activity_storymaker);
        glide = Glide.with(this);
        initConsentSDK(this);
        // Consent is asked only when it hasn't been recorded, a network is present and the user is
        // inside the EEA. Otherwise goToMain loads the ads at once; until one of these paths runs,
        // the three interstitials stay null.
        if (!isConsentDone()&&isNetworkAvailable()&&ConsentSDK.isUserLocationWithinEea(this))
        {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override public void onResult(final boolean isRequestLocationInEeaOrUnknown) {
                    // setPref records the answer so the check is skipped on later launches.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        }else {

            goToMain();
        }

        // The FFmpeg instance is kept statically for execFFmpegBinary. loadBinary works
        // asynchronously and only logs its result.
        Glen_valey_PreferenceManager.ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        mContext = this;
        Theme_Status = false;
        Theme_Filter = false;
        Theme_Second = false;
        // These statics outlive the activity, and -1 is the shared "none" value for filter and
        // frame, so they are reset before any listener reads them.
        Glen_valey_Utils.filterIndex = -1;
        Glen_valey_Utils.framePosition = -1;
        FindByID();
        mGpuImage = new GPUImage(mContext);


        btn_alertdialog = findViewById(R.id.btn_alertdialog);
        txttme = findViewById(R.id.txttme);
        txttme.setText("2");
        btn_two = findViewById(R.id.btn_two);
        btn_four = findViewById(R.id.btn_four);
        btn_six = findViewById(R.id.btn_six);
        btn_eight = findViewById(R.id.btn_eight);
        btn_ten = findViewById(R.id.btn_ten);


        // The two enum lists back the two theme pickers: themes feeds the strip adapter, and
        // themes1 is indexed by NewAnimation.pos in onActivityResult. Any exception leaves adapter
        // null without a message.
        try {
            themes = new ArrayList<Glen_valey_THEMES>(Arrays.asList(Glen_valey_THEMES.values()));
            themes1 = new ArrayList<Glen_valey_THEMES1>(Arrays.asList(Glen_valey_THEMES1.values()));
            adapter = new Glen_valey_CustomGrid(this, themes);
            anim_horizontalScrollView.setAdapter(adapter);
        } catch (Exception ex) {
        }


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slide_0.setLayoutParams(layoutParams);
        slide_0.setScaleType(ImageView.ScaleType.FIT_XY);

        // The first picked photo fills ivPreview until the generated images arrive.
        if (Glen_valey_Extend.Final_Selected_Image.size() > 0) {
            glide
                    .load(Glen_valey_Extend.Final_Selected_Image.get(0))
                    .into(ivPreview);

        }
        // setTheme opens a loading dialog that closes only when LockRunnable.play's fade ends, so
        // playback must start for the dialog to go away.
        Glen_valey_PreferenceManager.oldTheme = true;
        setTheme();


        // ServiceCompleted sets sbVideo's max to (images − 1) × 30, so one step equals one entry
        // of videoImages.
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                displayIndex = progress;
                // isFromTouch is true only during a drag, so the drag seeks and the changes made by
                // displayImage() itself do not.
                if (isFromTouch) {
                    seekBar.setProgress(sbVideo.getProgress());
                    // During a drag, the chosen image is shown at once and the music jumps to the
                    // matching position.
                    displayImage();
                    seekMediaPlayer();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isFromTouch = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isFromTouch = false;
            }
        });
        // animate(-1) shows bArr[0] when bitmaps exist and changes nothing visible otherwise.
        lastImageIndex = -1;
        animate(slide_0, lastImageIndex, false);
        isPlay = false;
        isFilterClicked = false;
        // The strip is built once per activity. onDownloadCompleted empties llFrameList and starts
        // a new addFrameThumbToHs.
        if (llFrameList.getChildCount() < 1) {
            framesHsTask = new addFrameThumbToHs();
            framesHsTask.execute();
        }
        anim_layout.setVisibility(View.VISIBLE);
        theme_layout.setVisibility(View.VISIBLE);

        // Labels for the seconds picker. open_TimerDialog strips the "s" and parses the rest as a
        // float, so new items must keep that form.
        timeItems = new ArrayList<String>();
        timeItems.add("1s");
        timeItems.add("2s");
        timeItems.add("3s");
        timeItems.add("4s");
        timeItems.add("5s");
        timeItems.add("6s");
        timeItems.add("7s");
        timeItems.add("8s");
        timeItems.add("9s");
        try {
            timeListAdapter = new Glen_valey_TimeAdapter(BirthdayVideoMakerActivity.this, timeItems);
            time_listView.setAdapter(timeListAdapter);
        } catch (Exception ex) {
        }

        // Highlights the 2-second button to match the default of 2 s per slide.
        btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        // frameWidth is the width less 15/480 of it: 1080 gives 1080 − 33 = 1047. It reads
        // Glen_valey_Utils.width as it stood before the screen width is stored into it a few lines
        // below. setOfflineFrame scales its dimen.txt percentages by this value.
        frameWidth = Glen_valey_Utils.width - (Glen_valey_Utils.width * 15 / 480);
        screenheight = Glen_valey_Utils.getScreenHeight();
        screenwidth = Glen_valey_Utils.getScreenWidth();

        Glen_valey_Utils.width = Glen_valey_Utils.getScreenWidth();
        Glen_valey_Utils.textFont = 1;
        cus_txt_seconds = findViewById(R.id.cus_txt_seconds);
        initImageLoader();

        Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        setupRecyclerFeed();


        seekslideincrese = findViewById(R.id.seekslideincrese);
        tvSlideCountDesc_Interval = findViewById(R.id.tvSlideCountDesc_Interval);
        tvSlideCountDesc_Interval.setText("2");
        // Progress 0..14 maps to 1..15 s per slide. Example: progress 4 gives 5 s, and with 6
        // slides the total becomes 30 s in cus_txt_seconds, tvSlideDuration and
        // Glen_valey_PreferenceManager.duration.
        seekslideincrese.setMax(14);
        seekslideincrese.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                Log.e("", "value" + progress);
                int value = progress + 1;
                tvSlideCountDesc_Interval.setText(String.valueOf(value));
                if (isPlay) {

                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                }

                int count = value;

                tvSlideCount.setText("" + count);

                int x = 0;

                if (bArr != null)
                    x = bArr.size();

                tvSlideCount.setText("" + count);
                cus_txt_seconds.setText("" + (x * count));
                int seconds = x * count;
                tvSlideDuration.setText(seconds + " Seconds");
                Glen_valey_PreferenceManager.duration = seconds;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        anim_horizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Only a different theme triggers work. The old theme's folder is deleted on a
                // worker thread, playback is reset, oldTheme switches to the first set, the image
                // service restarts for the new theme, and setTheme reloads music and resumes
                // playback.
                if (themes.get(position) != application.selectedTheme) {
                    deleteThemeDir(application.selectedTheme.toString());
                    application.selectedTheme=themes.get(position);
                    application.setCurrentTheme(application.selectedTheme.toString());
                    reset();
                    adapter.notifyDataSetChanged();
                    Glen_valey_PreferenceManager.oldTheme = true;
                    application = Glen_valey_PreferenceManager.getInstance();
                    application.videoImages.clear();
                    Glen_valey_PreferenceManager.isBreak = false;
                    Intent i = new Intent(BirthdayVideoMakerActivity.this, Glen_valey_ImageCreatorService.class);
                    i.putExtra("selected_theme", application.getCurrentTheme());
                    startService(i);
                    setTheme();
                }
            }
        });
        // Same steps as onclickAddMusic: stop the preview, release the player, then ask
        // select_music for a track.
        iv_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFilterClicked = false;
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }

                    mPlayer.release();
                    mPlayer = null;
                }

                Intent i = new Intent(BirthdayVideoMakerActivity.this, select_music.class);
                startActivityForResult(i, RESULT_FROM_MUSIC);
            }
        });
        iv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_TimerDialog();
            }
        });

        // Editing opens ImageArrangeActivity with from_edit set and finishes this activity, so
        // returning creates a new editor that runs the onCreate resets again.
        lnr_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFilterClicked = false;
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }

                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }

                    mPlayer.release();
                    mPlayer = null;
                }
                Intent intent = new Intent(BirthdayVideoMakerActivity.this, ImageArrangeActivity.class);
                intent.putExtra("from_edit", true);
                startActivity(intent);
                finish();
            }
        });
        // The photo picker starts with RESULT_FROM_photos; its result reaches the default branch
        // in onActivityResult.
        iv_enim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFilterClicked = false;
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }

                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }

                    mPlayer.release();
                    mPlayer = null;
                }

                Intent i = new Intent(BirthdayVideoMakerActivity.this, GallaryPhotoListActivity.class);
                i.putExtra("from_selectPhoto", true);
                startActivityForResult(i, RESULT_FROM_photos);


            }
        });
        // Opens the custom seconds-per-slide dialog. save_alert holds the last custom value, with
        // 0 meaning none, so the field opens empty the first time and after a reset.
        btn_alertdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.e("", "===alert Dialog Click");
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }


                AlertDialog alertDialog = new AlertDialog.Builder(BirthdayVideoMakerActivity.this).create();
                LayoutInflater inflater = LayoutInflater.from(BirthdayVideoMakerActivity.this);
                View subView = inflater.inflate(R.layout.glen_valey_dialog_speed, null);

                final EditText edittxt = subView.findViewById(R.id.alert_editslide);
                ImageButton btn_ok = subView.findViewById(R.id.btn_dialog);


                alertDialog.setView(subView);
                if (save_alert == 0) {
                    Log.e("", "== 1==");

                    edittxt.setText("");
                } else {
                    edittxt.setText(save_alert + "");

                }

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.e("", "===" + edittxt.getText());
                        // An empty field restores the defaults: the 2-second button is
                        // highlighted, the labels reset, and the total is computed as slides × 1.
                        if (edittxt.getText().toString().length() == 0) {
                            Log.e("", "== 1==");
                            txttme.setText("2");
                            int x = 0;
                            if (bArr != null)
                                x = bArr.size();
                            tvSlideCountDesc_Interval.setText("1");
                            tvSlideCount.setText("2");
                            int seconds = x * 1;
                            tvSlideDuration.setText(seconds + " Seconds");
                            Glen_valey_PreferenceManager.duration = seconds;
                            save_alert = 0;
                            btn_alertdialog.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));
                            btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_alertdialog.setText("Custom");


                        } else {
                            Log.e("", "== 2 ==");

                            txttme.setText(edittxt.getText().toString());
                            int y = 0;
                            if (bArr != null)
                                y = bArr.size();
                            tvSlideCountDesc_Interval.setText("" + edittxt.getText().toString());
                            tvSlideCount.setText("" + edittxt.getText().toString());
                            // The total is slides times the entered value. Example: 4 slides with
                            // "3" give "12 Seconds", save_alert 3 and the button label "3
                            // Sec/Silde ".
                            int secondsPerSlide = Integer.parseInt(edittxt.getText().toString());
                            int seconds = y * secondsPerSlide;
                            tvSlideDuration.setText(seconds + " Seconds");
                            Glen_valey_PreferenceManager.duration = seconds;
                            save_alert = secondsPerSlide;
                            btn_alertdialog.setBackgroundColor(Color.parseColor("#7ac5f6"));
                            btn_two.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_four.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_six.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_eight.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_ten.setBackgroundColor(Color.parseColor("#2980b9"));
                            btn_alertdialog.setText(edittxt.getText().toString() + " Sec/Silde ");

                        }

                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
                alertDialog.setCancelable(false);
            }
        });

    }

    /**
     * Loads the FFmpeg binary into the shared instance. Success and failure are only logged;
     * nothing else waits on the result.
     */
    private void loadFFMpegBinary() {
        try {
            Glen_valey_PreferenceManager.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }
    }

    /**
     * The layout manager asks for 300 extra pixels of layout space, so items just past the edge
     * are laid out before they scroll in. The list starts hidden, and onBackPressed hides it
     * again.
     */
    private void setupRecyclerFeed() {
        //recycler feed
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Restores the folder paths and the image loader if they were lost, and registers
     * ServiceCompleted for "com.servicecomplete", paired with unregisterReceiver in onPause. It
     * also clears isPause and creates a fresh interstitial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (folderPath == null || folderPath.equals("")) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }

        if (Theme_Path == null) {
            Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }

        if (imageLoader == null) {
            initImageLoader();
        }

        Log.e("", "Music ===");
        registerReceiver(serviceCompleted, new IntentFilter("com.servicecomplete"));
        isPause = false;
        finit();
    }

    /**
     * Binds views and click listeners. flPreview and both preview buttons share onclickPreview, so
     * a tap anywhere on the preview toggles playback. The more button opens NewAnimation with
     * request code 123.
     */
    private void FindByID() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Movie Maker");
        time_listView = findViewById(R.id.timelist_View);
        anim_horizontalScrollView = findViewById(R.id.anim_horizontalScrollView);
        more = findViewById(R.id.more);
        hsFrameList = findViewById(R.id.hsFrameList);
        llFrameList = findViewById(R.id.llFrameList);
        iv_music = findViewById(R.id.iv_music);
        tvEndVideo = findViewById(R.id.tvEndVideo);
        sbVideo = findViewById(R.id.sbVideo);
        lnr_music = findViewById(R.id.lnr_music);
        lnr_time = findViewById(R.id.lnr_time);
        lnr_filter = findViewById(R.id.lnr_enim);
        lnr_edit = findViewById(R.id.lnr_edit);
        main_l1 = findViewById(R.id.main_l1);

        iv_time = findViewById(R.id.iv_time);
        iv_enim = findViewById(R.id.iv_enim);
        iv_edit = findViewById(R.id.iv_edit);

        slide_frame = findViewById(R.id.slide_frame);
        flPreview = findViewById(R.id.flPreview);
        flPreview.setOnClickListener(onclickPreview);
        theme_layout = findViewById(R.id.theme_layout);
        anim_layout = findViewById(R.id.anim_layout);
        tvStartVideo = findViewById(R.id.tvStartVideo);
        slide_0 = findViewById(R.id.slide_1);
        tvSlideDuration = findViewById(R.id.tvSlideDuration2);
        tvStartVideo.setText("00:00");

        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);

        llSlideDetail = findViewById(R.id.SlideDetail);

        ivPreview = findViewById(R.id.ivPreview);


        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
        ivBtnPreview2.setOnClickListener(onclickPreview);

        tvNoofSlide = findViewById(R.id.tvNoofSlide);

        ivBtnDecrement = findViewById(R.id.ivBtnDecrement);
        ivBtnDecrement.setOnClickListener(onclickSlideDecrement);

        ivBtnIncrement = findViewById(R.id.ivBtnIncrement);
        ivBtnIncrement.setOnClickListener(onclickSlideIncrement);

        tvSlideCount = findViewById(R.id.tvSlideCount);
        tvSlideCount.setText("2");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);


        hsBottomView = findViewById(R.id.hsBottomView);


        llBottomView = findViewById(R.id.llBottomView);
        llHSView = findViewById(R.id.llHSView);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(BirthdayVideoMakerActivity.this, NewAnimation.class);
                startActivityForResult(i, 123);
            }
        });

    }

    /**
     * Activity-wide click handler. Like the frame strip, it finds the tapped view in
     * ivThumbEffect, stores its index in Theme_Number and filterIndex, and shows the first bitmap
     * with that PhotoThumb effect in ivPreview. Both branches store i, so index 0 gives
     * filterIndex 0.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < ivThumbEffect.size(); i++) {
            if (v == ivThumbEffect.get(i)) {
                Log.e("", "Original Selected Item" + i);
                Theme_Number = i;
                if (llHSView.getChildCount() > 0) {
                    llHSView.removeAllViews();
                }

                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                    ivBtnPreview2.setImageResource(R.drawable.prev_play);
                    isPlay = false;
                }

                if (i == 0) {
                    Glen_valey_Utils.filterIndex = 0;


                } else {
                    Glen_valey_Utils.filterIndex = i;

                }

                if (Glen_valey_Utils.filterIndex >= 0) {
                    if (bArr.size() > 0) {

                        photoThumb = new PhotoThumb(mContext, bArr.get(0));
                        ivPreview.setImageBitmap(photoThumb.ApplyEffectToImg(Glen_valey_Utils.filterIndex));
                    }

                } else {
                    if (bArr.size() > 0)
                        ivPreview.setImageBitmap(bArr.get(0));

                }
                break;
            }

        }


    }

    /**
     * Converts tenths to a one-decimal string: 25 gives "2.5". String.format uses the default
     * locale here, so some locales print a comma.
     */
    public String getConvertedValue(int intVal) {
        float floatVal = intVal * .1f;
        return String.format("%.01f", floatVal);
    }

    /**
     * Rebuilds bArr in video order: front cover, then every tmp file the img00 filter accepts,
     * then the back cover. Each file is decoded twice, first for its bounds and then sampled to
     * the screen size. Any exception stops the rebuild and leaves bArr partly filled.
     */
    private void getSelectionListtoDisplay() {
        try {
            int displayHeight = Glen_valey_Utils.getScreenHeight();
            int displayWidth = Glen_valey_Utils.getScreenWidth();

            String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";

            if (bArr != null && bArr.size() > 0) {
                bArr.clear();
            }

            File frontCover = null;
            File backCover = null;

            // Covers are matched by file name only: the name of the stored cover path is looked up
            // inside the tmp folder.
            if (Glen_valey_Utils.frontCover != null) {
                File file = new File(Glen_valey_Utils.frontCover);
                frontCover = new File(folderPath + "/" + file.getName());
                if (frontCover.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(frontCover.getAbsolutePath(), options);
                    int reqWidth = displayWidth;
                    int reqHeight = displayHeight;
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                    Bitmap orgBitmap = BitmapFactory.decodeFile(frontCover.getAbsolutePath(), options);
                    bArr.add(orgBitmap);
                }
            }

            File dir = new File(folderPath);
            if (dir.exists()) {
                File[] tempList = dir.listFiles(new MyFileNameFilter());
                if (tempList != null) {
                    int tempListSize = tempList.length;
                    if (tempListSize > 0) {
                        for (int i = 0; i < tempListSize; i++) {
                            if (!tempList[i].getName().equals("frame_00000.jpg")) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(tempList[i].getAbsolutePath(), options);
                                int reqWidth = displayWidth;
                                int reqHeight = displayHeight;
                                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                                options.inJustDecodeBounds = false;
                                Bitmap orgBitmap = BitmapFactory.decodeFile(tempList[i].getAbsolutePath(), options);
                                bArr.add(orgBitmap);
                            }
                        }
                    }
                }
            }

            if (Glen_valey_Utils.backCover != null) {
                File file = new File(Glen_valey_Utils.backCover);
                backCover = new File(folderPath + "/" + file.getName());
                if (backCover.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(backCover.getAbsolutePath(), options);
                    int reqWidth = displayWidth;
                    int reqHeight = displayHeight;
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                    Bitmap orgBitmap = BitmapFactory.decodeFile(backCover.getAbsolutePath(), options);
                    bArr.add(orgBitmap);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows bArr[imageIndex] when it differs from lastImageIndex, else bArr[imageIndex + 1]; so
     * animate(v, -1, false) with lastImageIndex -1 just shows the first slide. An instant fade-in
     * and a 1 ms fade-out that starts after usersec seconds make each slide hold for that time.
     * With filterIndex -1 the raw bitmap is used; otherwise mGpuImage renders it with its current
     * filter.
     */
    private void animate(final ImageView imgView, final int imageIndex, final boolean forever) {
        int imgSlideDelay = (int) (Float.parseFloat(usersec) * 1000);
        imgView.setVisibility(View.INVISIBLE);

        if (lastImageIndex != imageIndex) {
            if (bArr.size() > 0) {
                if (Glen_valey_Utils.filterIndex == -1)
                    imgView.setImageBitmap(bArr.get(imageIndex));
                else {
                    mGpuImage.setImage(bArr.get(imageIndex));
                    imgView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                }

            }

        } else {
            if (bArr.size() > 0) {
                if (Glen_valey_Utils.filterIndex == -1)
                    imgView.setImageBitmap(bArr.get(imageIndex + 1));
                else {
                    mGpuImage.setImage(bArr.get(imageIndex + 1));
                    imgView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                }
            }
        }

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(0);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(imgSlideDelay);
        fadeOut.setDuration(1);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imgView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chain trace with 3 bitmaps, starting from animate(v, 0, false): when slide 0
                // ends, lastImageIndex becomes 0 and slide 1 starts, then slide 2. After slide 2,
                // 3 − 1 > 2 fails, so the state resets to -1 and slide 0 shows again. With forever
                // true, the chain restarts at 0 instead of stopping.
                if (lastImageIndex != imageIndex) {
                    if (bArr.size() - 1 > imageIndex) {
                        lastImageIndex = imageIndex;
                        animate(imgView, imageIndex + 1, forever);
                    } else {
                        if (forever == true) {
                            animate(imgView, 0, forever);
                        }
                        lastImageIndex = -1;
                        isPlay = false;

                        slide_0.setVisibility(ImageView.VISIBLE);

                        if (bArr.size() > 0) {
                            if (Glen_valey_Utils.filterIndex == -1)
                                slide_0.setImageBitmap(bArr.get(0));
                            else {
                                mGpuImage.setImage(bArr.get(0));
                                slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                            }
                        }
                    }
                } else {
                    // Stop path: lastImageIndex equals imageIndex, so the slide after
                    // lastImageIndex stays visible; isBackFromMusic forces that to the first
                    // slide.
                    slide_0.setVisibility(ImageView.VISIBLE);
                    if (isBackFromMusic) {
                        lastImageIndex = -1;
                    }

                    if (bArr.size() > 0) {
                        if (Glen_valey_Utils.filterIndex == -1)
                            slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
                        else {
                            mGpuImage.setImage(bArr.get(lastImageIndex + 1));
                            slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Formats milliseconds as mm:ss: 125000 ms gives "02:05". Minutes aren't wrapped at 60, so
     * 3725000 ms gives "62:05".
     */
    @SuppressLint("NewApi")
    private String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Back first stops the preview. It then closes an open panel (Theme_Status, then
     * Theme_Second), or returns from a sub page when backPage isn't 99, or else deletes the tmp
     * images not starting with "crop", resets filterIndex and themeName, and finishes. When an ad
     * is ready, the same steps run only after the ad closes.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
            interstitialAd2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (isPlay) {
                        lastImageIndex = -1;
                        animate(slide_0, lastImageIndex, false);
                        ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                        ivBtnPreview.setImageResource(R.drawable.prev_play);
                        ivBtnPreview2.setImageResource(R.drawable.prev_play);
                        isPlay = false;
                    }

                    if (backPage == 99) {
                        if (Theme_Status) {
                            recyclerView.setVisibility(View.GONE);
                            Theme_Status = false;
                        } else if (Theme_Second) {
                            llSlideDetail.setVisibility(View.GONE);
                            Theme_Second = false;
                        } else {
                            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
                            removeFrameImageNoCrop(folderPath);
                            Glen_valey_Utils.filterIndex = -1;
                            Glen_valey_Utils.themeName = null;
                            finish();
                        }
                    } else {
                        Log.e("", "===yes ==");
                        backPage = 99;

                        if (llHSView.getChildCount() > 0) {
                            llHSView.removeAllViews();
                        }
                        recyclerView.setVisibility(View.GONE);
                    }


                }
            });
            interstitialAd2.show();
        } else {


            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.prev_play);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
                isPlay = false;
            }

            if (backPage == 99) {
                if (Theme_Status) {
                    recyclerView.setVisibility(View.GONE);
                    Theme_Status = false;
                } else if (Theme_Second) {
                    llSlideDetail.setVisibility(View.GONE);
                    Theme_Second = false;
                } else {
                    folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
                    removeFrameImageNoCrop(folderPath);
                    Glen_valey_Utils.filterIndex = -1;
                    Glen_valey_Utils.themeName = null;
                    finish();
                }
            } else {
                Log.e("", "===yes ==");
                backPage = 99;

                if (llHSView.getChildCount() > 0) {
                    llHSView.removeAllViews();
                }
                recyclerView.setVisibility(View.GONE);
            }


        }
    }

    private String[] getNames(String dir) {
        String[] tmp = null;
        try {
            tmp = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = dir + "/" + tmp[i];
        }
        return tmp;
    }

    /**
     * Shows the selected frame's full image and moves the photo view so its top-left sits at the
     * frame's window offsets, and saves the frame to frameFile for the export's overlay. View updates
     * are posted to the UI thread because this also runs from the background frame loader.
     */
    private void setOfflineFrame() {
        // list and selectedFrame must already point at a saved frame. The "thumb" to "frame" swap
        // only changes thumb paths; the decoded image is shown and also saved to frameFile for the
        // export.
        final Glen_valey_HsItem item = list.get(selectedFrame);
        this.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("word", "Utils w: " + Glen_valey_Utils.width);

                Bitmap bitmap = Glen_valey_BitmapCompression.decodeSampledBitmapFromLocal(mContext, item.path.replace("file:", "").replace("thumb", "frame"),
                        Glen_valey_Utils.width,Glen_valey_Utils.width);
                slide_frame.setImageBitmap(bitmap);
                try {
                    FileOutputStream out = new FileOutputStream(Glen_valey_FileUtils1.frameFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                }
            }
        });

        String folderFile = new File(item.path).getParentFile().getPath();
        String dimenPath = folderFile + "/dimen.txt";
        dimenPath = dimenPath.replace("file:", "");
        // These defaults cover the whole preview with no offset, and they stay in effect when
        // dimen.txt is missing.
        final Glen_valey_FramePointSet fps = new Glen_valey_FramePointSet();
        fps.left = 0;
        fps.top = 0;
        fps.width = Glen_valey_Utils.width;
        fps.height = Glen_valey_Utils.height;

        Log.d("word", "fps w: " + Glen_valey_Utils.width);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dimenPath)));
            String line = br.readLine();
            int[] dim = toIntArray(line);
            Log.d("word", "flpreview width: " + flPreview.getHeight());
            // The first line of dimen.txt holds left, top, right and bottom as percentages of
            // frameWidth. Example: with frameWidth 1000 and "10 20 10 30", the result is left 100,
            // top 200, width 800 and height 500. Only left and top are applied below, as margins.
            fps.left = frameWidth * dim[0] / 100;
            fps.top = frameWidth * dim[1] / 100;
            int right = frameWidth * dim[2] / 100;
            int bottom = frameWidth * dim[3] / 100;
            fps.width = frameWidth - (fps.left + right);
            fps.height = frameWidth - (fps.top + bottom);

            Log.d("word", "fps w: " + fps.width);

            br.close();
        } catch (FileNotFoundException fone) {
            fone.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(fps.left, fps.top, 0, 0);
        this.runOnUiThread(new Runnable() {
            public void run() {
                slide_0.setLayoutParams(params);
                slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Splits on single whitespace characters and turns each token into an int, using -1 for
     * anything that isn't one. Example: "10 x 5" gives [10, -1, 5], and two spaces in a row
     * produce an empty token and so a -1.
     */
    public int[] toIntArray(String buffer) {

        String[] tmp = buffer.split("\\s");
        int[] intArray = new int[tmp.length];
        for (int a = 0; a < tmp.length; a++) {
            try {
                intArray[a] = Integer.parseInt(tmp[a]);
            } catch (NumberFormatException e) {
                //Not an integer
                intArray[a] = -1;
                e.printStackTrace();
            }
        }
        return intArray;
    }

    /**
     * Acts only on RESULT_OK, so a cancelled picker leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 123:
                    // Switching to the second theme set mirrors the strip handler: delete the old
                    // set's folder off-thread, reset, set oldTheme false, restart the image
                    // service, reload music through setTheme1, and resume playback.
                    deleteThemeDir(application.selectedTheme1.toString());
                    application.selectedTheme1=themes1.get(NewAnimation.pos);

                    application.setCurrentTheme(application.selectedTheme1.toString());
                    reset();
                    Glen_valey_PreferenceManager.oldTheme = false;
                    application = Glen_valey_PreferenceManager.getInstance();
                    application.videoImages.clear();
                    Glen_valey_PreferenceManager.isBreak = false;
                    Intent i = new Intent(BirthdayVideoMakerActivity.this, Glen_valey_ImageCreatorService.class);
                    i.putExtra("selected_theme", application.getCurrentTheme());
                    startService(i);
                    setTheme1();
                    lockRunnable.play();

                    break;
                case RESULT_FROM_MUSIC:
                    // SeekTime is in milliseconds, and the int division drops the fraction before
                    // the value is stored as a double: 12500 gives 12 s. startTime later becomes
                    // the -ss offset for the audio input.
                    startTime = data.getIntExtra("SeekTime", 0) / 1000;

                    audioPath = data.getStringExtra("MusicFile");
                    musicName = data.getStringExtra("MusicName");
                    Glen_valey_PreferenceManager.startTime = startTime;
                    Glen_valey_PreferenceManager.audioPath = audioPath;

                    select_music_path = audioPath;
                    if (mPlayer != null) {
                        mPlayer = null;
                    }

                    // A new player is prepared synchronously from the picked file and moved to
                    // position 0. Any failure is only printed, which leaves a player that isn't
                    // prepared.
                    mPlayer = new MediaPlayer();

                    try {
                        mPlayer.setDataSource(select_music_path);
                        mPlayer.prepare();
                        mPlayer.seekTo(0);
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // getLastNonConfigurationInstance returns null unless an object was retained
                    // across a configuration change; in that case the file name is recorded in the
                    // existing state object.
                    Object mPrevious = getLastNonConfigurationInstance();

                    if (mPrevious != null) {

                        videoPlayerState = (VideoPlayerState) mPrevious;
                    } else {
                        videoPlayerState.setFilename(audioPath);
                    }
                    mPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                }
                            });
                    mPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                }
                            });
                    // Sets the shared isMusic flag true; onclickMusicClear sets it back to false.
                    Glen_valey_PreferenceManager.setisMusic(true);
                    break;

                case RESULT_FROM_THEMES:
                    // Theme files carry a mode prefix: "n" for square, "p" for portrait, "l"
                    // otherwise. Example: in square mode, a theme file "n_sky.png" gives the name
                    // "sky.png", and the check looks for Themes/n_thumb_sky.png. replace removes
                    // every "n_" in the name, not only the leading one.
                    String imageMode = Glen_valey_PreferenceManager.getImageMode();
                    String modeSuffix;
                    if (imageMode.equals("square"))
                        modeSuffix = "n";
                    else if (imageMode.equals("portrait"))
                        modeSuffix = "p";
                    else
                        modeSuffix = "l";
                    File tempFile = new File(Glen_valey_Utils.themeName.replace("file://", ""));
                    String selectedTheme = tempFile.getName().replace(modeSuffix + "_", "");
                    if (folderPath == null)
                        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

                    if (new File(folderPath + "/Themes/" + modeSuffix + "_thumb_" + selectedTheme).exists()) {
                        // With no filter chosen, filter 0 is used, so a theme pick always shows a
                        // filtered preview. photoThumb is rebuilt only when bArr has images;
                        // otherwise the previous PhotoThumb is reused.
                        if (Glen_valey_Utils.filterIndex >= 0) {
                            if (bArr != null && bArr.size() > 0)
                                photoThumb = new PhotoThumb(mContext, bArr.get(0));

                            ivPreview.setImageBitmap(photoThumb.ApplyEffectToImg(Glen_valey_Utils.filterIndex));
                        } else {
                            Glen_valey_Utils.filterIndex = 0;

                            if (bArr != null && bArr.size() > 0)
                                photoThumb = new PhotoThumb(mContext, bArr.get(0));
                            ivPreview.setImageBitmap(photoThumb.ApplyEffectToImg(Glen_valey_Utils.filterIndex));
                        }

                    }
                    break;


                default:
                    break;
            }

        }

    }

    /**
     * Clears the keep-screen-on flag, closes the progress dialog, and empties the image loader's
     * disk and memory caches, so thumbnails are fetched again on the next visit.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

        if (pd != null) {
            pd.dismiss();
        }

        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Returns a power of two that is never below 2, so even an image already smaller than the
     * request is halved. Example: for 8000×6000 against 1000×1000, the halves are 4000×3000; at 2
     * both quotients (2000 and 1500) exceed 1000, so it doubles to 4; at 4 the height gives 750,
     * which doesn't exceed 1000, so the result is 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles inSampleSize while both halved dimensions still exceed the requested size.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Same order and filter as getSelectionListtoDisplay, but collects paths instead of bitmaps.
     */
    private void getFileList() {
        fileList = new ArrayList<String>();
        String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";

        File frontCover = null;
        File backCover = null;
        if (Glen_valey_Utils.frontCover != null) {
            File file = new File(Glen_valey_Utils.frontCover);
            frontCover = new File(folderPath + "/" + file.getName());
            if (frontCover.exists()) {
                fileList.add(frontCover.getAbsolutePath());
            }
        }

        File dir = new File(folderPath);
        if (dir.exists()) {
            File tempList[] = dir.listFiles(new MyFileNameFilter());
            if (tempList != null) {
                int tempListSize = tempList.length;
                if (tempListSize > 0) {
                    for (int i = 0; i < tempListSize; i++) {
                        if (!tempList[i].getName().equals("frame_00000.jpg"))
                            fileList.add(tempList[i].getAbsolutePath());
                    }
                }
            }
        }

        if (Glen_valey_Utils.backCover != null) {
            File file = new File(Glen_valey_Utils.backCover);
            backCover = new File(folderPath + "/" + file.getName());
            if (backCover.exists()) {
                fileList.add(backCover.getAbsolutePath());
            }
        }
    }

    /**
     * Handles one image per call. fileList[processCnt] is decoded at full size, given the
     * PhotoThumb effect numbered by framePosition, and saved as frame_NNNNN.jpg at JPEG quality 70
     * in the app folder. callFurtherLoop only advances the counter, so each image needs its own
     * call, with fileList, processCnt and length already set.
     */
    private void prepareImage() {
        Bitmap b = BitmapFactory.decodeFile(fileList.get(processCnt));

        photoThumb = new PhotoThumb(mContext, b);
        Bitmap scaleBitmap = photoThumb.ApplyEffectToImg(Glen_valey_Utils.framePosition);
        // A null effect result writes no file but still counts the image, so processCnt advances
        // while frameFileIndex does not.
        if (scaleBitmap == null) {
            callFurtherLoop();
        } else {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
            File dir = new File(folderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "frame_" + String.format(Locale.US, "%05d", frameFileIndex) + ".jpg");

            frameFileIndex++;
            try {
                FileOutputStream out = new FileOutputStream(file);
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            callFurtherLoop();
        }
    }

    /**
     * When the last image has been counted, SaveExtraBitmap copies frame_00001 into frame_00000.
     * With length 0, the very first call already triggers it.
     */
    private void callFurtherLoop() {
        processCnt++;
        if (processCnt >= length) {
            new SaveExtraBitmap().execute();
        }
    }

    /**
     * Deletes every file in tmp whose name starts with fName, so a short prefix can match more
     * than one cover.
     */
    private void deleteCoverImage(String fName) {
        String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
        File dir = new File(folderPath);
        if (dir.exists()) {
            File tempList[] = dir.listFiles();
            if (tempList != null) {
                int tempListSize = tempList.length;
                for (int i = 0; i < tempListSize; i++) {
                    if (tempList[i].getName().startsWith(fName)) {
                        tempList[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes .jpg and .png files directly inside folderPath without entering subfolders. The
     * suffix test is case-sensitive, so ".JPG" files stay.
     */
    private void removeFrameImage(String folderPath) {
        File dir = new File(folderPath);
        if (dir.exists()) {
            File tempList[] = dir.listFiles();
            if (tempList != null) {
                int tempListSize = tempList.length;
                for (int i = 0; i < tempListSize; i++) {
                    if (tempList[i].getName().endsWith(".jpg") || tempList[i].getName().endsWith(".png")) {
                        tempList[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Like removeFrameImage, but keeps files whose names start with "crop".
     */
    private void removeFrameImageNoCrop(String folderPath) {
        File dir = new File(folderPath);
        if (dir.exists()) {
            File tempList[] = dir.listFiles();
            if (tempList != null) {
                int tempListSize = tempList.length;
                for (int i = 0; i < tempListSize; i++) {
                    if (tempList[i].getName().endsWith(".jpg") || tempList[i].getName().endsWith(".png")) {
                        if (!tempList[i].getName().startsWith("crop")) {
                            tempList[i].delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * optsFull keeps images unscaled in ARGB_8888 and shows a placeholder while loading. optsThumb
     * scales to the view in ARGB_4444, which uses half the memory per pixel, and is set as the
     * default. The weak memory cache lets the garbage collector reclaim thumbnails.
     */
    private void initImageLoader() {
        optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(
                ImageScaleType.NONE).showImageOnLoading(R.drawable.trans).bitmapConfig(
                Bitmap.Config.ARGB_8888).build();
        optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(
                ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(optsThumb)
                .memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Stores themeName and refreshes ivPreview like the RESULT_FROM_THEMES branch, but always with
     * the square prefix "n". The preview and the music are paused first.
     */
    public void callEditIntent(String themeName) {
        if (isPlay) {
            lastImageIndex = -1;
            animate(slide_0, lastImageIndex, false);
            ivBtnPreview.setVisibility(LinearLayout.VISIBLE);
            ivBtnPreview.setImageResource(R.drawable.prev_play);
            ivBtnPreview2.setImageResource(R.drawable.prev_play);
            isPlay = false;
        }

        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }
        Glen_valey_Utils.themeName = themeName;

        suffixstr = "n";
        String modeSuffix;
        modeSuffix = suffixstr;

        File tempFile = new File(Glen_valey_Utils.themeName.replace("file://", ""));
        String selectedTheme = tempFile.getName().replace(modeSuffix + "_", "");
        if (folderPath == null)
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

        if (new File(folderPath + "/Themes/" + modeSuffix + "_thumb_" + selectedTheme).exists()) {
            if (Glen_valey_Utils.filterIndex >= 0) {
                if (bArr != null && bArr.size() > 0)
                    photoThumb = new PhotoThumb(mContext, bArr.get(0));

                ivPreview.setImageBitmap(photoThumb.ApplyEffectToImg(Glen_valey_Utils.filterIndex));
            } else {
                Glen_valey_Utils.filterIndex = 0;

                if (bArr != null && bArr.size() > 0)
                    photoThumb = new PhotoThumb(mContext, bArr.get(0));
                ivPreview.setImageBitmap(photoThumb.ApplyEffectToImg(Glen_valey_Utils.filterIndex));
            }

        }


    }

    /**
     * Writes Glen_valey_Utils.bitmap as "img" plus a five-digit number, at JPEG quality 100, into
     * the active theme's image folder: 3 gives img00003.jpg. If that folder doesn't exist, nothing
     * is written.
     */
    private void saveImage(int imgNoCount, boolean instant) {
        int h = Glen_valey_Utils.getScreenHeight();
        int w = Glen_valey_Utils.getScreenWidth();
        File tmpdir;
        if (Glen_valey_PreferenceManager.oldTheme)
            tmpdir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme.toString());
        else
            tmpdir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme1.toString());

        File folder = new File(tmpdir.getAbsolutePath());

        if (!folder.exists()) {
            return;
        }
        folder = new File(tmpdir.getAbsolutePath());
        if (!folder.exists()) {
            folder.mkdir();
        }

        File file = new File(tmpdir.getAbsolutePath(), "img" + String.format(Locale.US, "%05d", imgNoCount) + ".jpg");
        Log.v("file", "" + file);

        try {
            FileOutputStream out = new FileOutputStream(file);
            Glen_valey_Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the img00 files in path except img00000.jpg, which ProcessImage writes itself.
     */
    private void getFileList(String path) {
        fileList = new ArrayList<String>();
        File dir = new File(path);
        if (dir.exists()) {
            File tempList[] = dir.listFiles(new MyFileNameFilter());
            if (tempList != null) {
                int tempListSize = tempList.length;
                if (tempListSize > 0) {
                    for (int i = 0; i < tempListSize; i++) {
                        if (!tempList[i].getName().equals("img00000.jpg"))
                            fileList.add(tempList[i].getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Composes one square frame of screenwidth × screenwidth from Glen_valey_Utils.bitmap, on a
     * black or white background taken from the preference. A frame adds its overlay, scaled over
     * the whole square. A filter first runs the photo through mGpuImage and stores the result back
     * in Glen_valey_Utils.bitmap. Without a frame rectangle, the photo is resized by
     * getResizedBitmap and centered.
     */
    private Bitmap createScaledImage(boolean frameFlag, boolean filterFlag) {
        int w = flPreview.getWidth();
        int h = flPreview.getHeight();
        Paint paint = new Paint();
        if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.BLACK)
            paint.setColor(Color.BLACK);
        else
            paint.setColor(getResources().getColor(R.color.white));
        Bitmap result = Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawRect(0, 0, screenwidth, screenwidth, paint);
        Glen_valey_HsItem item = null;
        Glen_valey_FramePointSet fps = null;
        if (frameFlag) {
            item = list.get(Glen_valey_Utils.framePosition);

            // Saved frames live under getFilesDir, whose path contains the package name, so their
            // rectangle comes from dimen.txt. Other frames use mapFrame, which returns a rectangle
            // only for position 17 and null otherwise; null means the photo is centered.
            if (item.path.contains(getPackageName())) {
                fps = getOfflineFramePoint(item);
            } else {
                fps = mapFrame(screenwidth, screenwidth);
            }
        }

        // With both a filter and a rectangle, the filtered photo is drawn at its own size at the
        // rectangle's corner, whereas the frame-only path scales it to the rectangle.
        if (filterFlag && frameFlag) {
            mGpuImage.setImage(Glen_valey_Utils.bitmap);
            Glen_valey_Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();
            if (fps == null) {
                Bitmap scaleBitmap = glen.valey.util.Glen_valey_BitmapCompression.getResizedBitmap(Glen_valey_Utils.bitmap);
                canvas.drawBitmap(scaleBitmap, (canvas.getWidth() / 2) - (scaleBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (scaleBitmap.getHeight() / 2), null);
            } else
                canvas.drawBitmap(Glen_valey_Utils.bitmap, fps.left, fps.top, null);

            try {

                // Asset frames are tried first. An IOException means a stored frame, which is then
                // loaded from its file path with "thumb" turned into "frame".
                canvas.drawBitmap(Bitmap.createScaledBitmap(Glen_valey_BitmapCompression.decodeSampledBitmapFromAssets(mContext,
                                item.path.replace("assets://", ""),
                                Glen_valey_Utils.width, Glen_valey_Utils.width),
                        screenwidth,
                        screenwidth, false), 0, 0, null);
            } catch (IOException e) {
                Bitmap b = Glen_valey_BitmapCompression.decodeSampledBitmapFromLocal(mContext,
                        item.path.replace("thumb", "frame").replace("file://", ""),
                        Glen_valey_Utils.width, Glen_valey_Utils.width);
                canvas.drawBitmap(Bitmap.createScaledBitmap(b, screenwidth, screenwidth, false), 0, 0, null);
                e.printStackTrace();
            }
        } else if (filterFlag) {
            mGpuImage.setImage(Glen_valey_Utils.bitmap);
            Glen_valey_Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();
            Bitmap scaleBitmap = glen.valey.util.Glen_valey_BitmapCompression.getResizedBitmap(Glen_valey_Utils.bitmap);
            canvas.drawBitmap(scaleBitmap, (canvas.getWidth() / 2) - (scaleBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (scaleBitmap.getHeight() / 2), null);
        } else if (frameFlag) {
            if (fps == null) {
                Bitmap scaleBitmap = glen.valey.util.Glen_valey_BitmapCompression.getResizedBitmap(Glen_valey_Utils.bitmap);
                canvas.drawBitmap(scaleBitmap, (canvas.getWidth() / 2) - (scaleBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (scaleBitmap.getHeight() / 2), null);
            } else {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Glen_valey_Utils.bitmap, fps.width, fps.height, false), fps.left, fps.top, null);
            }

            try {

                canvas.drawBitmap(Bitmap.createScaledBitmap(Glen_valey_BitmapCompression.decodeSampledBitmapFromAssets(mContext,
                                item.path.replace("assets://", ""),
                                Glen_valey_Utils.width, Glen_valey_Utils.width),
                        screenwidth,
                        screenwidth, false), 0, 0, null);
            } catch (IOException e) {
                Bitmap b = Glen_valey_BitmapCompression.decodeSampledBitmapFromLocal(mContext,
                        item.path.replace("thumb", "frame").replace("file://", ""),
                        Glen_valey_Utils.width, Glen_valey_Utils.width);
                canvas.drawBitmap(Bitmap.createScaledBitmap(b, screenwidth, screenwidth, false), 0, 0, null);
                e.printStackTrace();
            }
        } else {
            Bitmap scaleBitmap = glen.valey.util.Glen_valey_BitmapCompression.getResizedBitmap(Glen_valey_Utils.bitmap);
            canvas.drawBitmap(scaleBitmap, (canvas.getWidth() / 2) - (scaleBitmap.getWidth() / 2), (canvas.getHeight() / 2) - (scaleBitmap.getHeight() / 2), null);
        }
        return result;
    }

    /**
     * Scales to width × height, then rotates by angle. Rotation enlarges the bounds, so 100×100 at
     * 45° comes back roughly 141 pixels square.
     */
    @SuppressLint("NewApi")
    public Bitmap Sticker(Bitmap bitmap, int angle, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
    }

    public void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, which is
     * how a running process is told from a finished one; null counts as finished.
     */
    public boolean isProcessCompleted(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * Runs the command through the shared FFmpeg instance asynchronously. On success it deletes
     * the temp images, the copied temp music, the mp3 files in music and the theme's image folder,
     * then resets the counter, has the media scanner index the new video, and posts runnable after
     * 2 s. A command sent while another is running throws FFmpegCommandAlreadyRunningException,
     * which is swallowed, so that request is dropped.
     */
    private void execFFmpegBinary(String[] command) {
        try {


            Glen_valey_PreferenceManager.ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.e(" FFMPEG Failed :", s);

                }

                @Override
                public void onSuccess(String s) {

                    // imgDir and tempFile are fields set by ProcessVideo.onPreExecute and by the
                    // music copier threads, so both must have run before this callback.
                    removeFrameImage(folderPath);
                    removeFrameImage(folderPath + "/tmp");
                    removeFrameImage(folderPath + "/edittmpzoom");
                    Glen_valey_FileUtils1.deleteFile(tempFile);
                    removemusic(folderPath + "/music/");
                    removeFrameImage(imgDir.toString());
                    if (Glen_valey_PreferenceManager.oldTheme) {
                        deleteThemeDir(application.selectedTheme.toString());
                    } else
                    {
                        deleteThemeDir(application.selectedTheme1.toString());
                    }

                    Glen_valey_PreferenceManager.setCounter(0);

                    File file = new File(outputPath);
                    MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()},
                            new String[]{"mp4"}, null);

                    handler.postDelayed(runnable, 2000);
                    pd.dismiss();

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
        }
    }

    /**
     * Deletes only the .mp3 files directly inside the given folder.
     */
    private void removemusic(String folderPath) {
        File dir = new File(folderPath);
        if (dir.exists()) {
            File tempList[] = dir.listFiles();
            if (tempList != null) {
                int tempListSize = tempList.length;
                for (int i = 0; i < tempListSize; i++) {
                    if (tempList[i].getName().endsWith(".mp3")) {
                        tempList[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Deletion runs on its own thread, and the caller doesn't wait for it to finish.
     */
    private void deleteThemeDir(final String id) {

        new Thread() {
            @Override
            public void run() {
                Glen_valey_FileUtils1.deleteThemeDir(id);
            }
        }.start();
    }

    /**
     * Dismissing pd here keeps a progress dialog from outliving the visible window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pd != null)
            pd.dismiss();
    }

    /**
     * True when the image service's static selectedTheme equals the theme this screen set as
     * current.
     */
    private boolean isSameTheme() {
        return Glen_valey_ImageCreatorService.selectedTheme.equals(application.getCurrentTheme());
    }

    /**
     * Maps framePosition to a photo rectangle given in percentages of the supplied size. Every
     * case except 17 ends by setting fps to null, so only 17 returns a rectangle: for 1000×1000 it
     * is left 150, top 120, width 700, height 760.
     */
    private Glen_valey_FramePointSet mapFrame(int flPrevWidth, int flPrevHeight) {
        Glen_valey_FramePointSet fps = new Glen_valey_FramePointSet();
        switch (Glen_valey_Utils.framePosition) {
            case 0:

                fps = null;
                break;
            case 1:
                fps.left = flPrevWidth * 3 / 100;
                fps.top = flPrevHeight * 3 / 100;
                int right = flPrevWidth * 3 / 100;
                int bottom = flPrevHeight * 3 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 2:
                fps.left = flPrevWidth * 5 / 100;
                fps.top = flPrevHeight * 7 / 100;
                right = flPrevWidth * 5 / 100;
                bottom = flPrevHeight * 0 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 3:
                fps.left = flPrevWidth * 5 / 100;
                fps.top = flPrevHeight * 7 / 100;
                right = flPrevWidth * 5 / 100;
                bottom = flPrevHeight * 13 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 4:
                fps.left = flPrevWidth * 3 / 100;
                fps.top = flPrevHeight * 10 / 100;
                right = flPrevWidth * 5 / 100;
                bottom = flPrevHeight * 10 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 5:
                fps.left = flPrevWidth * 5 / 100;
                fps.top = flPrevHeight * 30 / 100;
                right = flPrevWidth * 5 / 100;
                bottom = flPrevHeight * 10 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);

                fps = null;
                break;
            case 6:
                fps.left = flPrevWidth * 12 / 100;
                fps.top = flPrevHeight * 15 / 100;
                right = flPrevWidth * 12 / 100;
                bottom = flPrevHeight * 20 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 7:
                fps.left = flPrevWidth * 5 / 100;
                fps.top = flPrevHeight * 5 / 100;
                right = flPrevWidth * 5 / 100;
                bottom = flPrevHeight * 5 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 8:
                fps.left = flPrevWidth * 12 / 100;
                fps.top = flPrevHeight * 10 / 100;
                right = flPrevWidth * 12 / 100;
                bottom = flPrevHeight * 25 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 9:
                fps.left = flPrevWidth * 10 / 100;
                fps.top = flPrevHeight * 10 / 100;
                right = flPrevWidth * 15 / 100;
                bottom = flPrevHeight * 20 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 10:
                fps.left = flPrevWidth * 15 / 100;
                fps.top = flPrevHeight * 15 / 100;
                right = flPrevWidth * 15 / 100;
                bottom = flPrevHeight * 24 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 11:
                fps.left = flPrevWidth * 10 / 100;
                fps.top = flPrevHeight * 25 / 100;
                right = flPrevWidth * 20 / 100;
                bottom = flPrevHeight * 20 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 12:
                fps.left = flPrevWidth * 12 / 100;
                fps.top = flPrevHeight * 12 / 100;
                right = flPrevWidth * 12 / 100;
                bottom = flPrevHeight * 12 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 13:
                fps.left = flPrevWidth * 40 / 100;
                fps.top = flPrevHeight * 20 / 100;
                right = flPrevWidth * 12 / 100;
                bottom = flPrevHeight * 25 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 14:
                fps.left = flPrevWidth * 6 / 100;
                fps.top = flPrevHeight * 1 / 100;
                right = flPrevWidth * 6 / 100;
                bottom = flPrevHeight * 25 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 15:
                fps.left = flPrevWidth * 12 / 100;
                fps.top = flPrevHeight * 8 / 100;
                right = flPrevWidth * 12 / 100;
                bottom = flPrevHeight * 5 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 16:
                fps.left = flPrevWidth * 6 / 100;
                fps.top = flPrevHeight * 1 / 100;
                right = flPrevWidth * 6 / 100;
                bottom = flPrevHeight * 25 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                fps = null;
                break;
            case 17:
                fps.left = flPrevWidth * 15 / 100;
                fps.top = flPrevHeight * 12 / 100;
                right = flPrevWidth * 15 / 100;
                bottom = flPrevHeight * 12 / 100;
                fps.width = flPrevWidth - (fps.left + right);
                fps.height = flPrevHeight - (fps.top + bottom);
                break;
            default:

                fps = null;
                break;
        }

        return fps;
    }

    /**
     * Reads dimen.txt like setOfflineFrame, but scales by Glen_valey_Utils.width. Example: width
     * 1080 and "5 5 5 15" give left 54, top 54, right 54 and bottom 162, so the photo gets
     * 972×864. A missing file leaves the full width and height at 0,0.
     */
    private Glen_valey_FramePointSet getOfflineFramePoint(Glen_valey_HsItem item) {
        String folderFile = new File(item.path).getParentFile().getPath();
        String dimenPath = folderFile + "/dimen.txt";
        final Glen_valey_FramePointSet fps = new Glen_valey_FramePointSet();
        fps.left = 0;
        fps.top = 0;
        fps.width = Glen_valey_Utils.width;
        fps.height = Glen_valey_Utils.height;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dimenPath.replace("file:", ""))));
            String line = br.readLine();
            int[] dim = toIntArray(line);
            fps.left = Glen_valey_Utils.width * dim[0] / 100;
            fps.top = Glen_valey_Utils.width * dim[1] / 100;
            int right = Glen_valey_Utils.width * dim[2] / 100;
            int bottom = Glen_valey_Utils.width * dim[3] / 100;
            fps.width = Glen_valey_Utils.width - (fps.left + right);
            fps.height = Glen_valey_Utils.width - (fps.top + bottom);
            br.close();
        } catch (FileNotFoundException fone) {
            fone.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return fps;
    }

    /**
     * The hour part is always present and is padded only when displayHours is true. Example:
     * 125000 ms without hours gives "0:2:05".
     */
    public static String getTimeForTrackFormat(int timeInMilliSec, boolean displayHours) {

        int hours = timeInMilliSec / (60 * 60 * 1000);

        int minutes = timeInMilliSec / (60 * 1000);

        int seconds = (timeInMilliSec - minutes * 60 * 1000) / 1000;

        String hourPart = (displayHours && hours < 10 ? "0" : "") + hours + ":";
        String minutePart = hourPart + (displayHours && minutes < 10 ? "0" : "") + (minutes % 60) + ":";

        return seconds < 10 ? minutePart + "0" + seconds : minutePart + seconds;
    }

    /**
     * Receives remote frame folder names. A name is skipped when a list item's parent folder has
     * the same name; otherwise a remote entry with isAvailable false is appended and a thumbnail
     * view is built for it. counter starts at list.size(), so each tag and each ivThumbEffect
     * position equals the item's list index. With an empty list the inner loop never runs and
     * isAdd stays false, so nothing is added.
     */
    @Override
    public void onlistLoaded(String[] listData) {
        int counter = list.size();
        boolean isAdd = false;
        for (String frameName : listData) {
            if (!framesHsTask.isCancelled()) {
                for (final Glen_valey_HsItem hsi : list) {
                    if (new File(hsi.path).getParentFile().getName().equals(frameName)) {
                        isAdd = false;
                        break;
                    } else {
                        isAdd = true;
                    }
                }
                if (isAdd) {
                    // The thumbnail URL is base URL + name + "/thumb.png". onclickFrameApply
                    // strips that suffix again to find the folder to download.
                    String path = Glen_valey_PrefetchData.getBaseUrl(this) + frameName + "/thumb.png";

                    Glen_valey_HsItem item = new Glen_valey_HsItem(path, false);
                    list.add(item);
                    LinearLayout ll = new LinearLayout(getApplicationContext());
                    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    ll.setGravity(Gravity.CENTER);
                    int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int paddingleft = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    ll.setPadding(paddingleft, padding, paddingleft, padding);
                    View v = getLayoutInflater().inflate(R.layout.glen_valey_lay_thumb, null);
                    LinearLayout llThumb = v.findViewById(R.id.llThumb);
                    ImageView ivThumb = v.findViewById(R.id.ivThumb);
                    TextView tvEffectName = v.findViewById(R.id.tvEffectName);
                    tvEffectName.setText("");
                    tvEffectName.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                    Glen_valey_HsItem item1 = list.get(counter);
                    if (item1.isAvailable) {
                        imageLoader.displayImage(item1.path, ivThumb, optsFull);
                    } else {
                        imageLoader.displayImage(item1.path, ivThumb, optsThumb);
                    }
                    llThumb.setTag("" + counter);
                    llThumb.setOnClickListener(onclickFrameApply);
                    ivThumbEffect.add(llThumb);
                    ll.addView(v);

                    llFrameList.addView(ll);

                    // The layout glen_valey_lay_thumb must give ivThumb a FrameLayout parent, or
                    // this cast throws ClassCastException.
                    hsViewsList.add((FrameLayout) ivThumb.getParent());
                    counter++;

                }


            }


        }
    }

    /**
     * Picking an item such as "3s" sets seconds to 3.0, stores it with setSecond, and restarts
     * playback at the new tick. totalSecond, the export length, is seconds × images − 1 at 1 s and
     * seconds × images − 3 otherwise. Example: 5 images at 2 s give 7, and at 1 s give 4.
     */
    public void open_TimerDialog() {
        final Dialog dialog = new Dialog(BirthdayVideoMakerActivity.this);
        dialog.setContentView(R.layout.glen_valey_timer_list_dialog);
        ListView lv = dialog.findViewById(R.id.lv);
        timeListAdapter = new Glen_valey_TimeAdapter(BirthdayVideoMakerActivity.this, timeItems);

        lv.setAdapter(timeListAdapter);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("ListView");
        dialog.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int position, long id) {
                String time1 = timeItems.get(position).toString();
                time1 = time1.replace("s", "");
                float sec = Float.parseFloat(time1);
                seconds = sec;

                application.setSecond(seconds);
                timeListAdapter.notifyDataSetChanged();
                if (application.getSecond() == 1) {
                    totalSecond = application.getSecond() * Glen_valey_Extend.Final_Selected_Image.size() - 1;


                } else {
                    totalSecond = (application.getSecond() * Glen_valey_Extend.Final_Selected_Image.size()) - 1 - 2;

                }
                lockRunnable.play();

                dialog.dismiss();
            }
        });


    }

    /**
     * With music from the SD card, playback starts at once. Otherwise ThemeMusicCopierTask copies
     * the theme's track, then reloads the music and plays on the UI thread. Either way, the
     * loading dialog closes when play's fade animation ends.
     */
    public void setTheme() {
        loadingDialog = new ProgressDialog(BirthdayVideoMakerActivity.this, R.style.AppDialogTheme);
        loadingDialog.setMessage("Please Wait");
        loadingDialog.show();
        if (application.isFromSdCardAudio) {
            lockRunnable.play();
        } else {
            new ThemeMusicCopierTask().start();
        }


    }

    /**
     * Same as setTheme for the second theme set, copying through ThemeMusicCopierTask1.
     */
    public void setTheme1() {
        loadingDialog = new ProgressDialog(BirthdayVideoMakerActivity.this, R.style.AppDialogTheme);
        loadingDialog.setMessage("loading");
        loadingDialog.show();

        if (application.isFromSdCardAudio) {
            lockRunnable.play();
        } else {
            new ThemeMusicCopierTask1().start();
        }
    }

    /**
     * Runs only once the copier threads have stored music data. The old player is released and
     * MediaPlayer.create builds a new one for audioPath; exceptions from the following prepare are
     * printed.
     */
    private void reinitMusic() {
        if (application.getMusicData() != null) {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = MediaPlayer.create(this, Uri.parse(audioPath));


            try {
                mPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One tick. Past the last entry, it wraps displayIndex to 0 and stops. Otherwise it starts the
     * music after the first entry, loads the image, advances, and updates the seek bar (unless a
     * drag is under way) and both time labels. 30 entries count as one slide of
     * application.getSecond() seconds: displayIndex 45 at 2 s gives "00:03", and 6 photos at 2 s
     * give an end time of "00:10".
     */
    private synchronized void displayImage() {
        try {

            if (displayIndex >= application.videoImages.size()) {
                displayIndex = 0;
                lockRunnable.stop();
                tvStartVideo.setText("00.00");
            } else {
                if (displayIndex > 0) {
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.start();

                    }
                }
                displayIndex %= application.videoImages.size();


                // The signature uses the current time, so Glide treats each load as new and never
                // serves a cached image for a reused file name. ExifRotateBitmapTarget places the
                // result in slide_0.
                Glide.with(this)
                        .load(application.videoImages.get(displayIndex))
                        .asBitmap()
                        .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new ExifRotateBitmapTarget());

                displayIndex++;
                if (!isFromTouch) {
                    sbVideo.setProgress(displayIndex);
                }
                int tempDuration = (int) ((displayIndex / 30f) * (application.getSecond()));

                int minutes = tempDuration / 60;
                int seconds = tempDuration % 60;
                tvStartVideo.setText(String.format("%02d:%02d", minutes, seconds));

                int duration = (int) ((Glen_valey_Extend.Final_Selected_Image.size() - 1) * (application.getSecond()));
                tvEndVideo.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void reset_Animation() {
        reset();

    }

    /**
     * Maps the entry index to milliseconds of music and wraps by the track length. Example: index
     * 45 at 2 s is 3000 ms, which on a 2500 ms track becomes 500 ms.
     */
    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                int musicPosition = (int) ((displayIndex / 30f) * (application.getSecond()) * 1000) % mPlayer.getDuration();
                mPlayer.seekTo(musicPosition);
            } catch (IllegalStateException ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes any queued tick before stop(), so no earlier tick redraws after the reset. It also
     * clears Glide's memory cache, which Glide requires on the main thread, and the temp folder.
     */
    public void reset() {
        Glen_valey_PreferenceManager.isBreak = false;
        handler.removeCallbacks(lockRunnable);
        lockRunnable.stop();
        Glide.get(this).clearMemory();
        Glen_valey_FileUtils1.deleteTempDir();
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Normal, mirrored, missing or unreadable
     * values give 0.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }


            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Rotates about the origin and lets createBitmap fit the result, so a 90° turn of 400×300
     * gives 300×400.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(degree);


        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Pauses the tick chain and the music, unregisters the receiver registered in onResume, marks
     * the pause, and destroys the interstitial that onResume creates again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lockRunnable.pause();
        unregisterReceiver(serviceCompleted);
        isPause = true;
        if (interstitialAdf != null) {
            interstitialAdf.destroy();
        }
    }

    /**
     * Created only by goToMain after the consent step, so they are null until then; Next and back
     * check for that before use.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;

    /**
     * Each loader uses ConsentSDK.getAdRequest, so the request follows the user's consent answer.
     * All three use the same ad unit id.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }
    /**
     * Builds the consent helper with the privacy policy and publisher id from resources; onCreate
     * calls this before checkConsent.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add custom privacy policy
                .addPublisherId(getString(R.string.publisher_id)) // Add custom publisher id
                .build();
    }
    /**
     * Loads the three interstitials. It is reached either after the consent answer or directly
     * when no consent is needed.
     */
    private void goToMain() {
        loadInterstitial();

        loadInterstitial2();
        loadInterstitial1();
    }



    /**
     * setPref and isConsentDone share the "consentpreff" file and its "isDone" key; apply writes
     * the change in the background.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }



    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }




    /**
     * Sizes are scaled from a 720×1280 reference. Example: on a 1080×1920 screen the body is
     * 825×558, each button is 180×78 with a 15 px side margin, and the title's top margin is (1920
     * × 25 / 1280) / 4 = 9 px.
     */
    public void onDeleteDialog()
    {
        View view = getLayoutInflater().inflate(R.layout.glen_valey_delete_dialog, null);
        mBottomSheetDialog = new Dialog(BirthdayVideoMakerActivity.this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow()
                .setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();
        RelativeLayout main_lay = view.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 550 / 720, getResources().getDisplayMetrics().heightPixels * 372 / 1280);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_lay.setLayoutParams(params);
        TextView title = view.findViewById(R.id.title);
        TextView msg = view.findViewById(R.id.msg);
        RelativeLayout.LayoutParams textlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textlayoutParams.setMargins(0, (getResources().getDisplayMetrics().heightPixels * 25 / 1280) / 4, 0, 0);
        title.setLayoutParams(textlayoutParams);
        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        ImageView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        LinearLayout.LayoutParams oklayoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 120 / 720, getResources().getDisplayMetrics().heightPixels * 52 / 1280);
        oklayoutParams.setMargins(15, 0, 0, 0);
        cancel.setLayoutParams(oklayoutParams);

        LinearLayout.LayoutParams cancellayoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 120 / 720, getResources().getDisplayMetrics().heightPixels * 52 / 1280);
        cancellayoutParams.setMargins(0, 0, 15, 0);
        ok.setLayoutParams(cancellayoutParams);




    }
    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable()
    {
        boolean isAvailable = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            isAvailable = true;
        return isAvailable;
    }

    @Override
    public void isInternetAvailable(boolean isAvailable) {

    }

    /** The downloaded frame joins the strip's saved frames and becomes the selected one. */
    @Override
    public void onDownloadCompleted(String folderPath) {
        // These two statics tell the next addFrameThumbToHs run which saved folder to select. It
        // matches the path against the entries of getFilesDir()/VideoFrame, sets framePosition,
        // and calls setOfflineFrame.
        Glen_valey_Utils.onlineFramePath = folderPath;
        Glen_valey_Utils.isFromOnlineFrame = true;
        llFrameList.removeAllViews();
        framesHsTask = new addFrameThumbToHs();
        framesHsTask.execute();
    }

    /** Called from the download's worker thread. */
    @Override
    public void onDownloadInterrupted() {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, "Download interrupted.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void isInternetNotAvailable() {
        Toast.makeText(mContext, "Frame not downloaded. Check the internet connection.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sent when the image service finishes. The seek bar gets 30 steps per slide gap, so 5 photos
     * give a max of 120. The end label shows (photos − 1) × seconds, 4 × 2 = "00:08", and
     * totalSecond becomes seconds × photos − 1, which is 9 here; then playback starts.
     */
    public class ServiceCompleted extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            seconds = application.getSecond();
            sbVideo.setMax((Glen_valey_Extend.Final_Selected_Image.size() - 1) * 30);
            int duration = (int) ((Glen_valey_Extend.Final_Selected_Image.size() - 1) * seconds);

            totalSecond = application.getSecond() * Glen_valey_Extend.Final_Selected_Image.size() - 1;


            tvEndVideo.setText(String.format("%02d:%02d", duration / 60, duration % 60));

            lockRunnable.play();

        }
    }

    /**
     * Reads the EXIF orientation of the file at displayIndex and rotates by 90, 180 or 270
     * degrees. Any failure, such as a file without EXIF data, leaves the bitmap unrotated.
     */
    class ExifRotateBitmapTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
            Bitmap bitmap = resource;
            try {
                ExifInterface ei = null;
                ei = new ExifInterface(application.videoImages.get(displayIndex));
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
            } catch (Exception e) {
            }
            slide_0.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs off the main thread. It copies the Glen_valey_THEMES1 theme's raw music into
     * TEMP_DIRECTORY_AUDIO/temp.mp3 in 1 KB chunks, replacing any earlier copy, and picks
     * audioPath, with user music taking priority over the copy. It then prepares a throwaway
     * player from that path and stores Glen_valey_MusicData titled "temp", which reinitMusic
     * requires. Errors are swallowed, yet the UI step still runs.
     */
    class ThemeMusicCopierTask1 extends Thread {

        @Override
        public void run() {
            Glen_valey_THEMES1 theme = application.selectedTheme1;
            try {
                Glen_valey_FileUtils1.TEMP_DIRECTORY_AUDIO.mkdirs();
                // tempFile is shared with execFFmpegBinary, which deletes it after a successful
                // export.
                tempFile = new File(Glen_valey_FileUtils1.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                Glen_valey_PreferenceManager.tempFile = tempFile;
                if (tempFile.exists())
                    Glen_valey_FileUtils1.deleteFile(tempFile);
                InputStream in = getResources().openRawResource(theme.getThemeMusic());
                FileOutputStream out = new FileOutputStream(tempFile);
                byte[] buff = new byte[1024];
                int read;
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                if (select_music_path != null) {
                    audioPath = select_music_path;
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                } else {
                    audioPath = tempFile.getAbsolutePath();
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                }

                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(audioPath);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
                Glen_valey_MusicData musicData = new Glen_valey_MusicData();
                if (select_music_path != null) {
                    audioPath = select_music_path;
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                } else {
                    audioPath = tempFile.getAbsolutePath();
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                }
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        musicData.track_duration = mediaPlayer.getDuration();
                        mediaPlayer.stop();
                    }
                });
                musicData.track_Title = "temp";
                application.setMusicData(musicData);
            } catch (Exception ex) {
            }
            // reinitMusic and play touch the player and views, so they are posted to the main
            // thread.
            runOnUiThread(new MusicReloadRunnable1());
        }

        class MusicReloadRunnable1 implements Runnable {
            @Override
            public void run() {
                reinitMusic();
                lockRunnable.play();
            }
        }
    }

    /**
     * Same copy and music setup as ThemeMusicCopierTask1, using selectedTheme from the first theme
     * set.
     */
    class ThemeMusicCopierTask extends Thread {

        @Override
        public void run() {

            Glen_valey_THEMES theme = application.selectedTheme;
            try {
                Glen_valey_FileUtils1.TEMP_DIRECTORY_AUDIO.mkdirs();
                tempFile = new File(Glen_valey_FileUtils1.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                Glen_valey_PreferenceManager.tempFile = tempFile;
                if (tempFile.exists())
                    Glen_valey_FileUtils1.deleteFile(tempFile);
                InputStream in = getResources().openRawResource(theme.getThemeMusic());
                FileOutputStream out = new FileOutputStream(tempFile);
                byte[] buff = new byte[1024];
                int read;
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                if (select_music_path != null) {
                    audioPath = select_music_path;
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                } else {
                    audioPath = tempFile.getAbsolutePath();
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                }


                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(audioPath);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
                Glen_valey_MusicData musicData = new Glen_valey_MusicData();
                if (select_music_path != null) {
                    audioPath = select_music_path;
                    Glen_valey_PreferenceManager.audioPath = audioPath;

                } else {

                    audioPath = tempFile.getAbsolutePath();
                    Glen_valey_PreferenceManager.audioPath = audioPath;
                }

                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        musicData.track_duration = mediaPlayer.getDuration();
                        mediaPlayer.stop();
                    }
                });
                musicData.track_Title = "temp";
                application.setMusicData(musicData);
            } catch (Exception ex) {

            }
            runOnUiThread(new MusicReloadRunnable());
        }

        class MusicReloadRunnable implements Runnable {
            @Override
            public void run() {
                reinitMusic();
                lockRunnable.play();
            }
        }
    }

    /**
     * The preview clock. Each run shows one image and reposts itself on handler after
     * Math.round(seconds * 50) ms, which is 100 ms for 2 s. Setting isPause ends the chain after
     * the current tick, because run no longer reposts.
     */
    class LockRunnable implements Runnable {
        ArrayList<String> appList = new ArrayList<String>();
        boolean isPause = false;

        void setAppList(ArrayList<String> appList) {
            this.appList.clear();
            this.appList.addAll(appList);
        }

        @Override
        public void run() {
            if (!isPause) {
                displayImage();
                handler.postDelayed(lockRunnable, Math.round(seconds * 50));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * play() replaces a tick that is already queued, so one chain runs however often it is
         * called.
         */
        public void play() {
            isPause = false;
            handler.removeCallbacks(lockRunnable);
            handler.postDelayed(lockRunnable, Math.round(seconds * 50));

            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
            alpha.setDuration(500);
            alpha.setFillAfter(true);
            alpha.setAnimationListener(new PlayAnimationListener());

            BirthdayVideoMakerActivity.this.ivBtnPreview.startAnimation(alpha);
        }

        /**
         * Fades the play button in and pauses the music. Calling pause on a null player throws,
         * and that is caught and printed, so this may be called before any music is loaded.
         */
        public void pause() {
            isPause = true;
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(500);
            alpha.setFillAfter(true);
            BirthdayVideoMakerActivity.this.ivBtnPreview.startAnimation(alpha);
            alpha.setAnimationListener(new PauseAnimationListener());
            try {
                mPlayer.pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * A stopped MediaPlayer can't start again until it is prepared, so stop() rebuilds it
         * through reinitMusic; the seek bar is then set to displayIndex.
         */
        public void stop() {
            pause();
            if (mPlayer != null) {
                mPlayer.stop();
            }
            reinitMusic();
            sbVideo.setProgress(displayIndex);
        }

        /**
         * When the fade starts, the button becomes visible with the play icon.
         */
        class PauseAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
            }

        }

        /**
         * When the fade ends, the button hides, the second button shows the pause icon, and the
         * loading dialog from setTheme or setTheme1 closes.
         */
        class PlayAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivBtnPreview.setVisibility(View.INVISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.prev_pause);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.prev_play);
            }
        }

    }

    /**
     * Sends message 0 at most once until it is handled: alreadyStarted blocks repeats, and
     * handleMessage clears it. The Handler binds to the main thread's looper because it is created
     * during construction.
     */
    @SuppressLint("HandlerLeak")
    private class StateObserver extends Handler {

        private boolean alreadyStarted = false;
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

            alreadyStarted = false;
        }
    }

    /**
     * Shows a non-cancellable "Loading..." dialog stored in pd, which onStop and onDestroy
     * dismiss.
     */
    public class set_theme extends AsyncTask<Void, Integer, Void> {
        File imgDir;
        String[] args;


        @Override
        protected void onPreExecute() {


            pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @SuppressLint("SdCardPath")
        @Override
        protected Void doInBackground(Void... param) {


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

    /**
     * Set by the music copier threads; execFFmpegBinary deletes it after an export.
     */
    File tempFile;
    /**
     * Seconds into the audio at which the video's sound starts; passed to FFmpeg as -ss before the
     * audio input.
     */
    double startTime;
    /**
     * Length of the exported video in seconds, passed as -t; set by ServiceCompleted and
     * open_TimerDialog.
     */
    float totalSecond;

    /**
     * Builds the FFmpeg command and hands it to execFFmpegBinary. onPreExecute sets the shared
     * imgDir to the active theme's image folder and shows the progress dialog that the success
     * callback dismisses.
     */
    public class ProcessVideo extends AsyncTask<Integer, Integer, List<String>> {

        String cmd, inputpath;
        String[] args;

        @Override
        protected void onPreExecute() {

            if (Glen_valey_PreferenceManager.oldTheme)

                imgDir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme.toString());

            else
                imgDir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme1.toString());


            pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pd.setMessage("Creating your Video Story ");
            pd.setCancelable(false);
            pd.show();
        }

        @SuppressLint("SdCardPath")
        @Override
        protected List<String> doInBackground(Integer... param) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            String strDate = simpleDateFormat.format(calendar.getTime());


            outputPath = folderPath + "/Portrait";

            File dir = new File(outputPath);
            if (!dir.exists()) {

                dir.mkdirs();
            }

            outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/video_" + strDate + ".mp4";

            Float d = Float.parseFloat("" + tvSlideDuration.getText().toString().replace(" Seconds", "")) * 1000;

            int scale = Glen_valey_Utils.getScreenWidth();

            if (Glen_valey_Utils.framePosition > -1)
            {
                Log.v("withframe", "withframe");
                // Arguments are joined with "&" and split again later, so no path may contain "&".
                // The framed command reads the images at rate "22.0/" + seconds, passed as a
                // string such as 22.0/2.0. It scales the frameFile overlay to the screen width
                // with the height kept in proportion, lays it over every image, starts the audio
                // at startTime, and writes H.264 and AAC at 30 fps for totalSecond seconds.
                cmd = "-y&-r&22.0/" + application.getSecond() + "&-i&" + imgDir.getAbsolutePath() + "/img%5d.jpg&-i&" + Glen_valey_FileUtils1.frameFile.getAbsolutePath() + "&-ss&" + startTime
                        + "&-i&" + audioPath +
                        "&-filter_complex&[1]scale=" + scale + ":-1[b];[0:v][b]overlay&-vcodec&libx264&-acodec&aac&-r&30&-t&" + totalSecond + "&-strict&experimental&-preset&ultrafast&" + outputPath;
            } else

            {
                Log.v("withoutframe", "withoutframe");
                double secondValue = application.getSecond();
                // Without a frame, the rate is computed in Java (22.0 / 2.0 = 11.0), and -map
                // takes the video from the images and the audio from the music; -y replaces an
                // existing file.
                cmd = "-y&-r&" + 22.0 / secondValue + "&-i&" + imgDir.getAbsolutePath() + "/img%5d.jpg&-ss&" + startTime
                        + "&-i&" + audioPath +
                        "&-map&0:0&-map&1:0&-vcodec&libx264&-acodec&aac&-r&30&-t&" + totalSecond + "&-strict&experimental&-preset&ultrafast&" + outputPath;
            }

            String[] cmdSplit = cmd.split("&");
            if (cmdSplit.length != 0) {
                execFFmpegBinary(cmdSplit);
            } else {
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(List<String> result) {

        }

    }

    /**
     * Rewrites the active theme's images as composed square frames. img00000.jpg comes from the
     * first listed file, and the file at list position i is written as number i + 1 in the same
     * folder, so sources named img00001 onward are replaced by their composed versions when they
     * are listed in name order. screenwidth must already be set, and the createScaledImage variant
     * depends on whether framePosition and filterIndex are above -1.
     */
    class ProcessImage extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pd.setMessage("Creating your Video Story ");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File tmpdir;
            if (Glen_valey_PreferenceManager.oldTheme)
                tmpdir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme.toString());

            else
                tmpdir = Glen_valey_FileUtils1.getImageDirectory(application.selectedTheme1.toString());

            Log.v("tmppath", tmpdir.getAbsolutePath());
            getFileList(tmpdir.getAbsolutePath());
            int len = fileList.size();


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileList.get(0), options);
            options.inSampleSize = Glen_valey_BitmapCompression.calculateInSampleSize(options, screenwidth, screenwidth);
            options.inJustDecodeBounds = false;
            Glen_valey_Utils.bitmap = BitmapFactory.decodeFile(fileList.get(0), options);
            if (Glen_valey_Utils.framePosition > -1 && Glen_valey_Utils.filterIndex > -1)
                Glen_valey_Utils.bitmap = createScaledImage(true, true);
            else if (Glen_valey_Utils.framePosition > -1) {
                Glen_valey_Utils.bitmap = createScaledImage(true, false);
                Log.v("frame", "frame");
            } else if (Glen_valey_Utils.filterIndex > -1) {

                Glen_valey_Utils.bitmap = createScaledImage(false, true);
            } else {
                Glen_valey_Utils.bitmap = createScaledImage(false, false);
            }

            saveImage(0, true);
            for (int i = 0; i < len; i++) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileList.get(i), options);
                options.inSampleSize = Glen_valey_BitmapCompression.calculateInSampleSize(options, screenwidth, screenwidth);
                options.inJustDecodeBounds = false;
                Glen_valey_Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i), options);
                if (Glen_valey_Utils.framePosition > -1 && Glen_valey_Utils.filterIndex > -1)
                    Glen_valey_Utils.bitmap = createScaledImage(true, true);
                else if (Glen_valey_Utils.framePosition > -1)
                    Glen_valey_Utils.bitmap = createScaledImage(true, false);
                else if (Glen_valey_Utils.filterIndex > -1)
                    Glen_valey_Utils.bitmap = createScaledImage(false, true);
                else
                    Glen_valey_Utils.bitmap = createScaledImage(false, false);
                saveImage(i + 1, true);

            }

            return null;
        }


        @Override
        protected void onPostExecute(Boolean result) {


        }
    }

    /**
     * Accepts names beginning with "img00" in any case; with five-digit numbering that covers
     * img00000 to img00999 only.
     */
    public static class MyFileNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().startsWith("img00");
        }
    }

    /**
     * Copies frame_00001.jpg into frame_00000.jpg at quality 70 in folderPath. Failures are
     * printed, and the task still returns true.
     */
    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                File dir = new File(folderPath);
                File file = null;

                if (dir.exists()) {
                    file = new File(dir, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
                }

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    Bitmap firstFrame = BitmapFactory.decodeFile(folderPath + "/frame_00001.jpg");
                    firstFrame.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return true;
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Fills list with the asset frames first and then the saved frame folders in app storage. That
     * order fixes the indexes that onclickFrameApply and framePosition rely on.
     */
    private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs on the main thread before the background work, so list and ivThumbEffect are
         * emptied before they are refilled.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            addEffectThumbsAsync = false;
            ivThumbEffect = new ArrayList<LinearLayout>();
            list.clear();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            names = getNames("frame");
            for (String imgName : names) {
                list.add(new Glen_valey_HsItem("assets://" + imgName, true));
            }

            String outPath = getFilesDir() + "/VideoFrame";
            File fileOut = new File(outPath);
            if (!fileOut.exists()) {
                fileOut.mkdirs();
            }
            File[] files = fileOut.listFiles();
            int counter = 0;
            for (File file : files) {
                // A just-downloaded folder is selected by its index after the assets. Example:
                // with 10 asset frames and the download as the second saved folder, selectedFrame
                // and framePosition become 11.
                if (Glen_valey_Utils.isFromOnlineFrame && file.getAbsolutePath().equals(Glen_valey_Utils.onlineFramePath)) {
                    selectedFrame = names.length + counter;
                    Glen_valey_Utils.framePosition = selectedFrame;
                }
                list.add(new Glen_valey_HsItem("file://" + file.getAbsolutePath() + "/frame.png", true));
                counter++;
            }
            if (Glen_valey_Utils.isFromOnlineFrame) {
                setOfflineFrame();
                Glen_valey_Utils.isFromOnlineFrame = false;

            }


            // The prefetch reports remote frame names through onlistLoaded, which appends them
            // after the local ones.
            Glen_valey_PrefetchData task = new Glen_valey_PrefetchData(BirthdayVideoMakerActivity.this, "frames");
            task.execute();

            for (counter = 0; counter < list.size(); counter++) {
                // Cancelling framesHsTask stops further thumbnail views from being posted.
                if (!framesHsTask.isCancelled()) {

                    final int index = counter;


                    // Views may only be touched on the UI thread. index is copied into a final
                    // variable so each posted block keeps its own index.
                    BirthdayVideoMakerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            LinearLayout ll = new LinearLayout(getApplicationContext());
                            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            ll.setGravity(Gravity.CENTER);
                            int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                            int paddingleft = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                            ll.setPadding(paddingleft, padding, paddingleft, padding);
                            View v = getLayoutInflater().inflate(R.layout.glen_valey_lay_thumb, null);
                            LinearLayout llThumb = v.findViewById(R.id.llThumb);
                            ImageView ivThumb = v.findViewById(R.id.ivThumb);
                            TextView tvEffectName = v.findViewById(R.id.tvEffectName);
                            tvEffectName.setText("");
                            tvEffectName.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                            Glen_valey_HsItem item = list.get(index);
                            imageLoader.displayImage(item.path, ivThumb, optsThumb);
                            llThumb.setTag("" + index);
                            llThumb.setOnClickListener(onclickFrameApply);
                            ivThumbEffect.add(llThumb);
                            ll.addView(v);
                            llFrameList.addView(ll);
                            hsViewsList.add((FrameLayout) ivThumb.getParent());
                        }
                    });

                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }
}
