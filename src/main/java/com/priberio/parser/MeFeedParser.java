/*
 * Parses the Me feed JSON array into posts and post aggregations and returns them in array order.
 * The constructors add related entities, such as comments, likes, users, media and categories, to
 * shared lists. Every top-level item is linked to the single PriberioMeFeed row with id 1. A
 * background thread writes all collected entities through EntityBatchWriter and creates the feed
 * row if it is missing. It then either appends the items to the feed or resets the feed's cached
 * lists, and finally notifies the feed listener for the given page. Elements whose mbClass is
 * neither Post nor postAggregation are dropped.
 */
package com.priberio.parser;

import com.priberio.base.PostCollection;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.scheme.PriberioMeFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MeFeedParser
{

   public static List<PostCollection> parseMeFeed(final JSONArray json, final boolean addToTable, final int pageIndex, final boolean autoRefresh)
   {
      final List<PostCollection> allFeedElements = new ArrayList<PostCollection>();
      final List<PriberioPost> allPriberioPosts = new ArrayList<PriberioPost>();
      final List postToMediaRelations = new ArrayList();
      final List<PriberioPostAggregation> allPriberioPostsAggregations = new ArrayList<PriberioPostAggregation>();
      final List allPriberioLikes = new ArrayList();
      final List allPriberioMessages = new ArrayList();
      final List allPriberioConversations = new ArrayList();
      final List allPriberioTopics = new ArrayList();
      final List allPriberioUsers = new ArrayList();
      final List allPriberioChannels = new ArrayList();
      final List allPriberioComments = new ArrayList();
      final List allPriberioPlaces = new ArrayList();
      final List mediaRelations = new ArrayList();
      final List videos = new ArrayList();
      final List images = new ArrayList();
      final List allPriberioCategories = new ArrayList();
      final List allPriberioHashtagCampaigns = new ArrayList();

      JSONObject jsonObject;
      JsonObjectWrapper wrapper;

      // Elements that are not JSON objects are skipped with continue.
      for (int i = 0; i < json.length(); i++)
      {
         jsonObject = null;
         
         try
         {
            jsonObject = json.getJSONObject(i);
         }
         catch (Exception e)
         {
            continue;
         }

         // optString gives an empty string when the key is absent, so such an element matches
         // neither type. Both comparisons ignore case.
         final String mbClass = jsonObject.optString("mbClass");
         final boolean isPost = "Post".equalsIgnoreCase(mbClass);
         final boolean isPostAggregation = "postAggregation".equalsIgnoreCase(mbClass);

         wrapper = new JsonObjectWrapper(jsonObject);
         if (isPost)
         {
            final PriberioPost postItem = new PriberioPost(wrapper, postToMediaRelations, allPriberioComments, allPriberioLikes, allPriberioMessages, allPriberioConversations, allPriberioTopics, allPriberioUsers, allPriberioChannels, mediaRelations, videos, images, allPriberioCategories, allPriberioHashtagCampaigns);
            // 1L is the id of the single PriberioMeFeed row, which is created below if missing.
            postItem.setPriberioMeFeedOneToManyRelId(1L);
            allFeedElements.add(postItem);
            allPriberioPosts.add(postItem);
         }
         else if (isPostAggregation)
         {
            try
            {
               // A failed aggregation is logged and skipped, and the remaining items still parse.
               // Posts it holds go into allPriberioPosts but not into the returned feed.
               final PriberioPostAggregation aggrItem = new PriberioPostAggregation(wrapper, allPriberioPosts, allPriberioComments, allPriberioLikes, allPriberioMessages, allPriberioConversations, allPriberioUsers, allPriberioChannels, allPriberioPlaces,
                     allPriberioTopics, mediaRelations, videos, images, allPriberioCategories, allPriberioHashtagCampaigns);
               aggrItem.setPriberioMeFeedOneToManyRelId(1L);
               allPriberioPostsAggregations.add(aggrItem);
               allFeedElements.add(aggrItem);
            }
            catch (Exception e)
            {
               ErrorLogger.logError("PriberioMeFeedParser", "Error parsing a PostAggregation item : " + e.getMessage(), e);
            }
         }
      }

      // An empty result starts no thread, so nothing is written and the listener is not called.
      if (!allFeedElements.isEmpty())
      {
         new Thread(new SafeRunnable()
         {
            @Override
            public final void safeRun()
            {
               // The feed row is read before the entity write.
               PriberioMeFeed feed = DaoQueries.getInstance().getMeFeed();

               // Arguments are positional. The two null slots take notification objects and
               // notifications, which NotificationParser fills in its call to this method.
               EntityBatchWriter.insertEntities(postToMediaRelations, allPriberioComments, allPriberioLikes, allPriberioMessages, allPriberioConversations, allPriberioTopics, allPriberioUsers, allPriberioChannels, allPriberioPosts, allPriberioPostsAggregations, allPriberioPlaces, mediaRelations, null, videos, images, null, allPriberioCategories, allPriberioHashtagCampaigns);

               if (feed == null)
                  DataManager.getInstance().getMeFeedDao().insertOrReplace(feed = new PriberioMeFeed(1L));
               if (addToTable)
                  feed.addFeedItems(allFeedElements);
               else
               {
                  // The stored items name the feed: its cached lists are read again, so the
                  // highest id counts them.
                  feed.resetMeFeedToPost();
                  feed.resetMeFeedToPostAggregation();
               }

               // Called on this background thread after the write, with pageIndex and autoRefresh
               // passed through unchanged.
               FetchingManager.getInstance().feedListener.onFeedChanged(pageIndex, FeedType.MY_FEED, autoRefresh);

            }
         }).start();
      }
      return allFeedElements;
   }
}
