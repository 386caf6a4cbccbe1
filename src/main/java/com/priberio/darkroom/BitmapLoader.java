package com.priberio.darkroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.priberio.image.ImageCacheUtil;
import com.priberio.log.ErrorLogger;
import com.priberio.ui.dialog.ProgressWorkingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads pictures scaled down to a bound, and writes bitmaps to files. Failures give null.
 */
public final class BitmapLoader {
	private final Context context;

	public BitmapLoader(Context context) {
		this.context = context;
	}

	/**
	 * Decodes the picture at uri, sampled down by powers of two until it fits maxWidth x maxHeight.
	 */
	public Bitmap load(Uri uri, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (bounds.outWidth / options.inSampleSize > maxWidth || bounds.outHeight / options.inSampleSize > maxHeight) {
				options.inSampleSize *= 2;
			}
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			ErrorLogger.logError("BitmapLoader", "Failed to load " + uri, e);
			return null;
		}
	}

	/**
	 * Writes bitmap as folder/fileName in the given format.
	 */
	public File saveBitmap(Bitmap bitmap, String folder, String fileName, Bitmap.CompressFormat format) {
		File dir = new File(folder);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			ErrorLogger.logError("BitmapLoader", "Failed to save " + file, e);
			return null;
		}
	}

	/**
	 * Downloads the picture at url and writes it in the activity's cache folder, for handing to
	 * another app. The progress dialog, when given, is dismissed once the file is written.
	 */
	public File saveToFile(String url, ProgressWorkingDialog progressDialog, Activity activity, Bitmap.CompressFormat format) {
		File file = null;
		try {
			Bitmap bitmap = ImageCacheUtil.downloadBitmap(new URL(url));
			if (bitmap != null) {
				String name = "share." + (format == Bitmap.CompressFormat.PNG ? "png" : "jpg");
				file = saveBitmap(bitmap, activity.getCacheDir().getAbsolutePath(), name, format);
			}
		} catch (IOException e) {
			ErrorLogger.logError("BitmapLoader", "Failed to download " + url, e);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		return file;
	}
}
