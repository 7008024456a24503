/*
 * Fills a reorderable grid (built on Glen_valey_BaseDynamicGridAdapter) with image tiles. Each
 * item's string is read as a content URI, turned into a file path through the MediaStore DATA
 * column, and loaded with the Universal Image Loader singleton. getView reuses views through a
 * CheeseViewHolder kept as the view's tag, and build binds the image and two buttons for one
 * position. The remove button asks for confirmation, then removes from the shared
 * Glen_valey_Extend.Final_Selected_Image and has the host ImageArrangeActivity redisplay; the edit
 * button hands the position to that activity, so the context must be an ImageArrangeActivity.
 */
package glen.valey.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quabenia.editorp.ImageArrangeActivity;
import com.quabenia.editorp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import glen.valey.dynamicgrid.Glen_valey_BaseDynamicGridAdapter;
import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_Utils;

import java.io.File;
import java.util.List;

public class Glen_valey_CheeseDynamicAdapter extends Glen_valey_BaseDynamicGridAdapter {

    Context mContext;
    public ImageLoader imageLoader;
    private DisplayImageOptions options;
    int width;

    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    private static String folderPath;

    public Glen_valey_CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        imageLoader = ImageLoader.getInstance();
        // Caches in memory and on disk and stretches each bitmap to the view's exact bounds.
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha. EXIF
        // orientation is honoured.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();

        mContext = context;
        // The field is static, so each new adapter overwrites the one value that all instances
        // share; it is the external storage root plus the app folder name resource.
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getString(R.string.app_folder_name);
    }

    /**
     * Takes effect only when build runs again for a tile, so tiles already on screen keep their
     * old scale type until they are rebound.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheeseViewHolder holder = null;


        // Only new views are inflated and searched with findViewById; recycled ones reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.glen_valey_item_grid, null);


            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else

        {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        // Runs for recycled views too, because a reused view still holds the previous position's
        // image and click listeners.
        holder.build(getItem(position).toString(), position);

        return convertView;

    }

    private class CheeseViewHolder {
        private ImageView image;
        RelativeLayout relative;
        ImageView img_edit, img_remove;


        private CheeseViewHolder(View view) {
            relative = view.findViewById(R.id.relative);
            image = view.findViewById(R.id.item_img);


            width=Glen_valey_Utils.getScreenWidth();


                // Tile size is a fixed 520 by 520 pixels whatever the screen density, and the 10
                // px padding on each side leaves 500 by 500 for content.
                relative.setLayoutParams(new LinearLayout.LayoutParams(520, 520));
                relative.setPadding(10, 10, 10, 10);

            img_remove = view.findViewById(R.id.img_remove);
            // Moves the remove button to the top of its parent's drawing order, so it stays
            // visible where it overlaps the image.
            img_remove.bringToFront();
            img_edit = view.findViewById(R.id.img_edit);

        }

        void build(final String item, final int position) {


            image.setScaleType(scaleType);

            Uri uri = Uri.parse("file://" + getRealPathFromURI(mContext, Uri.parse(item)));
            imageLoader.displayImage(uri.toString(), image, options);


            // Listeners are replaced on every build, so each one captures the position currently
            // bound to this view.
            img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.glen_valey_delete_photo_dialog);
                    ImageView dialogCancel = dialog.findViewById(R.id.tvCancel);
                    ImageView dialogOk = dialog.findViewById(R.id.tvok);

                    // The back key and a tap outside both close the dialog without changes, the
                    // same as Cancel.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });
                    dialogOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Dismisses first, then passes this position to the shared selection's
                            // remove and has the activity rebuild the grid; the cast throws
                            // ClassCastException if the context is not an ImageArrangeActivity.
                            Glen_valey_Extend.Final_Selected_Image.remove(position);
                            ((ImageArrangeActivity) mContext).callBucketDisplay();


                        }
                    });


                }
            });


            img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageArrangeActivity) mContext).callEditIntent(position);
                }
            });
        }
    }

    /**
     * Scales dp by the display density, for example 10 dp at density 3.0 gives 30 px; the cast
     * drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Deletes only when the file exists; a missing path does nothing.
     */
    protected void deleteImage(String path) {

        File file = new File(path);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Uses the adapter's own context and returns the DATA column of the first row, or null when
     * the query returns no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(idx);
        }
        cursor.close();
        return path;
    }

    /**
     * Returns null when the URI has no media row or is not a media-store item; the finally block
     * closes the cursor.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
