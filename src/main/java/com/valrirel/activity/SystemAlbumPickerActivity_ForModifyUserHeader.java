/*
 * Lists the media store's images in a four-column grid and ends with the tapped image's path as
 * the result. onCreate queries the store once and keeps the rows in images. The grid's adapter and
 * the click handler both index that same list by position. The back button finishes without
 * setting a result.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.valrirel.R;
import com.valrirel.model.SystemAlbumImageObjectVO;

import java.util.List;

/**
 * Album picker for the user's new header: shows the images of the media store, newest first, and
 * returns the tapped one to ModifyPersonalInfoActivity (request 1001) as result 2001 with its
 * absolute path in the "bitmap" extra; the caller crops it.
 */
public class SystemAlbumPickerActivity_ForModifyUserHeader extends NoticeListenerActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Filled once in onCreate before the adapter is set; every grid cell and every tap reads it by
	 * position.
	 */
	private List<SystemAlbumImageObjectVO> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_album_picker_for_modify_user_header);
		GridView imageGridView = (GridView) findViewById(R.id.system_album_image_picker_GridView);
		findViewById(R.id.system_album_image_picker_nav_rel_back).setOnClickListener(this);

		// The query asks for the id, file path and date added, newest first. readCursor turns
		// those rows into the list that both the grid and onItemClick index.
		images = SystemAlbumImageObjectVO.readCursor(getContentResolver().query(
				Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.DATE_ADDED },
				null, null, Images.Media.DATE_ADDED + " desc "));
		imageGridView.setAdapter(new ThumbnailAdapter());
		imageGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.system_album_image_picker_nav_rel_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Returns the full image's path, while the grid shows the row's thumbnail_path, so the
		// caller gets the original file rather than the small preview.
		data.putExtra("bitmap", images.get(position).path);
		setResult(2001, data);
		finish();
	}

	/** Square cells, each the image's file decoded at about the cell's size. */
	private class ThumbnailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is a quarter of the grid's width, e.g. 1080 px wide gives 270 px cells.
			// Before the grid is laid out its width is 0, so 200 px is used then.
			int side = parent.getWidth() > 0 ? parent.getWidth() / 4 : 200;
			ImageView img = convertView == null ? new ImageView(SystemAlbumPickerActivity_ForModifyUserHeader.this)
					: (ImageView) convertView;
			// Set on every bind, because a recycled cell may carry a size computed while the grid
			// was still unmeasured.
			img.setLayoutParams(new AbsListView.LayoutParams(side, side));
			img.setScaleType(ScaleType.CENTER_CROP);
			String path = images.get(position).thumbnail_path;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads only the image's dimensions into opts, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			// Uses the shorter side over the cell side, at least 1. A 3000×4000 thumbnail in a 270
			// px cell gives 3000/270 = 11. An image smaller than the cell gives 0, which is raised
			// to 1.
			opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / side);
			img.setImageBitmap(BitmapFactory.decodeFile(path, opts));
			return img;
		}
	}
}
