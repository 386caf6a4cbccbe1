/*
 * Turns a JSON array of comments into PriberioComment objects and gathers the categories,
 * channels, users, posts and other entities each comment carries into shared lists. It then saves
 * all of them through EntityBatchWriter on a background thread. The parsed comments are returned
 * at once, before that save finishes.
 */
package com.priberio.parser;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.scheme.CommentJoinMentionedUser;
import com.priberio.scheme.PostJoinMentionedUser;
import com.priberio.scheme.PriberioCategory;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioCountry;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostJoinChannel;
import com.priberio.scheme.PriberioUser;
import com.priberio.scheme.PriberioVideoGalleryItem;
import com.priberio.ui.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Converts a JSON array of comments into comments, and saves them with what they carry. */
public final class CommentListParser {

	/**
	 * Comments that fail to parse are dropped. postId -1 leaves the comments unlinked to a post.
	 * The entities are saved on a new thread.
	 */
	public static List<PriberioComment> parseComments(JSONArray array, long postId) {
		// The PriberioComment constructor adds to these lists; they are final so the saving thread
		// can read them.
		final List<PriberioCategory> categories = new ArrayList<PriberioCategory>();
		final List<PriberioChannel> channels = new ArrayList<PriberioChannel>();
		final List<PriberioUser> users = new ArrayList<PriberioUser>();
		final List<PriberioPost> posts = new ArrayList<PriberioPost>();
		final List<PriberioHashtagCampaign> hashtagCampaigns = new ArrayList<PriberioHashtagCampaign>();
		final List<PriberioCity> cities = new ArrayList<PriberioCity>();
		final List<PriberioCountry> countries = new ArrayList<PriberioCountry>();
		final List<PriberioPlace> places = new ArrayList<PriberioPlace>();
		final List<PriberioPostJoinChannel> postChannelJoins = new ArrayList<PriberioPostJoinChannel>();
		final List<PriberioVideoGalleryItem> videoGalleryItems = new ArrayList<PriberioVideoGalleryItem>();
		final List<PriberioComment> comments = new ArrayList<PriberioComment>();
		final List<CommentJoinMentionedUser> commentMentions = new ArrayList<CommentJoinMentionedUser>();
		final List<PostJoinMentionedUser> postMentions = new ArrayList<PostJoinMentionedUser>();
		List<PriberioComment> parsed = new ArrayList<PriberioComment>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// channels and users are each passed twice, so both roles of each end up in one
				// list.
				PriberioComment comment = new PriberioComment(new JsonObjectWrapper(array.getJSONObject(i)), categories,
						channels, users, posts, channels, hashtagCampaigns, cities, countries, places, users,
						postChannelJoins, videoGalleryItems, comments, commentMentions, postMentions);
				if (postId != -1) {
					comment.setPriberioPostToCommentsId(postId);
				}
				parsed.add(comment);
			} catch (Exception e) {
				// A comment that throws is logged and skipped while the rest still parse, so an
				// array with one bad entry returns one fewer comment.
				ErrorLogger.logError("CommentListParser", "Error parsing a comment : " + e.getMessage());
			}
		}
		// The comments list may already hold entries that the constructor added; the parsed
		// comments are appended after them so they are saved too.
		comments.addAll(parsed);
		new Thread(new SafeRunnable() {
			@Override
			public void safeRun() {
				// Kinds not gathered here are passed as null. The caller does not wait for this
				// write, so the database may not hold the comments yet when the list is returned.
				EntityBatchWriter.insertEntities(null, categories, channels, hashtagCampaigns, cities, countries, places,
						users, posts, null, null, postChannelJoins, null, videoGalleryItems, comments, null, postMentions,
						commentMentions);
			}
		}).start();
		return parsed;
	}
}
