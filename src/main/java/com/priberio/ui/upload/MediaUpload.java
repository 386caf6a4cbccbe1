/*
 * Holds the metadata for one media post, sends it to the server and acts on the reply. The
 * constructor copies the settings and turns tagged users into string ids. upload builds
 * UploadPostParams and an UploadPostRequest whose callback sets uploadSucceeded. On success it
 * returns to the live broadcast screen, broadcasts a refresh for the commented post, or opens the
 * new non-video post, and then queues sharing behind a short-URL lookup. Failures are logged to
 * analytics, and uploads that are not live end with a toast.
 */
package com.priberio.ui.upload;

import android.content.Intent;
import android.os.Bundle;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.global.GlobalContext;
import com.priberio.livebroadcast.LiveBroadcastScreen;
import com.priberio.network.request.Callback;
import com.priberio.network.request.EntityShortUrlRequest;
import com.priberio.network.request.MediaType;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UploadPostParams;
import com.priberio.network.request.UploadPostRequest;
import com.priberio.network.response.PostActionResult;
import com.priberio.network.response.StringResult;
import com.priberio.socialnetwork.queue.SocialNetwork;
import com.priberio.socialnetwork.queue.SocialNetworkShareManager;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ChannelItem;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.textbox.TextBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MediaUpload implements Serializable {
	private int height;
	private int width;
	/**
	 * Written only by the upload callback. It stays false until a reply arrives and after any
	 * failed reply.
	 */
	boolean uploadSucceeded;
	private int duration;
	private String caption;
	/**
	 * -1 marks a plain post. Any other value is sent as com_id, and after success it triggers the
	 * comment analytics event and the refresh broadcast.
	 */
	long postId;
	private boolean allowComments;
	private boolean allowLikes;
	private boolean allowReposts;
	private boolean allowShares;
	private boolean allowSaves;
	MediaType mediaType;
	private long timestamp;
	private String mediaId;
	private String description;
	private String[] mediaUrls;

	private String[] taggedUserIds;
	private boolean isPrivate;
	private boolean notifyFollowers;
	private UploadTarget uploadTarget;
	private boolean allowTags;

	public MediaUpload(int width, int height, int duration, String caption,
			long postId, boolean allowComments, boolean allowLikes,
			boolean allowRepost, boolean allowShare, boolean allowSaves,
			MediaType download_val, long timestamp, String mediaId,
			String description, String[] mediaUrls, boolean isPrivate,
			List<ChannelItem> taggedUsers, boolean notifyFollowers,
			boolean allowTags, UploadTarget uploadTarget) {
		super();
		this.height = height;
		this.width = width;
		this.duration = duration;
		this.caption = caption;
		this.postId = postId;
		this.allowComments = allowComments;
		this.allowLikes = allowLikes;
		this.allowReposts = allowRepost;
		this.allowShares = allowShare;
		this.allowSaves = allowSaves;
		this.mediaType = download_val;
		this.timestamp = timestamp;
		this.mediaId = mediaId;
		this.description = description;
		this.mediaUrls = mediaUrls;
		this.isPrivate = isPrivate;
		this.notifyFollowers = notifyFollowers;
		this.uploadTarget = uploadTarget;
		this.allowTags = allowTags;
		// When taggedUsers is null, taggedUserIds stays null and is passed on that way. Two users
		// with ids 5 and 9 become {"5", "9"}.
		if (taggedUsers != null) {
			int count = taggedUsers.size();
			this.taggedUserIds = new String[taggedUsers.size()];
			for (int i = 0; i < count; i++) {
				taggedUserIds[i] = String.valueOf(taggedUsers.get(i).getId());
			}
		}
	}

	/**
	 * Does nothing while caption is null, so setCaption must supply one first. mediaUrls needs at
	 * least three entries and uploadTarget must be set.
	 */
	public final void upload() {
		if (caption != null) {
			String len = null;
			// Only VIDEO sends a duration; every other type sends a null length.
			if (mediaType == MediaType.VIDEO) {
				len = String.valueOf(duration);
			}

			String descriptionToSend = description;
			String widthText = String.valueOf(width);
			String heightText = String.valueOf(height);
			String com_id = null;
			if (postId != -1) {
				com_id = String.valueOf(postId);
			}

			UploadPostParams req = new UploadPostParams(mediaType,
					mediaId, descriptionToSend, widthText, heightText,
					mediaUrls[0],
					mediaUrls[1],
					mediaUrls[2],
						timestamp,
					len, com_id, allowComments, allowLikes,
					allowReposts, allowShares, allowSaves, caption,
					isPrivate, allowTags, notifyFollowers,
					taggedUserIds);

			new UploadPostRequest(
					new Callback() {
						@Override
						public final void onDone(
								ParsedResponse parsedResponse) {
							final PostActionResult result = (PostActionResult) parsedResponse;
							// A reply counts as success only when it parsed, reports success and
							// carries a post. If any of these is missing, the failure branch runs.
							uploadSucceeded = result != null && result.success
									&& result.post != null;
							if (uploadSucceeded) {
								// Live uploads hand the new post id back to LiveBroadcastScreen
								// and get no toast below.
								if (mediaType == MediaType.LIVE) {
									/* go back to the live streaming screen and give it the new post id */
									GlobalContext
											.getCurrentTabActivity()
											.startActivity(
													new Intent(
															GlobalContext
																	.getCurrentTabActivity(),
															LiveBroadcastScreen.class)
															.putExtra(
																	"MEDIA_FILE_METADATA_POST_ID",
																	result.post.getId()));
								} else {
									if (postId != -1) {
										AnalyticsTracker
												.getInstance()
												.logEvent(
														AnalyticsEvent.UPLOAD_MEDIA_COMMENT,
														new EventParam(
																"photo_type",
																mediaType
																		.name()));

										// The refresh broadcast carries the id of the commented
										// post (postId), not the id of the new post.
										Bundle extras = new Bundle();
										extras.putLong("post_id", postId);
										Intent emptyIntent = new Intent(
												"refresh_after_upload_action");
										emptyIntent.putExtras(extras);
										GlobalContext.getInstance()
												.sendBroadcast(emptyIntent);
									} else {
										MainTabActivity mta = GlobalContext
												.getCurrentTabActivity();

										// Opens the new post only when it is not a video and a tab
										// activity exists. The current child activity is cast to
										// RootTabActivity.
										if (!result.post.isVideo()
												&& mta != null) {
											RootTabActivity rta = (RootTabActivity) mta
													.getLocalActivityManager()
													.getCurrentActivity();
											Navigation.openEntityDefault(rta,
													result.post.getId(), null);
										}
									}
								}
								// share to other social platforms if requested
								if (result.params.shareToFacebook
										|| result.params.shareToTwitter
										|| result.params.shareToVkontakte
										|| result.params.shareToOdnoklassniki
										|| result.params.shareToGooglePlus) {

									// Sharing waits for a short URL. fallbackURL is the locally
									// built entity link, used when the lookup returns nothing, and
									// it is also passed to the share queue.
									new EntityShortUrlRequest(
											new Callback() {
												@Override
												public final void onDone(
														ParsedResponse shortUrlResponse) {
													StringResult shortUrlResult = (StringResult) shortUrlResponse;
													// Platforms are added in a fixed order: Facebook,
													// Twitter, Google Plus, VKontakte, Odnoklassniki.
													ArrayList<SocialNetwork> sharePlatformsTemp = new ArrayList<SocialNetwork>();
													String fallbackURL = TextBox
															.buildEntityUrl(
																	EntityType.MEDIA,
																	result.post
																			.getId()
																			.longValue());
													String url = shortUrlResult != null ? shortUrlResult.value
															: fallbackURL;
													if (result.params.shareToFacebook) {
														sharePlatformsTemp
																.add(SocialNetwork.FACEBOOK);
													}

													if (result.params.shareToTwitter) {
														sharePlatformsTemp
																.add(SocialNetwork.TWITTER);
													}

													if (result.params.shareToGooglePlus) {
														sharePlatformsTemp
																.add(SocialNetwork.GOOGLE_PLUS);
													}

													if (result.params.shareToVkontakte) {
														sharePlatformsTemp
																.add(SocialNetwork.VKONTAKTE);
													}
													if (result.params.shareToOdnoklassniki) {
														sharePlatformsTemp
																.add(SocialNetwork.ODNOKLASSNIKI);
													}

													SocialNetworkShareManager
															.getInstance()
															.enqueue(result.post
																			.getId()
																			.longValue(),
																	result.post.getCaption(),
																	url,
																	fallbackURL,
																	result.params.shareMessage,
																	result.params.shareTitle,
																	sharePlatformsTemp);

												}
											}, EntityType.MEDIA, result.post
													.getId());
								}
							} else {
								// Logged for every failed reply, whether live or not.
								AnalyticsTracker.getInstance().logEvent(
										AnalyticsEvent.POST_MEDIA_FAILED_RETRY);
								if (mediaType == MediaType.LIVE) {
									/* go back to the live streaming screen and report the failure */
									GlobalContext
											.getCurrentTabActivity()
											.startActivity(
													new Intent(
															GlobalContext
																	.getCurrentTabActivity(),
															LiveBroadcastScreen.class)
															.putExtra(
																	"MEDIA_FILE_METADATA_POST_ERR",
																	(byte) -1));
								}
							}

							// Picks one of three toasts: failure, video success or other success.
							// The last argument is 1 for a video post and 0 otherwise.
							int textResId;
							boolean isVideo = false;
							if (!uploadSucceeded) {
								textResId = R.string.toast_upload_failed;
							} else {

								if (result.post.isVideo()) {
									isVideo = true;
									textResId = R.string.toast_video_upload_succeed;
								} else {
									textResId = R.string.toast_upload_succeed;
								}
							}
							if (mediaType != MediaType.LIVE) {
								Navigation
										.showToastResource(
												GlobalContext
														.getCurrentTabActivity(),
												textResId, isVideo ? 1 : 0);
							}
						}
					}, req, uploadTarget.name);
		}
	}

	/**
	 * Supplies or replaces the caption, which upload needs to be non-null.
	 */
	public final void setCaption(String caption) {
		this.caption = caption;
	}

}
