/*
 * Supplies picture-based tests with a helper that writes a one-colour JPEG, and with Gallery, a
 * provider registered under the media store's authority that answers image queries from an
 * in-memory SQLite table. install must run before add, count or any provider call, because it
 * creates the static database and directory that every call shares. Rows added by tests go into
 * albums keyed by their name. Rows inserted through the provider go into a "saved" album and are
 * numbered after the current row count. openFile finds a row's path through query and opens that
 * file.
 */
package com.valrirel.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the tests with pictures share (photo posts, the forum, the profile header): pictures and the gallery of the host. */
public final class PhotosTestSupport {

	/**
	 * Holds only static helpers, so no instance is made.
	 */
	private PhotosTestSupport() {
	}

	/** Writes a picture of one colour as a JPEG file. */
	public static File picture(File file, int width, int height, int color) throws IOException {
		Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawn.eraseColor(color);
		// Creates missing folders so the output stream can open, which requires the file to have a
		// parent directory.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Quality 90 of 100; JPEG keeps no alpha, so only the colour's RGB part is stored.
		drawn.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * The host's gallery: the media store's images in an SQLite table, queried as the app queries
	 * it (albums grouped by bucket), written to as the save to the gallery writes.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric, not the test, creates the provider instance that reads it;
		 * each install replaces it with a new, empty in-memory database.
		 */
		private static SQLiteDatabase db;
		private static File dir;

		/** Registers the gallery, empty, keeping new files in dir. */
		static void install(File dir) {
			Gallery.dir = dir;
			db = SQLiteDatabase.create(null);
			// Column names match the media store constants used by add and insert, and _id as
			// integer primary key is assigned on insert.
			db.execSQL("create table images (_id integer primary key, bucket_id text, bucket_display_name text,"
					+ " _display_name text, _data text, date_added integer)");
			// Registers this class for the media store's authority, so the app's image queries,
			// inserts and file opens reach it.
			org.robolectric.Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		}

		/** Puts a picture into an album. */
		static void add(String album, File file, long dateAdded) {
			ContentValues v = new ContentValues();
			// The bucket id is the album name's hash as text, so equal names share one bucket; for
			// example, every add with "Camera" lands in the same album.
			v.put(Images.Media.BUCKET_ID, String.valueOf(album.hashCode()));
			v.put(Images.Media.BUCKET_DISPLAY_NAME, album);
			v.put(Images.Media.DISPLAY_NAME, file.getName());
			v.put(Images.Media.DATA, file.getAbsolutePath());
			// Stored in whatever unit the caller passes, while insert stores seconds.
			v.put(Images.Media.DATE_ADDED, dateAdded);
			db.insert("images", null, v);
		}

		static int count() {
			return (int) android.database.DatabaseUtils.queryNumEntries(db, "images");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Thumbnail requests get an empty cursor with the requested columns, so no thumbnail
			// is ever found.
			if (uri.getPath().contains("thumbnails"))
				return new MatrixCursor(projection);
			SQLiteQueryBuilder q = new SQLiteQueryBuilder();
			q.setTables("images");
			// More than three path segments names one row. For example, external/images/media/12
			// has four segments and filters on _id 12, while the collection URI has three and
			// returns every row.
			if (uri.getPathSegments().size() > 3)
				q.appendWhere("_id = " + ContentUris.parseId(uri));
			return q.query(db, projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ContentValues v = new ContentValues();
			// With three rows present, the new row is named saved4.jpg.
			long n = count() + 1;
			v.put(Images.Media.BUCKET_ID, "saved");
			v.put(Images.Media.BUCKET_DISPLAY_NAME, "saved");
			v.put(Images.Media.DISPLAY_NAME, "saved" + n + ".jpg");
			// A path given by the caller is kept; otherwise the file is placed in the install
			// directory. All other incoming values are ignored.
			v.put(Images.Media.DATA, values.containsKey(Images.Media.DATA) ? values.getAsString(Images.Media.DATA)
					: new File(dir, "saved" + n + ".jpg").getAbsolutePath());
			v.put(Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			// The returned URI ends in the new row id, so a later query or openFile on it takes
			// the one-row branch.
			return ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, v));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The URI must name an existing row; with no match the cursor is empty and reading
			// column 0 fails.
			Cursor c = query(uri, new String[] { Images.Media.DATA }, null, null, null);
			c.moveToFirst();
			File file = new File(c.getString(0));
			c.close();
			// parseMode turns mode strings such as "r" or "rw" into open flags.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is removed, and zero rows are reported.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Nothing is changed, yet one row is reported as updated.
			return 1;
		}
	}
}
