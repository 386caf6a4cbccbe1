/*
 * Fills in missing durations in the device's video index. scheduleFix decides from configuration
 * and a stored flag whether to run, then starts a low-priority thread that records the run and
 * calls fixDurations. fixDurations walks external videos from the MediaStore oldest first. For
 * each row with a file path whose duration is missing, zero or negative, it reads the MP4 movie
 * header through getDurationMs and writes any positive result back. The context, resolver and box
 * parser hook are kept in fields and reused across files.
 */
package com.priberio.camera.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.mp4.BoxParserHook;
import com.priberio.ui.SafeRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

/**
 * VideoDurationFixer is a helper class to fix videos durations in galleries
 * that doesn't parse videos duration right.
 * 
 * This is done by checking if there are video files without a positive
 * duration, if so it will extract the duration from them an update the
 * gallery DB with these values.
 * 
 */
public final class VideoDurationFixer
{
	SharedPreferences prefs = GlobalContext.getPreferencesFor(VideoDurationFixer.class);
	Context context;
	ContentResolver resolver;
	boolean fixOnlyPriberioVideos;

	/**
	 * Created on the first parse and reused for every later file.
	 */
	private BoxParserHook aKKuToMp4v2BoxParser;

	private void fixDurations(Context context)
	{
		if (context != null)
		{
			this.context = context;
			resolver = context.getContentResolver();

			// Defaults to false, which queries every external video instead of a single named
			// bucket.
			fixOnlyPriberioVideos = ConfigurationManager.getInstance()
					.getBoolean("Gallery.FixVideoDurationOfPriberioVideosOnly", false);

			String[] columns = {
					MediaStore.Video.Media.DATE_ADDED,
					MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA
			};

			Uri media = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			StringBuilder selection = null;
			if (fixOnlyPriberioVideos)
			{
				selection = new StringBuilder(128);
				selection = selection
						.append(MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "='Priberio Videos'");
			}
			// Sorted ascending by DATE_ADDED, so older videos are fixed first.
			Cursor mcursor = context.getContentResolver().query(media, columns,
					selection == null ? null : selection.toString(), null,
					MediaStore.Video.Media.DATE_ADDED);
			// The finally block closes the cursor even when a row fails to parse.
			try
			{

			int idColumn = mcursor
					.getColumnIndex(MediaStore.Video.Media._ID);
			int dataColumn = mcursor
					.getColumnIndex(MediaStore.Video.Media.DATA);
			int dateColumn = mcursor
					.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
			int durationColumn = mcursor
					.getColumnIndex(MediaStore.Video.Media.DURATION);

			mcursor.moveToFirst();
			long id;
			while (mcursor.getCount() > mcursor.getPosition())
			{
				id = Long.parseLong(mcursor.getString(idColumn));
				Date createDate = new Date(Long.parseLong(mcursor
						.getString(dateColumn)));

				String data = mcursor.getString(dataColumn);
				// Rows with no path, or a cursor with no duration column, are left untouched and
				// the loop advances below.
				if (data != null && durationColumn >= 0)
				{
					int duration;
					int durationint;

					String durationstring = mcursor.getString(durationColumn);
					if (durationstring != null)
					{
						durationint = Integer.parseInt(durationstring);
						if (durationint > 0)
						{
							// The continue skips the advance at the end of the loop, so this
							// branch has to move the cursor itself.
							mcursor.moveToNext();
							continue;
						}
						else
						{
							// Milliseconds are truncated to int; a result of 0, as for an
							// unreadable file, leaves the row unchanged.
							duration = (int) getDurationMs(data);
							if (duration > 0)
							{
								ContentValues values = new ContentValues(1);
								values.put(MediaStore.Video.Media.DURATION, duration);
								// Targets the single row by appending its id to the content URI.
								Uri update = Uri.withAppendedPath(
										MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										Long.toString(id));
								resolver.update(update, values, null, null);
							}
						}
					}
					else
					{
						duration = (int) getDurationMs(data);
						if (duration > 0)
						{
							ContentValues values = new ContentValues(1);
							values.put(MediaStore.Video.Media.DURATION, duration);
							Uri update = Uri.withAppendedPath(
									MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									Long.toString(id));
							resolver.update(update, values, null, null);
						}
					}
				}
				mcursor.moveToNext();
			}
			}
			finally
			{
				mcursor.close();
			}
		}
	}

	public final void scheduleFix(final Context context)
	{
		int fixLaunchOption = ConfigurationManager.getInstance().getInt(
				"Gallery.VideoDurationFixLaunchingOption", 1);

		// Option 2 runs on every call, option 1 runs only until the stored flag is set, and any
		// other value never runs.
		boolean fixNow = fixLaunchOption == 2
				|| (fixLaunchOption == 1 && !prefs.getBoolean("did_launch_before", false));

		if (fixNow)
		{
			// set lowest priority
			new Thread(new SafeRunnable()
			{
				@Override
				public void safeRun()
				{
					Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
					// The flag is written before the fix starts, so with option 1 an interrupted
					// run is not retried.
					prefs.edit().putBoolean("did_launch_before", true).apply();
					fixDurations(context);
				};
			}).start();
		}
	}

	/**
	 * Returns 0 when the file is missing or when any step of parsing throws.
	 */
	private double getDurationMs(String filePath)
	{
		double seconds = 0;

		File videoFile = new File(filePath);
		if (videoFile != null && videoFile.exists())
		{
			try
			{
				// extract
				FileInputStream videoFileStream = new FileInputStream(videoFile);
				try
				{
					FileChannel videoFileChannel = videoFileStream.getChannel();
					if (aKKuToMp4v2BoxParser == null)
					{
						aKKuToMp4v2BoxParser = new BoxParserHook();
					}
					com.coremedia.iso.IsoFile mp4File = new com.coremedia.iso.IsoFile(videoFileChannel,
							aKKuToMp4v2BoxParser);

					com.coremedia.iso.boxes.MovieBox moovBox = mp4File.getMovieBox();
					if (moovBox != null)
					{
						com.coremedia.iso.boxes.MovieHeaderBox mvhdBox = moovBox.getMovieHeaderBox();
						if (mvhdBox != null)
						{
							// The movie header duration is in timescale units; 450000 units at a
							// timescale of 90000 give 5 s, returned as 5000 ms.
							seconds = mvhdBox.getDuration() / (double) mvhdBox.getTimescale();
						}
					}
				}
				finally
				{
					videoFileStream.close();
				}
			}
			catch (Exception ignored)
			{

			}
		}
		return seconds * 1000;
	}
}
