package com.priberio.socialnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.google.android.gms.plus.i;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.callbacks.PlayServicesErrorDialog;
import com.priberio.socialnetwork.callbacks.TargetApp;
import com.priberio.socialnetwork.core.fanpages.FanPage;
import com.priberio.socialnetwork.core.fanpages.FanPageStore;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.SocNetwksCompatScreen;
import com.priberio.ui.widget.textbox.EntityType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Static entry points for sharing a post, user, channel, city or venue. No method returns a
 * result: the outcome goes to the optional ShareCallback, analytics and the error log.
 */
public final class SharingController {

	/**
	 * Shares a post or channel via Google Plus.
	 * 
	 * @param activity
	 *            the calling activity.
	 * @param target
	 *            the shared entity.
	 * @param isVideo
	 *            if true, the media that is being shared is a video.
	 * @param shortMessageToShare
	 *            the link to share.
	 * @param longMessageToShare
	 *            the share message to be displayed.
	 * @param textLinkToShare
	 *            a local file path of the photo to share.
	 * @param fromUpload
	 *            true if the sharing was done after an upload.
	 */
	public static void shareToGooglePlus(SmartActivity activity, ShareTarget target, Boolean isVideo, String shortMessageToShare, String longMessageToShare, String textLinkToShare, boolean fromUpload) {

		/* check for Google+ availability, 0 means available */
		int errorCode = com.google.android.gms.plus.GooglePlusUtil.checkGooglePlusApp(activity);
		if (errorCode != 0) {
			// The same arguments are stored before the dialog opens so the share can run again
			// once the dialog reports it is done.
			activity.setDoneCallback(new GooglePlusShareTask(activity, target, isVideo, shortMessageToShare, longMessageToShare, textLinkToShare, fromUpload));
			PlayServicesErrorDialog.newInstance(TargetApp.GPLUS, errorCode).show(activity.getSupportFragmentManager(), "errorDialog");
		} else {
			/* uploaded photo: pass the local file to the Google+ app */
			if (fromUpload && !isVideo && textLinkToShare != null) {
				// The text is the long message, a space, then the short one, e.g. "Look" and "x"
				// give "Look x"; an empty or null one is left out. Both branches use GOOGLE_PLUS_SHARE_REQUEST_CODE,
				// so one result handler covers them.
				activity.startActivityForResult(ShareCompat.IntentBuilder.from(activity).setText((CharSequence) (TextUtils.isEmpty(longMessageToShare) ? shortMessageToShare : TextUtils.isEmpty(shortMessageToShare) ? longMessageToShare : longMessageToShare + " " + shortMessageToShare)).setType("image/jpeg")
						.setStream(Uri.parse("file://" + textLinkToShare)).getIntent().setPackage("com.google.android.apps.plus"), SocNetwksCompatScreen.GOOGLE_PLUS_SHARE_REQUEST_CODE);
			} else {
				// For uploads "/?view=true" is appended to both the content URL and the
				// call-to-action path; otherwise both stay as given.
				String deepLinkId = fromUpload ? "/?view=true" : "";
				Uri shareUri = Uri.parse(shortMessageToShare + deepLinkId);
				String callToActionUrl = "/+/mobile/android/" + deepLinkId;
				UserSession.getInstance();
				com.google.android.gms.plus.b_2 plusClient = UserSession.getPlusClient();
				i shareBuilder = new i(activity, plusClient);
				shareBuilder.a("VIEW_ITEM", shareUri, callToActionUrl);
				shareBuilder.a(Uri.parse(shortMessageToShare));
				shareBuilder.a("/+/mobile/android/");
				shareBuilder.a((CharSequence) longMessageToShare);
				Intent intent = shareBuilder.a();
				activity.startActivityForResult(intent, SocNetwksCompatScreen.GOOGLE_PLUS_SHARE_REQUEST_CODE);
			}
		}

		// Tracked on every call, even when only the error dialog was shown.
		trackShare("gplus", target);
	}

	/**
	 * helper method to report a failure to finish share process.
	 * 
	 * @param target the target object for the share.
	 * @param callback a callback on finish the share process.
	 */
	static void reportFailure(final ShareTarget target, final ShareCallback callback, final boolean fromUpload) {
		// Always counted under the Facebook failure event. A null target skips analytics and a
		// null callback skips the result.
		if (target != null) {
			trackShareFailure(target.type, fromUpload, AnalyticsEvent.SHARE_FACEBOOK_FAILED);
		}
		if (callback != null) {
			callback.onResult(false);
		}
	}

	/**
	 * shares the post/person/channel to Facebook, requesting publish permissions first if they are missing.
	 * 
	 * @param descriptionTextToShare
	 *            the link to share.
	 * @param postCaption
	 *            the message to post.
	 * @param target
	 *            the object being shared.
	 * @param callback
	 *            handler of the share result.
	 * @param media
	 *            bitmap to be the photo to post
	 * @param callerActivity
	 *            the calling context.
	 * @param fromUpload
	 *            true if the sharing was done after an upload.
	 * 
	 */
	public static void shareToFacebook(final String descriptionTextToShare, final String postCaption, final ShareTarget target, final ShareCallback callback,
			final Bitmap media, final Context callerActivity, final boolean fromUpload) {

		// When the compat screen is shown, ReportFailureOnDone takes over the result, so this
		// method returns without calling back.
		try {
			if (!SocNetwksCompatScreen.isSupported(callerActivity)) {
				SocNetwksCompatScreen.show(callerActivity, new ReportFailureOnDone(target, callback, fromUpload));
				return;
			}
		} catch (Exception e) {
			reportFailure(target, callback, fromUpload);
			return;
		}
		
		UserSession.getInstance();
		// Without an open session nothing is sent and the callback gets false.
		if (!UserSession.isFacebookSessionOpen()) {

			reportFailure(target, callback, fromUpload);
			ErrorLogger.logError("SharingController",
					"Trying to share to Facebook without having valid Facebook access token.");
			return;
		}
		
		/* check if should post a media or a link */
		boolean isPostingPhoto = (target == null || target.type == EntityType.MEDIA) && media != null;

		/* encode the media */
		byte[] encodedImage = null;
		// The JPEG is encoded at quality 100. If compression throws, the share falls back to a
		// link post rather than failing.
		if (media != null) {
		    ByteArrayOutputStream stream = null;
		    try {
		        stream = new ByteArrayOutputStream();
		        media.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		        encodedImage = stream.toByteArray();
		    } catch (Exception e1) { 
		        isPostingPhoto = false;
		        encodedImage = null;
		    } finally {
		        if (stream != null) {
		            try {
		                stream.close();
		            } catch (Exception e) {
		                trackShareFailure(target.type, fromUpload, AnalyticsEvent.SHARE_FACEBOOK_FAILED);
		            }
		        }
		    }
		}

		/* get the image and name of the shared object */
		String objTheImage = null;
		String objName = null;
		// Names and thumbnails come from the local database. Channels, cities and venues give only
		// a name, and a null target leaves both null.
		if (target != null) {
			switch (target.type) {
			case MEDIA:
				DaoQueries dbQueries = DaoQueries.getInstance();
				PriberioPost currentPost = dbQueries.getPost(target.targetId);
				objTheImage = currentPost.getThumbUrl();
				objName = currentPost.getCaption();
				break;
			case USER:
				dbQueries = DaoQueries.getInstance();
				PriberioUser user = dbQueries.getUser(target.targetId);
				objTheImage = user.getUserpicUrl();
				objName = user.getUsername();
				break;
			case CHANNEL:
				dbQueries = DaoQueries.getInstance();
				objName = dbQueries.getChannel(target.targetId).getName();
				objTheImage = null;
				break;
			case CITY:
				dbQueries = DaoQueries.getInstance();
				objName = dbQueries.getCity(target.targetId).getName();
				objTheImage = null;
				break;
			case VENUE:
				dbQueries = DaoQueries.getInstance();
				objName = dbQueries.getPlace(target.targetId).getName();
				objTheImage = null;
				break;
			default:
				objTheImage = null;
				break;
			}
		}

		/* arrange the request params, these includes the target fanpage/user id and an api path */
		String shareApiRequest;
		Bundle params = new Bundle();
		FanPage fanPage = FanPageStore.getSelected();
		// With no fan page selected the post goes to the user's own timeline. Otherwise it goes to
		// the page id, and the page's own token is sent with it.
		if (fanPage == null) {
			shareApiRequest = "me";
		} else {
			shareApiRequest = fanPage.id;
			params.putString("access_token", fanPage.accessToken);
		}
		// The graph path becomes e.g. "me/photos" with picture bytes, or "<pageId>/feed" with link
		// fields.
		if (isPostingPhoto && encodedImage != null) {
			/* post a photo */
			shareApiRequest += "/photos";
			params.putByteArray("picture", encodedImage);
			if (!TextUtils.isEmpty(postCaption)) {
				params.putString("message", postCaption);
			}
		} else {
			/* post a link */
			shareApiRequest += "/feed";
			// Each field is added only when it has a value, so absent data is never sent as empty.
			if (objTheImage != null) {
				params.putString("picture", objTheImage);
			}
			if (!TextUtils.isEmpty(descriptionTextToShare)) {
				params.putString("link", descriptionTextToShare);
			}
			if (objName != null) {
				params.putString("name", objName);
			}
			if (!TextUtils.isEmpty(postCaption)) {
				params.putString("message", postCaption);
			}
		}

		try {

			/* ensure the user has publish permissions, else request new ones */
			final Session fbSession = Session.getActiveSession();
			if (fbSession != null && fbSession.isOpened()) {
				/* check for permissions */
				List<String> fbPermissions = fbSession.getPermissions();
				// Without publish permissions the prepared request is parked in
				// FacebookSessionCallback and sent after the permission flow, which request code
				// 100 identifies. callerActivity must be an Activity here.
				if (fbPermissions == null || !fbPermissions.containsAll(ServerConfig.publishPermissions)) {
					fbSession.addCallback(new FacebookSessionCallback(shareApiRequest, params, callerActivity, callback, target, fromUpload));
					fbSession.requestNewPublishPermissions(new Session.NewPermissionsRequest((Activity) callerActivity, ServerConfig.publishPermissions)
							.setRequestCode(100));
					return;
				}

			} else {
				// A session closed since the earlier check is counted as a failure, but the
				// callback is not invoked.
				trackShareFailure(target.type, fromUpload, AnalyticsEvent.SHARE_FACEBOOK_FAILED);
				return;
			}

			executeFacebookRequest(shareApiRequest, params, callerActivity, callback, target, fromUpload);

		} catch (Exception e) {
			// Any exception while requesting permissions or sending reports false.
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}

	}

	/**
	 * execute a Facebook graph request to add a post (feed or photo) to either user's timeline or fan page's timeline.
	 * 
	 * @param graphPath
	 *            the graph path to write to.
	 * @param params
	 *            the post parameters
	 * @param callerActivity
	 *            the calling context.
	 * @param target
	 *            the object being shared.
	 */
	static void executeFacebookRequest(final String graphPath, Bundle params, final Context callerActivity, final ShareCallback callback,
			final ShareTarget target, final boolean fromUpload) {

		// The result reaches FacebookRequestCallback. The task is handed over on the UI thread, so
		// callerActivity must be an Activity.
		final Request request = new Request(Session.getActiveSession(), graphPath, params, HttpMethod.POST, new FacebookShareCallback(target,
				fromUpload, callback));
		final RequestAsyncTask requestTask = new RequestAsyncTask(request);
		Activity activity = (Activity) callerActivity;
		activity.runOnUiThread(new FacebookTaskRunner(requestTask));
	}

	/** reports a failed share of a post/user/channel/place/city to analytics */
	protected static void trackShareFailure(EntityType type, boolean isFromUpload, AnalyticsEvent analyticsAction) {
		AnalyticsTracker.getInstance();
		// "from_upload" is always "yes" or "no".
		AnalyticsTracker.logEvent(analyticsAction, new EventParam("object", type.getValue()), new EventParam("from_upload", isFromUpload ? "yes"
				: "no"));
	}

	/**
	 * Shares on a background thread and returns before it ends. When not logged in, the callback
	 * gets false but no failure analytics are sent.
	 */
	public static void shareToOdnoklassniki(final String shortMessageToShare, final String longMessageToShare, final ShareTarget target,
			final ShareCallback callback, final Bitmap image, final Context context, final boolean fromUpload) {

		final UserSession session = UserSession.getInstance();
		if (!session.isOdnoklassnikiLoggedIn()) {
			if (callback != null) {
				callback.onResult(false);
			}

			ErrorLogger.logError("SharingController", "Trying to share to odnoklassniki not from valid session.");
			return;
		}

		new Thread(new ShareStatusTask(image, target, fromUpload, longMessageToShare, shortMessageToShare, context, callback)).start();

		// Tracked when the share starts, not when it completes.
		trackShare("odnoklassniki", target);
	}

	/**
	 * Creates a thread that shares a post or a channel to VKontakte.
	 * 
	 * @param shortMessageToShare
	 *            the short message.
	 * @param longMessageToShare
	 *            the long message.
	 * @param callback
	 *            a {@link ShareCallback} that should handle a result of the post.
	 * @param image
	 *            optional - the image to post
	 * @param fromUpload
	 *            true if the sharing was done after an upload.
	 */
	public static void shareToVkontakte(final String shortMessageToShare, final String longMessageToShare, final ShareTarget target,
			final ShareCallback callback, final Bitmap image, final boolean fromUpload) {

		// Only the presence of a token is checked.
		boolean hasVkontakteToken = (UserSession.getInstance().getVkontakteAccessToken() != null ? true : false);
		if (!hasVkontakteToken) {
			trackShareFailure(target.type, fromUpload, AnalyticsEvent.SHARE_VK_FAILED);
			if (callback != null) {
				callback.onResult(false);
			}
			ErrorLogger.logError("SharingController", "Trying to share to VKontakte without having valid VKontakte access token.");
			return;
		}

		/* share in the background */
		new Thread(new VkontakteShareTask(image, longMessageToShare, shortMessageToShare, target, fromUpload, callback)).start();
	}

	/**
	 * sends an analytics report about the share event.
	 * 
	 * @param network
	 *            the name of the network being shared to.
	 */
	static void trackShare(String network, ShareTarget target) {
		/* AppsFlyer track event */
		if (target != null && target.type == EntityType.MEDIA) {
			/* check if a media being shared is a mine */
			String addition = isOwnPost(target.targetId) ? "_me" : "";
			// E.g. network "GPlus" on the user's own post gives "post_share_gplus_me". Only media
			// targets are tracked.
			String afEvent_share = "post_share_" + network.toLowerCase() + addition;
			AppsFlyerLib.sendTrackingWithEvent(GlobalContext.getInstance(), afEvent_share, "");
		}
	}

	/** checks if a supplied media id is authored by me */
	private static boolean isOwnPost(long mediaId) {
		// Any lookup failure, such as a missing post or owner, counts as not own.
		try {
			boolean isOwnPost = false;
			DaoQueries dbQueries = DaoQueries.getInstance();
			PriberioPost post = dbQueries.getPost(mediaId);
			long mediaOwnerId = post.getOwner().getId();
			UserSession us = UserSession.getInstance();
			if (mediaOwnerId == us.getId()) {
				isOwnPost = true;
			}
			return isOwnPost;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shares on TwitterShareThread. Stored Twitter tokens are required, otherwise it fails at
	 * once.
	 */
	public static void shareToTwitter(String shortMessage, String longMessage, ShareTarget target, ShareCallback callback, File image, Context context,
			boolean fromUpload) {
		boolean hasTwitterTokens = (UserSession.getInstance().getTwitterTokens() != null ? true : false);
		if (!hasTwitterTokens) {
			trackShareFailure(target.type, fromUpload, AnalyticsEvent.SHARE_TWITTER_FAILED);
			if (callback != null) {
				callback.onResult(false);
			}
			ErrorLogger.logError("SharingController", "Trying to share to Twitter without valid Twitter credentials.");
			return;
		}

		new TwitterPostThread(longMessage, target, context, shortMessage, image, callback, fromUpload).start();
	}
}
