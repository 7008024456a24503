/*
 * Shows a menu of video tools, each a sized image tile. Tapping a tool tile stores a numeric mode
 * in the static field `no` and opens SelectVideoActivity; the separate "creation" tile opens
 * My_Work without touching `no`. When the shared interstitial ad is loaded, the tap shows it first
 * and starts the next screen only from its close callback; otherwise it navigates at once. Every
 * size is scaled from the screen's pixels against a 1080x1920 reference (720x1280 in the exit
 * dialog). Pressing back opens a rate dialog, and every way out of that dialog finishes this
 * activity.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The banner is loaded once in onCreate and then follows the activity lifecycle. The interstitial
 * is built once and reused by all tiles.
 */
public class VideoEditor extends Activity {
    ImageView trim,compress,creation,videotomp3,videotoaudio,videotogif,rotatevideo,slowvideo,fastvideo,mirrorvideo,reversevideo,mute_video,convert;
    RelativeLayout rl_toolbar,rl_back;
    LinearLayout first,second,third;
    AdView adView;
    /**
     * Public and static, so the last tool code stays set after this activity is gone and any class
     * can read it. The tiles assign 0 compress, 1 trim, 2 convert, 3 videotomp3, 4 mute_video, 5
     * videotogif, 6 videotoaudio, 7 slowvideo, 8 fastvideo, 9 rotatevideo, 10 reversevideo and 11
     * mirrorvideo; no two tiles share a value.
     */
    public static int no;
    /**
     * Created in loadInterstitial before any listener is attached, so the click handlers can
     * dereference it. Each tap replaces its listener.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadBanner and every findViewById, because those look up views in this
        // inflated layout.
        setContentView(R.layout.activity_video_editor);
        loadBanner();
        // Runs before the click listeners are set, so interstitialAd is never null when a tile is
        // tapped.
        loadInterstitial();
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        rl_toolbar=findViewById(R.id.rl_toolbar);
        // The width term widthPixels*1080/1080 is just the full width. The height is 150/1920 of
        // the screen; a 2340 px tall screen gives 351000/1920 = 182 px after integer division.
        LinearLayout.LayoutParams rl_toolbarparams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1080/1080, getResources().getDisplayMetrics().heightPixels*150/1920);
        rl_toolbar.setLayoutParams(rl_toolbarparams);




        TextView title = findViewById(R.id.title);
        Utils.setFont(this, title);
        first=findViewById(R.id.first);
        second=findViewById(R.id.second);
        third=findViewById(R.id.third);
        // Multiplying before dividing keeps integer precision; for example, 1280 px tall gives
        // 486400/1920 = 253 px per row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels * 380/1920);

        // One params object is shared by all three rows, so a later change to lp would resize all
        // of them.
        lp.gravity = Gravity.CENTER;
        first.setLayoutParams(lp);
        second.setLayoutParams(lp);
        third.setLayoutParams(lp);
        rl_back=findViewById(R.id.rl_back);
        // Both sides come from widthPixels, so the back button stays square. It is 75 px on a 1080
        // px wide screen and 50 px on a 720 px one.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*75/1080, getResources().getDisplayMetrics().widthPixels*75/1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left inset of 26/1080 of the width, about 17 px at 720 wide.
        backParams.setMargins(getResources().getDisplayMetrics().widthPixels*26/1080,0,0,0);
        rl_back.setLayoutParams(backParams);
        creation=findViewById(R.id.creation);

        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded ad delays navigation until the user closes it. With no loaded ad, the
                // same intent is started directly, so the user always gets the next screen by one
                // path or the other.
                if (interstitialAd.isLoaded()) {
                    // setAdListener replaces any listener attached by an earlier tap. Only the
                    // destination of the most recent tap runs in onAdClosed.
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, My_Work.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }else {
                    Intent intent = new Intent(VideoEditor.this, My_Work.class);
                    startActivity(intent);
                }
            }
        });
        // The creation tile is 924/1080 of the width and 145/1920 of the height; at 1080x1920 that
        // is exactly 924x145 px.
        LinearLayout.LayoutParams creationparams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*924/1080, getResources().getDisplayMetrics().heightPixels*145/1920);
        creationparams.setMargins(0, 0, 0, 0);
        creation.setLayoutParams(creationparams);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the on-screen back button through the same exit dialog as the hardware
                // back key.
                onBackPressed();

            }
        });
        videotomp3=findViewById(R.id.videotomp3);
        videotomp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the ad check so the code is already stored whether navigation happens
                // now or after the ad closes.
                no=3;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });

        videotoaudio=findViewById(R.id.videotoaudio);
        videotoaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 6; the flow is the same as the tile above, only the stored number differs.
                no=6;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });
        // mute_video
        mute_video=findViewById(R.id.mute_video);
        mute_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 for muting.
                no=4;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });
        videotogif=findViewById(R.id.videotogif);
        videotogif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5.
                no=5;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });

        rotatevideo=findViewById(R.id.rotatevideo);
        rotatevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 9; the codes are not assigned in screen order, so match tiles by value, not
                // by position.
                no=9;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });

        slowvideo=findViewById(R.id.slowvideo);
        slowvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 7 for slow; fast below uses 8.
                no=7;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });
        fastvideo=findViewById(R.id.fastvideo);
        fastvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no=8;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });
        // mirrorvideo
        mirrorvideo=findViewById(R.id.mirrorvideo);
        mirrorvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 11, the highest value this screen sets.
                no=11;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });
        // reversevideo
        reversevideo=findViewById(R.id.reversevideo);
        reversevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 10.
                no=10;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });
        // compress
        compress=findViewById(R.id.compress);
        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0, the lowest value; `no` also defaults to 0 before any tile is tapped, so
                // it matches compress until a tap changes it.
                no=0;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }

            }
        });
        trim=findViewById(R.id.trim);
        trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1.
                no=1;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });

        //convert
        convert=findViewById(R.id.convert);
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2.
                no=2;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed(){
                            Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    Intent intent = new Intent(VideoEditor.this, SelectVideoActivity.class);
                    startActivity(intent);
                }
            }
        });



        // One params object sizes all twelve tool tiles identically, at 247/1080 of the width and
        // 312/1920 of the height. On a 720x1280 screen that is 177840/1080 = 164 px by 399360/1920
        // = 208 px.
        LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 247 / 1080, getResources().getDisplayMetrics().heightPixels * 312 / 1920);
        tileParams.setMargins(0, 0, 0, 0);
        videotomp3.setLayoutParams(tileParams);
        videotoaudio.setLayoutParams(tileParams);
        mute_video.setLayoutParams(tileParams);
        videotogif.setLayoutParams(tileParams);
        rotatevideo.setLayoutParams(tileParams);
        slowvideo.setLayoutParams(tileParams);
        fastvideo.setLayoutParams(tileParams);
        mirrorvideo.setLayoutParams(tileParams);
        reversevideo.setLayoutParams(tileParams);
        compress.setLayoutParams(tileParams);
        trim.setLayoutParams(tileParams);
        convert.setLayoutParams(tileParams);

    }

    /**
     * Builds one interstitial per activity instance. Its unit id comes from a string resource, and
     * the request comes from ConsentSDK.getAdRequest, the same helper the banner uses.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // Loading is asynchronous, so isLoaded stays false until the ad arrives. Taps made before
        // then take the direct-navigation branch.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never called, so leaving this screen always goes through
        // the dialog.
        show_exit_dialog();
    }
    /**
     * Inflates the rate dialog and sizes its parts in code. Each button ends the activity, either
     * directly or through the dismiss listener.
     */
    public void show_exit_dialog() {

        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The sizes are set below in code instead.
        View view = getLayoutInflater().inflate(R.layout.glen_valey_rate_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(VideoEditor.this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);


        mBottomSheetDialog.setCancelable(true);
        // The dialog window fills the screen, and main_lay is then centred inside it at a fixed
        // fraction of the display.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        RelativeLayout main_lay = view.findViewById(R.id.main_lay);
        // On a 720x1280 reference the box is 550x372 px; on a 1080x1920 screen it is 594000/720 =
        // 825 by 714240/1280 = 558 px.
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 550 / 720, getResources().getDisplayMetrics().heightPixels * 372 / 1280);
        layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_lay.setLayoutParams(layout_params);

        TextView title = view.findViewById(R.id.title);
        RelativeLayout.LayoutParams layout_paramstitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_paramstitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Evaluated left to right with integer division: 1920*10/1280 = 15, then 15/4 = 3 px of
        // top margin.
        layout_paramstitle.setMargins(0, getResources().getDisplayMetrics().heightPixels * 10 / 1280 / 4, 0, 0);
        title.setLayoutParams(layout_paramstitle);

        TextView txt = view.findViewById(R.id.txt);
        RelativeLayout.LayoutParams layout_paramstxt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_paramstxt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The message text sits below the title, with a gap of 50/1280 of the height, which is 75
        // px at 1920 tall.
        layout_paramstxt.addRule(RelativeLayout.BELOW, R.id.title);
        layout_paramstxt.setMargins(0, getResources().getDisplayMetrics().heightPixels * 50 / 1280, 0, 0);
        txt.setLayoutParams(layout_paramstxt);

        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new
                                          View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Dismissing fires the dismiss listener, which
                                                  // finishes this activity. other() then opens
                                                  // MainActivity.
                                                  mBottomSheetDialog.dismiss();
                                                  other();
                                              }
                                          });
        ImageView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store page address from this app's package name, so it follows
                // whatever package the app is installed under.
                Uri uri=Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The request code is RESULT_FROM_SHARE (99). Dismissing right after also finishes
                // this activity through the dismiss listener.
                startActivityForResult(goToMarket,RESULT_FROM_SHARE);
                mBottomSheetDialog.dismiss();

            }
        });

        // Each button is a square of 87/720 of the width: 87 px at 720 wide, 1080*87/720 = 130 px
        // at 1080. A fixed 15 px on each inner side separates the two buttons.
        LinearLayout.LayoutParams cancel_params_share = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 87 / 720, getResources().getDisplayMetrics().widthPixels * 87 / 720);
        cancel_params_share.setMargins(0, 0, 15, getResources().getDisplayMetrics().heightPixels * 30 / 1280);
        cancel.setLayoutParams(cancel_params_share);

        LinearLayout.LayoutParams ok_params_share = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 87 / 720, getResources().getDisplayMetrics().widthPixels * 87 / 720);
        ok_params_share.setMargins(15, 0, 0, getResources().getDisplayMetrics().heightPixels * 30 / 1280);
        ok.setLayoutParams(ok_params_share);

        // setCancelable(true) lets the back key or an outside touch cancel the dialog, and this
        // listener then finishes the activity.
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });


        // Any dismissal ends this screen, whether it comes from the cancel button, the ok button
        // or a cancel.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

    }

    /**
     * Request code passed with the store intent in show_exit_dialog.
     */
    private static final int RESULT_FROM_SHARE = 99;

    public void other() {
        Intent startMain = new Intent(this,
                MainActivity.class);
        // NEW_TASK with CLEAR_TOP removes activities above an existing MainActivity in its task,
        // so the user lands on it rather than on a new copy stacked on top.
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }


    @Override
    protected void onPause() {
        // Pauses the banner before the activity pauses; onResume mirrors this after super, and
        // onDestroy releases the banner before super.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    private void loadBanner() {

        // Looks the banner up in the content view, so this requires setContentView to have run
        // first.
        adView = findViewById(R.id.adView);
        AdRequest request = ConsentSDK.getAdRequest(this);
        adView.loadAd(request);
    }


}
