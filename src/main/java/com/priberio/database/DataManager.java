package com.priberio.database;

import com.priberio.sync.ChannelSync;
import com.priberio.sync.CitySync;
import com.priberio.sync.DiscoverSync;
import com.priberio.sync.MessageSync;
import com.priberio.sync.PostJoinChannelSync;
import com.priberio.sync.PostSync;
import com.priberio.sync.ReactionSync;
import com.priberio.sync.TagSync;
import com.priberio.sync.UserSync;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioDiscover;
import com.priberio.scheme.PriberioMessage;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostJoinChannel;
import com.priberio.scheme.PriberioUser;

import java.util.ArrayList;
import java.util.List;

/**
 * DataManager is the only object which responsible on getting and saving data from/to the DB. This object hold instances of
 * all of the DAOs (in parent class, DatabaseHandler).
 *
 *
 */
public final class DataManager extends DatabaseHandler {

    /**
     * Reassigned by closeDatabase, so callers should fetch it through getInstance each time.
     */
    public static volatile DataManager instance = null;
    private static String TAG = "DataManager";
    private static Object lock = new Object();
    private static final Object discoverPostsLock = new Object();

    /**
     * Get the current instance of the DataManager
     *
     * @return The DataManager instance
     */
    public static DataManager getInstance() {
        // Created once under lock. Later calls return the same instance until closeDatabase
        // replaces it.
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = new DataManager();
                }
                lock.notifyAll();
            }
        }

        return instance;
    }

    private DataManager() {
        super();
    }

    /**
     * Opens the database on first use; later calls empty the session's cache of loaded entities,
     * so the next reads come from the database.
     */
    public void clearCache() {
        if (session == null) {
            initialize();
        } else {
            session.clear();
        }
    }

    @Override
    public void closeDatabase() {
        super.closeDatabase();
        // Install a fresh instance, so later getInstance calls do not get the closed one.
        instance = new DataManager();
    }

    /**
     * This method empties the discover's channels list of existing elements.
     * In other words, it removes all of the channels that were shown before the latest refresh of them.
     */
    private static void clearDiscoverChannels() {
        Object syncLock = new Object();
        synchronized (syncLock) {
            try {
                PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
                if (discover == null) {
                    return;
                }
                List<PriberioChannel> list = discover.getDiscoverToChannels();

                if (list != null && !list.isEmpty()) {
                    for (PriberioChannel channel : list) {
                        // Channels are unlinked by setting the relation id to 0, not deleted.
                        channel.setPriberioDiscoverOneToManyRelId(0L);
                    }
                    DataManager.getInstance().getChannelDao().updateInTx(list);
                    // Empty the cached relation list so the in-memory discover matches the updated
                    // rows.
                    list.clear();
                }

                syncLock.notifyAll();
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while removing Discover's channels");
            }
        }
    }

    /**
     * Get the popular or live-feed lists according to given FeedType (@see {@link FeedType}).
     *
     * @param feedType const to which the function will determine which posts to return
     * @return List of PriberioPost objects, either the popular or the live-feed posts.
     */
    public static List<PriberioPost> getDiscoverPosts(FeedType feedType) {
        Object syncLock = new Object();
        synchronized (syncLock) {
            try {
                PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
                // Returns null when there is no discover row, or when feedType is neither discover
                // type.
                if (discover == null) {
                    return null;
                }

                List<PriberioPost> result = null;

                if (feedType == FeedType.DISCOVER_POPULAR) {
                    result = discover.getDiscoverToPopular();
                }

                if (feedType == FeedType.DISCOVER_LIVE) {
                    result = discover.getDiscoverToLiveFeeds();
                }

                return result;
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while getting Discover's posts");
                return null;
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Clear the popular or live-feed lists according to given FeedType (@see {@link FeedType})
     *
     * @param feedType const to which the function will determine which posts to clear
     */
    public void clearDiscoverPosts(FeedType feedType) {
        Object syncLock = discoverPostsLock;
        synchronized (syncLock) {
            try {
                // Get Discover entity
                PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
                List<PriberioPost> list = null;

                // Handle null discover object
                if (discover == null) {
                    // With no discover row, a new one is created with the fixed id 10 before
                    // clearing.
                    discover = new PriberioDiscover(10L);
                    DiscoverSync discoverSync = new DiscoverSync();
                    discoverSync.insertOne(discover, "adding discover entity");
                }

                // Iterate posts (either popular or live feed)
                if (feedType == FeedType.DISCOVER_POPULAR) {
                    // The last-modified marker is reset to 0 together with the list.
                    discover.setPopularLastModified(0L);
                    list = discover.getDiscoverToPopular();
                    for (PriberioPost post : list) {
                        // Posts are unlinked by setting the relation id to 0, not deleted.
                        post.setPriberioDiscoverPopularId(0l);
                    }
                }

                if (feedType == FeedType.DISCOVER_LIVE) {
                    discover.setLiveLastModified(0L);
                    list = discover.getDiscoverToLiveFeeds();
                    for (PriberioPost post : list) {
                        post.setPriberioDiscoverLiveId(0l);
                    }
                }

                // If we have a list of posts, clear it
                if (list != null) {
                    postDao.updateInTx(list);
                    list.clear();
                }

                discover.update();
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while removing Discover's posts");
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Add a list of PriberioPost objects into the discover posts list.
     *
     * @param posts List of PriberioPost objects to be added to the database
     * @param feedType feed type to which list the posts will be add (either live or popular)
     */
    public static void setDiscoverPosts(List<PriberioPost> posts, FeedType feedType) {
        Object syncLock = discoverPostsLock;
        if (posts == null) {
            return;
        }

        synchronized (syncLock) {
            try {
                PostSync ds = new PostSync();
                List<PriberioPost> list = new ArrayList<PriberioPost>();

                // Get discover entity
                PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
                if (discover == null) {
                    return;
                }

                // Determine which list to get
                if (feedType == FeedType.DISCOVER_LIVE) {
                    list = discover.getDiscoverToLiveFeeds();
                    for (PriberioPost post : posts) {
                        post.setPriberioDiscoverLiveId(discover.getId());
                    }
                } else if (feedType == FeedType.DISCOVER_POPULAR) {
                    list = discover.getDiscoverToPopular();
                    for (PriberioPost post : posts) {
                        post.setPriberioDiscoverPopularId(discover.getId());
                    }
                }

                ds.insertAll(posts, "adding discover posts");
                // Appends to the existing list rather than replacing it. Call clearDiscoverPosts
                // first to start a fresh page.
                list.addAll(posts);
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while setting Discover's posts");
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Update the discover channels list. The function will remove all of the current channels and then add
     * the given list into the channels list.
     *
     * @param channels List of PriberioChannel objects to be added
     */
    public static void setDiscoverChannels(List<PriberioChannel> channels) {
        Object syncLock = new Object();
        // An empty list returns early, so the existing channels are kept rather than cleared.
        if ((channels == null) || channels.isEmpty()) {
            return;
        }

        synchronized (syncLock) {
            try {
                PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
                if (discover == null) {
                    return;
                }
                // Old channels are unlinked before the new ones get the discover id, so a channel
                // in both sets ends up linked.
                clearDiscoverChannels();

                long id = discover.getId();
                for (PriberioChannel channel : channels) {
                    channel.setPriberioDiscoverOneToManyRelId(id);
                }

                ChannelSync cs = new ChannelSync();

                cs.insertAll(channels, "adding discovery channels");
                discover.getDiscoverToChannels().addAll(channels);
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while setting Discover's channels");
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Updates the discover PriberioUser list. Removes all previous users and add the new list.
     *
     * @param users the list of users to add
     */
    public static void setDiscoverPeople(List<PriberioUser> users) {
        Object syncLock = new Object();
        // An empty list still removes the old people, unlike setDiscoverChannels.
        if ((users == null)) {
            return;
        }
        // remove old people
        synchronized (syncLock) {

            try {
                DataManager dm = DataManager.getInstance();
                Object lock = new Object();
                synchronized (lock) {

                    try {
                        PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
                        if (discover != null) {
                            List<PriberioUser> list = discover.getDiscoverToPeople();
                            if (!list.isEmpty()) {
                                // Unlike channels and posts, old users are deleted from the user
                                // table, not just unlinked.
                                dm.getUserDao().deleteInTx(list);
                                list.clear();
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(TAG, "error while removing Discover's people");
                    } finally {
                        lock.notifyAll();
                    }
                }

                // The discover row is read again after the delete, before the new users are
                // linked.
                PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
                if (discover == null) {
                    return;
                }

                long id = discover.getId();
                for (PriberioUser user : users) {
                    user.setPriberioDiscoverOneToManyRelId(id);
                }

                UserSync sync = new UserSync();
                sync.insertAll(users, "adding discovery users");
                discover.getDiscoverToPeople().addAll(users);

            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while setting Discover's people");
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Add the given PriberioMessage list into the conversations list into the given conversation object.
     *
     * @param conversation object to add to database
     * @param messages list of messages to add to the database
     */
    public static void addConversationMessages(PriberioConversation conversation, List<PriberioMessage> messages) {
        if (conversation == null || messages == null) {
            return;
        }

        Object syncLock = new Object();
        synchronized (syncLock) {
            try {
                MessageSync ms = new MessageSync();

                TagSync ts = new TagSync();
                // The conversation is stored and refreshed first. The reset then drops the cached
                // message list so that the next get reads it from the DB.
                ts.insertOne(conversation, "adding conversation entity");
                conversation.refresh();
                conversation.resetConversationsToMessage();

                ms.insertAll(messages, "adding conversation msgs");
                List<PriberioMessage> list = conversation.getConversationsToMessage();
                // The cached list is then replaced with exactly the given messages, in their given
                // order.
                list.clear();
                list.addAll(messages);

                conversation.update();
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while adding conversation's messages");
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Add the posts for a given channel.
     *
     * @param channelId the id of the channel.
     * @param posts the list of posts to add.
     */
    public synchronized void setChannelPosts(long channelId, List<PriberioPost> posts) {
        // 0 is treated as "no id". The call is logged as an error and ignored.
        if (channelId == 0 || posts == null) {
            ErrorLogger.logError(TAG, "error while adding channel's posts, channel or posts are null");
            return;
        }

        try {
            PriberioChannel c = DaoQueries.getInstance().getChannel(channelId);
            if (c == null) {
                return;
            }

            // Set before insertOne(c) so the flag is written together with the channel.
            c.setIsPostsListInvalidate(true);
            PostSync ps = new PostSync();
            ChannelSync cs = new ChannelSync();
            PostJoinChannelSync pjcs = new PostJoinChannelSync();

            ps.insertAll(posts, "adding channel posts");
            cs.insertOne(c, "adding channel");

            List<PriberioPostJoinChannel> list = c.getChannelJoinTable();

            // Existing join rows are deleted, not unlinked.
            if (list != null && !list.isEmpty()) {
                postJoinChannelDao.deleteInTx(list);
                list.clear();
            }

            List<PriberioPostJoinChannel> joins = new ArrayList<PriberioPostJoinChannel>();
            int i = 0;
            for (PriberioPost post : posts) {
                // Join ids are channelId * 1000 + position, e.g. channel 42 with its third post
                // gives 42002. Ids stay distinct across channels only while a page has fewer than
                // 1000 posts.
                PriberioPostJoinChannel mpjc = new PriberioPostJoinChannel(c.getId() * 1000L + i, 0L, post.getId(), c.getId(), 0L);
                mpjc.setPriberioPostToPriberioPostJoinChannel(post);
                joins.add(mpjc);

                i++;
            }

            pjcs.insertAll(joins, "adding channel posts join table");
            c.getChannelJoinTable().addAll(joins);

        } catch (Exception e) {
            ErrorLogger.logError(TAG, "error while adding channel's posts");
        }

    }

    /**
     * Get the entire posts created by the given PriberioUser.
     *
     * @param user the user to get the posts of it.
     * @return the user's posts list.
     */
    public static List<PriberioPost> getUserPosts(PriberioUser user) {
        if (user == null)  {
            return null;
        }

        Object syncLock = new Object();
        synchronized (syncLock) {
            try {
                UserSync s = new UserSync();
                // The user is stored before its posts are read. The list is returned even if the
                // insert failed.
                s.insertOne(user, "adding user");
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while getting user's posts");
            }
            syncLock.notifyAll();
            return user.getUserToOwnPosts();
        }
    }

    /**
     * Get all of the place's posts.
     *
     * @param place the place to get the posts from.
     * @return the list of posts.
     */
    public static List<PriberioPost> getPlacePosts(PriberioPlace place) {
        // Locks on the place itself, so calls for the same place object run one at a time. place
        // must not be null, since this lock sits outside the try.
        synchronized (place) {
            try {
                // Reloads the entity before reading its posts.
                place.refresh();
                return place.getPlaceToPosts();
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while getting user's posts");
                return null;
            } finally {
                place.notifyAll();
            }
        }
    }

    /**
     * Removes all of the messages of a conversation from the DB.
     *
     * @param conversation the conversation to delete all of its messages.
     */
    public static void removeConversationMessages(PriberioConversation conversation) {
        if (conversation == null) {
            return;
        }

        try {
            List<PriberioMessage> list = conversation.getConversationsToMessage();
            // Delete the rows first, then empty the cached list so it matches.
            DataManager.getInstance().getMessageDao().deleteInTx(list);
            conversation.getConversationsToMessage().clear();
        } catch (Exception e) {
            ErrorLogger.logError(TAG, "error while removing conversation's messages");
        }
    }

    /**
     * Add page to the place's posts.
     *
     * @param posts the posts list to add to the place.
     * @param placeId the id of the place.
     */
    public static void setPlacePosts(List<PriberioPost> posts, long placeId) {
        if (posts == null || placeId == 0) {
            return;
        }

        Object syncLock = new Object();
        synchronized (syncLock) {
            try {
                // The result is used without a null check. A missing place ends in the catch below
                // and is logged.
                PriberioPlace place = DaoQueries.getInstance().getPlace(placeId);
                place.setIsPostsListInvalidate(true);
                PostSync ps = new PostSync();
                ReactionSync rs = new ReactionSync();

                List<PriberioPost> list = place.getPlaceToPosts();

                // The previous posts are unlinked (id 0), so the given page replaces them.
                for (PriberioPost post : list) {
                    post.setPriberioPlaceOneToManyRelId(0L);
                }

                DataManager.getInstance().getPostDao().updateInTx(list);
                list.clear();

                for (PriberioPost post : posts) {
                    post.setPriberioPlaceOneToManyRelId(place.getId());
                }

                // The place, with its invalidate flag, is written before the new posts are
                // inserted.
                rs.insertOne(place, "updating place after adding its first page");
                ps.insertAll(posts, "adding place posts");
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while setting place's posts");
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Add page to the cities' posts.
     *
     * @param posts the posts list to add to the city.
     * @param cityId the id of the city.
     */
    public static void setCityPosts(List<PriberioPost> posts, long cityId) {
        // An empty list returns early and keeps the old posts, unlike setPlacePosts, which unlinks
        // them.
        if (posts == null || posts.isEmpty() || cityId == 0) {
            return;
        }

        Object syncLock = new Object();
        synchronized (syncLock) {
            try {
                PriberioCity city = DaoQueries.getInstance().getCity(cityId);
                city.setIsPostsListInvalidate(true);
                city.updatePostsLastModify();
                PostSync ps = new PostSync();
                CitySync cs = new CitySync();

                List<PriberioPost> list = city.getCityToPosts();

                if (list != null && !list.isEmpty()) {
                    for (PriberioPost post : list) {
                        post.setPriberioCityOneToManyRelId(0L);
                    }

                    DataManager.getInstance().getPostDao().updateInTx(list);
                    list.clear();
                }

                for (PriberioPost post : posts) {
                    post.setPriberioCityOneToManyRelId(city.getId());
                }

                ps.insertAll(posts, "adding city posts");
                cs.insertOne(city, "updating city after adding first page");
            } catch (Exception e) {
                ErrorLogger.logError(TAG, "error while setting cities' posts with message: " + e.getMessage());
            } finally {
                syncLock.notifyAll();
            }
        }
    }

    /**
     * Add page to the user's posts.
     *
     * @param posts the posts list to add to the user.
     * @param userId the id of the user.
     */
    public static void setUserPosts(long userId, List<PriberioPost> posts) {
        // An id of 0, or a null or empty list, is logged as an error and ignored.
        if (userId == 0 || posts == null || posts.isEmpty()) {
            ErrorLogger.logError(TAG, "error while adding user's posts, user or posts are null");
            return;
        }

        Object syncLock = new Object();
        synchronized (syncLock) {
            // There is no try block here. A missing user or a DB error propagates to the caller.
            PriberioUser user = DaoQueries.getInstance().getUser(userId);

            user.setIsPostsListInvalidate(true);

            List<PriberioPost> list = user.getUserToOwnPosts();

            if (list != null && !list.isEmpty()) {
                for (PriberioPost post : list) {
                    post.setPriberioUserOneToManyRelId(0L);
                }

                DataManager.getInstance().getPostDao().updateInTx(list);
                list.clear();
            }

            for (PriberioPost post : posts) {
                // Sets both the user object and the relation id on each post.
                post.setPriberioUserToPriberioPostFeed(user);
                post.setPriberioUserOneToManyRelId(user.getId());
            }

            PostSync ps = new PostSync();
            ps.insertAll(posts, "user's new first page of posts");

            UserSync us = new UserSync();
            // The user is written last, carrying the invalidate flag.
            us.insertOne(user, "user's new first page of posts");
        }


    }
}
