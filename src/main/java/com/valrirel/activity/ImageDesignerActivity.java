package com.valrirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.filter.FilterHelper;
import com.valrirel.http.IOUtils;
import com.valrirel.view_tag_group.TagInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The image designer of the post flow: the cropped photo ("photo_path", relative to the IOUtils
 * storage) with a filter strip (the filters of FilterHelper, rendered through GPUImage) and two
 * tabs, stickers and text tags, hosted through FragmentTabAdapter. "tags" brings the tags of an
 * earlier edit and "cid" the sticker category to open. Finish composes the filtered photo with its
 * stickers into a new file and returns 2003 with photo_path (the original, for a later re-edit),
 * send_photo_path (the composed file) and tags.
 */
public class ImageDesignerActivity extends NoticeListenerFragmentActivity {

	/**
	 * The same three keys name the incoming extras and the result, so a result can be fed back in
	 * for a re-edit.
	 */
	private static final String kPhotoPath = "photo_path";
	private static final String kSendPhotoPath = "send_photo_path";
	private static final String kTags = "tags";

	/** The photo as cropped, with the chosen filter, and the stickers drawn on a clear layer. */
	public Bitmap org_bm, filter_bm, sticker_bm;
	/** The tags placed on the photo. */
	public ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();
	/** Tag names the tag picker suggests (from the cached sticker JSON). */
	public ArrayList<String> json_tags = new ArrayList<String>();

	private String photo_path;
	private IOUtils io;
	private FragmentTabAdapter tabAdapter;
	private ImageDesigner_Fragment_TAB_Tag tagFragment;
	private LinearLayout ll_filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_designer);
		io = new IOUtils(this);
		photo_path = getIntent().getStringExtra(kPhotoPath);
		// Only TagInfo elements are kept. When the extra is absent, the list starts empty.
		ArrayList<?> tags = (ArrayList<?>) getIntent().getSerializableExtra(kTags);
		if (tags != null) {
			for (Object tag : tags) {
				if (tag instanceof TagInfo) {
					tagInfos.add((TagInfo) tag);
				}
			}
		}
		org_bm = io.decodeOriginalBitmapFromFile(photo_path);
		// Both fields name the same bitmap until a filter other than index 0 is chosen.
		filter_bm = org_bm;

		findViewById(R.id.activity_image_designer_rel_back).setOnClickListener(this);
		findViewById(R.id.activity_image_designer_rel_next).setOnClickListener(this);
		ll_filter = (LinearLayout) findViewById(R.id.activity_image_designer_filter_ll);
		String[] names = getResources().getStringArray(R.array.photos_filter_names);
		for (int i = 0; i < names.length; i++) {
			TextView filter = new TextView(this);
			filter.setText(names[i]);
			filter.setPadding(24, 0, 24, 0);
			filter.setGravity(android.view.Gravity.CENTER);
			// The tag is the filter index. onClick treats any view with an Integer tag as a
			// filter, so other clickable views here must not carry one.
			filter.setTag(i);
			filter.setOnClickListener(this);
			ll_filter.addView(filter, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Index 0 is the unfiltered photo, which matches filter_bm as set above.
		markFilter(0);

		tagFragment = new ImageDesigner_Fragment_TAB_Tag();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new ImageDesigner_Fragment_TAB_Sticker());
		fragments.add(tagFragment);
		List<RelativeLayout> buttons = new ArrayList<RelativeLayout>();
		List<ImageView> icons = new ArrayList<ImageView>();
		List<TextView> texts = new ArrayList<TextView>();
		buttons.add((RelativeLayout) findViewById(R.id.activity_image_designer_tab_sticker_rel));
		buttons.add((RelativeLayout) findViewById(R.id.activity_image_designer_tab_tag_rel));
		icons.add((ImageView) findViewById(R.id.activity_image_designer_tab_sticker_img));
		icons.add((ImageView) findViewById(R.id.activity_image_designer_tab_tag_img));
		texts.add((TextView) findViewById(R.id.activity_image_designer_tab_sticker_txt));
		texts.add((TextView) findViewById(R.id.activity_image_designer_tab_tag_txt));
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.activity_image_designer_content,
				buttons, icons, texts);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			applyFilter((Integer) v.getTag());
		} else if (v.getId() == R.id.activity_image_designer_rel_back) {
			finish();
		} else if (v.getId() == R.id.activity_image_designer_rel_next) {
			finishDesign();
		}
	}

	/** Renders the photo through filter index and shows it on the open tab. */
	private void applyFilter(int index) {
		// Index 0 skips GPUImage and shows the photo as cropped.
		if (index == 0) {
			filter_bm = org_bm;
		} else {
			// As FilterHelper keeps the old filter when one cannot be made, a device that cannot
			// render (no OpenGL ES 2 or EGL) keeps the photo as it is.
			try {
				GPUImage gpuImage = new GPUImage(this);
				gpuImage.setFilter(FilterHelper.getFilter(this, index));
				filter_bm = gpuImage.getBitmapWithFilterApplied(org_bm);
			} catch (Throwable e) {
				filter_bm = org_bm;
			}
		}
		markFilter(index);
		// The tabs read filter_bm when they resume, as FragmentTabAdapter resumes them by hand.
		tabAdapter.getCurrentFragment().onPause();
		tabAdapter.getCurrentFragment().onResume();
	}

	private void markFilter(int index) {
		// Every child is a TextView added in onCreate, and child i is filter i.
		for (int i = 0; i < ll_filter.getChildCount(); i++) {
			((TextView) ll_filter.getChildAt(i)).setTextColor(getResources().getColor(
					i == index ? R.color.txt_pink : R.color.txt_grey_1));
		}
	}

	/**
	 * Takes the open tab's stickers and tags, draws the stickers over the filtered photo into a
	 * new file beside the original, and returns it to the caller.
	 */
	private void finishDesign() {
		// Pausing the open tab comes first, so its stickers and tags are taken before sticker_bm
		// and tagInfos are read below.
		tabAdapter.getCurrentFragment().onPause();
		// The tag tab has a view only once it has been opened. Otherwise tagInfos keeps the tags
		// from the "tags" extra.
		if (tagFragment.getView() != null) {
			// The tag tab gives each tag's point (its arrow), not its corner.
			tagInfos.clear();
			tagFragment.getTagInfos();
		}
		// Drawing goes onto a mutable copy, so filter_bm, which may be org_bm itself, stays
		// untouched.
		Bitmap composed = filter_bm.copy(Bitmap.Config.ARGB_8888, true);
		if (sticker_bm != null) {
			// Stickers are drawn at 0,0 unscaled, so sticker_bm must be in the photo's pixel size
			// to line up.
			new Canvas(composed).drawBitmap(sticker_bm, 0, 0, null);
		}
		// This path is relative to the storage directory, like photo_path, e.g.
		// "TagPostImg/<millis>_send.jpeg". The millisecond stamp keeps successive files apart.
		String sendPath = "TagPostImg" + File.separator + System.currentTimeMillis() + "_send.jpeg";
		io.saveBitmapTo(composed, 90, io.getStorageDirectory() + File.separator + sendPath);
		FilterHelper.destroyFilters();

		Intent intent = new Intent();
		intent.putExtra(kPhotoPath, photo_path);
		intent.putExtra(kSendPhotoPath, sendPath);
		intent.putExtra(kTags, tagInfos);
		// The caller gets the three extras only under 2003. Back finishes without setResult, which
		// leaves RESULT_CANCELED.
		setResult(2003, intent);
		finish();
	}
}
