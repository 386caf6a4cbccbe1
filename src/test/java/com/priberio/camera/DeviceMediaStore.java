/*
 * Sets up the device state CameraTest needs and serves the media store from an in-memory SQLite
 * table. setUpDevice releases the camera and registers a back camera at 90 degrees with its
 * high-quality camcorder profile. It also mounts storage with free space at the image directory
 * and registers this provider under the media store authority, which gives a new, empty database.
 * insert keeps the known columns and derives media type, bucket and date, query filters rows by
 * the type and id read from the URI, and openFile opens the file that a row's _data names.
 */
package com.priberio.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test set-up of the device the camera needs: a back camera, its camcorder profile, free storage
 * and the media store, here one table of files as the platform's provider keeps them (the bucket
 * of a file is its folder).
 */
public class DeviceMediaStore extends ContentProvider {

	/** The device's JPEG qualities (CameraProfile has no shadow of its own). */
	@Implements(android.media.CameraProfile.class)
	public static class JpegQualities {
		@Implementation
		protected static int getJpegEncodingQualityParameter(int cameraId, int quality) {
			// quality indexes the three values directly, so 0 gives 70 and 2 gives 95; any other
			// index throws.
			return new int[] { 70, 80, 95 }[quality];
		}
	}

	/**
	 * Columns copied from the caller's values; the table's remaining columns are derived in
	 * insert.
	 */
	private static final String[] COLUMNS = { "_data", "title", "_display_name", "mime_type", "datetaken", "orientation",
			"duration", "_size", "resolution" };
	private SQLiteDatabase db;

	/** Sets up the camera (held by no earlier run), the storage and a new, empty media store. */
	public static void setUpDevice() {
		CameraHolder.getInstance().release();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(1, CamcorderProfile.QUALITY_HIGH, 2, 2, 30, 2000000, 2, 96000, 2, 44100, 1, 2));
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		new File(ImageManager.imageDirectory).mkdirs();
		// Registers free space for the image directory created just above.
		ShadowStatFs.registerStats(ImageManager.imageDirectory, 100000, 50000, 50000);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so each new provider starts empty.
		db = SQLiteDatabase.create(null);
		StringBuilder sql = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER");
		for (String column : COLUMNS) {
			sql.append(", ").append(column);
		}
		db.execSQL(sql.append(")").toString());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues given) {
		ContentValues values = new ContentValues();
		for (String column : COLUMNS) {
			if (given.containsKey(column)) {
				// Each kept value is stored in its string form, and keys outside COLUMNS are
				// dropped.
				values.put(column, given.getAsString(column));
			}
		}
		// The bucket is the file's parent folder; _data is required, since without it new
		// File(null) throws.
		File folder = new File(given.getAsString("_data")).getParentFile();
		// media_type is 3 when the URI path contains /video/ and 1 otherwise, the same codes that
		// query matches.
		values.put("media_type", uri.getPath().contains("/video/") ? 3 : 1);
		// The bucket id is the hash of the lower-cased folder path, so paths that differ only in
		// case share one bucket.
		values.put("bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
		values.put("bucket_display_name", folder.getName());
		// date_added is in seconds, while the datetaken that deviceMedia passes is in
		// milliseconds.
		values.put("date_added", System.currentTimeMillis() / 1000);
		// Appends the new row id to the given URI; query reads that last segment back.
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("files");
		// An images URI selects type 1 and a video URI type 3, while any other URI gives
		// media_type=media_type, which matches every row. In the same way, a numeric last segment
		// selects that row, and anything else leaves _id=_id. For example, a video URI ending in
		// /7 yields media_type=3 AND _id=7.
		String type = uri.getPath().contains("/images/") ? "1" : uri.getPath().contains("/video/") ? "3" : "media_type";
		String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : "_id";
		builder.appendWhere("media_type=" + type + " AND _id=" + id);
		// The limit query parameter caps the rows if it is present; when it is absent, null leaves
		// them unlimited.
		return builder.query(db, projection, selection, args, null, null, order, uri.getQueryParameter("limit"));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor row = query(uri, new String[] { "_data" }, null, null, null);
		try {
			// With no matching row, there is no file to open.
			if (!row.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
		} finally {
			row.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
