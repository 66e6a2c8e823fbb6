/*
 * Turns each album row into one list item that shows a reduced cover image, the album name and its
 * image count. Items are reused when the list hands one back, and the cover is decoded from the
 * album's path on every bind.
 */
package com.valrirel.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.model.SystemAlbumImageObjectVO;

import java.util.List;

/**
 * The rows of the picker's album chooser: each album's cover, name and count of images, in the
 * pp_list_item form of PpListAdapter. getItem gives the album's row, whose bucket_id the picker
 * loads.
 */
public class SystemAlbumPickerActivity_Dlg_Adapter extends BaseAdapter {

	private Context context;
	private List<SystemAlbumImageObjectVO> albums;

	public SystemAlbumPickerActivity_Dlg_Adapter(Context context, List<SystemAlbumImageObjectVO> albums) {
		this.context = context;
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row's position, so it identifies nothing about the album once the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered; a recycled row already holds the
			// groupname and groupsize views that the lines below look up.
			convertView = LayoutInflater.from(context).inflate(R.layout.pp_list_item, parent, false);
		}
		SystemAlbumImageObjectVO album = albums.get(position);
		((TextView) convertView.findViewById(R.id.groupname)).setText(album.bucket_display_name + " (" + album.count + ")");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Keeps every eighth pixel in each direction, so a 4000×3000 cover decodes to 500×375 and
		// takes 1/64 of the memory. The factor is fixed and not matched to the item's size.
		opts.inSampleSize = 8;
		((ImageView) convertView.findViewById(R.id.groupsize)).setImageBitmap(BitmapFactory.decodeFile(album.path, opts));
		return convertView;
	}
}
