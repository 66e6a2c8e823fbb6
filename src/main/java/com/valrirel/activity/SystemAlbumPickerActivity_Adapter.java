package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.model.SystemAlbumImageObjectVO;

import java.util.List;

/**
 * The album grid of SystemAlbumPickerActivity: square cells of the images of one album. When the
 * picker was opened for a result (by CameraActivity, request 1001) a tap returns 2001 with the
 * image's file in "bitmap"; otherwise the grid starts with a camera cell (request 1005) and a
 * video cell (request 1008), and a tap on an image opens the cropper (request 1002).
 */
public class SystemAlbumPickerActivity_Adapter extends BaseAdapter {

	private Context context;
	private GridView gridView;
	private List<SystemAlbumImageObjectVO> list;
	/** Cells before the images: camera and video, or none when the picker answers a caller. */
	private int extraCells;
	private int itemHeight = 0;

	public SystemAlbumPickerActivity_Adapter(Context context, GridView gridView,
			List<SystemAlbumImageObjectVO> list) {
		this.context = context;
		this.gridView = gridView;
		this.list = list;
		// getCallingActivity is non-null only when the picker was started for a result, so a
		// picker answering a caller gets no camera or video cells. The context must be an
		// Activity.
		extraCells = ((Activity) context).getCallingActivity() == null ? 2 : 0;
	}

	@Override
	public int getCount() {
		return list.size() + extraCells;
	}

	@Override
	public Object getItem(int position) {
		// The camera and video cells stand for no image, so they give null.
		return position < extraCells ? null : list.get(position - extraCells);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Makes the cells height px tall (the picker passes the column width, for square cells). */
	public void setItemHeight(int height) {
		// Notifying only on a change keeps repeated calls with the same height from rebinding
		// every cell.
		if (height == itemHeight) {
			return;
		}
		itemHeight = height;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_album_image_picker, parent, false);
		}
		// Until a height is set, the cell keeps the height of its layout.
		if (itemHeight > 0) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_system_album_image_picker_img);
		TextView txt = (TextView) convertView.findViewById(R.id.item_system_album_image_picker_txt);
		// Cells are recycled, so each branch resets what the other kind of cell may have left.
		if (position < extraCells) {
			img.setImageBitmap(null);
			img.setBackgroundResource(R.color.main_theme_bg_pink);
			txt.setText(position == 0 ? R.string.photos_album_camera : R.string.photos_album_video);
		} else {
			// Clears the pink background and label that a camera or video cell may have left.
			img.setBackgroundResource(0);
			txt.setText("");
			img.setImageBitmap(thumbnail(list.get(position - extraCells).thumbnail_path));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(position);
			}
		});
		return convertView;
	}

	private void open(int position) {
		Activity activity = (Activity) context;
		if (extraCells > 0 && position == 0) {
			activity.startActivityForResult(new Intent(activity, CameraActivity.class), 1005);
		} else if (extraCells > 0 && position == 1) {
			activity.startActivityForResult(new Intent(activity, A004_SendVideoPost.class), 1008);
		} else {
			String path = list.get(position - extraCells).path;
			Intent intent = new Intent(activity, SystemAlbumCliperActivity.class);
			intent.putExtra("bitmap", path);
			// With no extra cells the picker was opened for a result. It hands the path back in
			// "bitmap" and closes instead of opening the cropper.
			if (extraCells == 0) {
				activity.setResult(2001, intent);
				activity.finish();
			} else {
				activity.startActivityForResult(intent, 1002);
			}
		}
	}

	/** The image file decoded down to about the cell's size. */
	private Bitmap thumbnail(String path) {
		// Before setItemHeight the fallback is a quarter of the grid's width. If the grid is not
		// laid out yet, side is 0, the loop below never runs, and the file decodes at full size.
		int side = itemHeight > 0 ? itemHeight : gridView.getWidth() / 4;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles while both halved sides stay at least side, so the bitmap never ends up smaller
		// than the cell. E.g. 4000×3000 with side 270: 2, 4, 8 (500×375); 16 would give 250×187,
		// so it stays at 8.
		while (side > 0 && opts.outWidth / (opts.inSampleSize * 2) >= side
				&& opts.outHeight / (opts.inSampleSize * 2) >= side) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
