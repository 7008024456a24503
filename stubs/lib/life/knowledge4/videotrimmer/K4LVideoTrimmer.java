// Stand-in for the K4LVideoTrimmer library's trimmer view, with the members TrimmerActivity calls.
// It shows the video (a tap plays or pauses it), two seek bars pick the start and the end of the
// range (no longer than the maximum duration), and Save hands the range back through
// OnTrimVideoListener.getResult(start, length) in seconds, the values that go to ffmpeg's -ss and
// -t; Cancel calls cancelAction(). Children in order: video, information, start bar, end bar,
// the Cancel and Save buttons.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {
    private final VideoView video;
    private final TextView information;
    private final SeekBar startBar, endBar;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private int maxDurationMs = Integer.MAX_VALUE;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        information = new TextView(context);
        addView(information);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        addView(startBar);
        addView(endBar);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        Button save = new Button(context);
        save.setText("Save");
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);

        SeekBar.OnSeekBarChangeListener range = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The other end follows, so that start <= end and the range stays within the maximum.
                if (bar == startBar) {
                    endBar.setProgress(Math.max(endBar.getProgress(), progress));
                    endBar.setProgress(Math.min(endBar.getProgress(), progress + maxDurationMs));
                    video.seekTo(progress);
                } else {
                    startBar.setProgress(Math.min(startBar.getProgress(), progress));
                    startBar.setProgress(Math.max(startBar.getProgress(), progress - maxDurationMs));
                }
                information.setText(seconds(startBar.getProgress()) + " s - " + seconds(endBar.getProgress()) + " s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(range);
        endBar.setOnSeekBarChangeListener(range);

        video.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (video.isPlaying()) {
                        video.pause();
                    } else {
                        video.start();
                    }
                }
                return true;
            }
        });
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoListener != null) {
                    videoListener.onVideoPrepared();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trimListener.cancelAction();
            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                video.pause();
                trimListener.onTrimStarted();
                // The library writes the trimmed file itself and passes its Uri; this passes only
                // the range.
                trimListener.getResult(seconds(startBar.getProgress()), seconds(endBar.getProgress() - startBar.getProgress()));
            }
        });
    }

    private static String seconds(int ms) {
        return String.format(Locale.ROOT, "%.3f", ms / 1000f);
    }

    /** The longest range that can be picked, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /** Shows the video and sets the range to its start and as much as the maximum allows. */
    public void setVideoURI(Uri uri) {
        video.setVideoURI(uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration = null;
        try {
            retriever.setDataSource(getContext(), uri);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
        } catch (Exception e) {
            // reported below
        }
        if (duration == null) {
            trimListener.onError("This video can't be read");
            return;
        }
        startBar.setMax(Integer.parseInt(duration));
        endBar.setMax(Integer.parseInt(duration));
        startBar.setProgress(0);
        endBar.setProgress(Math.min(Integer.parseInt(duration), maxDurationMs));
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        video.stopPlayback();
    }
}
