/*
 * Plays back a video whose path arrives in the launching intent, and on request re-encodes it with
 * FFmpeg into a smaller mp4. The path feeds the VideoView, the thumbnail and later make(); the
 * preview button, the touch listener and the seek bar drive playback, with seekrunnable posted on
 * the shared handler every 100 ms to keep the bar and clock current. Tapping compress builds a
 * SaveTask, whose constructor shows pd; doInBackground calls make(), which sets outputPath and
 * runs the command. The FFmpeg callbacks dismiss pd and, on success, open VideoViewActivity1 with
 * outputPath.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

public class VideoCompress extends Activity implements OnSeekBarChangeListener {
	VideoView videoview;
	RelativeLayout previewPanel, rl_back, rl_toolbar;
	ImageView compress, ivBtnPreview, ivBtnPreview2;
	/**
	 * Path from the "vid_path" intent extra, read once in onCreate; the preview, thumbnail and
	 * compression all use it.
	 */
	String vid_path;
	SaveTask task;
	/**
	 * Created and shown by the SaveTask constructor, then dismissed by whichever FFmpeg callback
	 * ends the run, so a SaveTask must exist before execFFmpegBinary is reached.
	 */
	ProgressDialog pd = null;
	SeekBar seekVideo;
	Handler handler = new Handler();

	TextView tvSeekLeft;
	TextView tvSeekRight;

	private FFmpeg ffmpeg;

	/**
	 * Set true when the player prepares and false when it reports an error.
	 */
	boolean isVgood = true;
	/**
	 * Video length in milliseconds from the prepared player; it is also the seek bar maximum.
	 */
	int duration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glen_valey_video_compress);

		// Keeps the display awake while this activity is in front, covering playback and the
		// encode.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		vid_path = getIntent().getStringExtra("vid_path");
		Log.d("vid_path", vid_path);
		TextView title = findViewById(R.id.title);
		Utils.setFont(this, title);

		previewPanel = findViewById(R.id.r222);
		// Sizes are scaled from a 1080x1920 reference screen, so this panel takes the full width
		// and 120/1920 of the height.
		RelativeLayout.LayoutParams previewPanelParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 120 / 1920);

		previewPanelParams.addRule(RelativeLayout.ABOVE, R.id.compress);

		previewPanel.setLayoutParams(previewPanelParams);

		compress = findViewById(R.id.compress);
		compress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				task = new SaveTask();
				task.execute();

			}
		});

		// On a 720x1280 screen the button is 720*639/1080 = 426 px wide and 1280*146/1920 = 97 px
		// tall; integer division drops the fraction.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 639 / 1080, getResources().getDisplayMetrics().heightPixels * 146 / 1920);

		p.setMargins(0, getResources().getDisplayMetrics().heightPixels * 45 / 1920, 0, getResources().getDisplayMetrics().heightPixels * 45 / 1920);

		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		compress.setLayoutParams(p);

		videoview = findViewById(R.id.vvScreen);

		ivBtnPreview = findViewById(R.id.ivBtnPreview);
		ivBtnPreview.setOnClickListener(onclickPreview);

		ivBtnPreview2 = findViewById(R.id.ivBtnPreview2);
		ivBtnPreview2.setOnClickListener(onclickPreview);

		// Touching the video toggles play and pause the same way as the preview buttons, starting
		// or stopping the seek updates to match.
		videoview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				// Returning false leaves the event unconsumed, so the VideoView still gets its own
				// touch handling.
				return false;
			}
		});

		rl_toolbar = findViewById(R.id.rl_toolbar);
		RelativeLayout.LayoutParams prl_toolbar = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
		rl_toolbar.setLayoutParams(prl_toolbar);

		rl_back = findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		RelativeLayout.LayoutParams prl_back = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 75 / 1080, getResources().getDisplayMetrics().widthPixels * 75 / 1080);
		prl_back.addRule(RelativeLayout.CENTER_VERTICAL);
		prl_back.setMargins(getResources().getDisplayMetrics().widthPixels * 26 / 1080, 0, 0, 0);
		rl_back.setLayoutParams(prl_back);

		seekVideo = findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);

		tvSeekLeft = findViewById(R.id.tvSeekLeft);
		tvSeekRight = findViewById(R.id.tvSeekRight);

		videoview.setVideoPath(vid_path);

		// The thumbnail sits behind the video as a still until playback starts; it is kept in
		// bitmapDrawable so completion can put it back.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vid_path, MediaStore.Video.Thumbnails.MINI_KIND);
		bitmapDrawable = new BitmapDrawable(bitmap);

		videoview.setBackgroundDrawable(bitmapDrawable);

		initVideoView();

	}

	BitmapDrawable bitmapDrawable;

	private void initVideoView() {
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Seeking to 200 ms gives the view a frame to show before play is pressed.
				videoview.seekTo(200);

				ivBtnPreview.setVisibility(View.VISIBLE);
				ivBtnPreview.setImageResource(R.drawable.prev_play);
				ivBtnPreview2.setImageResource(R.drawable.prev_play);

				seekVideo.setProgress(0);

				tvSeekLeft.setText("00:00");
				duration = mp.getDuration();
				// Using milliseconds as the bar's scale lets a progress value go straight to
				// seekTo and formatTimeUnit.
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
			public boolean onError(MediaPlayer player, int what, int extra) {
				// Returning true below marks the error as handled, so MediaPlayer does not go on
				// to call the completion listener.
				isVgood = false;

				Toast.makeText(VideoCompress.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();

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
				// Playback start clears the background so the thumbnail does not cover the video;
				// completion restores it and resets the bar and clock to zero.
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
	 * Copies the current position to the bar and left clock, then reposts itself after 100 ms;
	 * once the video is no longer playing it stops reposting.
	 */
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {
			if (videoview != null && videoview.isPlaying()) {
				int time = videoview.getCurrentPosition();
				seekVideo.setProgress(time);
				try {
					tvSeekLeft.setText("" + formatTimeUnit(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 100);
			}
		}
	};

	/**
	 * Shared by both preview buttons: pausing shows the play icon and stops seek updates, starting
	 * hides the overlay button and begins them.
	 */
	OnClickListener onclickPreview = new OnClickListener() {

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
	 * Written by make() before the command runs and read by onSuccess to tell the viewer which
	 * file to open.
	 */
	String outputPath;

	/**
	 * Runs on the SaveTask background thread. The output folder under external storage is created
	 * if missing, and the file name carries a second-resolution timestamp.
	 */
	void make(String path) {

		ffmpeg = FFmpeg.getInstance(getApplicationContext());
		loadFFMpegBinary();
		String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_compress));
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		// Two runs within the same second produce the same name, and "-y" lets FFmpeg overwrite
		// that file.
		outputPath = mediaStorageDir.getAbsolutePath() + "/" + "video" + "_" + timeStamp + ".mp4";

		// Re-encode as mpeg4 at 25 fps with lowered video and audio bitrates
		String cmd[] = { "-y", "-i", path, "-r", "25", "-vcodec", "mpeg4", "-b:v", "150k", "-b:a", "48000", "-ac", "2", "-ar", "22050", outputPath };
		if (cmd.length != 0) {

			execFFmpegBinary(cmd);

		} else {
			Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
		}

	}

	private void execFFmpegBinary(final String[] command) {
		try {
			// Each completion path dismisses pd, so the dialog shown by SaveTask closes whether
			// the encode succeeds, fails or cannot start.
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					pd.dismiss();
					// On failure the dialog is closed, no output is opened and the user is told.
					Log.e(" FFMPEGFailed :", s);
					Toast.makeText(VideoCompress.this, "Video could not be compressed", Toast.LENGTH_LONG).show();

				}

				@Override
				public void onSuccess(String s) {
					pd.dismiss();

					// The selection screen, if still open, is finished along with this one before
					// the viewer starts, so going back from the viewer skips both.
					if (SelectVideoActivity.activity != null) {
						SelectVideoActivity.activity.finish();
					}
					finish();

					Intent intent = new Intent(VideoCompress.this, VideoViewActivity1.class);
					// The viewer reads the compressed file path from the "videourl" extra.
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
			// Another command is running: this one doesn't start, so its dialog goes.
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
			// Ignored when the device is not supported
		}

	}

	/**
	 * Whole minutes, then the seconds left over, each padded to two digits; 125000 ms gives 2 min
	 * and 125 - 120 = 5 s, so "02:05". Hours are not split out, so 3725000 ms prints "62:05".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/**
	 * Moves the encoding setup off the UI thread; the constructor runs on the caller's thread
	 * before execute.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Void> {
		private String outputformat;
		String inputFileName;

		/**
		 * Created from the compress click on the UI thread, so the dialog is shown there; pausing
		 * stops playback from competing with the encode.
		 */
		public SaveTask() {
			pd = new ProgressDialog(VideoCompress.this, R.style.AppDialogTheme);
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
			// make() sets outputPath and hands the command to FFmpeg; once it returns, this task
			// is done, and the outcome is handled by the FFmpeg callbacks.
			make(vid_path);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Only drags by the user seek the video; the setProgress calls from seekrunnable arrive
		// with fromUser false, so they do not seek again.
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
