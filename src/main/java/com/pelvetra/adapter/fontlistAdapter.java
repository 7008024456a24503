/*
 * Feeds a list whose rows each show a font name drawn in that font, with the row layout inflated
 * once and reused through a ViewHolder kept in the view tag. getCount, getItem and getView all
 * index Utils.fontNames, while getView also reads Utils.fontArray at the same position.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;

/**
 * List adapter that shows each font name in its own typeface; Utils.fontNames and
 * Utils.fontArray are read at the same index and must be the same length and order.
 */
public class fontlistAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context mContext;
	int id_2;

	public fontlistAdapter(Context ctx,int aId_2) {
		this.id_2 = aId_2;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = ctx;
	}

	public int getCount() {
		return Utils.fontNames.length;
	}

	public Object getItem(int position) {

		return Utils.fontNames[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.row_list, null);
			holder = new ViewHolder();
			holder.llRowView = v.findViewById(R.id.llRowView);
			holder.tvlistFont = v.findViewById(R.id.tvFontList);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// Text and typeface are both reapplied on every call, so a recycled row never keeps the
		// name or font of the position it showed before.
		holder.tvlistFont.setText(Utils.fontNames[position]);
		// The typeface is loaded again from the asset path on each bind, including for recycled
		// rows; nothing is cached between calls.
		Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), Utils.fontArray[position]);
		if(custom_font!=null){
			holder.tvlistFont.setTypeface(custom_font);
		}
		return v;
	}

	private class ViewHolder {
		LinearLayout llRowView;
		TextView tvlistFont;
	}
	

}
