/*
 * Lets the user reorder a shared list of selected image URIs in a draggable grid, then turns each
 * image into a numbered JPEG frame on external storage for a video screen. Pressing Next starts a
 * one-image-at-a-time chain: prepareImage loads an image, onLoadingComplete decodes and orients
 * it, then either letterboxes it in saveImageBackground or crops it and saves it directly, and
 * saveImage or a load failure calls callIntent, which starts the next index or, after the last
 * one, SaveExtraBitmap. The steps of the chain share the fields bitmap, idx, loopcount and
 * frameNumber. Because of this, only one image is in flight at any time. The grid and the editor
 * round trip (callEditIntent, then onActivityResult) both read and change the static
 * Final_SelectedImage list in place.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvetra.editorpack.ImageEditorActivity;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import glen.valey.adapter.Glen_valey_CheeseDynamicAdapter;
import glen.valey.dynamicgrid.Glen_valey_DynamicGridView;
import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_BitmapCompression;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_SaveImageAsync;
import glen.valey.util.Glen_valey_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import static glen.valey.model.Glen_valey_Extend.Final_POS;
import static glen.valey.model.Glen_valey_Extend.Final_Selected_Image;

public class ImageArrangeActivity extends Activity {

    /**
     * Request code sent with the editor launch in callEditIntent; onActivityResult acts only on a
     * RESULT_OK that carries this code.
     */
    private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
    private static final String TAG = ImageArrangeActivity.class.getName();
    /**
     * Static handle to the latest created instance, set in onCreate; pxFromDp and
     * getRealPathFromURI depend on it being set before they are called.
     */
    public static Activity act;
    /**
     * Static root for frame output; onCreate sets it, and saveImage and SaveExtraBitmap rebuild
     * the same path if it is null.
     */
    private static String folderPath;
    /**
     * Processing mode, reset to 0 in onCreate; onLoadingComplete letterboxes on 0 and centre-crops
     * on 1, while the grid refresh code also handles 2.
     */
    public static int i;
    public static ImageLoader imageLoader;
    Context mContext;
    TextView toolbarTitle;
    private AdView adView;
    ImageView ivBtnBack, ivBtnNext, ivBtnAdd;
    /**
     * Stays null in the code shown, so frames go to folderPath/tmp; a non-null value sends them to
     * that subfolder and makes SaveExtraBitmap skip navigation.
     */
    String saveFolder = null;
    Glen_valey_CheeseDynamicAdapter adapter;
    /**
     * loopcount is the number of images in the current export and idx is the index of the image
     * being processed; both are used by callIntent to compute progress and find the next step.
     */
    int loopcount = 0, idx = 0;
    ProgressDialog pdProcess;
    private Glen_valey_DynamicGridView gridView;
    public static int old_PO, new_PO;
    boolean from_edit = false;
    boolean from_selectPhoto = false;

    /**
     * Creates a 50dp banner, using the placement id from the string resource banner, and adds it
     * to banner_container before requesting an ad.
     */
    private void initBannerAd() {
        adView = new AdView(this, getResources().getString(R.string.banner),
                AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_activity_albumarrage);

        initBannerAd();
        // Keeps the display on so the screen does not sleep during a long export.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = ImageArrangeActivity.this;
        initImageLoader();
        from_selectPhoto = getIntent().getBooleanExtra("from_selectPhoto", false);
        // Makes sure VideoMaker/temp exists under the external storage root before any work
        // starts.
        createFolderProject("temp");
        from_edit = getIntent().getBooleanExtra("from_edit", false);
        // Stores the default display width in pixels in Utils.width.
        Utils.width = getWindowManager().getDefaultDisplay().getWidth();
        FindByID();

        act = ImageArrangeActivity.this;


        gridView = findViewById(R.id.dynamic_grid);

        // Frames are written under <external storage>/<app_folder_name>; this value is also the
        // base for the editor's edittmp folder.
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        // Resetting the mode on each creation means a fresh screen always takes the letterbox path
        // in onLoadingComplete.
        i = 0;


        // Drag events reorder the shared list directly, so the order that the export loop reads
        // matches the order shown in the grid.
        gridView.setOnDragListener(new Glen_valey_DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {


                Log.d(TAG, "drag started at position " + position);


            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {


                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));

                Log.e("", "size of array" + Final_Selected_Image.size());
                Log.e("", "Old Position " + oldPosition);
                Log.e("", "new Position " + newPosition);

                // Exchanges the two entries rather than shifting the ones between them; for
                // example, on [A,B,C] a change from 0 to 2 gives [C,B,A]. Edit mode is then
                // stopped.
                String oldImage = Final_Selected_Image.get(oldPosition);
                String newImage = Final_Selected_Image.get(newPosition);
                Final_Selected_Image.set(oldPosition, newImage);
                Final_Selected_Image.set(newPosition, oldImage);
                gridView.stopEditMode();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Returning true consumes the long press, so the empty click listener below does
                // not also fire for it.
                gridView.startEditMode(pos);
                return true;

            }

        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Converts density-independent pixels to pixels with the display density of act; for example,
     * 8dp at density 2.0 gives 16px.
     */
    public static float pxFromDp(final float dp) {
        return dp * act.getResources().getDisplayMetrics().density;
    }

    private PopupWindow pwindo;

    /**
     * Shows a 300x370 pixel popup near the bottom, raised 150 pixels. It does not take focus, and
     * a touch outside can dismiss it; any failure is only logged.
     */
    private void initiatePopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.glen_valey_screen_popup,
                    findViewById(R.id.popup_element));
            pwindo = new PopupWindow(layout, 300, 370, false);


            pwindo.setFocusable(false);
            pwindo.setOutsideTouchable(true);
            pwindo.showAtLocation(layout, Gravity.BOTTOM, 0, 150);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the toolbar views and sets its title; the add button uses the same listener as back,
     * so both leave the screen.
     */
    private void FindByID() {

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("" + getResources().getString(R.string.editphoto_title));
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);

        ivBtnAdd = findViewById(R.id.ivBtnAdd);
        ivBtnAdd.setOnClickListener(onclickBack);

    }

    private void initImageLoader() {

        // RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory of each cached
        // bitmap; images are cached in memory and on disk and fade in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        // The weak memory cache lets the garbage collector reclaim cached bitmaps under memory
        // pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(
                new WeakMemoryCache()).defaultDisplayImageOptions(
                defaultOptions).build();


        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Dismisses the popup; pwindo is only set once initiatePopupWindow has run.
     */
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            pwindo.dismiss();
        }
    };
    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();

        }
    };
    View.OnClickListener onclickNext = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A list of 0 or 1 images only shows a toast, so any export has loopcount of at least
            // 2, which keeps the division in callIntent safe.
            loopcount = Final_Selected_Image.size();
            if (loopcount == 0) {
                Toast.makeText(mContext, "Select At Least 2 Images ..", Toast.LENGTH_SHORT).show();
            } else if (loopcount == 1) {
                Toast.makeText(mContext, "Select At Least 2 Images..", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog cannot be cancelled, so the user cannot back out while the chain is
                // still writing frames; its window is set to 120dp high and centred.
                idx = 0;
                pdProcess = new ProgressDialog(mContext,R.style.AppDialogTheme);
                pdProcess.setMax(100);
                pdProcess.setProgress(0);
                pdProcess.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdProcess.setCancelable(false);
                pdProcess.show();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = pdProcess.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.height = Glen_valey_Utils.dpToPx(120);
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);

                // The first frame is frame_00001, which is the file SaveExtraBitmap later copies
                // to index 0.
                frameNumber = 1;
                // Only the first image is started here; each following index is started by
                // callIntent once the previous image has finished or failed.
                prepareImage(idx);
            }
        }
    };
    /**
     * Holds the image in progress as it passes from decode to letterbox to save, and afterwards
     * holds the first frame read back by SaveExtraBitmap. It is shared safely only because the
     * chain handles one image at a time.
     */
    Bitmap bitmap = null;
    /**
     * Next frame file number; saveImage uses it and then increments it.
     */
    int frameNumber = 1;

    @Override
    public void onBackPressed() {
        if (from_edit) {
            startActivity(new Intent(ImageArrangeActivity.this, BirthdayVideoMakerActivity.class));
            finish();
        }
        // During a drag, back only leaves edit mode and the activity stays open.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            super.onBackPressed();
            finish();
        }

    }

    /**
     * Rebuilds the grid adapter over the shared list using the resource column count. Then it
     * starts Glen_valey_SaveImageAsync, with false for mode 0 and true for modes 1 and 2, and
     * invalidates the adapter when the task reports a saved bitmap so the grid redraws.
     */
    public void callBucketDisplay() {

        Log.e("", "===Size of Array " + Final_Selected_Image.size());
        Log.e("", "Original i value " + i);

        adapter = new Glen_valey_CheeseDynamicAdapter(ImageArrangeActivity.this, Final_Selected_Image,
                getResources().getInteger(R.integer.column_count));
        gridView.setAdapter(adapter);
        if (i == 0) {

            adapter.setScaleType(ImageView.ScaleType.FIT_XY);

            Glen_valey_SaveImageAsync saveImageAsync = new Glen_valey_SaveImageAsync(this, false);
            saveImageAsync.execute();

            saveImageAsync.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }
            });
        } else if (i == 1) {
            adapter.setScaleType(ImageView.ScaleType.FIT_XY);


            Glen_valey_SaveImageAsync saveImageAsync = new Glen_valey_SaveImageAsync(this, true);
            saveImageAsync.execute();

            saveImageAsync.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }
            });

        } else if (i == 2) {
            adapter.setScaleType(ImageView.ScaleType.FIT_XY);

            Glen_valey_SaveImageAsync saveImageAsync = new Glen_valey_SaveImageAsync(this, true);
            saveImageAsync.execute();
            saveImageAsync.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }
            });
        }

    }

    /**
     * Loads the image at index through the shared ImageLoader; index must be a valid position in
     * Final_Selected_Image.
     */
    private void prepareImage(int index) {

        Log.e("", "====prepare image ===Size" + Final_Selected_Image.size());

        final String imgUri = Final_Selected_Image.get(index);

        imageLoader.loadImage(imgUri, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.e("", "==== image  1 ==");

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("", "=== image 2 ==");
                // An image that cannot be loaded is left out, as one that fails to letterbox is,
                // and the loop goes on.
                callIntent();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.e("", "===  image  3==");

                Log.e("Path =====(((=", imageUri + view);
                // The bitmap that the loader delivers is not used; the file is decoded again from
                // its MediaStore path at a reduced size chosen for a square of the screen width.
                int device_width = Glen_valey_Utils.getScreenWidth();
                // imageUri must resolve through MediaStore to a DATA path; the decode below reads
                // the file directly.
                String tmpPth = getRealPathFromURI(Uri.parse(imageUri));

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
                // options with the image size, which calculateInSampleSize reads.
                bitmap = BitmapFactory.decodeFile(tmpPth, options);
                options.inSampleSize = Glen_valey_BitmapCompression.calculateInSampleSize(options,
                        device_width, device_width);
                // The second pass decodes the real pixels, with the file scaled down by
                // inSampleSize.
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(tmpPth, options);


                File imageFile = new File(tmpPth);
                // Orientation is corrected before any cropping or letterboxing, so the width and
                // height used later are those of the upright image.
                bitmap = Glen_valey_BitmapCompression.adjustImageOrientation(imageFile, bitmap);

                if (i == 1) {

                    Log.e("", "=== Size " + i);
                    // Mode 1 crops the centre to a square of device_width on each side; the result
                    // is saved as it is, with no background.
                    bitmap = Glen_valey_BitmapCompression.scaleCenterCrop(bitmap, device_width, device_width);
                }

                // Mode 0 does the canvas work in an AsyncTask, off the main thread, while mode 1
                // writes the file directly on the main thread.
                if (i == 0) {
                    new saveImageBackground().execute();
                } else if (i == 1) {
                    saveImage();
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }


    /**
     * Paints a 640x640 square in the chosen background colour and draws the current bitmap on it,
     * scaled to fit and centred. On completion it saves the result or, on failure, moves on to the
     * next image.
     */
    class saveImageBackground extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            Paint paint = new Paint();
            Log.e("", "=====Get Color " + Glen_valey_PreferenceManager.getBackgroundColor());
            // The stored preference is compared with a fixed list of colours, and the matching
            // branch sets the paint; a value that matches none of them is used as the paint colour
            // unchanged.
            if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.BLACK) {
                paint.setColor(Color.parseColor("#000000"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.WHITE) {

                paint.setColor(Color.parseColor("#FFFFFF"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.BLUE) {

                paint.setColor(Color.parseColor("#0000FF"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.RED) {

                paint.setColor(Color.parseColor("#ff0000"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.GREEN) {

                paint.setColor(Color.parseColor("#008000"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#800080")) {

                paint.setColor(Color.parseColor("#800080"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffa500")) {

                paint.setColor(Color.parseColor("#ffa500"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffff00")) {

                paint.setColor(Color.parseColor("#ffff00"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#FF69B4")) {

                paint.setColor(Color.parseColor("#FF69B4"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#EE82EE")) {

                paint.setColor(Color.parseColor("#EE82EE"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#FA8072")) {

                paint.setColor(Color.parseColor("#FA8072"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {

                paint.setColor(Color.parseColor("#F0E68C"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#9ACD32")) {

                paint.setColor(Color.parseColor("#9ACD32"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#20B2AA")) {

                paint.setColor(Color.parseColor("#20B2AA"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {

                paint.setColor(Color.parseColor("#F0E68C"));
            } else if (Glen_valey_PreferenceManager.getBackgroundColor() == Color.parseColor("#8B4513")) {

                paint.setColor(Color.parseColor("#8B4513"));
            } else {
                paint.setColor(Glen_valey_PreferenceManager.getBackgroundColor());
            }
            // These are the size of the decoded and oriented image, which decides whether bars go
            // above and below it or at its sides.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int screen_width = Glen_valey_Utils.getScreenWidth();
            Glen_valey_Utils.getScreenHeight();

            int Y_POS = 0;
            int X_POS = 0;
            int imgwidth = 0;
            int imgheight = 0;

            Log.e("", "");
            Log.e("", "width" + width);
            Log.e("", "width" + height);

            // fit the image into a 640x640 square, centred on the shorter side
            if (width > height) {
                // Landscape example: 1280x960 gives new_height 960*640/1280 = 480 and a Y offset
                // of (640-480)/2 = 80, so there are 80-pixel bars above and below.
                Log.e("", "case1");
                // Integer division truncates, so an odd gap leaves one more background row below
                // than above; for example, a height of 481 gives an offset of 79 with 80 rows
                // below.
                int new_height = (height * 640) / width;
                int n_Y_pos = (640 - new_height) / 2;
                Log.e("", "imgheight" + height);
                Log.e("", "imgwidth" + width);
                Log.e("", "device width" + screen_width);
                Log.e("", "final height" + new_height);
                Log.e("", "new Width" + 640);
                X_POS = 0;
                Y_POS = n_Y_pos;
                imgwidth = 640;
                imgheight = new_height;
            } else {
                // Square and portrait images land here; for example, 900x1600 gives new_width
                // 900*640/1600 = 360 and an X offset of (640-360)/2 = 140, while 800x800 fills the
                // square with offset 0.
                Log.e("", "case2");
                int new_width = (width * 640) / height;
                int n_X_pos = (640 - new_width) / 2;
                Log.e("", "X POS" + n_X_pos);
                Log.e("", "Y POS" + 0);
                Log.e("", "width" + new_width);
                Log.e("", "height" + 640);
                Y_POS = 0;
                X_POS = n_X_pos;
                imgwidth = new_width;
                imgheight = 640;
            }


            // The background fills the whole canvas first, so the uncovered bars keep the paint
            // colour; the scaling passes false, so no bilinear filtering is applied.
            Bitmap newBitmap = Bitmap.createBitmap(640, 640,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawRect(0, 0, 640, 640, paint);
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, imgwidth, imgheight,
                    false);
            canvas.drawBitmap(resizedBitmap, X_POS, Y_POS, null);
            // The field now points at the 640x640 result, and this is the bitmap that saveImage
            // writes.
            bitmap = newBitmap;


            if (bitmap != null) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // This runs on the main thread; both branches end in callIntent, so the chain
            // continues whether or not a frame was produced.
            if (result) {
                saveImage();
            } else {
                callIntent();
            }

        }

    }

    /**
     * Writes the shared bitmap as the next numbered JPEG, creating the output folder if needed. It
     * then always calls callIntent, so the loop advances even when the write fails.
     */
    private void saveImage() {

        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }
        File path;
        if (saveFolder == null) {
            path = new File(folderPath + "/tmp");
        } else {
            path = new File(folderPath + "/" + saveFolder);
        }

        if (!path.exists()) {
            path.mkdirs();
        }

        // Frame names are zero-padded to five digits, e.g. frameNumber 7 gives frame_00007.jpg, so
        // lexical and numeric order agree up to 99999 frames.
        File file = new File(path, "frame_" + String.format(Locale.US, "%05d", frameNumber) + ".jpg");
        Log.e("", "File name ====>>" + file);
        // The number is used up before the write, so a failed write leaves a gap in the sequence,
        // such as frames 1, 2 and 4; a failed load takes no number.
        frameNumber++;
        // JPEG quality 70; the stream is closed on success and on failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written frame would stop the renderer; the export goes on without it, as
            // it does for a photo that can't be loaded.
            file.delete();
        }
        callIntent();
    }

    /**
     * Reports progress from idx before incrementing it. With 5 images the values are 0, 20, 40, 60
     * and 80, and the dialog is dismissed without reaching 100. It then starts the next image or,
     * after the last one, SaveExtraBitmap.
     */
    void callIntent() {

        int progress = (idx * 100) / loopcount;
        pdProcess.setProgress(progress);
        idx = idx + 1;
        if (idx < loopcount) {
            prepareImage(idx);
        } else {
            new SaveExtraBitmap().execute();
        }
    }

    /**
     * Adds frame_00000 as a copy of the first frame, re-encoded at quality 70. It then ends the
     * export by dismissing the dialog, freeing the bitmap, clearing the loader caches and leaving
     * the screen.
     */
    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (folderPath == null) {
                    folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
                }
                File path;
                if (saveFolder == null) {
                    path = new File(folderPath + "/tmp");
                } else {
                    path = new File(folderPath + "/" + saveFolder);
                }

                if (!path.exists()) {
                    path.mkdirs();
                }

                // Index 0 is reserved for this extra copy; the per-image frames start at 00001
                // because frameNumber is reset to 1 before the loop.
                File file = new File(path, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The first frame is read back from disk because, by this point, the shared
                    // field holds the last processed image rather than the first.
                    bitmap = BitmapFactory.decodeFile(folderPath + "/tmp/frame_00001.jpg");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                } catch (Exception e) {
                    // A failed copy is only logged and the task still returns true; false comes
                    // only from an exception while building or creating the folder.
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
            // idx is reset so that a later Next starts again from the first image.
            idx = 0;
            if (pdProcess != null && pdProcess.isShowing()) {
                pdProcess.dismiss();
            }
            try {
                if (bitmap != null) {
                    // Recycling frees the pixel memory, but the field still refers to the bitmap,
                    // so it must not be drawn or compressed again without being replaced first.
                    bitmap.recycle();
                }
            } catch (Exception e) {
            }
            if (imageLoader != null) {

                // Both loader caches are emptied so that images edited later are decoded fresh and
                // not served from the earlier cache.
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();

            }
            // With a custom save folder the screen only logs and stays open; navigation happens
            // only for the default tmp output.
            if (saveFolder != null) {
                Log.e("", "===Main Activity");

            } else {
                Log.e("", "===Video Maker");
                // When opened from photo selection or from the video screen's edit, a new video
                // screen is started on a cleared task; otherwise the result is handed back to the
                // caller with RESULT_OK.
                if (from_selectPhoto || from_edit) {
                    startActivity(new Intent(ImageArrangeActivity.this, BirthdayVideoMakerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        }

    }

    /**
     * Creates <external storage>/VideoMaker/<folder_name> and any missing parent folders; the
     * result of mkdirs is not checked.
     */
    void createFolderProject(String folder_name) {
        File file = null;
        String path = Environment.getExternalStorageDirectory().getPath() + "/VideoMaker/" + folder_name;
        file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful editor return, the edited file at Temp_URL replaces the entry at
        // Temp_Position as a MediaStore content URI, a scan is requested, and the grid is rebuilt.
        if (resultCode == RESULT_OK && requestCode == RESULT_FROM_MOVE_ACTIVITY) {
            Log.e("", "====Call");
            for (int i = 0; i < Final_Selected_Image.size(); i++) {
                Log.e("", "==Above==" + Final_Selected_Image.get(i));
            }
            Log.e("", "File Path=======AAAAA" + getImageContentUri(mContext, new File(Glen_valey_Extend.Temp_URL)));
            // Each call to getImageContentUri looks the path up again and, on the first call, may
            // insert a MediaStore row; the later calls then find that row.
            Final_Selected_Image.set(Glen_valey_Extend.Temp_Position, getImageContentUri(mContext, new File(Glen_valey_Extend.Temp_URL)).toString());

            scanFile(getImageContentUri(mContext, new File(Glen_valey_Extend.Temp_URL)).toString());
            for (int i = 0; i < Final_Selected_Image.size(); i++) {
                Log.e("", "==Below==" + Final_Selected_Image.get(i));
            }
            callBucketDisplay();

        }
    }

    /**
     * Android calls onActivityResult before onResume, so after an edit the grid is built twice.
     * This rebuild also picks up any changes made to the shared list while the screen was in the
     * background. Only modes 0 and 1 start the save task here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("", "=== OK call=== ");


        for (int i = 0; i < Final_Selected_Image.size(); i++) {
            Log.e("", "Value of url on Resume " + Final_Selected_Image.get(i));
        }

        adapter = new Glen_valey_CheeseDynamicAdapter(ImageArrangeActivity.this, Final_Selected_Image,
                getResources().getInteger(R.integer.column_count));
        adapter.setScaleType(ImageView.ScaleType.FIT_XY);

        gridView.setAdapter(adapter);


        if (i == 0) {

            adapter.setScaleType(ImageView.ScaleType.FIT_XY);

            Glen_valey_SaveImageAsync saveImageAsync = new Glen_valey_SaveImageAsync(this, false);
            saveImageAsync.execute();


            saveImageAsync.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }
            });
        } else if (i == 1) {
            adapter.setScaleType(ImageView.ScaleType.FIT_XY);


            Glen_valey_SaveImageAsync saveImageAsync = new Glen_valey_SaveImageAsync(this, true);
            saveImageAsync.execute();


            saveImageAsync.onUpdateListener(new Glen_valey_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }
            });
        }

    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path. A match
     * gives EXTERNAL_CONTENT_URI with the row id appended, for example id 42 becomes
     * .../images/media/42. With no match, an existing file gets a new row inserted, and a missing
     * file gives null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();


        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed on both paths before returning, so the lookup does not hold it
            // open.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();

            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;

            }
        }
    }


    /**
     * Broadcasts ACTION_MEDIA_MOUNTED with a file URI for the given path and logs the path.
     */
    private void scanMedia(String path) {

        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
        sendBroadcast(scanFileIntent);
        Log.e("", "Scan File Path" + path);
    }

    /**
     * Asks the media scanner to scan the given path and only logs when the scan completes.
     */
    private void scanFile(String path) {
        MediaScannerConnection.scanFile(this,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }

    /**
     * Starts the image editor for one grid item, with an output path of crop_<current millis>.jpg
     * in folderPath/edittmp. The path and the item's position are stored in static fields that
     * onActivityResult reads back, so this must run after onCreate has set folderPath.
     */
    public void callEditIntent(int position) {
        Intent intent = new Intent(mContext, ImageEditorActivity.class);

        intent.putExtra("imguri", Final_Selected_Image.get(position));

        File path = new File(folderPath, "/edittmp");
        if (!path.exists()) {
            path.mkdirs();
        }

        String filePath = path.getAbsolutePath() + "/" + "crop_" + System.currentTimeMillis() + ".jpg";
        Glen_valey_Extend.Temp_URL = filePath;
        Glen_valey_Extend.Temp_Position = position;
        Log.e("", "=== File Path ===" + filePath);
        intent.putExtra("output", filePath);
        startActivityForResult(intent, RESULT_FROM_MOVE_ACTIVITY);
    }

    /**
     * Returns the DATA column of the first row for a content URI, or null if the query returns no
     * rows; it queries through act's content resolver.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }

        cursor.close();

        return path;
    }

    /**
     * Logs each entry of Final_POS in order.
     */
    public void display_Array() {
        for (int i = 0; i < Final_POS.size(); i++) {

            Log.e("", "after POS" + Final_POS.get(i));
        }
    }

    /**
     * Logs each entry of Final_Selected_Image in order.
     */
    public void display_Array2() {
        for (int i = 0; i < Final_Selected_Image.size(); i++) {

            Log.e("", "before path" + Final_Selected_Image.get(i));
        }
    }

    /**
     * Moves one item from fromPosition to toPosition, shifting the items between by one place.
     * Example: [A,B,C,D] moving 3 to 1 gives [A,D,B,C].
     */
    void draggableRearrangeAdapter(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            //Same location. Just bail out.
            return;
        } else if (fromPosition > toPosition) {
            // The moved item is kept in a one-element list before the loop overwrites its slot.
            ArrayList range = new ArrayList();
            range.add(Final_Selected_Image.get(fromPosition));

            // The backward case copies from the high end down, so each item is read before its
            // slot is overwritten. Tracing [A,B,C,D] from 3 to 1: i=3 gives [A,B,C,C], i=2 gives
            // [A,B,B,C], and placing D at 1 gives [A,D,B,C].
            for (int i = fromPosition; i > toPosition; --i) {
                Final_Selected_Image.set(i, Final_Selected_Image.get(i - 1));
            }
            ((ArrayList) Final_Selected_Image).set(toPosition, range.get(0));
        } else {
            ArrayList range = new ArrayList();
            range.add(Final_Selected_Image.get(fromPosition));

            // The forward case copies from the low end up. Tracing [A,B,C,D] from 1 to 3: i=1
            // gives [A,C,C,D], i=2 gives [A,C,D,D], and placing B at 3 gives [A,C,D,B].
            for (int i = fromPosition; i < toPosition; ++i) {
                Final_Selected_Image.set(i, Final_Selected_Image.get(i + 1));
            }
            ((ArrayList) Final_Selected_Image).set(toPosition, range.get(0));
        }
    }
}
