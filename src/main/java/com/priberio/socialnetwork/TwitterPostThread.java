/*
 * Posts a tweet on its own thread. The text is trimmed, and for a post owned by the current user
 * the names of its channels are appended. Empty text is replaced by a localized template that
 * names the target kind. The result goes through SocialUtils.buildTweetText with the link suffix,
 * and the suffix alone is used if that gives nothing. The tweet is sent with the image file as
 * media when one is given; any exception is logged, tracked as a Twitter failure and reported as
 * false.
 */
package com.priberio.socialnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.database.DaoQueries;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioPost;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.twitter.SocialUtils;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.util2.SocialHelper;

import java.io.File;
import java.text.Normalizer;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;

final class TwitterPostThread extends Thread {
	final String text;
	final ShareTarget target;
	final Context context;
	final String fallbackText;
	final File imageFile;
	final ShareCallback callback;
	final boolean flag;

	TwitterPostThread(String text, ShareTarget shareTarget, Context ctx, String linkSuffix, File postImage,
			ShareCallback shareCallback, boolean currentFeedFlag) {
		this.text = text;
		target = shareTarget;
		context = ctx;
		fallbackText = linkSuffix;
		imageFile = postImage;
		callback = shareCallback;
		flag = currentFeedFlag;
	}

	@Override
	public void run() {
		try {
			// text must be non-null; a null value throws here and ends in the failure branch.
			String tweetText = text.trim();

			// 如果是post，拼新的字符串
			if (target != null && target.type == EntityType.MEDIA) {
				DaoQueries.getInstance();
				PriberioPost post = DaoQueries.getPost(target.targetId);
				// If getPost returns null or the post has no owner, this line throws and the share
				// fails.
				boolean isOwnerMe = post.getOwner().getId().longValue() == UserSession.getInstance()
						.getId();
				if (isOwnerMe) {
					List<PriberioChannel> channels = post.getChannels();
					if (channels != null && !channels.isEmpty()) {
						// For example, "Nice" with channels A and B builds "Nice A B ", which the
						// trim turns into "Nice A B".
						StringBuilder contentBuilder = new StringBuilder(tweetText);
						contentBuilder.append(' ');
						for (PriberioChannel channel : channels) {
							contentBuilder.append(channel.getName()).append(' ');
						}
						tweetText = contentBuilder.toString().trim();
					}
				}
			}

			// 如果为空的话，拼新的message
			if (TextUtils.isEmpty(tweetText)) {
				// Only channel, user, city and venue targets get a template; any other type keeps
				// the empty text.
				if (target != null && target.type == EntityType.CHANNEL) {
					// The {entity_name} placeholder is replaced with the literal kind name, here
					// "channel".
					tweetText = context.getResources().getString(R.string.share_to_twitter_message)
							.replace("{entity_name}", "channel");
				} else if (target != null && target.type == EntityType.USER) {
					tweetText = context.getResources().getString(R.string.share_to_twitter_message)
							.replace("{entity_name}", "user");
				} else if (target != null && target.type == EntityType.CITY) {
					tweetText = context.getResources().getString(R.string.share_to_twitter_message)
							.replace("{entity_name}", "city");
				} else if (target != null && target.type == EntityType.VENUE) {
					tweetText = context.getResources().getString(R.string.share_to_twitter_message)
							.replace("{entity_name}", "venue");
				}
			}

			// The text is normalized to NFC before it is combined with the link suffix.
			String shareText = SocialUtils.buildTweetText(
					Normalizer.normalize(tweetText, Normalizer.Form.NFC), fallbackText, context);
			if (TextUtils.isEmpty(shareText)) {
				shareText = fallbackText;
			}

			Twitter client = SocialHelper.getTwitterClient();
			if (imageFile != null) {
				StatusUpdate statusUpdate = new StatusUpdate(shareText);
				statusUpdate.setMedia(imageFile);

				client.updateStatus(statusUpdate);
			} else {
				client.updateStatus(shareText);
			}
			// Success is tracked under "twitter" only after updateStatus returns without throwing.
			SharingController.trackShare("twitter", target);
			if (callback != null) {
				callback.onResult(true);
			}
		} catch (Exception e) {
			ErrorLogger.logError("SharingController", "Error while posting on Twitter : " + e.getMessage(), e);
			if (target != null) {
				SharingController.trackShareFailure(target.type, flag, AnalyticsEvent.SHARE_TWITTER_FAILED);
			}
			if (callback != null) {
				callback.onResult(false);
			}
		}
	}
}
