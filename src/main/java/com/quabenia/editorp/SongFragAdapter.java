/*
 * Shows song names in a list for VideoToMp3Frag and reports a tapped row's position back through
 * onSelect. The row count comes from the first list passed in, while each row's text comes from
 * the second list at the same index. Like SongAdapter, it draws a random AD_INDEX from 1 to 3,
 * capped at the list size.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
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

public class SongFragAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater, viewInflater;
    PopupWindow popupWindowCustom;
    int evenOdd = 0;
    /**
     * Static and separate from SongAdapter.AD_INDEX; shared by every instance of this adapter.
     */
    public static int AD_INDEX = 2;

    String proj[] = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED};
    String[] popUpContents;
    Context context;

    List<Object> viewObect = new ArrayList<Object>();
    /**
     * listOfSongs sets the row count and listOfSongs1 supplies each row's text, so listOfSongs1
     * needs at least as many entries.
     */
    ArrayList<String> listOfSongs, listOfSongs1;
    VideoToMp3Frag frag;

    public SongFragAdapter(Context context, VideoToMp3Frag frag, int resource, ArrayList<String> objects, ArrayList<String> objects1) {
        super(context, resource, objects);
        listOfSongs = objects;
        listOfSongs1 = objects1;
        this.context = context;
        this.frag = frag;

        inflater = LayoutInflater.from(context);
        viewInflater = LayoutInflater.from(context);
        // Skipped for an empty list, because setIndex only stops on a draw no larger than the
        // size.
        if (objects.size() >= 1)
            AD_INDEX = setIndex();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only if it is a LinearLayout with a holder tag; anything else
        // makes a fresh row inflate.
        if (convertView != null && convertView instanceof LinearLayout && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.jsrbrlwoe_audio_list_adaptor_frag, parent, false);

            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.videoname);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.main = convertView.findViewById(R.id.main);
            convertView.setTag(holder);
        }

        // The cast requires the context to be an Activity; otherwise binding any row throws.
        Utils.setFont((Activity) context, holder.textView);


        holder.textView.setText(listOfSongs1.get(position));


        holder.id = position;

        // Same sizing as SongAdapter: a full-width row whose height is 271/1920 of the screen
        // height, for example 180 px on a 1280 px tall screen.
        LinearLayout.LayoutParams r1 = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 1080 / 1080, context.getResources().getDisplayMetrics().heightPixels * 271 / 1920);
        r1.setMargins(0, 10, 0, 0);
        holder.main.setLayoutParams(r1);

        // A square icon at 110/1080 of the screen width, with 15 px margins on both sides; a 1080
        // px wide screen gives 110 px.
        LinearLayout.LayoutParams r = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 110 / 1080, context.getResources().getDisplayMetrics().widthPixels * 110 / 1080);
        r.gravity = Gravity.CENTER_VERTICAL;
        r.setMargins(15, 0, 15, 0);
        holder.icon.setLayoutParams(r);


        // A new listener is set on every bind and captures this row's position, so a recycled view
        // reports the row it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.onSelect(position);
            }
        });
        return convertView;

    }

    private class ViewHolder {
        ImageView icon;
        LinearLayout main;
        TextView textView;
        int id;
    }

    /**
     * Same draw as SongAdapter: one song always gives 1, two give 1 or 2, and three or more allow
     * any value from 1 to 3.
     */
    public int setIndex() {
        int index;
        do {
            Random random = new Random();
            index = random.nextInt(3) + 1;

        } while (listOfSongs.size() < index);

        return index;
    }

}
