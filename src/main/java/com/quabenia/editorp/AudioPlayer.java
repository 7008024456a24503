/*
 * Plays one audio file from the "path" extra and shows its file name as the title. The player is
 * created with the activity, prepared and started synchronously in onCreate, toggled by the
 * preview button and released in onDestroy, so it lives exactly as long as the screen.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Plays the audio file in extra "path" as soon as it opens; the button pauses and resumes it.
 */
public class AudioPlayer extends Activity {
    MediaPlayer player = new MediaPlayer();
    ImageView ivBtnPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        String path = getIntent().getStringExtra("path");
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(new File(path).getName());
        Utils.setFont(this, title);

        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is false both while paused and after the track ends. In either case
                // start plays again: it resumes after a pause and starts from the beginning after
                // completion.
                if (player.isPlaying()) {
                    player.pause();
                    ivBtnPreview.setImageResource(R.drawable.prev_play);
                } else {
                    player.start();
                    ivBtnPreview.setImageResource(R.drawable.prev_pause);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon changes when the track ends, so the button shows what the next tap
                // will do.
                ivBtnPreview.setImageResource(R.drawable.prev_play);
            }
        });
        try {
            player.setDataSource(path);
            // prepare blocks until the file is ready, and it must succeed before start can be
            // called.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioPlayer", path, e);
            // If the file cannot be read, the button is disabled so no tap can call start on a
            // player that was never prepared.
            ivBtnPreview.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
