/*
 * Shows one saved GIF full screen with share and delete actions. onCreate reads the file path from
 * the "videourl" extra, which GifAdapter sets when a row is tapped, and passes it to PlayGifView.
 * It then wires the two listener fields to the toolbar icons and sizes the toolbar and back button
 * from the screen size. Both listeners read path only when clicked, after onCreate has stored it.
 * A confirmed delete removes the file and its media store entry, then returns to MainActivity.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class GifPlayer extends Activity {
    String path;
    ImageView ivBtnNext, imgDeleteVideo;
    TextView title;
    RelativeLayout rl_toolbar;
    RelativeLayout rl_back;
    View.OnClickListener onclickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            File file = new File(path);
            // On API 23 and above a FileProvider content URI is shared; older versions share a
            // file URI. Both send the same text and the image/gif type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                Uri photoURI = FileProvider.getUriForFile(GifPlayer.this, "com.quabenia.editorp.provider", file);
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(share, "Share video using"));
            } else {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + " " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                Uri uri = Uri.fromFile(file);
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share image using"));
            }

        }
    };
    View.OnClickListener onclickDelete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(GifPlayer.this);
            dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

            ImageView cancel = dialog.findViewById(R.id.tvCancel);
            ImageView ok = dialog.findViewById(R.id.tvok);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    File fdelete = new File(path);
                    // If the file is already gone, the dialog just closes and nothing else
                    // happens.
                    if (fdelete.exists()) {
                        try {
                            // The media store rows deleted are those in the external images table
                            // whose _data column equals path. The activity moves on whether or not
                            // delete() reported success; only an exception shows the toast.
                            fdelete.delete();

                            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            getContentResolver().delete(contentUri, "_data=?", new String[]{path});


                            // A fresh MainActivity is started and this one finished, so going back
                            // does not return to the player for a deleted file.
                            Intent intent = new Intent(GifPlayer.this, MainActivity.class);
                            startActivity(intent);
                            finish();

                        } catch (Exception e) {
                            Toast.makeText(GifPlayer.this, "GIF could not be deleted", Toast.LENGTH_LONG).show();
                        }

                    }


                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_player);
        // The screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        path = getIntent().getStringExtra("videourl");
        PlayGifView pGif = findViewById(R.id.viewGif);
        pGif.setImageResource(path);

        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickShare);

        imgDeleteVideo = findViewById(R.id.imgDeleteVideo);
        imgDeleteVideo.setOnClickListener(onclickDelete);

        title = findViewById(R.id.title);
        Utils.setFont(this, title);

        rl_toolbar = findViewById(R.id.rl_toolbar);
        // width*1080/1080 is the full width. The height is 150/1920 of the screen, so 1920 gives
        // 150 and 2340 gives 182 after truncation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        rl_toolbar.setLayoutParams(params);


        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Multiplying before dividing matters, because 75/1080 alone is 0 in integer arithmetic. A
        // screen 1080 wide gives 75 and one 720 wide gives 50.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 75 / 1080, getResources().getDisplayMetrics().widthPixels * 75 / 1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left margin is 26/1080 of the width, so a screen 720 wide gives 17 after truncation.
        backParams.setMargins(getResources().getDisplayMetrics().widthPixels * 26 / 1080, 0, 0, 0);
        rl_back.setLayoutParams(backParams);


    }
}
