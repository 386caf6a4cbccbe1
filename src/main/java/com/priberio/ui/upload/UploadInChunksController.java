/*
 * Uploads one file as a chain of chunk requests, where each server reply decides the next step.
 * The constructor shows an ongoing progress notification when the upload is not live and sends the
 * first chunk. The callback stores the token and validity, then sends the next chunk on WAIT,
 * reports success on READY, and retries or fails on other statuses. A missing reply fails the
 * upload if the network is up; otherwise the same chunk is resent when connectivity returns. Every
 * outcome reaches listener.onUploadFinished with the latest token unless cancelled is set.
 */
package com.priberio.ui.upload;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.NetworkUtils;
import com.priberio.network.request.Callback;
import com.priberio.network.request.MediaType;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.UploadResult;

import java.io.IOException;

/**
 * This class is responsible for uploading a single file, from start to finish
 */
public final class UploadInChunksController {
	static String LOG_TAG = UploadInChunksController.class.getSimpleName();
	/**
	 * Changed only through setCancelled and checked before every request and inside each callback.
	 * Once it is set, no chunk is sent and the listener is not called.
	 */
	boolean cancelled = false;

	/* Constants */
	static final int maxRequestsBeforeFail = ConfigurationManager.getInstance()
			.getInt("Upload.CountRequestsBeforeFail", 3);
	static final int chunkSize = ConfigurationManager.getInstance().getInt(
			"Upload.ChunkSize", 256 * 1024);
	private static final int initialValidity = ConfigurationManager.getInstance().getInt(
			"Upload.InitialValidity", 256 * 1024);
	/**
	 * Zero-based index of the chunk in flight. It also gives the byte offset, chunkSize *
	 * chunkNumber.
	 */
	public int chunkNumber = 0;
	/**
	 * Starts at initialValidity and is replaced by each reply's validity. getRemainingTime
	 * subtracts the elapsed seconds from it.
	 */
	public int validity;
	/* Variables */
	public UploadParams chunkRequest;

	/* Members */
	public String responseToken = null;
	final UploadCallback2 listener;
	String filePath = null;
	/* Notification */
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	RemoteViews notificationViews;
	int notificationId;
	private long startTimeSeconds;
	int totalChunks;
	
	public UploadInChunksController(UploadParams request,
			UploadCallback2 callback) {
		chunkRequest = request;
		listener = callback;
		validity = initialValidity;
		// Remaining time is always measured from this moment, even after the server sends a new
		// validity.
		startTimeSeconds = (System.currentTimeMillis() / 1000);
		totalChunks = chunkRequest.totalChunks;
		filePath = chunkRequest.filePath;
		if (isNotLiveUpload()) {
			// setting up notification (but only if this isn't a live upload)
			Context context = GlobalContext.getInstance();
			
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The cast keeps only the low 32 bits of the clock, so the id can be any int, negative
			// ones included.
			notificationId = (int) System.currentTimeMillis();
			// skip the ids reserved for the share notifications
			if (notificationId == 1980 || notificationId == 1984)
				notificationId++;
			// For example, 10 chunks at the default size show 2621440 bytes, formatted by
			// Formatter.formatFileSize.
			int size = totalChunks * chunkSize;
			Resources res = context.getResources();
			// total size is determined by the number of chunks and the default
			// chunk size, hence last chunk size might return a slightly bigger
			// total size - approximation
			String type;
			if (chunkRequest.mediaType == MediaType.VIDEO) {
				type = res
						.getString(R.string.upload_notification_media_type_video);
			} else {
				type = res
						.getString(R.string.upload_notification_media_type_image);
			}
			// {type} and {size} are regex-escaped placeholders in the string resources.
			String notificationTicker = res.getString(
					R.string.upload_notification_ticker_text).replaceAll(
					"\\{type\\}", type);
			Intent emptyIntent = new Intent();
			PendingIntent emptyPendingIntent = PendingIntent.getActivity(
					context, 0, emptyIntent, PendingIntent.FLAG_IMMUTABLE);
			String shareNotificationExplanation = res.getString(
					R.string.upload_notification_explanation_text).replaceAll(
					"\\{type\\}", type);
			shareNotificationExplanation = shareNotificationExplanation
					.replaceAll("\\{size\\}",
							Formatter.formatFileSize(context, size));
			notificationViews = new RemoteViews(context.getPackageName(),
					R.layout.upload_media_notification);
			notificationViews.setTextViewText(R.id.explanation_text,
					shareNotificationExplanation);
			// The bar starts at 0 of 40; the first reply rescales it to totalChunks.
			notificationViews.setProgressBar(R.id.progress_bar, 40, 0, false);
			notificationBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(android.R.drawable.stat_sys_upload).setContent(notificationViews)
					.setTicker(notificationTicker).setOngoing(true);
			notificationBuilder.setOnlyAlertOnce(true);
			notificationBuilder.setContentIntent(emptyPendingIntent);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
		
		// Creating a controller starts the upload at once.
		requestChunk(request);
	}

	@SuppressLint("Instantiatable")
	class NetworkChangeReceiver extends BroadcastReceiver {
		private UploadInChunksController controller;

		NetworkChangeReceiver(UploadInChunksController controller) {
			this.controller = controller;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on every connectivity change. Only when the network is back does it refresh the
			// chunk's validity, resend it and unregister itself, so the chunk goes out once.
			if (NetworkUtils.isNetworkAvailable()) {
				controller.chunkRequest.validity = controller
						.getRemainingTime();
				controller.resendChunk(controller.chunkRequest);
				context.unregisterReceiver(this);
			}
		}
	}

	final boolean isNotLiveUpload() {
		if (chunkRequest == null) {
			return false;
		}
		return chunkRequest.mediaType != MediaType.LIVE;
	}

	/**
	 * Live uploads never created a notification, so there is nothing to cancel for them.
	 */
	final void cancelNotification() {
		if (isNotLiveUpload())
			notificationManager.cancel(notificationId);
	}

	private void requestChunk(UploadParams request) {
		// A cancelled controller sends nothing. A request already in flight still returns, but its
		// callback ignores the reply.
		if (!cancelled) {
			new ChunkUploadRequest(
					new Callback() {
						@Override
						public final void onDone(
								ParsedResponse parsedResponse) {
							UploadInChunksController controller = UploadInChunksController.this;
							UploadResult priberioResponse = (UploadResult) parsedResponse;
							if (controller.cancelled) {
								// upload cancelled, nothing more to do
							} else {
								if (priberioResponse == null) {
									// With the network up, a null reply counts as a server error
									// and ends the upload. With the network down, a new receiver
									// is registered to wait and resend.
									if (NetworkUtils.isNetworkAvailable()) {
										ErrorLogger
												.logError(
														LOG_TAG,
														"Network is NOT down, most probably server returned error");
										controller.cancelNotification();
										if (!controller.cancelled) {
											controller.listener
													.onUploadFinished(false,
															controller.responseToken);
										}
									} else {
										// On getting network back (Android's connectivity
										// broadcast), resend the same chunk
										IntentFilter inf = new IntentFilter(
												ConnectivityManager.CONNECTIVITY_ACTION);
										NetworkChangeReceiver reader = new NetworkChangeReceiver(
												controller);
										GlobalContext.getInstance()
												.registerReceiver(reader,
														inf);
									}
								} else {
									// The token and validity from each reply feed the next
									// request.
									controller.responseToken = priberioResponse.token;
									controller.validity = priberioResponse.validity;
									if (controller.isNotLiveUpload()) {
										// update the UI about change in
										// progress
										try {
											// Progress shows the chunk index before the increment
											// below, so the reply to chunk 3 of 10 shows 3 of 10.
											// Notification errors are swallowed so they never stop
											// the upload.
											controller.notificationViews
													.setProgressBar(
															R.id.progress_bar,
															controller.totalChunks,
															controller.chunkNumber,
															false);
											controller.notificationBuilder
													.setContent(controller.notificationViews);
											controller.notificationManager.notify(controller.notificationId,controller.notificationBuilder.build());
										} catch (Exception e) {
										}
									}
									boolean success = priberioResponse.success;
									boolean status = priberioResponse.status != null;
									// A reply needs both success and a status to go on; otherwise
									// the upload fails after logging which part was missing.
									if (success && status) {
										switch (priberioResponse.status) {
											case READY:
												controller
														.cancelNotification();
												if (!controller.cancelled) {
													controller.listener
															.onUploadFinished(true,
																	controller.responseToken);
												}
												break;
											case WAIT:
												if (!controller.cancelled) {
													// Example: once chunk 2 is acknowledged, chunk 3
													// starts at byte 786432 with length 262144 at the
													// default size. It reuses the token and the
													// refreshed remaining time.
													controller.chunkNumber = controller.chunkNumber + 1;
													try {
														controller
																.resendChunk(new UploadParams(
																		controller.chunkRequest.mediaType,
																		controller.chunkNumber,
																		controller.filePath,
																		chunkSize
																				* controller.chunkNumber,
																		chunkSize,
																		controller.totalChunks,
																		controller.responseToken,
																		controller
																				.getRemainingTime()));
													} catch (IOException exc) {
														// The upload ends as failed and no further chunk is
														// requested.
														ErrorLogger
																.logError(
																		LOG_TAG,
																		"filePath doesn't exist",
																		exc);
														controller.cancelNotification();
														controller.listener
																.onUploadFinished(false,
																		controller.responseToken);
													}
												}
												break;
											case ERRINVALIDPARAMS:
												ErrorLogger.logError(LOG_TAG,
														"ERRINVALIDPARAMS");
												controller.cancelNotification();
												if (!controller.cancelled) {
													controller.listener
															.onUploadFinished(false,
																	controller.responseToken);
												}
												break;
											default:
												// Any other status resends the same request. With
												// the default limit of 3, the request is retried
												// while retryCount is at most 3; once retryCount
												// reaches 4, the status is logged and the upload
												// fails.
												if (controller.chunkRequest.retryCount <= maxRequestsBeforeFail) {
													controller.chunkRequest.validity = controller
															.getRemainingTime();
													controller.chunkRequest.retryCount += 1;
													controller
															.requestChunk(controller.chunkRequest);
												}
												else{
													ErrorLogger.logError(
															LOG_TAG,
															priberioResponse.status
																	.name());
													controller
													.cancelNotification();
													if (!controller.cancelled) {
														controller.listener
																.onUploadFinished(false,
																		controller.responseToken);
													}
												}
												break;
										}
									} else {
										if (!success) {
											ErrorLogger
													.logError(
															LOG_TAG,
															"chunk unsuccessful with error : "
																	+ priberioResponse.error);
										} else {
											ErrorLogger
													.logError(
															LOG_TAG,
															"priberioResponse.status = null, even though 'success' was returned");
										}
										controller.cancelNotification();
										if (!controller.cancelled) {
											controller.listener
													.onUploadFinished(false,
															controller.responseToken);
										}
									}
								}
							}
						}
					}, request);
		}
	}

	/**
	 * Replaces chunkRequest before sending, so later retries and network resends use this chunk.
	 */
	final void resendChunk(UploadParams request) {
		this.chunkRequest = request;
		this.requestChunk(chunkRequest);
	}

	/**
	 * Example: a validity of 600 with 100 seconds since construction gives 500. The result goes
	 * negative once that time has passed.
	 */
	final int getRemainingTime() {
		long curTimeStamp = System.currentTimeMillis() / 1000;
		int remTime = (int) (validity - (curTimeStamp - startTimeSeconds));
		return remTime;
	}
	
	public final boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Only sets the flag; requests already sent are not aborted.
	 */
	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
