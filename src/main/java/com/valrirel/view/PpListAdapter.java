/*
 * Adapts a list of String[] pairs for the popup list. Element 0 is the row's text and element 1 is
 * a decimal index into eight lie_ drawables shown beside it. Rows reuse recycled views through a
 * ViewHolder stored in each view's tag.
 */
package com.valrirel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.R;

import java.util.List;

public class PpListAdapter extends BaseAdapter {
	private List<String[]> stringArray;
	private Context context;
	/**
	 * Icons picked by the number in element 1; valid values run from 0 to 7.
	 */
	private int lie[] = { R.drawable.lie_01, R.drawable.lie_02,
			R.drawable.lie_03, R.drawable.lie_04, R.drawable.lie_05,
			R.drawable.lie_06, R.drawable.lie_07, R.drawable.lie_08 };

	public PpListAdapter(Context context, List<String[]> stringArray) {

		this.stringArray = stringArray;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return stringArray != null ? stringArray.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return stringArray.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private static class ViewHolder {
		public ImageView groupsize;
		// popup里面的内容是groupname
		public TextView groupname;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Reuse a recycled view only if it carries a holder; otherwise inflate pp_list_item and
		// cache its two child views in the tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();

		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pp_list_item, null);

			holder.groupname = (TextView) convertView
					.findViewById(R.id.groupname);
			holder.groupsize = (ImageView) convertView
					.findViewById(R.id.groupsize);
			convertView.setTag(holder);
		}

		holder.groupname.setText("");
		// An entry {"Hot", "2"} parses to 2 and shows lie_03. A value that is not a number throws
		// NumberFormatException, and 8 or more throws ArrayIndexOutOfBoundsException.
		int waterFallP = Integer.parseInt(stringArray.get(position)[1]);
		holder.groupsize.setImageResource(lie[waterFallP]);
		holder.groupname.setText(stringArray.get(position)[0]);

		return convertView;
	}
}
