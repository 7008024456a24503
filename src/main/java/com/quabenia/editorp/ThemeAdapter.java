/*
 * Feeds a grid of theme images, one per name in the given array, loaded by the global ImageLoader
 * from the app's assets under animation/. Each cell's image is a square sized from half the screen
 * width.
 */
package com.quabenia.editorp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemeAdapter extends BaseAdapter {
    private Context mContext;

    private String[] image;
    LayoutInflater inflater = null;
    int halfWidth, itemHeight;

    public ThemeAdapter(Context c, String[] psImage) {
        mContext = c;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        image = psImage;
        // On a 1080 px wide screen halfWidth is 540 and itemHeight is 1040. An odd width such as
        // 1081 also gives 1040, because the halving truncates first.
        halfWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        itemHeight = (halfWidth * 2) - 40;
    }

    public int getCount() {
        return image.length;
    }

    /**
     * Returns the position itself, not the image name.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.glen_valey_theme_adapter, null);
        ImageView imageView = convertView.findViewById(R.id.img);
        // The image is a square 15 px smaller than half the screen width: 525 px on a 1080 px
        // screen.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(halfWidth - 15, halfWidth - 15));
        ImageView thumbbg = convertView.findViewById(R.id.thumb_bg);
        RelativeLayout mainlay = convertView.findViewById(R.id.mainlay);
        DisplayImageOptions options = null;
        String path = image[position];
        options = new DisplayImageOptions.Builder().build();
        ImageLoader.getInstance().displayImage("assets://" + "animation/"
                + path, imageView, options);
        return convertView;
    }
}
