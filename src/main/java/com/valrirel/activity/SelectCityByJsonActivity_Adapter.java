/*
 * Feeds a grid of city filter cells: position 0 is an "all" cell whose count is the sum of every
 * city's count, and positions 1..n show list entries at position-1. The current selection (an
 * empty city string meaning "all") is drawn highlighted with no click handler. Tapping any other
 * cell returns its city name, or an empty string for "all", as the "city" extra with RESULT_OK to
 * the hosting SelectCityByJsonActivity and finishes it. refreshJsonList swaps the data and
 * recomputes the total the same way the constructor does.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.SelectCityByJson;
import com.valrirel.view.LongClickPopup;

import java.util.ArrayList;

@SuppressLint("NewApi") public class SelectCityByJsonActivity_Adapter extends BaseAdapter{
	private  Context context;
	private ArrayList<SelectCityByJson> jsonCitys;
	private LongClickPopup longClickPopup;
	private BaseToActivity baseToActivity; 
	private ImageDownLoader mImageDownLoader;
	private DisplayMetrics dm;
	private String city;
	private String allnum;
	private GridView browse_list;
	private SharePreferenceUtil mSpUtil;

	public SelectCityByJsonActivity_Adapter(SelectCityByJsonActivity context,
			ArrayList<SelectCityByJson> jsonCitys,GridView browse_list,String city) {
		this.context = context;
		this.jsonCitys = jsonCitys;
		this.browse_list = browse_list;
		this.city = city;
		// Total for the "all" cell; each count is a numeric string, e.g. counts "3" and "5" give
		// allnum "8", and a non-numeric count makes Integer.valueOf throw.
		int num = 0;
		for(int i = 0;i < jsonCitys.size();i++){
			num += Integer.valueOf(jsonCitys.get(i).getCount());
		}
		allnum = String.valueOf(num);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
	}

	@Override
	public int getCount() {
		// One extra slot for the leading "all" cell, so every city sits one position after its
		// index in jsonCitys.
		return jsonCitys.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than a city object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewPicsHolder viewPicsHolder = null;
		if (convertView == null) {
			viewPicsHolder = new ViewPicsHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city_by_json_city,null);
			viewPicsHolder.btn_rel=(RelativeLayout) convertView.findViewById(R.id.item_select_city_by_json_rel);
			viewPicsHolder.city_txt=(TextView) convertView.findViewById(R.id.item_select_city_by_json_name);
			viewPicsHolder.count_txt=(TextView) convertView.findViewById(R.id.item_select_city_by_json_count);
			convertView.setTag(viewPicsHolder);
		} else {
			viewPicsHolder = (ViewPicsHolder) convertView.getTag();
		}
		// Styling is reset and the listener cleared on every bind because a recycled view may
		// still carry the highlighted look or another cell's handler.
		viewPicsHolder.btn_rel.setBackgroundResource(R.drawable.round_corner_btn_white_selector);
		viewPicsHolder.city_txt.setTextColor(context.getResources().getColor(R.color.txt_pink));
		viewPicsHolder.count_txt.setTextColor(context.getResources().getColor(R.color.txt_grey));
		viewPicsHolder.btn_rel.setOnClickListener(null);
		if(position == 0){
			viewPicsHolder.city_txt.setText(context.getResources().getString(R.string.select_city_by_json_item_all));
			viewPicsHolder.count_txt.setText("(" + allnum + ")");
			viewPicsHolder.count_txt.setVisibility(View.VISIBLE);
			// An empty city means "all" is the current choice, so this cell is highlighted, its
			// count hidden and no listener set, which makes tapping it do nothing.
			if("".equals(city)){
				viewPicsHolder.btn_rel.setBackgroundResource(R.drawable.round_corner_btn_pink);
				viewPicsHolder.city_txt.setTextColor(context.getResources().getColor(R.color.txt_wihte));
				viewPicsHolder.count_txt.setVisibility(View.GONE);
			}else{					
				viewPicsHolder.btn_rel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						// The empty string is what tells the caller that "all" was chosen.
						i.putExtra("city", "");
						((SelectCityByJsonActivity) context).setResult(((SelectCityByJsonActivity) context).RESULT_OK, i);
						((SelectCityByJsonActivity) context).finish();
					}
				});
			}

		}else{
			// Offset by one for the "all" cell; e.g. position 3 shows jsonCitys index 2.
			viewPicsHolder.city_txt.setText(jsonCitys.get(position-1).getName());
			viewPicsHolder.count_txt.setVisibility(View.VISIBLE);
			viewPicsHolder.count_txt.setText("(" + jsonCitys.get(position-1).getCount() + ")");
			// A name equal to the current city marks it as selected and leaves it without a click
			// handler.
			if(jsonCitys.get(position-1).getName().equals(city)){
				viewPicsHolder.btn_rel.setBackgroundResource(R.drawable.round_corner_btn_pink);
				viewPicsHolder.city_txt.setTextColor(context.getResources().getColor(R.color.txt_wihte));
				viewPicsHolder.count_txt.setVisibility(View.GONE);

			}else{
				viewPicsHolder.btn_rel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						// position is final so each handler returns the name of the cell it was
						// bound to.
						i.putExtra("city", jsonCitys.get(position-1).getName());
						((SelectCityByJsonActivity) context).setResult(((SelectCityByJsonActivity) context).RESULT_OK, i);
						((SelectCityByJsonActivity) context).finish();
					}
				});
			}

		}

		return convertView;
	}

	public void refreshJsonList(ArrayList<SelectCityByJson> jsonCitys){
		this.jsonCitys = jsonCitys;
		int num = 0;
		for(int i = 0;i < jsonCitys.size();i++){
			num += Integer.valueOf(jsonCitys.get(i).getCount());
		}
		allnum = String.valueOf(num);
	}
	/**
	 * Holds one cell's views and is stored as the convertView tag, so reused cells skip
	 * findViewById.
	 */
	public static	class ViewPicsHolder {
		TextView city_txt;
		TextView count_txt;
		RelativeLayout btn_rel;
	}


}
