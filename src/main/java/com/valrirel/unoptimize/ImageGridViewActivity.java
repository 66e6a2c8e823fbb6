/*
 * Lets the user pick images from the device's media store, optionally filtered to one album, and
 * returns compressed copies of them. onCreate loads every image row once, newest first; showAlbum
 * copies the matching rows into shown, which the grid adapter reads. The picked list of file paths
 * is shared by clicks, the check marks and SaveTask, which compresses each file off the main
 * thread and returns the saved names.
 */
package com.valrirel.unoptimize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.R;
import com.valrirel.http.IOUtils;
import com.valrirel.model.SystemAlbumImageObjectVO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 相册多选：从系统相册选图（可切换相册），连同已选的一共最多8张；完成后压缩到存储目录，
 * 以文件名列表 "savepicpaths" 返回
 */
public class ImageGridViewActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int MAX_PICS = 8;

	private List<SystemAlbumImageObjectVO> allImages = new ArrayList<SystemAlbumImageObjectVO>();
	private final List<SystemAlbumImageObjectVO> shown = new ArrayList<SystemAlbumImageObjectVO>();
	/**
	 * File paths in the order they were picked; the saved names follow this order.
	 */
	private final ArrayList<String> picked = new ArrayList<String>();
	private int max;
	private GridAdapter adapter;
	private TextView txt_done, txt_album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid_view);
		String picsize = getIntent().getStringExtra("picsize");
		// picsize counts the pictures already chosen elsewhere: with "3" the user may pick 8 − 3 =
		// 5 more here, and without it all 8.
		max = MAX_PICS - (picsize == null ? 0 : Integer.parseInt(picsize));
		txt_done = (TextView) findViewById(R.id.activity_image_grid_rel_done_txt);
		txt_album = (TextView) findViewById(R.id.activity_image_grid_album_txt);
		((TextView) findViewById(R.id.activity_image_grid_title)).setText(R.string.image_grid_title);
		Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.DISPLAY_NAME,
						Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATE_ADDED },
				null, null, Images.Media.DATE_ADDED + " DESC");
		// readCursor closes the cursor. There is no "_count" column, so every count is 0, and no
		// thumbnails are passed, so thumbnail_path equals path.
		allImages = SystemAlbumImageObjectVO.readCursor(cursor);
		// Runs before the adapter exists, so showAlbum skips notifyDataSetChanged here; the
		// adapter reads shown once it is set.
		showAlbum(null);
		GridView grid = (GridView) findViewById(R.id.activity_image_grid_gridview);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		findViewById(R.id.activity_image_grid_rel_back).setOnClickListener(this);
		findViewById(R.id.activity_image_grid_rel_done).setOnClickListener(this);
		findViewById(R.id.activity_image_grid_rel_album).setOnClickListener(this);
		refreshDone();
	}

	/** Shows the images of one album (by bucket name), or all of them for null. */
	private void showAlbum(String bucket) {
		shown.clear();
		for (SystemAlbumImageObjectVO vo : allImages) {
			// Matches by display name, not bucket id, so two albums sharing a name show together.
			if (bucket == null || bucket.equals(vo.bucket_display_name)) {
				shown.add(vo);
			}
		}
		txt_album.setText(bucket == null ? getString(R.string.image_grid_all) : bucket);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshDone() {
		txt_done.setText(getString(R.string.image_grid_done) + "(" + picked.size() + "/" + max + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = shown.get(position).path;
		// Tapping a picked image unpicks it even at the limit; only adding is refused once
		// picked.size() reaches max.
		if (picked.contains(path)) {
			picked.remove(path);
		} else if (picked.size() >= max) {
			Toast.makeText(this, R.string.image_grid_max, Toast.LENGTH_SHORT).show();
			return;
		} else {
			picked.add(path);
		}
		adapter.notifyDataSetChanged();
		refreshDone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_image_grid_rel_back:
			finish();
			break;
		case R.id.activity_image_grid_rel_done:
			// Disabled so a second tap cannot start another SaveTask; it stays disabled because
			// the activity finishes when the task ends.
			v.setEnabled(false);
			new SaveTask().execute();
			break;
		case R.id.activity_image_grid_rel_album:
			// LinkedHashSet drops repeated album names while keeping first-seen order, which puts
			// the album of the newest image first. Index 0 is then "all", so which == 0 shows
			// every image.
			final List<String> albums = new ArrayList<String>(new LinkedHashSet<String>(bucketNames()));
			albums.add(0, getString(R.string.image_grid_all));
			new AlertDialog.Builder(this).setItems(albums.toArray(new String[albums.size()]),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showAlbum(which == 0 ? null : albums.get(which));
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private List<String> bucketNames() {
		List<String> names = new ArrayList<String>();
		for (SystemAlbumImageObjectVO vo : allImages) {
			names.add(vo.bucket_display_name == null ? "" : vo.bucket_display_name);
		}
		return names;
	}

	/** 压缩所选图片到存储目录，返回文件名 */
	private class SaveTask extends AsyncTask<Void, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> names = new ArrayList<String>();
			String dir = new IOUtils(ImageGridViewActivity.this).getStorageDirectory();
			for (int i = 0; i < picked.size(); i++) {
				// Time plus index keeps names distinct within one save: picks 0 and 1 in the same
				// millisecond become t_0.jpg and t_1.jpg.
				String name = System.currentTimeMillis() + "_" + i + ".jpg";
				// A file that fails to convert is skipped, so the result can hold fewer names than
				// were picked, and indices no longer line up.
				if (ImageHandelUtils.convertPOIImagePath2m(ImageGridViewActivity.this, picked.get(i), dir + "/" + name)) {
					names.add(name);
				}
			}
			return names;
		}

		@Override
		protected void onPostExecute(ArrayList<String> names) {
			Intent intent = new Intent();
			// Only file names are returned, not full paths; the caller must join them with the
			// storage directory.
			intent.putExtra("savepicpaths", names);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImageGridViewActivity.this, R.layout.item_image_grid, null);
			}
			String path = shown.get(position).path;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, a sixteenth of the pixels, on the main
			// thread for every row bound.
			opts.inSampleSize = 4;
			((ImageView) convertView.findViewById(R.id.item_image_grid_img)).setImageBitmap(BitmapFactory.decodeFile(path, opts));
			((ImageView) convertView.findViewById(R.id.item_image_grid_check)).setImageResource(
					picked.contains(path) ? R.drawable.image_grid_checked : R.drawable.image_grid_unchecked);
			return convertView;
		}
	}
}
