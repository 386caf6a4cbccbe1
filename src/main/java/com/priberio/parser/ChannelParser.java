/*
 * Turns a JSON array of channel objects into PriberioChannel instances, returns them at once, and
 * saves them on a background thread. The parse loop runs on the caller's thread. Any exception
 * throws away the whole list and makes the method return null. The background thread inserts the
 * collected categories, then the hashtag campaigns, then the channels. It then hands the channels
 * to the in-memory store that the page key's feed type selects. Callers get their list before that
 * save has run.
 */
package com.priberio.parser;

import com.priberio.database.DataManager;
import com.priberio.database.MeDataManager;
import com.priberio.sync.ChannelSync;
import com.priberio.sync.NoMergeSync;
import com.priberio.sync.SettingSync;
import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.scheme.PriberioCategory;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioHashtagCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class ChannelParser
{
   public static List<PriberioChannel> parseChannels(final JSONArray json, final FeedPageKey pageKey)
   {
      // The PriberioChannel constructors fill these two lists as side output. They are saved together
      // with the channels.
      final ArrayList<PriberioCategory> addToCategoriesTable = new ArrayList<PriberioCategory>();
      final ArrayList<PriberioHashtagCampaign> addToHashtagsCampaignTable = new ArrayList<PriberioHashtagCampaign>();
      List<PriberioChannel> allChannels = null;

      try
      {
         JsonObjectWrapper channelObject;
         // Sized to the array length, since each element yields exactly one channel.
         allChannels = new ArrayList<PriberioChannel>(json.length());
         for (int i = 0; i < json.length(); ++i)
         {
            channelObject = new JsonObjectWrapper(json.getJSONObject(i));
            allChannels.add(new PriberioChannel(channelObject, addToCategoriesTable, addToHashtagsCampaignTable));
         }
      }
      catch (Exception e)
      {
         // A failure on any element drops the channels already parsed, so the caller gets null
         // rather than a partial list.
         ErrorLogger.logError("PriberioChannelParser", "Error parsing list of Channels : " + e.getMessage());
         allChannels = null;
      }

      // A null or empty result starts no thread, so nothing is stored and no in-memory list
      // changes.
      if (allChannels != null && !allChannels.isEmpty())
      {
         // Copied into a final local so the anonymous Runnable can capture it; allChannels itself
         // is reassigned above and cannot be captured.
         final List<PriberioChannel> channelsToSave = allChannels;
         new Thread(new Runnable()
         {
            @Override
            public final void run()
            {
               try
               {
                  final ChannelSync channelSync = new ChannelSync();
                  final NoMergeSync categorySync = new NoMergeSync();
                  final SettingSync settingSync = new SettingSync();

                  // The three inserts run in this fixed order, and each is skipped when its list
                  // is empty.
                  if (!addToCategoriesTable.isEmpty())
                     categorySync.insertAll(addToCategoriesTable, "adding parsed channels categories");
                  if (!addToHashtagsCampaignTable.isEmpty())
                     settingSync.insertAll(addToHashtagsCampaignTable, "adding parsed hashtag campaigns");
                  if (!channelsToSave.isEmpty())
                     channelSync.insertAll(channelsToSave, "adding parsed channels");
                  // A null page key, USER and any other feed type get only the database rows.
                  // DISCOVER_CHANNELS goes to setDiscoverChannels and ME_CHANNELS goes to
                  // addChannelsToMe.
                  if (pageKey != null)
                  {
                     if (pageKey.getFeedType() == FeedType.DISCOVER_CHANNELS)
                        DataManager.getInstance().setDiscoverChannels(channelsToSave);
                     else if (pageKey.getFeedType() == FeedType.ME_CHANNELS)
                        MeDataManager.getInstance().addChannelsToMe(channelsToSave);
                     else if (pageKey.getFeedType() == FeedType.USER)
                     {
                     }
                  }
               }
               catch (final Exception e)
               {
                  // The error is only logged; the caller already holds its list and is never told
                  // the save failed.
                  ErrorLogger.logError("PriberioChannelParser", "Error inserting into CoreData lists of Channels and Categories : " + e.getMessage());
               }
            }
         }).start();
      }
      return allChannels;
   }
}
