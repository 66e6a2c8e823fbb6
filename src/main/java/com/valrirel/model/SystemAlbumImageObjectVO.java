/*
 * Reads image rows from the media store into value objects and can attach each image's thumbnail
 * file. loadThumbnail collects the thumbnail rows, and readCursor drains a cursor of images.
 * readCursor fills only the columns the cursor holds and gives each image the first thumbnail
 * whose image_id equals its id. Both methods close the cursor they read.
 */
package com.valrirel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

/** An image of the media store, or one album row of the grouped query (with its count). */
public class SystemAlbumImageObjectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String bucket_id;
	public String bucket_display_name;
	public String display_name;
	public String path;
	public String create_date;
	/**
	 * Parsed from a "_count" column when the query has one; 0 otherwise.
	 */
	public int count;
	/** File of the thumbnail, or the image's own file when the store has none. */
	public String thumbnail_path;

	public static List<SystemAlbumImageObjectVO> readCursor(Cursor cursor) {
		return readCursor(cursor, null);
	}

	/**
	 * Consumes the cursor from its current position and closes it, even when reading throws; a
	 * null cursor gives an empty list.
	 */
	public static List<SystemAlbumImageObjectVO> readCursor(Cursor cursor,
			ArrayList<SystemAlbumThumbnailVO> thumbnails) {
		List<SystemAlbumImageObjectVO> list = new ArrayList<SystemAlbumImageObjectVO>();
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				SystemAlbumImageObjectVO vo = new SystemAlbumImageObjectVO();
				vo.id = column(cursor, Images.Media._ID);
				vo.bucket_id = column(cursor, Images.Media.BUCKET_ID);
				vo.bucket_display_name = column(cursor, Images.Media.BUCKET_DISPLAY_NAME);
				vo.display_name = column(cursor, Images.Media.DISPLAY_NAME);
				vo.path = column(cursor, Images.Media.DATA);
				vo.create_date = column(cursor, Images.Media.DATE_ADDED);
				String count = column(cursor, "_count");
				vo.count = count == null ? 0 : Integer.parseInt(count);
				// This default stays when thumbnails is null or nothing matches; the match scans
				// the whole thumbnail list for every row.
				vo.thumbnail_path = vo.path;
				if (thumbnails != null) {
					for (SystemAlbumThumbnailVO t : thumbnails) {
						if (t.image_id != null && t.image_id.equals(vo.id)) {
							vo.thumbnail_path = t.path;
							break;
						}
					}
				}
				list.add(vo);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Queries on the caller's thread; a null query result gives an empty list.
	 */
	public static ArrayList<SystemAlbumThumbnailVO> loadThumbnail(Context context) {
		ArrayList<SystemAlbumThumbnailVO> list = new ArrayList<SystemAlbumThumbnailVO>();
		Cursor cursor = context.getContentResolver().query(
				Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { Images.Thumbnails.IMAGE_ID, Images.Thumbnails.DATA },
				null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				SystemAlbumThumbnailVO t = new SystemAlbumThumbnailVO();
				t.image_id = column(cursor, Images.Thumbnails.IMAGE_ID);
				t.path = column(cursor, Images.Thumbnails.DATA);
				list.add(t);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns null for a column the cursor lacks, so a projection without DATE_ADDED leaves
	 * create_date null.
	 */
	private static String column(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		return index < 0 ? null : cursor.getString(index);
	}
}
