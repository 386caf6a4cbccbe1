package com.priberio.parser;

import com.priberio.database.DataManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.request.SuggestionItem;
import com.priberio.network.request.SuggestionType;
import com.priberio.scheme.CommentJoinMentionedUser;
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
import com.priberio.scheme.PostJoinMentionedUser;
import com.priberio.ui.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a batch response where item i holds the posts for suggestionItems.get(i). Each page goes
 * to DataManager, then all entities are written to the database on a background thread.
 */
public final class BatchPostsParser extends EntityBatchWriter {
    public static void parseBatchPosts(JSONArray batchResponseArray,
            List<SuggestionItem> suggestionItems) {
        // Shared by all posts: a post that fails to parse is skipped
        JsonObjectWrapper postWrapper = null;
        // These lists are shared by every post in the whole batch and are written together at the
        // end.
        List<PriberioChannel> channels = new ArrayList<PriberioChannel>();
        List<PriberioHashtagCampaign> campaigns = new ArrayList<PriberioHashtagCampaign>();
        List<PriberioPost> originals = new ArrayList<PriberioPost>();
        List<PriberioCity> cities = new ArrayList<PriberioCity>();
        List<PriberioCountry> countries = new ArrayList<PriberioCountry>();
        List<PriberioPlace> places = new ArrayList<PriberioPlace>();
        List<PriberioUser> users = new ArrayList<PriberioUser>();
        List<PriberioCategory> categories = new ArrayList<PriberioCategory>();
        List<PriberioPost> posts = new ArrayList<PriberioPost>();
        List<PriberioPost> pagePosts = new ArrayList<PriberioPost>();
        List<PriberioPostJoinChannel> postJoinChannels = new ArrayList<PriberioPostJoinChannel>();
        List<PriberioVideoGalleryItem> videoGallery = new ArrayList<PriberioVideoGalleryItem>();
        List<PriberioComment> comments = new ArrayList<PriberioComment>();
        List<PostJoinMentionedUser> postJoinMentionedUsers = new ArrayList<PostJoinMentionedUser>();
        List<CommentJoinMentionedUser> commentJoinMentionedUsers =
                new ArrayList<CommentJoinMentionedUser>();

        try {
            for (int i = 0; i < batchResponseArray.length(); i++) {
                JSONArray postsArray = null;
                try {
                    JSONObject singleBatchJson = batchResponseArray.getJSONObject(i);
                    JsonObjectWrapper singleBatchJsonWrapper = new JsonObjectWrapper(singleBatchJson);
                    postsArray = singleBatchJsonWrapper.getArray("payload");

                } catch (Exception e) {

                }
                if (postsArray == null) {
                    continue;
                }
                for (int j = 0; j < postsArray.length(); j++) {
                    try {
                        JSONObject postJson = postsArray.getJSONObject(j);
                        postWrapper = new JsonObjectWrapper(postJson);
                    } catch (Exception e) {
                        continue;
                    }
                    PriberioPost post = new PriberioPost(postWrapper, originals, categories, channels,
                            campaigns, cities, countries, places, users, postJoinChannels, videoGallery,
                            comments, postJoinMentionedUsers, commentJoinMentionedUsers);
                    posts.add(post);

                    pagePosts.add(posts.get(posts.size() - 1));

                }
                // suggestionItems needs at least as many items as batchResponseArray. Item i
                // decides whether the page is stored as channel posts or as user posts.
                SuggestionType type = suggestionItems.get(i).type;
                if (type == SuggestionType.PRIBERIO_CHANNEL) {
                    DataManager.getInstance().setChannelPosts(suggestionItems.get(i).id, pagePosts);
                } else {
                    DataManager.getInstance()
                            .setUserPosts(suggestionItems.get(i).id, pagePosts);
                }
                // pagePosts is reused for the next batch item, so it is emptied after DataManager
                // has received it.
                pagePosts.clear();
            }
            try {
                // The writes run on a new thread, so this method returns before the entities are
                // stored. This method does not touch the captured lists again after the thread
                // starts.
                new Thread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        // The nulls stand for entity kinds that a post batch never produces;
                        // insertEntities skips null lists.
                        EntityBatchWriter.insertEntities(originals, categories, channels, campaigns,
                                cities, countries, places, users, posts,
                                null, null, postJoinChannels, null,
                                videoGallery, comments, null, postJoinMentionedUsers,
                                commentJoinMentionedUsers);
                    }
                }).start();
            } catch (Exception e) {
                // Only a failure to create or start the thread lands here. insertEntities catches
                // its own errors.
                ErrorLogger.logError("BatchPostsParser",
                        "ParseBatchPosts has ancountered error while updating database");
            }

        } catch (Exception e) {
            // Any other failure stops the remaining batch items and logs only the exception
            // message.
            ErrorLogger.logError("BatchPostsParser",
                    "Error parsing batch list of Posts : " + e.getMessage());
        }
    }

}
