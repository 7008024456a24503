/*
 * Builds an mp4 slideshow with FFmpeg from numbered images and an audio track as a queued
 * background job. It reports progress, success or failure to the application's progress receiver
 * on the main thread. onHandleIntent stores the requested name and the application object, starts
 * ProcessVideo and blocks on a latch. ProcessVideo computes the clip length and builds the
 * command, which execFFmpegBinary runs. The FFmpeg handler turns output lines into percentages
 * with durationToProgress; on success it deletes working files, scans the output and posts a
 * notification, and onFinish releases the latch. Input, audio and output paths come from static
 * fields of Glen_valey_PreferenceManager.
 */
package glen.valey.webservice;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.quabenia.editorp.R;
import com.quabenia.editorp.VideoViewActivity;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_FileUtils1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateVideoService extends IntentService {


    private NotificationCompat.Builder mBuilder;
    /**
     * Fixed id, so each finished video replaces the earlier completion notification instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 1001;
    private File audioIp, audioFile;
    /**
     * Working folder under external storage, named by the app_folder_name string; onSuccess
     * deletes images and music below it.
     */
    String folderPath = null;

    public CreateVideoService() {
        this(CreateVideoService.class.getName());
    }

    /**
     * The application instance must already exist when the system builds the service, because its
     * resources are read here to form folderPath.
     */
    public CreateVideoService(String name) {
        super(name);
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getPath() + "/" + Glen_valey_PreferenceManager.getInstance().getResources().getString(R.string.app_folder_name));
        folderPath = dir.getPath();

    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            handler.removeCallbacks(runnable);
            Context c = Glen_valey_PreferenceManager.getInstance();
            Intent intent = new Intent(c, VideoViewActivity.class);
            intent.putExtra("videourl", Glen_valey_PreferenceManager.outputPath);
            intent.putExtra("fromactivity", "vmaker");


            // The viewer is started from a non-activity context, so a new-task flag is required for
            // startActivity to succeed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            System.exit(0);
        }
    };

    /**
     * Both branches open VideoViewActivity with the path under "videourl" and EXTRA_TEXT and KEY
     * "FromNotify". From Android O the notification needs a channel, so one is created with high
     * importance. Request code 0 with FLAG_ONE_SHOT means the tap intent can be used once;
     * FLAG_IMMUTABLE is required for pending intents on recent Android versions.
     */
    private void buildNotification(final String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent;
            intent = new Intent(this, VideoViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY", "FromNotify");
            intent.putExtra("videourl", path);
            intent.putExtra(Intent.EXTRA_TEXT, path);
            // Create the NotificationChannel
            String CHANNEL_ID = "4565";
            CharSequence name = Glen_valey_PreferenceManager.getInstance().getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.enableVibration(false);
            // Creating a channel whose id already exists does not create a second one, so calling
            // this for every video is harmless.
            manager.createNotificationChannel(mChannel);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this,CHANNEL_ID)

                            .setContentTitle(Glen_valey_PreferenceManager.getInstance().getResources().getString(R.string.app_name))
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentText(getString(R.string.video_created))
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentIntent(contentIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else {
            // Below Android O no channel is used; the text is also set as BigTextStyle so it can
            // expand in the shade.
            Intent viewerIntent = new Intent(this, VideoViewActivity.class);
            viewerIntent.putExtra("KEY", "FromNotify");
            viewerIntent.putExtra(Intent.EXTRA_TEXT, path);
            viewerIntent.putExtra("videourl", path);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, viewerIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(Glen_valey_PreferenceManager.getInstance().getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.video_created))
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                            .setSmallIcon(getNotificationIcon())
                            .setContentIntent(contentIntent)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .setBigContentTitle(Glen_valey_PreferenceManager.getInstance().getResources().getString(R.string.app_name))
                                    .bigText(getString(R.string.video_created)));
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    private void loadFFMpegBinary() {
        try {
            Glen_valey_PreferenceManager.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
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

    private int getNotificationIcon() {
        return R.drawable.ic_launcher;
    }

    /**
     * Stores the requested name and the application object, hands the work to an AsyncTask and
     * waits until ffmpeg has finished, so the service is not stopped while the video is encoded.
     * The intent must carry extras, because getExtras() is dereferenced without a check.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing "VideoName" extra leaves videoName null, which getVideoName replaces with a
        // timestamped name.
        videoName = intent.getExtras().getString("VideoName");
        application = Glen_valey_PreferenceManager.getInstance();

        // A new latch per intent; it is released only by the FFmpeg handler's onFinish or by the
        // already-running catch in execFFmpegBinary.
        done = new CountDownLatch(1);
        new ProcessVideo().execute();
        try {
            // Blocking here keeps onHandleIntent from returning, so the service is not stopped
            // while FFmpeg is still encoding.
            done.await();
        } catch (InterruptedException e) {
        }
    }

    private CountDownLatch done;

    /** Tells the receiver, on the main thread, that no video was made. */
    private void reportFailure() {
        // Posted to the main looper so the receiver is always called on the UI thread. A null
        // receiver means no screen is listening, and the failure is dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glen_valey_OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
                if (onProgressReceiver != null) {
                    onProgressReceiver.onProgressFailed();
                }
            }
        });
    }

    /**
     * Matches "time=" then HH:MM:SS and two more digits; the unescaped dot accepts any single
     * character between seconds and fraction.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Last reported percentage, kept on the service instance and not reset between intents.
     */
    int last = 0;

    /**
     * Turns an FFmpeg progress line into a percentage of clipSeconds, using the last
     * "time=HH:MM:SS.xx" match in the line. Example: time=00:00:15.00 with clipSeconds 30 gives
     * 50. A line without "time=" returns the previous percentage so the progress bar does not jump
     * back to zero.
     */
    private int durationToProgress(String output) {

        Pattern patternTime = Pattern.compile(timeRe);
        Matcher matcher = patternTime.matcher(output);
        // If the line holds "time=" but nothing matches the pattern, percent stays 0 and also
        // overwrites last.
        if (!TextUtils.isEmpty(output) && output.contains("time=")) {
            int percent = 0;
            while (matcher.find()) {
                String text = matcher.group();
                text = text.substring(text.lastIndexOf('=') + 1);
                String[] arr = text.split(":");
                // Example: "time=00:01:30.50" gives 0×3600 + 1×60 + 30.5 = 90.5 seconds; with
                // clipSeconds 27 that is (int)(9050 / 27) = 335, since the result is not capped at
                // 100.
                float totalSecond = (Float.valueOf(arr[0]) * 60 * 60)
                        + (Float.valueOf(arr[1]) * 60) + Float.valueOf(arr[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                // clipSeconds is never zero here in normal use; if it were zero or negative, the
                // float division would give infinity or a negative value before the int cast.
                percent = (int) (totalSecond * 100 / clipSeconds);
            }
            last = percent;
            return percent;
        }
        Log.e("time", "not contain time " + output);
        return last;
    }

    /**
     * Runs the command asynchronously. A failed command, or one refused because another is still
     * running, is reported to the receiver as a failure.
     */
    private void execFFmpegBinary(final String[] command) {

        try {
            Glen_valey_PreferenceManager.ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {

                    Log.e(" FFMPEG Failed :", s);
                    reportFailure();
                }

                @Override
                public void onSuccess(String s) {
                    // Cleanup runs before the receiver is told, so the finished screen does not
                    // see leftover frames. Only .jpg and .png files directly inside each folder
                    // are removed.
                    removeFrameImage(folderPath);
                    removeFrameImage(folderPath + "/tmp");
                    removeFrameImage(folderPath + "/edittmpzoom");
                    Glen_valey_FileUtils1.deleteFile(Glen_valey_PreferenceManager.tempFile);
                    removemusic(folderPath + "/music/");
                    removeFrameImage(Glen_valey_PreferenceManager.imgDir.toString());
                    if (Glen_valey_PreferenceManager.oldTheme) {
                        // oldTheme picks which of the two selected-theme values names the
                        // directory to delete.
                        deleteThemeDir(application.selectedTheme.toString());
                    } else {
                        deleteThemeDir(application.selectedTheme1.toString());
                    }
                    // Resets the shared counter kept by Glen_valey_PreferenceManager after each
                    // successful run.
                    Glen_valey_PreferenceManager.setCounter(0);
                    File file = new File(Glen_valey_PreferenceManager.outputPath);
                    // Registers the new file with the media store so galleries can find it without
                    // a rescan.
                    MediaScannerConnection.scanFile(Glen_valey_PreferenceManager.getInstance(),
                            new String[]{file.getAbsolutePath()}, new String[]{"mp4"}, null);


                    buildNotification(Glen_valey_PreferenceManager.outputPath);


                    // Copied into a final local before posting, so the Runnable gets the path as
                    // it was when encoding succeeded.
                    final String path = Glen_valey_PreferenceManager.outputPath;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Glen_valey_OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
                            if (onProgressReceiver != null) {
                                // A last update of 100 is sent first, because parsed progress may
                                // stop short of 100 or run past it.
                                onProgressReceiver.onVideoProgressUpdate(100);
                                onProgressReceiver.onProgressFinish(path);
                            }
                        }
                    });
                }


                @Override
                public void onProgress(String output) {


                    Log.e(" FFMPEG onProgress :", output);
                    // Parsed on the callback thread; only the resulting int is passed to the main
                    // thread.
                    final int percent = durationToProgress(output);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Glen_valey_OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
                            if (onProgressReceiver != null) {
                                onProgressReceiver.onVideoProgressUpdate(percent);
                            }
                        }
                    });


                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");
                }

                @Override
                public void onFinish() {
                    // onFinish follows success and failure alike, so the blocked onHandleIntent is
                    // always freed once FFmpeg ends.
                    done.countDown();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The rejected command never starts, so no onFinish will come and the latch has to be
            // released here.
            reportFailure();
            done.countDown();
        }
    }

    private String videoName;
    /**
     * Set in doInBackground before the command runs; durationToProgress and updateInMili divide by
     * it.
     */
    private float clipSeconds;
    /**
     * Set in onHandleIntent before ProcessVideo starts; the main-thread posts read the progress
     * receiver from it.
     */
    Glen_valey_PreferenceManager application;

    /**
     * Adds ".mp4" when missing and stores the result back, so "clip" becomes "clip.mp4" both here
     * and in the field. Without a name it builds "video_" plus date and time in English month form
     * and ".mp4".
     */
    private String getVideoName() {
        String videoName;
        if (this.videoName != null) {
            videoName = this.videoName;
            if (!videoName.endsWith(".mp4")) {
                videoName = videoName + ".mp4";
                this.videoName = videoName;
            }
        } else {
            videoName = "video" + "_";
            Date date = new Date();
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
            videoName += format.format(date);
            videoName += ".mp4";
        }
        return videoName;
    }

    /**
     * Same percentage as durationToProgress but from a known second count: 13.5 of a 27-second
     * clip posts 50; the double is truncated when cast.
     */
    private void updateInMili(float seconds) {
        final double progress = (seconds * 100.0) / clipSeconds;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glen_valey_OnProgressReceiver onProgressReceiver = application.getOnProgressReceiver();
                if (onProgressReceiver != null) {
                    onProgressReceiver.onVideoProgressUpdate((int) progress);
                }
            }
        });
    }

    /**
     * The AsyncTask only builds and starts the command and returns null. Completion is signalled
     * through the FFmpeg handler and the latch, so the empty callbacks below play no part.
     */
    public class ProcessVideo extends AsyncTask<Integer, Integer, List<String>> {


        // One element per argument, so a path holding '&' or a space stays whole.
        String[] command;

        @SuppressLint("SdCardPath")
        @Override
        protected List<String> doInBackground(Integer... params) {
            // Clip length is seconds-per-image times the transitions between the images, one fewer
            // than the images: the total the maker shows. Example: 3 s × 10 images gives 3 × 9 = 27.
            clipSeconds = application.getSecond() * (Glen_valey_Extend.Final_Selected_Image.size() - 1);


            // duration is parsed from its string form and multiplied by 1000 before it is compared
            // with p_duration.
            Float audioDuration = Float.parseFloat("" + Glen_valey_PreferenceManager.duration) * 1000;
            int ScreenWidth = Glen_valey_Utils.getScreenWidth();


            if (Glen_valey_PreferenceManager.p_duration < audioDuration) {
                // A framePosition of -1 or below selects the variant without the frame overlay.
                if (Glen_valey_Utils.framePosition > -1) {

                    // In both variants "-y" overwrites an existing output and the image input
                    // reads img00001.jpg, img00002.jpg and so on. "-ss" before the audio input
                    // starts the music at startTime. "-t clipSeconds" cuts the output to the
                    // slideshow length. yuv420p is the pixel format most players can decode.
                    Log.v("withframe", "withframe");
                    // Frame variant: scales the frame overlay to screen width with the aspect
                    // ratio kept (-1) and lays it over the slideshow. The input rate is passed to
                    // FFmpeg as the expression "30.0/<seconds>": a transition's 30 frames last
                    // <seconds>.
                    command = new String[]{"-y", "-r", "30.0/" + application.getSecond(), "-i", Glen_valey_PreferenceManager.imgDir.getAbsolutePath() + "/img%5d.jpg", "-i", Glen_valey_FileUtils1.frameFile.getAbsolutePath(),
                            "-ss", "" + Glen_valey_PreferenceManager.startTime, "-i", Glen_valey_PreferenceManager.audioPath, "-filter_complex", "[1]scale=" + ScreenWidth + ":-1" + "[b];[0:v][b]overlay", "-vcodec", "libx264",
                            "-acodec", "aac", "-r", "30", "-t", "" + clipSeconds, "-strict", "experimental", "-preset", "ultrafast", "-pix_fmt", "yuv420p", Glen_valey_PreferenceManager.outputPath};
                } else {
                    Log.v("withoutframe", "withoutframe");
                    // No-frame variant maps the first stream of the images and the first stream of
                    // the audio. Here the rate is computed in Java, for example 30.0 / 2.0 = 15.0.
                    command = new String[]{"-y", "-r", "" + (30.0 / (application.getSecond())), "-i", Glen_valey_PreferenceManager.imgDir.getAbsolutePath() + "/img%5d.jpg", "-ss", "" + Glen_valey_PreferenceManager.startTime, "-i", Glen_valey_PreferenceManager.audioPath,
                            "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-t", "" + clipSeconds, "-strict", "experimental", "-preset", "ultrafast", "-pix_fmt", "yuv420p", Glen_valey_PreferenceManager.outputPath};
                }
                // Joining with spaces is only for the log; FFmpeg receives the array, so no
                // quoting is involved.
                Log.d("hellow", TextUtils.join(" ", command));
                if (command.length != 0) {
                    execFFmpegBinary(command);
                } else {
                    Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
                }
            } else {
                // When p_duration is not below audioDuration, the same two variants, with and
                // without a frame, are built and run.
                if (Glen_valey_Utils.framePosition > -1) {
                    Log.v("withframe", "withframe");
                    command = new String[]{"-y", "-r", "30.0/" + application.getSecond(), "-i", Glen_valey_PreferenceManager.imgDir.getAbsolutePath() + "/img%5d.jpg", "-i", Glen_valey_FileUtils1.frameFile.getAbsolutePath(),
                            "-ss", "" + Glen_valey_PreferenceManager.startTime, "-i", Glen_valey_PreferenceManager.audioPath, "-filter_complex", "[1]scale=" + ScreenWidth + ":-1" + "[b];[0:v][b]overlay", "-vcodec", "libx264",
                            "-acodec", "aac", "-r", "30", "-t", "" + clipSeconds, "-strict", "experimental", "-preset", "ultrafast", "-pix_fmt", "yuv420p", Glen_valey_PreferenceManager.outputPath};
                } else {
                    Log.v("withoutframe", "withoutframe");
                    command = new String[]{"-y", "-r", "" + (30.0 / (application.getSecond())), "-i", Glen_valey_PreferenceManager.imgDir.getAbsolutePath() + "/img%5d.jpg", "-ss", "" + Glen_valey_PreferenceManager.startTime, "-i", Glen_valey_PreferenceManager.audioPath,
                            "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-t", "" + clipSeconds, "-strict", "experimental", "-preset", "ultrafast", "-pix_fmt", "yuv420p", Glen_valey_PreferenceManager.outputPath};
                }


                Log.d("hellow", TextUtils.join(" ", command));
                if (command.length != 0) {
                    execFFmpegBinary(command);
                } else {
                    Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
                }
            }
            return null;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(List<String> files) {


        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * A missing folder, or one that cannot be listed, is skipped without error. Subfolders and
     * other file types are left in place, and failed deletes are ignored.
     */
    private void removeFrameImage(String path) {
        File frameDir = new File(path);
        if (frameDir.exists()) {
            File[] images = frameDir.listFiles();
            if (images != null) {
                for (File image : images) {
                    if (image.getName().endsWith(".jpg") || image.getName().endsWith(".png")) {
                        image.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletion runs on its own thread so onSuccess can notify at once; nothing waits for it, so it
     * may still be running after the service finishes.
     */
    private void deleteThemeDir(final String path) {
        Thread theme_deletion = new Thread() {
            @Override
            public void run() {
                Glen_valey_FileUtils1.deleteThemeDir(path);
            }
        };
        theme_deletion.start();
    }

    /**
     * Removes only .mp3 files directly in the folder; other tracks and subfolders stay.
     */
    private void removemusic(String path) {
        File musicDir = new File(path);
        if (musicDir.exists()) {
            File[] tracks = musicDir.listFiles();
            if (tracks != null) {
                for (File track : tracks) {
                    if (track.getName().endsWith(".mp3")) {
                        track.delete();
                    }
                }
            }
        }
    }

}
