/*
 * Shows gallery photo thumbnails in a grid and records the user's picks, as URI strings, in the
 * shared Glen_valey_Extend.Final_Selected_Image collection. getView sizes each cell to a third of
 * the screen width minus 50 px, loads the thumbnail with rounded corners, and shows a selection
 * overlay when the URI is already picked. Tapping the cell or its select button picks the photo
 * once: the adapter's count goes up, the URI and a screen position go to the host
 * GallaryPhotoListActivity, and then the URI is added and the overlay is shown. The constructor
 * sets the global image loader configuration before it keeps the loader passed in.
 */
package glen.valey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quabenia.editorp.GallaryPhotoListActivity;
import com.quabenia.editorp.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.model.Glen_valey_GallaryPhotoGrid;
import glen.valey.util.Glen_valey_Utils;

import java.util.ArrayList;
import java.util.List;

public class Glen_valey_GallaryPhotoGridAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private List<Glen_valey_GallaryPhotoGrid> photoList = null;
    private ArrayList<Glen_valey_GallaryPhotoGrid> arraylist;
    ImageLoader imageLoader;
    /**
     * Counts picks made through this adapter and goes to selectImage with each pick; it goes up
     * before being passed, and setcount overwrites it.
     */
    int count = 0;

    public Glen_valey_GallaryPhotoGridAdapter(Context context, List<Glen_valey_GallaryPhotoGrid> gallarylist, ImageLoader loader) {

        mContext = context;
        // Needs mContext, so it must run after that assignment; it sets imageLoader to the
        // singleton, which the next line replaces with the loader argument.
        initImageLoader();
        imageLoader = loader;
        this.photoList = gallarylist;
        inflater = LayoutInflater.from(mContext);
        // Separate copy of the starting list; later changes to the caller's list show in
        // photoList but not here.
        this.arraylist = new ArrayList<Glen_valey_GallaryPhotoGrid>();
        this.arraylist.addAll(gallarylist);

    }

    public void setcount(int c) {
        count = c;
    }

    public class ViewHolder {
        ImageView ivAlbumPhoto;
        LinearLayout lnr_background;
        FrameLayout flThumbContainer;
        RelativeLayout rev_selected;
        ImageButton imgbtn_select;

    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Glen_valey_GallaryPhotoGrid getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.glen_valey_row_gridviewlist, null);
            // For example, a 1080 px wide screen gives 1030 px, so each cell is 1030 / 3 = 343 px
            // square.
            int thumbWidth = Glen_valey_Utils.getScreenWidth() - 50;


            holder.ivAlbumPhoto = view.findViewById(R.id.ivAlbumPhoto);
            holder.flThumbContainer = view.findViewById(R.id.flThumbContainer);
            holder.rev_selected = view.findViewById(R.id.rev_selected);
            holder.imgbtn_select = view.findViewById(R.id.imgbtn_select);

            // three thumbnails per row
            holder.flThumbContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth / 3, thumbWidth / 3));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DisplayImageOptions options = null;
        try {
            // Rounds corners with a 15 px radius, shows transparent while loading, caches in
            // memory and on disk, and decodes as RGB_565.
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(15))
                    .showImageOnLoading(android.R.color.transparent)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)

                    .build();
        } catch (IllegalArgumentException e) {

            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(15))
                    .showImageOnLoading(android.R.color.transparent)

                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }


        Log.e("", "url=============>>>" + photoList.get(position).getFile_imgUri());
        imageLoader.displayImage(photoList.get(position).getFile_imgUri().toString(), holder.ivAlbumPhoto, options);
        // Visibility is set either way on every bind, because a recycled view may still show the
        // overlay state of its previous position.
        if (Glen_valey_Extend.Final_Selected_Image.contains(photoList.get(position).getFile_imgUri().toString()))
            holder.rev_selected.setVisibility(View.VISIBLE);
        else
            holder.rev_selected.setVisibility(View.GONE);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("", "====view ====");

                // Only a photo not yet picked responds; tapping a picked photo changes nothing
                // here.
                if (!Glen_valey_Extend.Final_Selected_Image.contains(photoList.get(position).getFile_imgUri().toString())) {


                    int[] location = new int[2];
                    count++;

                    // Reports the cell's left edge, and a y of its top minus its height, one cell
                    // higher; for example top 800 and height 343 give 457.
                    view.getLocationOnScreen(location);

                    ((GallaryPhotoListActivity) mContext).selectImage(photoList.get(position).getFile_imgUri(), location[0], location[1] - view.getHeight(), count);
                    // selectImage runs before the add, so during that call the URI is not yet in
                    // the shared collection.
                    Glen_valey_Extend.Final_Selected_Image.add(photoList.get(position).getFile_imgUri().toString());
                    holder.rev_selected.setVisibility(View.VISIBLE);
                }

                Log.e("", "Image Url" + photoList.get(position).getFile_imgUri().toString());
            }
        });

        // Same pick as tapping the cell, but here view is the button, so the position and height
        // passed to selectImage come from the button instead of the cell.
        holder.imgbtn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("", "==== imgbtn ====");

                if (!Glen_valey_Extend.Final_Selected_Image.contains(photoList.get(position).getFile_imgUri().toString())) {
                    int[] location = new int[2];
                    count++;

                    view.getLocationOnScreen(location);

                    ((GallaryPhotoListActivity) mContext).selectImage(photoList.get(position).getFile_imgUri(), location[0], location[1] - view.getHeight(), count);
                    Glen_valey_Extend.Final_Selected_Image.add(photoList.get(position).getFile_imgUri().toString());
                    holder.rev_selected.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Sets up the singleton with a weak-reference memory cache and default options that use a 30
     * px corner radius; getView passes its own options with 15 px, so those defaults apply only to
     * calls made without options.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(30))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
