/*
 * Lets the user pick gallery photos: device images are grouped by album into a list, the chosen
 * album's photos fill a grid, and picked photos fly into a horizontal strip of thumbnails. Each
 * resume reloads everything. getMediaAsync queries the media store off the main thread, pairs one
 * cover entry per album with that album's image list, sorts the albums, and then runs
 * getMediaBasedOnTask to fill the grid for the album index in bucketid. The selection is the
 * shared Glen_valey_Extend.Final_Selected_Image list of URI strings; it is read and changed here
 * and counted against the shown album. Next opens ImageArrangeActivity once at least two photos
 * are chosen, and banner and interstitial ads load alongside.
 */
package com.quabenia.editorp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import glen.valey.adapter.Glen_valey_GallaryPhotoGridAdapter;
import glen.valey.adapter.Glen_valey_GallaryPhotoListAdapter;
import glen.valey.model.Glen_valey_AlbumImage;
import glen.valey.model.Glen_valey_AlbumImageSelect;
import glen.valey.model.Glen_valey_Extend;
import glen.valey.model.Glen_valey_GallaryPhoto;
import glen.valey.model.Glen_valey_GallaryPhotoGrid;
import glen.valey.model.Glen_valey_GallaryPhotoList;
import glen.valey.model.Glen_valey_SelectBucketImage;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_PagerViewer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows album_view and photo_view in turn inside one layout; pressing back from photo_view returns
 * to the album list instead of leaving the screen.
 */
public class GallaryPhotoListActivity extends Activity {
    LinearLayout photo_view;
    Context mContext;
    Glen_valey_PagerViewer hsList;
    LinearLayout llHsList;
    ImageView ivBtnBack;
    LinearLayout album_view;
    /**
     * These lists are static, so they outlive an instance and are shared with the adapters;
     * onResume empties them before each reload. arraylist holds albums in media-store order, and
     * arraylistsort holds the same entries in display order.
     */
    public static ArrayList<Glen_valey_GallaryPhotoList> arraylist = new ArrayList<Glen_valey_GallaryPhotoList>();
    public static ArrayList<Glen_valey_GallaryPhotoList> arraylistsort = new ArrayList<Glen_valey_GallaryPhotoList>();
    /**
     * Photos of the album shown in the grid; getMediaBasedOnTask fills it, and callBucketDisplay
     * and onResume empty it.
     */
    public static ArrayList<Glen_valey_GallaryPhotoGrid> gridlist = new ArrayList<Glen_valey_GallaryPhotoGrid>();
    /**
     * One entry per album, built from the first existing image met for that album; index i lines
     * up with entry i of Glen_valey_Utils.imageUri.
     */
    ArrayList<Glen_valey_GallaryPhoto> data = null;
    ListView listview;
    GridView gridView;
    /**
     * Id of the album whose images getMedia is gathering; a row from a newly met, different album
     * closes the current group.
     */
    String lastBucketID = "";
    /**
     * Loading dialog of getMediaBasedOnTask; it is dismissed on pause, stop and destroy so it does
     * not stay up after the screen goes away.
     */
    ProgressDialog pdmedia = null;
    /**
     * selection and albumdata are working state of getMedia: the album group being built and its
     * images so far.
     */
    Glen_valey_SelectBucketImage selection = null;
    ArrayList<Glen_valey_AlbumImageSelect> albumdata = null;
    /**
     * Both adapters are static, so other classes can reach them; each reload replaces them.
     */
    public static Glen_valey_GallaryPhotoListAdapter adapter;
    public static Glen_valey_GallaryPhotoGridAdapter gridadapter;
    TextView textViewselected;
    TextView toolbarTitle;
    ImageLoader imageLoader;
    ImageView imageViewDelete;
    ImageView imageViewNext;
    /**
     * Reset to 0 on every resume.
     */
    public static int Listview_Selected_Pos;
    TextView textViewTotal;
    ImageButton imgbtn_delete;
    ImageButton imgbtn_next;
    LinearLayout rlParentView;
    FrameLayout lnr_gridview;
    TextView txtview_selected_size;
    LinearLayout flMoveArea;
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    /**
     * Number of the shown album's photos that are in the selection; set by getMediaBasedOnTask.
     */
    int totalcount = 0;
    //code for Intrestitial Ad
    private InterstitialAd interstitialAd;
    //code for AdView
    AdView adView;
    /**
     * True between onPause and the next onResume; onclickNext shows the interstitial only while
     * this is false.
     */
    private boolean isPause = false;
    //code to set imageview size dynamic
    int imgsize;
    /**
     * Strip width in pixels, the screen width minus 100 dp, set in onCreate; selectImage uses it
     * to decide whether another thumbnail still fits.
     */
    int width;
    //code to set Bucket id
    int bucketid = 0;
    //check where we are coming
    boolean from_selectPhoto = false;

    //Code for Intrestitial Loading
    public void loadInterstitial() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.intertial));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            // None of these callbacks act on the ad. onclickNext wraps its show call in a try
            // block of its own.
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Loading starts here; onclickNext shows the ad later, and onPause destroys it.
        interstitialAd.loadAd();


    }



    @Override
    protected void onPause() {
        // The banner pauses with the screen and resumes in onResume.
        adView.pause();
        super.onPause();
        // Dismissing here keeps the loading dialog from staying on screen after the user leaves.
        if (pdmedia != null) {
            pdmedia.dismiss();
        }
        isPause = true;
        // Only onCreate calls loadInterstitial, so once the ad is destroyed here it is not loaded
        // again on resume.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadInterstitial();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_albumlist);
        // loadBanner looks up adView in the layout, so it must follow setContentView; onPause,
        // onResume and onDestroy all call adView and need it set.
        loadBanner();
        // Keeps the screen on while the user is picking photos.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mContext = GallaryPhotoListActivity.this;
        initImageLoader();

        // True when the screen is opened from the photo select flow; onBackPressed then returns
        // RESULT_OK and keeps the selection.
        from_selectPhoto = getIntent().getBooleanExtra("from_selectPhoto", false);
        imgsize = (int) getResources().getDimension(R.dimen.imgsize);
        album_view = findViewById(R.id.album_view);
        photo_view = findViewById(R.id.photo_view);

        rlParentView = findViewById(R.id.rlParentView);
        lnr_gridview = findViewById(R.id.lnr_gridview);
        listview = findViewById(R.id.listview);
        ivBtnBack = findViewById(R.id.ivBtnBack);
        gridView = findViewById(R.id.gridView);
        textViewTotal = findViewById(R.id.textViewTotal);

        hsList = findViewById(R.id.hsList);
        llHsList = findViewById(R.id.llHsList);
        // Example: if the screen is 1080 px wide and dpToPx(100) gives 300, width is 780.
        width = (getResources().getDisplayMetrics().widthPixels
                - Glen_valey_Utils.dpToPx(100));

        flMoveArea = findViewById(R.id.flMoveArea);

        // The album list shows first; callBucketDisplay switches to the photo grid.
        album_view.setVisibility(View.VISIBLE);
        photo_view.setVisibility(View.GONE);
        FindByID();
        //onclick listner for Back Btn
        ivBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        initImageLoader();
        // The static lists and the shared per-album image list are emptied so getMedia starts from
        // nothing. Without this, each resume would append a second copy of every album.
        arraylist.clear();
        arraylistsort.clear();
        Glen_valey_Utils.imageUri.clear();
        gridlist.clear();
        Listview_Selected_Pos = 0;
        try {
            // Loading runs off the main thread. Its onPostExecute then starts getMediaBasedOnTask,
            // so the grid fills after the album list.
            new getMediaAsync().execute();
        } catch (Exception ex) {
        }
        // Rebuilds the thumbnail strip from the kept selection, passing each index as pos. The
        // label text that selectImage sets here is overwritten later, when the loading tasks
        // finish on the main thread.
        if (Glen_valey_Extend.Final_Selected_Image.size() != 0) {
            llHsList.removeAllViews();
            for (int i = 0; i < Glen_valey_Extend.Final_Selected_Image.size(); i++) {
                selectImage(Uri.parse(Glen_valey_Extend.Final_Selected_Image.get(i).toString()), 0f, 0f, i);

            }
        }
        isPause = false;

    }


    //ImageLoader initialization
    private void initImageLoader() {
        //DisplayImageOptions : Configuration for every display call
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        //ImageLoaderConfiguration : this is global configuration for the whole application
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        //ImageLoader initialization with configuration
        imageLoader = ImageLoader.getInstance();
        // Display options turn on memory and disk caching, use RGB_565 bitmaps at two bytes per
        // pixel, and round corners with a 20 px radius. The weak memory cache lets the garbage
        // collector reclaim cached bitmaps. This method runs from both onCreate and onResume.
        imageLoader.init(config);
    }

    //view initialization and listener setup
    private void FindByID() {
        // Binds the toolbar and action views; imageViewDelete clears the whole selection and
        // imageViewNext moves on to arranging.
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("" + getResources().getString(R.string.selectphoto_title) + "");
        imageViewDelete = findViewById(R.id.imageViewDelete);
        textViewselected = findViewById(R.id.textViewselected);
        imageViewDelete.setOnClickListener(onclickDelate);
        imageViewNext = findViewById(R.id.imageViewNext);
        imageViewNext.setOnClickListener(onclickNext);
    }

    //get Image List
    private void getMedia() {
        // Runs on the worker thread of getMediaAsync and fills data and Glen_valey_Utils.imageUri
        // so that entry i of each describes the same album.
        final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE,
        };
        ArrayList<String> bucketlist = new ArrayList<String>();
        // Excludes any album whose display name equals this app's name.
        final String where = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " != ?";
        final String[] whereVal = {getResources().getString(R.string.app_name)};
        // Rows come grouped by album name, with the highest id first within each name, so the
        // first row met for an album becomes its cover entry in data.
        final String orderBy = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " DESC," + MediaStore.Images.Media._ID + " DESC";
        final Cursor cursor = getContentResolver().query(images, projection, where, whereVal, orderBy);
        if (cursor.getCount() < 0) {
            return;
        } else if (cursor.moveToFirst()) {
            final int bucketColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            final int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            final int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            // The first row seeds the group being built.
            lastBucketID = cursor.getString(bucketIdColumn);
            selection = new Glen_valey_SelectBucketImage();
            albumdata = new ArrayList<Glen_valey_AlbumImageSelect>();
            selection.bucketid = lastBucketID;


            do {
                int imageWidth = 0;
                int imageHeight = 0;
                final Glen_valey_GallaryPhoto data = new Glen_valey_GallaryPhoto();
                data.bucketName = cursor.getString(bucketColumn);
                data.bucketId = cursor.getString(bucketIdColumn);

                int imgid = cursor.getInt(idColumn);
                Uri imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imgid));
                int imgCountColumn = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                String imgpath = cursor.getString(imgCountColumn);

                // Rows whose file is missing on disk are skipped entirely: they add no cover and
                // no group entry.
                File imgFile = new File(imgpath);
                if (imgFile.exists()) {
                    // If width or height fails to parse, height is set to 1. Width keeps what it
                    // had, which is 0 when its own parse failed.
                    try {
                        imageWidth = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                        imageHeight = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                    } catch (Exception ex) {
                        imageHeight = 1;
                    }
                    // The first row of a new album adds its cover to data. When that album differs
                    // from the group being built, it also closes the group into
                    // Glen_valey_Utils.imageUri. Example: rows B/8, A/9, A/7 give data [B, A] and
                    // groups B:[8] and A:[9, 7]; row A/9 closes B's group before it joins the new
                    // one.
                    if (!bucketlist.contains(data.bucketId)) {
                        bucketlist.add(data.bucketId);
                        data.imgUri = imgUri;
                        data.imgId = imgid;
                        this.data.add(data);
                        if (!lastBucketID.equals(data.bucketId)) {
                            selection.bucketid = lastBucketID;
                            selection.imgUri = new ArrayList<Glen_valey_AlbumImageSelect>();
                            selection.imgUri.addAll(albumdata);
                            Glen_valey_Utils.imageUri.add(selection);
                            lastBucketID = data.bucketId;
                            selection = new Glen_valey_SelectBucketImage();
                            albumdata = new ArrayList<Glen_valey_AlbumImageSelect>();
                        }
                    }
                    // This runs after any group is closed above, so an album's first image lands
                    // in its own group.
                    Glen_valey_AlbumImageSelect adata = new Glen_valey_AlbumImageSelect();
                    adata.imgUri = imgUri;
                    adata.imgId = imgid;
                    adata.imgPos = -1;
                    adata.width = imageWidth;
                    adata.height = imageHeight;
                    albumdata.add(adata);
                }
            } while (cursor.moveToNext());
            // The last group has no following album to close it, so it is stored here.
            selection.bucketid = lastBucketID;
            selection.imgUri = new ArrayList<Glen_valey_AlbumImageSelect>();
            selection.imgUri.addAll(albumdata);
            Glen_valey_Utils.imageUri.add(selection);
        }
        cursor.close();
    }

    //class getMediaBasedOnTask : get Select Media Preparation
    private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is modal and cannot be cancelled; onPostExecute dismisses it whether or
            // not loading succeeded.
            pdmedia = new ProgressDialog(mContext);
            pdmedia.setMessage("Loading...");
            pdmedia.setCancelable(false);
            pdmedia.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // data, the album covers, is emptied here after getMediaAsync has already turned it
            // into arraylist.
            if (data.size() > 0) {
                data.clear();
            }
            Glen_valey_PreferenceManager.getImageMode();
            int size = 0;
            // An album index past the end of arraylistsort, or an album with no image list, ends
            // the task with false, which leaves the grid and label as they were. An album with
            // zero images gives an empty grid.
            try {
                if (arraylistsort.get(bucketid).imgUriarray
                        .size() > 0) {
                    size = arraylistsort.get(bucketid).imgUriarray
                            .size();
                }
            } catch (Exception e) {
                return false;
            }
            totalcount = 0;
            for (int i = 0; i < size; i++) {
                Glen_valey_AlbumImage albumdata = new Glen_valey_AlbumImage();
                Glen_valey_GallaryPhotoGrid gpg = null;
                gpg = new Glen_valey_GallaryPhotoGrid(
                       arraylistsort.get(bucketid).imgUriarray
                                .get(i).imgUri);
                // Selection entries are URI strings, so the comparison uses toString, and each
                // match raises totalcount. Example: an album of 5 photos with 2 of them selected
                // gives "2 Selected".
                if (Glen_valey_Extend.Final_Selected_Image.contains(arraylistsort
                        .get(bucketid).imgUriarray.get(i).imgUri.toString())) {
                    totalcount++;

                }
                gridlist.add(gpg);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A new grid adapter is built over the shared gridlist on each run and is told how
            // many of its photos are selected.
            if (result) {
                textViewselected.setText("" + totalcount + " Selected");
                gridadapter = new Glen_valey_GallaryPhotoGridAdapter(GallaryPhotoListActivity.this, gridlist,
                        imageLoader);
                gridadapter.setcount(totalcount);
                gridView.setAdapter(gridadapter);
            }
            if (pdmedia != null && pdmedia.isShowing()) {
                pdmedia.dismiss();
            }
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is closed here as well as in onPause.
        if (pdmedia != null) {
            pdmedia.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // adView.destroy runs before super.onDestroy, and the loading dialog is dismissed so it
        // does not outlive the screen.
        adView.destroy();
        super.onDestroy();
        if (pdmedia != null) {
            pdmedia.dismiss();
        }
    }

    /**
     * Opens album pos of arraylistsort in the grid. It empties gridlist, records the index,
     * refreshes both adapters, swaps to photo_view and reloads the grid in the background. It
     * relies on adapter and gridadapter having been created by an earlier load.
     */
    public void callBucketDisplay(int pos) {
        Log.e("", "Bucket position number" + pos);
        // gridlist is cleared before the task refills it, because doInBackground only appends.
        gridlist.clear();
        bucketid = pos;
        listview.invalidateViews();
        adapter.notifyDataSetChanged();
        gridadapter.notifyDataSetChanged();
        album_view.setVisibility(View.GONE);
        photo_view.setVisibility(View.VISIBLE);
        new getMediaBasedOnTask().execute();
    }


    /**
     * Clears the whole selection and the strip, then leaves the same way the back key does.
     */
    OnClickListener onclickBack = new OnClickListener() {
        public void onClick(View v) {

            Glen_valey_Extend.Final_Selected_Image.clear();
            llHsList.removeAllViews();
            GridDisplay();
            onBackPressed();
        }
    };
    /**
     * Attached to imageViewDelete. It drops every selection at once, with no confirmation, and
     * resets both the label and the grid adapter's count to zero.
     */
    OnClickListener onclickDelate = new OnClickListener() {
        public void onClick(View v) {
            llHsList.removeAllViews();
            Glen_valey_Extend.Final_Selected_Image.clear();
            GridDisplay();
            textViewselected.setText("0 Selected");
            gridadapter.setcount(0);
        }
    };
    /**
     * Attached to imageViewNext; with fewer than two selected photos it only shows a toast.
     */
    OnClickListener onclickNext = new OnClickListener() {
        public void onClick(View v) {
            Log.e("", "===Size " + Glen_valey_Extend.Final_Selected_Image.size());
            int selectedCount = Glen_valey_Extend.Final_Selected_Image.size();
            if (selectedCount == 0) {
                Toast.makeText(mContext, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();

            } else if (selectedCount == 1) {
                Toast.makeText(mContext, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();

            } else {
                // from_selectPhoto tells the next screen where it was opened from.
                Intent intent = new Intent(GallaryPhotoListActivity.this, ImageArrangeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from_selectPhoto", true);
                startActivity(intent);
                // The ad is shown right after the next screen starts, and only when this screen is
                // not paused. Any exception from the show call, for example on an ad that was
                // destroyed or never loaded, is ignored.
                try {
                    if (!isPause) {
                        interstitialAd.show();
                    }
                } catch (Exception ex) {

                }

            }
        }
    };
    /**
     * Redraws the grid so its selection marks follow Final_Selected_Image; it leaves the adapter
     * alone while gridadapter is still null.
     */
    public void GridDisplay() {
        gridView.invalidateViews();
        if (gridadapter != null) {
            gridadapter.notifyDataSetChanged();
        }
    }

    /**
     * Slot index of the next thumbnail in the strip; selectImage flies the image to slot x and
     * advances it, and the strip delete button resets it.
     */
    int x = 0;
    /**
     * Clears the selection after a confirmation dialog; Ok clears the list and the strip, and
     * Cancel leaves both unchanged.
     */
    OnClickListener onclickDelete = new OnClickListener() {
        public void onClick(View v) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Glen_valey_Extend.Final_Selected_Image.clear();
                            llHsList.removeAllViews();
                            GridDisplay();
                            if (Glen_valey_Extend.Final_Selected_Image.size() == 0) {
                                txtview_selected_size.setText("0");
                            } else {
                                int size = Glen_valey_Extend.Final_Selected_Image.size();
                                txtview_selected_size.setText(String.valueOf(size));
                            }
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(GallaryPhotoListActivity.this);
            builder.setMessage("Are you sure you want to delete All this  Pictures ?").setPositiveButton("Ok", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).show();

        }
    };
    /**
     * Opens ImageArrangeActivity with no extras and without checking how many photos are selected.
     */
    OnClickListener onclickBtnFinal = new OnClickListener() {
        public void onClick(View v) {
            Log.e("", "===On Click btn" + Glen_valey_Extend.Final_Selected_Image.size());
            Intent intent = new Intent(GallaryPhotoListActivity.this, ImageArrangeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };
    ProgressDialog pdSelection = null;

    /**
     * Adds filepath to the thumbnail strip with an animation. A copy flies from the tapped point
     * (startX, startY) toward the strip, then a row thumbnail with a delete button appears. pos is
     * written into the label as the selected count. filepath must be a media-store URI ending in a
     * numeric id.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void selectImage(Uri filepath, float startX, float startY, int pos) {
        Log.e("", "Run" + filepath);
        // startX is moved left by 100 dp, the same amount that width leaves off the screen width.
        startX = startX - Glen_valey_Utils.dpToPx(100);
        textViewselected.setText(pos + " Selected");
        final ImageView ivMovable = new ImageView(mContext);
        ivMovable.setLayoutParams(new FrameLayout.LayoutParams(imgsize, imgsize));
        ivMovable.setScaleType(ImageView.ScaleType.FIT_XY);
        lnr_gridview.addView(ivMovable);

        // setLeft and setTop need API 11, which the annotations on this method cover.
        ivMovable.setLeft((int) startX);
        ivMovable.setTop((int) startY + 10);

        Log.e("", "==Selected Image URI" + filepath.toString());
        // Stripping the prefix leaves the image id; a URI of any other form makes parseInt throw.
        String imgid = filepath.toString().replace("content://media/external/images/media/", "");
        ivMovable.setImageBitmap(Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(imgid), Thumbnails.MICRO_KIND, null));

        AnimatorSet set = new AnimatorSet();
        // x1 is where the strip would end with one more thumbnail. While that is under the full
        // screen width, the copy flies to slot x, shifted 60 dp left, and x advances. Otherwise it
        // flies to width - imgsize and x stays put. Example: imgsize 150, strip 600 px, width 780
        // and dpToPx(100) 300 give x1 = 750 < 1080, so the copy goes to slot x.
        int x1 = llHsList.getWidth() + imgsize;
        // The vertical target is 5 px past the grid's height.
        int y1 = gridView.getHeight() + 5;
        if (x1 < (width + Glen_valey_Utils.dpToPx(100))) {
            set.playTogether(

                    ObjectAnimator.ofFloat(ivMovable,
                            "translationX", startX, (x * imgsize) - Glen_valey_Utils.dpToPx(60)),
                    ObjectAnimator.ofFloat(ivMovable,
                            "translationY", startY + 10, y1));
            x++;
        } else {
            hsList.computeScroll();
            set.playTogether(

                    ObjectAnimator.ofFloat(ivMovable,
                            "translationX", startX, width - imgsize),
                    ObjectAnimator.ofFloat(ivMovable,
                            "translationY", startY + 10, y1));
        }

        // The iv and btndelete fields link the two callbacks. onAnimationStart creates the row
        // after 800 ms, and onAnimationEnd fills it 500 ms after the 1000 ms animation ends, so
        // the row exists before it is filled.
        set.addListener(new Animator.AnimatorListener() {
            ImageView iv;
            ImageButton btndelete;

            @Override
            public void onAnimationStart(Animator animation) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Each row and its delete button carry the static count as a tag, which is
                        // how the delete handler finds the row to remove.
                        View view = View.inflate(mContext, R.layout.glen_valey_row_thumb, null);

                        iv = view.findViewById(R.id.ivThumb);
                        btndelete = view.findViewById(R.id.btnDelete);
                        btndelete.setTag(count + "");
                        view.setTag(count + "");
                        count++;
                        // The delete button stays hidden until onAnimationEnd has put the image
                        // in.
                        btndelete.setVisibility(View.GONE);
                        btndelete.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes this URI's string from the shared selection; the row
                                // itself is removed further down.
                                Glen_valey_Extend.Final_Selected_Image.remove(filepath.toString());
                                // The new count is parsed from the label text, so the label must
                                // stay "<n> Selected" for this to work. The label counts the
                                // shown album's photos, so it drops only when the photo removed
                                // is one of them.
                                int selectedCount = Integer.parseInt(removeWords(textViewselected.getText().toString(), " Selected"));
                                int newCount = selectedCount;
                                for (Glen_valey_GallaryPhotoGrid shown : gridlist) {
                                    if (shown.getFile_imgUri().equals(filepath)) {
                                        newCount = selectedCount - 1;
                                    }
                                }
                                gridadapter.setcount(newCount);
                                textViewselected.setText("" + newCount + " Selected");

                                GridDisplay();
                                // Finds the strip row whose tag matches this button's tag. Here
                                // count is the local child count, not the static tag counter.
                                final int tag = Integer.parseInt(v.getTag() + "");
                                int count = llHsList.getChildCount();
                                for (int i = 0; i < count; i++) {
                                    int pos = Integer.parseInt(llHsList.getChildAt(i).getTag() + "");
                                    if (pos == tag) {
                                        final LinearLayout lv = (LinearLayout) llHsList.getChildAt(i);
                                        FrameLayout fl = (FrameLayout) lv.getChildAt(0);
                                        // The row's first child is a FrameLayout whose second
                                        // child is the delete button; hiding it stops a second
                                        // press during the shrink.
                                        ImageButton iv = (ImageButton) fl.getChildAt(1);

                                        iv.setVisibility(View.GONE);
                                        final Handler handler = new Handler();
                                        // shrink the thumbnail step by step, then remove it
                                        handler.postDelayed(new Runnable() {

                                            // Shrinks the row 30 px every 100 ms after a 200 ms
                                            // wait and removes it once its width reaches 0 or
                                            // less. Example: imgsize 150 starts at 120 and goes
                                            // 90, 60, 30, 0, so the row is removed on the fourth
                                            // run, about 500 ms after the tap.
                                            int childwidth = imgsize - 30;

                                            @Override
                                            public void run() {
                                                if (childwidth > 0) {
                                                    childwidth = childwidth
                                                            - 30;
                                                    LinearLayout.LayoutParams mLayoutParams = null;
                                                    mLayoutParams = new LinearLayout.LayoutParams(
                                                            childwidth,
                                                            imgsize);
                                                    lv.setLayoutParams(mLayoutParams);
                                                    if (childwidth <= 0) {
                                                        llHsList.removeView(lv);
                                                        handler.removeCallbacks(this);
                                                    } else {
                                                        handler.postDelayed(this, 100);
                                                    }
                                                }
                                            }
                                        }, 200);
                                        break;
                                    }
                                }
                                // While the strip still fits in width, the next slot becomes count
                                // - 1, the number of rows left once this one is gone; count was
                                // taken before the delayed removal.
                                if ((imgsize * count) < width) {
                                    x = count - 1;
                                }
                            }
                        });
                        llHsList.addView(view);
                        // Keeps the newest thumbnail in view at the right end of the strip.
                        hsList.fullScrollOnLayout(View.FOCUS_RIGHT);
                    }
                }, 800);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The micro thumbnail is fetched on the main thread when the animation ends.
                final String imgid = filepath.toString().replace("content://media/external/images/media/", "");
                final Bitmap bMap = Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(imgid), Thumbnails.MICRO_KIND, null);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Without a micro thumbnail the full image is loaded instead; an
                        // IOException leaves the row image empty.
                        if (bMap == null) {
                            Bitmap mapGal = null;
                            try {
                                mapGal = MediaStore.Images.Media.getBitmap(getContentResolver(), filepath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            iv.setImageBitmap(mapGal);
                            btndelete.setVisibility(View.VISIBLE);
                            // The flying copy's image is dropped once the row shows the picture.
                            ivMovable.setImageBitmap(null);
                            flMoveArea.removeView(ivMovable);

                        } else {
                            iv.setImageBitmap(bMap);
                            btndelete.setVisibility(View.VISIBLE);
                            ivMovable.setImageBitmap(null);
                            flMoveArea.removeView(ivMovable);
                        }

                    }
                }, 500);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        set.setDuration(1000).start();

    }

    /**
     * Removes every occurrence of textToRemove. For example, "3 Selected" with " Selected" gives
     * "3", which the strip delete handler then parses.
     */
    public static String removeWords(String origString, String textToRemove) {
        return origString.replace(textToRemove, "");
    }

    /**
     * Tag source for strip rows. It is static, so it keeps rising across instances, and nothing in
     * this class resets it.
     */
    static int count = 0;

    /**
     * Queries the file path column for contentUri and returns it from the first row; the finally
     * block closes the cursor even when the lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the grid showing, back only returns to the album list and the screen stays open.
        if (photo_view.getVisibility() == View.VISIBLE) {
            album_view.setVisibility(View.VISIBLE);
            photo_view.setVisibility(View.GONE);
        } else {
            // When opened from the photo select flow, the selection is kept and returned with
            // RESULT_OK; otherwise the shared selection and strip are cleared before finishing.
            // super.onBackPressed finishes the screen, so it comes after setResult.
            if (from_selectPhoto) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Glen_valey_Extend.Final_Selected_Image.clear();
                llHsList.removeAllViews();
                GridDisplay();
                finish();
            }
            super.onBackPressed();

        }
    }
    /**
     * Runs getMedia off the main thread, then, on the main thread, turns the album covers into
     * list entries and starts the grid load.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Creates a fresh list on each run, on the main thread, before getMedia fills it.
            data = new ArrayList<Glen_valey_GallaryPhoto>();
        }

        @Override
        protected String doInBackground(Void... params) {
            getMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                if (data.size() > 0) {
                    int totalcount = 0;
                    for (int i = 0; i < data.size(); i++) {
                        // Entry i of data and entry i of Glen_valey_Utils.imageUri describe the
                        // same album, so totalcount is that album's image count, stored with its
                        // image list.
                        totalcount = Glen_valey_Utils.imageUri.get(i).imgUri.size();
                        Glen_valey_GallaryPhotoList list = new Glen_valey_GallaryPhotoList(
                                data.get(i).bucketId, data.get(i).bucketName,
                                data.get(i).count, data.get(i).imgId,
                                data.get(i).imgUri, totalcount,
                                Glen_valey_Utils.imageUri.get(i).imgUri);
                        arraylist.add(list);
                        Log.e("", "Size of Bucket " + totalcount);

                    }
                    // Binding Data to adapter
                    Collections.sort(arraylist, Glen_valey_GallaryPhotoList.FolderSizeComparator);
                    // arraylistsort receives the sorted albums in reverse order; bucketid and
                    // callBucketDisplay use its indexes.
                    for (Glen_valey_GallaryPhotoList state : arraylist) {
                        arraylistsort.add(state);
                    }
                    Collections.reverse(arraylistsort);

                    adapter = new Glen_valey_GallaryPhotoListAdapter(GallaryPhotoListActivity.this,
                            arraylistsort, imageLoader);
                    listview.setAdapter(adapter);
                    textViewselected.setText("0 Selected");
                    // Fills the grid for the current bucketid, which is 0 on a first load, right
                    // after the album list appears.
                    new getMediaBasedOnTask().execute();

                } else {
                    // Shown when no album had an existing image file.
                    Toast.makeText(
                            GallaryPhotoListActivity.this,
                            "No Media Record Found",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    //Admob Loading Code
    private void loadBanner() {
        // Requests the banner with the ad request that ConsentSDK builds for this activity.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(GallaryPhotoListActivity.this));
    }
}
