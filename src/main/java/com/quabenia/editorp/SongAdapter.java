/*
 * Binds a list of MediaItem songs to rows showing title, album and duration as hh:mm:ss, with row
 * and icon sizes scaled from the screen size. An item whose flag is set is shown as the View it
 * carries instead of a song row. The constructor also picks a random AD_INDEX from 1 to 3 that
 * never exceeds the list size.
 */
package com.quabenia.editorp;

import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends ArrayAdapter<MediaItem> {
    /**
     * Static, so a single value is shared by every SongAdapter; it stays 2 until a constructor
     * with a non-empty list replaces it.
     */
    public static int AD_INDEX = 2;

    LayoutInflater inflater, viewInflater;
    PopupWindow popupWindowCustom;
    int evenOdd = 0;
    String proj[] = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED};
    String[] popUpContents;
    SelectAudioActivity context;
    List<Object> viewObect = new ArrayList<Object>();
    ArrayList<MediaItem> listOfSongs;

    public SongAdapter(SelectAudioActivity context, int resource, ArrayList<MediaItem> objects) {
        super(context, resource, objects);
        listOfSongs = objects;
        this.context = context;
        inflater = LayoutInflater.from(context);
        viewInflater = LayoutInflater.from(context);
        // An empty list skips setIndex, whose loop could never finish with zero items, since every
        // draw is at least 1.
        if (objects.size() >= 1)
            AD_INDEX = setIndex();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Flagged items carry a ready-made View in getObj, which is returned as is, so they skip
        // the holder and sizing code.
        if (listOfSongs.get(position).isFlag()) {
            convertView = (View) listOfSongs.get(position).getObj();
            return convertView;
        } else {
            ViewHolder holder = null;
            // Only a LinearLayout that carries a holder tag is reused; any other recycled view
            // gets a freshly inflated row.
            if (convertView != null && convertView instanceof LinearLayout && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
                // The icon's parent must be a LinearLayout, or this cast throws.
                holder.linearv = (LinearLayout) holder.imageview.getParent();
            } else {
                convertView = inflater.inflate(R.layout.jsrbrlwoe_audio_list_adaptor_new, parent, false);

                holder = new ViewHolder();
                holder.imageview = convertView.findViewById(R.id.icon);
                holder.main = convertView.findViewById(R.id.main);
                holder.textView = convertView.findViewById(R.id.videoname);
                holder.texttype = convertView.findViewById(R.id.videostype);
                holder.textsize = convertView.findViewById(R.id.videosize);
                holder.imageview.setPadding(5, 5, 5, 5);
                convertView.setTag(holder);
                holder.linearv = (LinearLayout) holder.imageview.getParent();
            }
            Utils.setFont(context, holder.textView);
            Utils.setFont(context, holder.texttype);
            Utils.setFont(context, holder.textsize);

            final MediaItem mp = listOfSongs.get(position);
            holder.textView.setText(mp.toString());
            holder.texttype.setText(mp.getAlbum());

            holder.textsize.setText(getTimeForTrackFormat(mp.getDuration()));
            holder.id = position;

            // Row width is the full screen width, and height is 271/1920 of the screen height. A
            // 1920 px tall screen gives 271 px, and a 1280 px one gives 180.
            LinearLayout.LayoutParams r1 = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 1080 / 1080, context.getResources().getDisplayMetrics().heightPixels * 271 / 1920);
            r1.setMargins(0, 10, 0, 0);
            holder.main.setLayoutParams(r1);

            // The icon is a square at 110/1080 of the screen width: a 1080 px wide screen gives
            // 110 px, and 720 gives 73.
            LinearLayout.LayoutParams r = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 110 / 1080, context.getResources().getDisplayMetrics().widthPixels * 110 / 1080);
            r.gravity = Gravity.CENTER_VERTICAL;
            r.setMargins(15, 0, 0, 0);
            holder.imageview.setLayoutParams(r);

        }
        return convertView;
    }

    /**
     * Multiplies by display density and adds 0.5 so the cast rounds to the nearest pixel; for
     * example, 10 at density 2.75 gives 28.
     */
    public int convertToDp(int pix) {
        DisplayMetrics DM = context.getResources().getDisplayMetrics();
        return (int) (pix * DM.density + 0.5f);
    }

    private class ViewHolder {
        ImageView imageview;
        TextView textView, texttype, textsize;
        int id;
        LinearLayout linearv, main;
    }

    /**
     * Draws 1, 2 or 3 until the draw is no larger than the list size. One song always gives 1, two
     * give 1 or 2, and three or more allow any of the three. Needs at least one song to finish.
     */
    public int setIndex() {
        int index;
        do {
            Random random = new Random();
            index = random.nextInt(3) + 1;

        } while (listOfSongs.size() < index);

        return index;
    }

    /**
     * Splits milliseconds into hours plus the leftover minutes and seconds. For example, 3,725,000
     * ms gives 1 h, 62 − 60 = 2 min and 3,725 − 3,720 = 5 s, so "01:02:05". Hours above 99 print
     * with more digits.
     */
    public static String getTimeForTrackFormat(long timeInMillis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMillis),
                TimeUnit.MILLISECONDS.toMinutes(timeInMillis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMillis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis)));
    }

}
