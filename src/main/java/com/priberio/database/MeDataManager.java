/*
 * Keeps the signed-in user's PriberioMe relations (own and favorite posts, followers, followed and
 * subscribed users, channels) in step with the database. A lazily created instance holds a
 * PriberioMeDao taken from DataManager's session. initMeDao must run before getMeDao returns
 * anything but null. The static methods read Me from UserSession, rewrite each entity's relation
 * id, persist through DataManager's DAOs or a sync helper's insertAll, and then change Me's cached
 * lists. The four static list methods do nothing when the session holds no Me.
 */
package com.priberio.database;

import com.priberio.sync.ChannelSync;
import com.priberio.sync.PostSync;
import com.priberio.sync.UserSync;
import com.priberio.global.feed.FeedType;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioMeDao;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the current user's (Me) posts, users and channels lists in the DB.
 */

public final class MeDataManager{
    //static instance of this singleton
    private static MeDataManager instance;
    
    private static String logTag = "DataManagerMe";
    
    /**
     * Null until initMeDao has been called, so getMeDao returns null before that.
     */
    protected PriberioMeDao meDao;

    /**
     * This is a singleton class
     */
    public static MeDataManager getInstance() {
        if (instance == null)
            instance = new MeDataManager();
        return instance;
    }
    
    /**
     * 
     * Initialize Me DAO.
     * 
     */
    public final void initMeDao() {
    	// Needs DataManager's session to exist already; the DAO comes from that session.
    	meDao = DataManager.getInstance().getSession().getPriberioMeDao();
    }
    
    /**
     * 
     * Retrieve global Me DAO instance.
     * 
     */
    public final PriberioMeDao getMeDao() {
    	return meDao;
    }
    
    /**
     * 
     * Clear Me.getMyPosts or Me.getFavoritePosts.
     * 
     * @param feedType ME_POSTS or ME_FAVORITES
     */
    public static void clearMeList(FeedType feedType){
    	
    	Object lock = new Object();
    	
    	synchronized (lock) {
    		
    		PriberioMe me = UserSession.getInstance().getMe();
    		
    		if (me != null) {
    				
    			List<PriberioPost> objects = new ArrayList<PriberioPost>();
    			
    			// Any feed type other than ME_POSTS or ME_FAVORITES leaves both the database and
    			// Me untouched.
    			if (feedType == FeedType.ME_POSTS) {
    				
        			objects = me.getMeToOwnPosts();
        			
        			if(objects != null && !objects.isEmpty()){
        				
        				for (PriberioPost post : objects) {
        					// Writing 0L as the relation id unlinks the post from Me's own posts
        					// but keeps the post row in the table.
        					post.setPriberioMemeToOwnPostsId(0L);
    					}
        				
        				// persist the unlinked posts before dropping them from the cached list
        				DataManager.getInstance().getPostDao().updateInTx(objects);
        				
        				objects.clear();
        			}            			
        		}else if(feedType == FeedType.ME_FAVORITES) {
            			
        			objects = me.getMeToFavoritePosts();
        			
        			if(objects != null && !objects.isEmpty()){
        				
        				for (PriberioPost post : objects) {
        					// Same unlinking as above, this time for the favorites relation.
        					post.setPriberioMemeToFavoritePostsId(0L);
    					}
        				
        				// persist the unlinked posts before dropping them from the cached list
        				DataManager.getInstance().getPostDao().updateInTx(objects);
        				
        				objects.clear();
        			}
        		}
    			
                lock.notifyAll();
			}
		}
    }
    
    /**
     * 
     * Add PriberioPost objects to Me.getMyPosts or Me.getFavoritePosts.
     * 
     * @param objects
     * @param feedType ME_POSTS or ME_FAVORITES
     */
    
    public static void addPostsToMe(List<PriberioPost> objects,FeedType feedType) {
    	
    	// A null list or a null feed type makes the call a no-op.
    	if(objects != null && feedType != null){
    		
    		Object lock = new Object();
    		
    		synchronized (lock) {
        		
        		PostSync postSync = new PostSync();
        		
        		List<PriberioPost> feedPosts = new ArrayList<PriberioPost>();
        		
        		PriberioMe me = UserSession.getInstance().getMe();
        		
        		if (me != null) {
        				
        			String logEventName = null;
             			
        			// For any other feed type, logEventName stays null and feedPosts stays the
        			// local empty list. The posts are then inserted without any relation id set.
        			if(feedType == FeedType.ME_POSTS){
             				
        				for (PriberioPost post : objects) {
        					post.setPriberioMemeToOwnPostsId(me.getId());
        				}
             					
             			logEventName = "adding my posts";
             					
             			feedPosts = me.getMeToOwnPosts();
             		}
             		else if(feedType == FeedType.ME_FAVORITES){

        				for (PriberioPost post : objects) {
        					post.setPriberioMeToFavoritePostsId(me.getId());
        				}
             					
             			logEventName = "adding favorite posts";
             					
             			feedPosts = me.getMeToFavoritePosts();
             		}
             		
             		// Inserting runs before the cached list changes, so the new relation ids are
             		// already stored when Me's list points at these objects.
             		postSync.insertAll(objects, logEventName);
             		
             		// Replaces the cached list instead of adding to it. For example, if Me held 5
             		// own posts and 3 are passed in, the list then holds only those 3.
             		feedPosts.clear();
             		feedPosts.addAll(objects);
         			
                    lock.notifyAll();
             	}           		
        	}
        }
    }
    
    /**
     * 
     * Replace Me's followers, followed users or subscriptions with the given
     * PriberioUser objects.
     * 
     * @param objects
     * @param feedType ME_FOLLOWERS_LIST, ME_FOLLOWED_USERS_LIST or ME_SUBSCRIPTIONS
     */
    
    public static void addUsersToMe(List<PriberioUser> objects,FeedType feedType) {
    	
    	if(objects != null){
    		
    		Object lock = new Object();
    		
    		synchronized (lock) {
        		
        		PriberioMe me = UserSession.getInstance().getMe();
        		
        		if (me != null) {
        				
        			// Stays null for feed types outside the three handled ones. In that case
        			// nothing is deleted and the users are inserted with no relation id set.
        			List<PriberioUser> friendList = null;
        			
        			if(feedType == FeedType.ME_FOLLOWERS_LIST){
        				
        				friendList = me.getMeToFollowers();
             		}
        			else if(feedType == FeedType.ME_FOLLOWED_USERS_LIST){
        				
        				friendList = me.getMeToFollowedUsers();
             		}
        			
        			if(feedType == FeedType.ME_SUBSCRIPTIONS){
        				
        				friendList = me.getMeToSubscribedUsers();
        				
        			}
         			
        			if(friendList != null && !friendList.isEmpty()){
        				
        				// The previous members are removed by deleting their user rows. This
        				// differs from posts and channels, which only get their relation id reset
        				// to 0L.
        				DataManager.getInstance().getUserDao().deleteInTx(friendList);
        			}
        			
        			// The owner id comes from UserSession instead of me.getId(). Both are read
        			// from the same session.
        			long myId = UserSession.getInstance().getId();
        					
             		if(feedType == FeedType.ME_FOLLOWERS_LIST){

        				for (PriberioUser user : objects) {
        					user.setPriberioMemeToFollowers(myId);
        				}
             		}
             		else if(feedType == FeedType.ME_FOLLOWED_USERS_LIST){

        				for (PriberioUser user : objects) {
        					user.setPriberioMemeToFollowedUsers(myId);
        				}
             		}
             		else if(feedType == FeedType.ME_SUBSCRIPTIONS){
        				
        				for (PriberioUser user : objects) {
        					user.setPriberioMemeToSubscribedUsers(myId);
        				}
        			}
 
             		UserSync userSync = new UserSync();
             		
             		// The event name is built from feedType.name(), for example "adding me
             		// ME_FOLLOWERS_LIST users".
             		userSync.insertAll(objects, "adding me " + feedType.name() + " users");
             		
                    lock.notifyAll();
             	}
        		
         	}
        }
    }
    
    /**
     * 
     * Add PriberioChannel objects to Me's channel list.
     * 
     * @param objects
     * 
     */
    
    public static void addChannelsToMe(List<PriberioChannel> objects) {
    	
    	// A null or empty list returns at once, so the existing channels stay linked.
    	if(objects != null && !objects.isEmpty()){
    		
    		Object lock = new Object();
    		
    		synchronized (lock) {
        		
        		ChannelSync channelSync = new ChannelSync();
        		
        		PriberioMe me = UserSession.getInstance().getMe();
        		
        		if (me != null) {
        			
        			List<PriberioChannel> channelList = null;
        			
        			channelList = me.getMeToChannels();

	        		if(channelList != null && !channelList.isEmpty()){
        				
	        			for (PriberioChannel channel : channelList) {
	        				// Existing channels are unlinked from Me, stored in one transaction, and
	        				// then dropped from the cached list.
	        				channel.setPriberioMeOneToManyRelId(0L);
        				}
        				
        				DataManager.getInstance().getChannelDao().updateInTx(channelList);
        				
        				channelList.clear();
	        		}
        			
             		// The new channels are stored first. The loop below only updates in-memory
             		// state, and later me.update() writes Me's count.
             		channelSync.insertAll(objects, "adding me channels");
             		
             		int size = objects.size();
             		
             		List<PriberioChannel> meToChannels = me.getMeToChannels();
             		
             		List<String> channelsIds = new ArrayList<String>();
             		
             		PriberioChannel channel;

             		// Example: objects holds A, A, B and meToChannels holds neither. A and B are
             		// each added once, channelsIds ends up with 2 entries, and each of the two
             		// channels' follower counts rises by 1.
             		for (int i = 0; i < size; i++) {
             			channel = objects.get(i);
             			
                 		// Relies on PriberioChannel's equals, so a channel already in the list, or
                 		// repeated in objects, is added and counted only once.
                 		if(!meToChannels.contains(channel)){
                 			
                 			meToChannels.add(channel);
       						channelsIds.add(String.valueOf(channel.getId()));
       						channel.setFollowersCount(channel.getFollowersCount()+1L);
                 		}
             		}

         			// Adds only the number of channels that were actually appended, not
         			// objects.size(). With the example above, that is 2 rather than 3.
         			me.setFollowingChannelsCount(me.getFollowingChannelsCount()+channelsIds.size());

         			// Writes the changed following-channels count to Me's row through its own DAO
         			// link.
         			me.update();
         			
                    lock.notifyAll();
             	}
        	}
        }
    }
}
