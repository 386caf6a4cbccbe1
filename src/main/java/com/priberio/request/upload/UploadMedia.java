/*
 * Uploads one local image or video file plus form fields to a URL as an HTTP multipart POST on a
 * background thread, showing a status-bar notification with a progress bar while the request body
 * is sent. startUploadThread must run first: it creates the Handler that the upload thread uses to
 * post toasts and notification updates back to the calling thread. The thread sets the session
 * field, calls getStrResponse, parses the reply as JSON and, if the session has expired and can be
 * restored, sends the same request once more. Each outcome ends in a toast, and the notification
 * is cancelled in a finally block.
 */
package com.priberio.request.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.util2.CommonUtils;
import com.priberio.data.DataUtils;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;
import com.priberio.request.Request;
import com.priberio.userdetails.UserDetails;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMedia extends Request {

	/**
	 * Seconds, multiplied by 1000 in createHttpParams for both the connect timeout and the socket
	 * read timeout.
	 */
	private static final int TIMEOUT = 60;

	public enum MediaType {
		IMAGE, VIDEO
	}

	/** Full local path of the file to upload. */
	protected String filePath;

	/** Destination URL. */
	protected String url;

	/** Form data parameters */
	protected Bundle parameters;

	/**
	 * Multipart part name under which the file body is sent.
	 */
	protected String requestFileKey = "media[file]";

	/**
	 * Set to true by the constructor; when false, no notification is built and progress callbacks
	 * do nothing.
	 */
	protected boolean toShowProgressNotification;

	protected MediaType mediaType;

	protected Bitmap videoThumb;

	/** The MIME type of the file to upload. */
	private String fileMimeType;

	/**
	 * Created in startUploadThread on the calling thread, so the progress listener and
	 * showToastMessage fail if the upload runs before that method has set it.
	 */
	private Handler handler;

	/** Id of upload notification to make it cancelable. */
	private int notificationId;

	/**
	 * Shared by the initial notify, each progress update and the final cancel, all of which use
	 * notificationId.
	 */
	private NotificationManager notificationManager;

	/**
	 * Built in getHttpPostResponse only when toShowProgressNotification is set, then re-notified
	 * on every progress callback.
	 */
	private Notification uploadNotification;

	/** RemoteView used for custom notification. */
	private RemoteViews contentView;

	/**
	 * Uploaded file size is used for informing the user in the notification
	 * what size was the upload item.
	 */
	private int requestSize;

	public UploadMedia(Context context, String filePath,
			Bundle parametersToUpload, String url, MediaType mediaType) {
		this(context, filePath, parametersToUpload, url, mediaType, null);
	}

	public UploadMedia(Context context, String filePath,
			Bundle parametersToUpload, String url, MediaType mediaType,
			Bitmap videoThumb) {
		super(context);
		this.filePath = filePath;
		this.url = url;
		this.mediaType = mediaType;
		this.videoThumb = videoThumb;

		toShowProgressNotification = true;

		// Any value other than IMAGE, including null, selects the video type.
		fileMimeType = (this.mediaType == MediaType.IMAGE) ? "image/jpg"
				: "video/mp4";

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// the current time serves as a unique notification id
		notificationId = (int) System.currentTimeMillis();
		if (notificationId == 1984) {
			notificationId++;
		}
		// A null Bundle leaves parameters null, so no device token or session field is sent and
		// populateEntityByParameters adds no form parts. The caller's Bundle itself is modified
		// and kept, not copied.
		if (parametersToUpload != null) {
			parametersToUpload.putString("deviceToken", CommonUtils
					.getDigestedDeviceId(context));
			this.parameters = parametersToUpload;
		}
	}

	protected String getStrResponse() throws NetworkException {
		try {
			// Every failure, including the oversize IOException and HTTP errors, is turned into a
			// NetworkException that keeps only the message.
			return getHttpPostResponse();
		} catch (Exception e) {
			throw new NetworkException(e.getMessage());
		}
	}

	private String getHttpPostResponse() throws ClientProtocolException,
			IOException {
		String serverResponse = null;
		HttpClient httpclient = createHttpClient();
		HttpPost httppost = new HttpPost(url);

		CountingMultipartEntity entity = new CountingMultipartEntity(
				new CountingMultipartEntity.ProgressListener() {
					@Override
					public void transferred(final int chunkCounter) {
						// The listener's counter is used directly as the progress value against a
						// maximum of 40, matching the initial setProgressBar call below.
						if (toShowProgressNotification) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									contentView.setProgressBar(
											R.id.progress_bar, 40, chunkCounter,
											false);
									notificationManager.notify(notificationId,
											uploadNotification);
								}
							});
						}
					}
				});

		populateEntityByParameters(entity);
		// With no file path only the form fields are posted.
		if (filePath != null) {
			FileBody imageBody = new FileBody(new File(filePath), fileMimeType);
			entity.addPart(requestFileKey, imageBody);
		}

		// requestSize is an int, so a body longer than Integer.MAX_VALUE bytes aborts the upload
		// before anything is sent.
		if (entity.getContentLength() > Integer.MAX_VALUE) {
			throw new IOException();
		}
		requestSize = (int) entity.getContentLength();

		// we have the size of the data to upload, now create the notification
		// to inform the user in the status bar:
		if (toShowProgressNotification) {
			int icon = R.drawable.status_bar_icon;
			CharSequence tickerText;
			long when = System.currentTimeMillis();

			String mediaTypeAsString;
			// Capitalises the enum name for display, e.g. IMAGE becomes "image" and then "Image";
			// the ticker lowercases it again, giving "... image ...".
			if (mediaType == MediaType.IMAGE) {
				mediaTypeAsString = mediaType.toString().toLowerCase()
						.replace('i', 'I');
			} else {
				mediaTypeAsString = mediaType.toString().toLowerCase()
						.replace('v', 'V');
			}
			tickerText = context.getResources().getString(
					R.string.upload_notification_ticker_text_part_one)
					+ " "
					+ mediaTypeAsString.toLowerCase()
					+ " "
					+ context.getResources().getString(
							R.string.upload_notification_ticker_text_part_two);

			uploadNotification = new Notification(icon, tickerText, when);

			Intent notificationIntent = new Intent();
			// The empty Intent gives the notification a content intent that names no target
			// component.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_IMMUTABLE);

			uploadNotification.contentIntent = contentIntent;

			// Set the info for the views that show in the notification panel.
			contentView = new RemoteViews(context.getPackageName(),
					R.layout.upload_media_notification);

			// Set explanation text
			String explanationText = mediaTypeAsString;
			explanationText = explanationText
					+ " "
					+ context.getResources().getString(
							R.string.upload_notification_explanation_text);

			// Worked example: an image body yields "Image", the explanation string, then the size
			// formatted by DataUtils.getShortenedFileSize.
			explanationText = explanationText
					+ " "
					+ DataUtils.getShortenedFileSize(requestSize);

			contentView.setTextViewText(R.id.explanation_text, explanationText);

			// Set progressbar
			contentView.setProgressBar(R.id.progress_bar, 40, 0, false);

			uploadNotification.contentView = contentView;

			notificationManager.notify(notificationId, uploadNotification);
		}

		httppost.setEntity(entity);

		try {
			// Redirects are disabled in createHttpClient, so a redirect response is read as the
			// final reply.
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				InputStream instream = resEntity.getContent();
				try {
					// The response stream is closed even if reading fails, and the finally below
					// shuts down the client's connections after each request.
					serverResponse = read(instream);
				} finally {
					instream.close();
				}
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// Null when the response has no entity, which makes the JSONObject constructor in the
		// upload thread throw and report failure.
		return serverResponse;
	}

	private void populateEntityByParameters(MultipartEntity entity)
			throws UnsupportedEncodingException {

		if (this.parameters != null) {
			for (String key : this.parameters.keySet()) {

				// in case 'parameter' is String array, we should insert
				// it in a loop
				if (this.parameters.get(key) instanceof String[]) {

					// extract string to be array of strings
					String[] fewValuesArray = (String[]) this.parameters
							.get(key);

					// insert every string in array in it's loop
					for (String value : fewValuesArray) {

						entity.addPart(key, new StringBody(value, Charset
								.forName("UTF-8")));
					}
				} else {
					// Null values are skipped; any other value is sent as its toString() text, all
					// in UTF-8.
					if (this.parameters.get(key) != null) {
						// handle the case when we have only one variable
						entity.addPart(key, new StringBody(this.parameters.get(
								key).toString(), Charset.forName("UTF-8")));
					}
				}
			}
		}
	}

	/**
	 * Each call builds a new client with its own connection manager, registering plain http on
	 * port 80 and https on port 443.
	 */
	public static final DefaultHttpClient createHttpClient() {
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		supportedSchemes.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		HttpParams httpParams = createHttpParams();
		HttpClientParams.setRedirecting(httpParams, false);

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);
		return new DefaultHttpClient(ccm, httpParams);
	}

	private static final HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();
		// Stale connection checking is off, buffers are 8192 bytes, and both timeouts are 60000
		// ms.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT
				* 1000);
		HttpConnectionParams.setSocketBufferSize(params,
				8192);
		return params;
	}

	public void startUploadThread(final Context context) {
		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one.
		handler = new Handler();

		sendGoogleAnalyticsReport(url);

		Thread uploadMediaThread = new Thread(new Runnable() {
			public void run() {
				showToastMessage(context, handler,
						R.string.toast_start_upload, Toast.LENGTH_LONG);
				try {
					JSONObject json = null;
					String response = null;
					try {
						// The session field is written into the shared parameters Bundle before
						// each send, so a retry carries the refreshed session id.
						if (parameters != null) {
							parameters.putString("moblliSession", UserDetails
									.getInstance(context).getSessionId());
						}
						response = getStrResponse();
						json = new JSONObject(response);
					} catch (Exception e) {
						showToastMessage(context, handler,
								R.string.toast_upload_failed);
						return;
					}
					try {
						// The retry happens at most once. If the session cannot be restored, the
						// login screen is shown, and json still holds the expired reply that the
						// check below then evaluates.
						if (isSessionIdExpired(json)) {
							boolean sessionIdRecovered = tryToRestoreSessionId();
							if (!sessionIdRecovered) {
								ScreenStack.getInstance().showLoginScreen(
										context);
								showToastMessage(
										context,
										handler,
										R.string.toast_session_id_recovery_failed);
							} else {
								try {
									if (parameters != null) {
										parameters.putString("moblliSession",
												UserDetails.getInstance(context)
														.getSessionId());
									}
									response = getStrResponse();
								} catch (NetworkException e) {
									showToastMessage(context, handler,
											R.string.toast_upload_failed);
									return;
								}

								try {
									json = new JSONObject(response);
								} catch (JSONException je) {
									ScreenStack.getInstance().showLoginScreen(
											context);
									showToastMessage(
											context,
											handler,
											R.string.toast_session_id_recovery_failed);
								}
								if (isSessionIdExpired(json)) {
									ScreenStack.getInstance().showLoginScreen(
											context);
									showToastMessage(
											context,
											handler,
											R.string.toast_session_id_recovery_failed);
								}
							}
						}
						// json is null when parsing failed; otherwise isFailedRequest decides
						// between the failure and success toasts.
						if (json == null || isFailedRequest(json)) {
							showToastMessage(context, handler,
									R.string.toast_upload_failed);
						} else {
							showToastMessage(context, handler,
									R.string.toast_upload_succeed);
						}
					} catch (Exception e) {
						showToastMessage(context, handler,
								R.string.toast_upload_failed);
					}
				} finally {
					// Runs on every path, including the early returns, so the progress
					// notification never outlives the upload thread.
					notificationManager.cancel(notificationId);
				}
			}

		});

		uploadMediaThread.start();
	}

	/**
	 * Posted through the handler because Toast must be shown on the Looper thread that created the
	 * handler, not on the upload thread.
	 */
	private void showToastMessage(final Context context, Handler handler,
			final int stringResource, final int length) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, context.getResources().getString(stringResource), length).show();
			}
		});
	}

	/**
	 * Uses Toast.LENGTH_SHORT; only the start message uses LENGTH_LONG.
	 */
	private void showToastMessage(final Context context, Handler handler,
			final int stringResource) {
		showToastMessage(context, handler, stringResource, Toast.LENGTH_SHORT);
	}
}
