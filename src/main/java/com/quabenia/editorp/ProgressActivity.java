/*
 * Progress screen for a video being built elsewhere. It registers itself with the preference
 * manager singleton as the progress receiver on create and unregisters on destroy. Between those
 * two calls, the callbacks update the bar and percentage, show a failure message, or open the
 * finished video.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.webservice.Glen_valey_OnProgressReceiver;

/**
 * Shows how far CreateVideoService has got, then opens the finished video in the viewer, or says
 * that it was not created.
 */
public class ProgressActivity extends Activity implements Glen_valey_OnProgressReceiver {
    ProgressBar progressBar;
    TextView tvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_progress);
        Utils.setFont(this, findViewById(R.id.toolbar_title));
        progressBar = findViewById(R.id.progressBar);
        tvProgress = findViewById(R.id.tvProgress);
        Glen_valey_PreferenceManager.getInstance().setOnProgressReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the receiver only if it is still this activity, so a newer screen's registration
        // is not lost.
        if (Glen_valey_PreferenceManager.getInstance().getOnProgressReceiver() == this) {
            Glen_valey_PreferenceManager.getInstance().setOnProgressReceiver(null);
        }
    }

    @Override
    public void onVideoProgressUpdate(int percent) {
        progressBar.setProgress(percent);
        tvProgress.setText(percent + "%");
    }

    @Override
    public void onProgressFailed() {
        tvProgress.setText("Video not created");
    }

    @Override
    public void onProgressFinish(String videoPath) {
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("videourl", videoPath);
        intent.putExtra("fromactivity", "vmaker");
        // finish follows startActivity so that Back from the viewer does not return to this
        // screen.
        startActivity(intent);
        finish();
    }
}
