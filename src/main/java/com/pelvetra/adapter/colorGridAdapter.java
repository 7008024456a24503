/*
 * Backs a grid with one cell per entry of Utils.colorArray, each cell showing that entry as an
 * image resource, with position used as both the item index and the id.
 */
package com.pelvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;

public class colorGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context mContext;

	public colorGridAdapter(Context ctx) {
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = ctx;
	}

	public int getCount() {
		return Utils.colorArray.length;
	}

	public Object getItem(int position) {
		return Utils.colorArray[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder;
		// The ViewHolder stored in the tag spares recycled cells another findViewById. The image
		// is set on every call, because a reused cell still shows the color of its previous
		// position.
		if (v == null) {
			v = inflater.inflate(R.layout.row_grid, null);
			holder = new ViewHolder();
			holder.iv_color = v.findViewById(R.id.iv_color);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.iv_color.setImageResource(Utils.colorArray[position]);

		return v;
	}

	private class ViewHolder {
		ImageView iv_color;
	}
}
