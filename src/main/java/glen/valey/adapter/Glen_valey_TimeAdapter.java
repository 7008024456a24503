/*
 * Shows each string of timeItems as a list row and styles it by comparing its position with the
 * shared Glen_valey_Utils.textFont index.
 */
package glen.valey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.editorp.R;

import glen.valey.util.Glen_valey_Utils;

import java.util.ArrayList;

/**
 * Lists the seconds per slide ("1s" to "9s"); the entry at Glen_valey_Utils.textFont is drawn
 * black at size 18 and the others grey.
 */
public class Glen_valey_TimeAdapter extends BaseAdapter {

	ArrayList<String> timeItems;
	Context mContext = null;
	private LayoutInflater inflater;
	int id;
	int colorSize;

	Typeface typeface;

	public Glen_valey_TimeAdapter(Context ctx, ArrayList<String> list) {
		mContext = ctx;
		// The caller's list is kept, not copied, so the caller's changes show after
		// notifyDataSetChanged.
		timeItems = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return timeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return timeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder is built on every call, and its tag is never read back.
		ViewHolder holder = new ViewHolder();

		// a fresh row is inflated every time
		convertView = inflater.inflate(R.layout.glen_valey_font_list_item, null);
		holder.text = convertView.findViewById(R.id.Text);

		holder.selected = convertView.findViewById(R.id.selected);
		holder.fontitem = convertView
				.findViewById(R.id.font_item_view);
		convertView.setTag(holder);

		holder.text.setText(timeItems.get(position));

		// Only the matching row gets size 18. Because no row view is reused, the larger size can't
		// carry over to other rows, which keep the layout's default.
		if (Glen_valey_Utils.textFont==position) {
			holder.text.setTextColor(Color.parseColor("#000000"));
			holder.text.setTextSize(18);
		} else {
			holder.text.setTextColor(Color.parseColor("#7b7c7c"));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView text;
		ImageView selected;
		RelativeLayout fontitem;

	}

}
