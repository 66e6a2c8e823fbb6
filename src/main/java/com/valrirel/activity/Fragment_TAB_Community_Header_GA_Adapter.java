package com.valrirel.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the banner (slides) at the top of the community, square and home lists: one ready-made
 * ImageView per page, built and wired by the caller.
 */
public class Fragment_TAB_Community_Header_GA_Adapter extends PagerAdapter {
	/**
	 * The list is held as given, not copied; after the caller changes it, notifyDataSetChanged
	 * must follow.
	 */
	private ArrayList<ImageView> views;

	public Fragment_TAB_Community_Header_GA_Adapter(ArrayList<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		((ViewPager) collection).addView(views.get(position), 0);
		// The page view itself is the key object, which is why isViewFromObject compares the two
		// by identity.
		return views.get(position);
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
}
