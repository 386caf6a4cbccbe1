package com.priberio.database;

import com.priberio.scheme.CommentJoinMentionedUser;
import com.priberio.scheme.CommentJoinMentionedUserDao;
import com.priberio.scheme.ImageTransformJoinImageTransformFunction;
import com.priberio.scheme.ImageTransformJoinImageTransformFunctionDao;
import com.priberio.scheme.PriberioCategory;
import com.priberio.scheme.PriberioCategoryDao;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioChannelDao;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioCityDao;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioCommentDao;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioConversationDao;
import com.priberio.scheme.PriberioCountry;
import com.priberio.scheme.PriberioCountryDao;
import com.priberio.scheme.PriberioDiscover;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.scheme.PriberioHashtagCampaignDao;
import com.priberio.scheme.PriberioImageTransform;
import com.priberio.scheme.PriberioImageTransformCategory;
import com.priberio.scheme.PriberioImageTransformCategoryDao;
import com.priberio.scheme.PriberioImageTransformDao;
import com.priberio.scheme.PriberioImageTransformFunction;
import com.priberio.scheme.PriberioImageTransformFunctionDao;
import com.priberio.scheme.PriberioMeFeed;
import com.priberio.scheme.PriberioMessage;
import com.priberio.scheme.PriberioMessageDao;
import com.priberio.scheme.PriberioNotification;
import com.priberio.scheme.PriberioNotificationDao;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPlaceDao;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;
import com.priberio.scheme.PriberioPostAggregationDao;
import com.priberio.scheme.PriberioPostDao;
import com.priberio.scheme.PriberioPostJoinChannel;
import com.priberio.scheme.PriberioPostJoinChannelDao;
import com.priberio.scheme.PriberioSettings;
import com.priberio.scheme.PriberioSettingsParamSet;
import com.priberio.scheme.PriberioSettingsParamSetDao;
import com.priberio.scheme.PriberioUser;
import com.priberio.scheme.PriberioUserDao;
import com.priberio.scheme.PriberioVideoGalleryItem;
import com.priberio.scheme.PriberioVideoGalleryItemDao;
import com.priberio.scheme.NotificationJoinUser;
import com.priberio.scheme.NotificationJoinUserDao;
import com.priberio.scheme.PostAggregationJoinPost;
import com.priberio.scheme.PostAggregationJoinPostDao;
import com.priberio.scheme.PostJoinMentionedUser;
import com.priberio.scheme.PostJoinMentionedUserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * class used to get database entity objects.
 *
 */
public final class DaoQueries {
    /**
     * Every query method here is static, so callers can run queries without obtaining this
     * instance.
     */
    public static DaoQueries instance;
	
	private static Object lock = new Object();

    /**
     * Lazily creates the single instance. The second null check inside the lock keeps a thread
     * that waited on the lock from creating a second instance.
     */
    public static DaoQueries getInstance() {
    	if(instance == null) {
    		 synchronized (lock) {
    			 if(instance == null) {
    				 instance = new DaoQueries();
		         }
    			 lock.notifyAll();
    		 }
    	}
    	return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DaoQueries() {
    	
    }

    /**
     *
     * Retrieve PriberioUser from DB user DAO tables.
     *
     * @param id The User ID.

     */
    public static PriberioUser getUser(long id) {
    	List<PriberioUser> users = new ArrayList<PriberioUser>();
    	// Returns null when no row has this id, because get(0) on an empty result throws and the
    	// catch turns that into null. Any other failure also yields null, including one thrown by
    	// resetUserToOwnPosts.
    	try {
    		users = DataManager.getInstance().getUserDao().queryBuilder()
					.where(PriberioUserDao.Properties.Id.eq(id)).build().list();
    		// resetUserToOwnPosts runs on the found user before it is returned, so callers always
    		// receive it already reset.
    		users.get(0).resetUserToOwnPosts();
    		return users.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 
     * Retrieves PriberioSettingsParamSet from DB setting param set with id in list
     * 
     */

    public static List<PriberioSettingsParamSet> getSettingsParamSets(List<Long> idList) {
        // Returns null rather than an empty list when the query fails, so callers must check for
        // null. Rows come back in database order, not in idList order. An id repeated in idList
        // still matches its row only once, because SQL IN treats the list as a set.
        try {

            return DataManager
                    .getInstance()
                    .getSettingsParamSetDao()
                    .queryBuilder()
                    .where(PriberioSettingsParamSetDao.Properties.Id.in(idList))
                    .build().list();

        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     *
     * Retrieve PriberioUser from DB user DAO tables.
     *
     * @param idList The User IDs.

     */
    public static List<PriberioUser> getUsers(List<Long> idList) {
        try {

                // Same contract as getSettingsParamSets: null on failure, database order, and one
                // row per distinct id.
                return DataManager.getInstance().getUserDao().queryBuilder()
                        .where(PriberioUserDao.Properties.Id.in(idList)).build().list();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     *
     * Retrieve PriberioNotification from DB notification DAO.
     *
     * @param idList The Notification IDs.

     */
    
    public static List<PriberioNotification> getNotifications(List<Long> idList) {
    	try {

    		// Same contract as getSettingsParamSets.
    		return DataManager.getInstance().getNotificationDao().queryBuilder()
    		.where(PriberioNotificationDao.Properties.Id.in(idList)).build().list();
		} catch (Exception e) {
			return null;
		}
    } 

    /**
     *
     * Retrieve PriberioChannel from DB channel DAO tables.
     *
     * @param idList The Channel IDs.

     */
    public static List<PriberioChannel> getChannels(List<Long> idList) {
        try {

                return DataManager.getInstance().getChannelDao().queryBuilder()
                        .where(PriberioChannelDao.Properties.Id.in(idList)).build().list();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 
     * Retrieve PriberioCategory from DB category DAO tables.
     * 
     */
    
    public static List<PriberioCategory> getCategories(List<Long> idList){
    	try{
    		// Same contract as getSettingsParamSets.
    		return DataManager.getInstance().getCategoryDao().queryBuilder()
    				.where(PriberioCategoryDao.Properties.Id.in(idList)).build().list();   		
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     *
     * Retrieve PriberioPost from DB post DAO tables.
     *
     * @param idList The PriberioPost IDs.

     */
    public static List<PriberioPost> getPosts(List<Long> idList) {
        try {

                return DataManager.getInstance().getPostDao().queryBuilder()
                        .where(PriberioPostDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }
    

    /**
     *
     * Retrieve PriberioMessage from DB message DAO tables.
     *
     * @param idList The PriberioMessage IDs.

     */
    public static List<PriberioMessage> getMessages(List<Long> idList) {
        try {

                return DataManager.getInstance().getMessageDao().queryBuilder()
                        .where(PriberioMessageDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }


    /**
     *
     * Retrieve PriberioConversation from DB conversation DAO tables.
     *
     * @param idList The PriberioConversation IDs.

     */
    public static List<PriberioConversation> getConversations(List<Long> idList) {
        try {

                return DataManager.getInstance().getConversationDao().queryBuilder()
                        .where(PriberioConversationDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }
    

    /**
     *
     * Retrieve PriberioPostAggregation from DB PriberioPostAggregation DAO tables.
     *
     * @param idList The PriberioPostAggregation IDs.

     */
    public static List<PriberioPostAggregation> getPostAggregations(List<Long> idList) {
        try {

                return DataManager.getInstance().getPostAggregationDao().queryBuilder()
                        .where(PriberioPostAggregationDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     *
     * Retrieve PriberioPostJoinChannel from DB PriberioPostJoinChannel DAO tables.
     *
     * @param idList The PriberioPostJoinChannel IDs.

     */
    public static List<PriberioPostJoinChannel> getPostChannelJoins(List<Long> idList) {
        try {

                return DataManager.getInstance().getPostJoinChannelDao().queryBuilder()
                        .where(PriberioPostJoinChannelDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }


    /**
     *
     * Retrieve PostAggregationJoinPost from DB PostAggregationJoinPost DAO tables.
     *
     * @param idList The PostAggregationJoinPost IDs.

     */
    public static List<PostAggregationJoinPost> getAggregationPostJoins(List<Long> idList) {
        try {

                return DataManager.getInstance().getPostAggregationJoinPostDao().queryBuilder()
                        .where(PostAggregationJoinPostDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *
     * Retrieve PriberioCity from DB city DAO tables.
     *
     * @param idList The city IDs.

     */
    public static List<PriberioCity> getCities(List<Long> idList) {
        try {

                return DataManager.getInstance().getCityDao().queryBuilder()
                        .where(PriberioCityDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *
     * Retrieve PriberioImageTransform from DB image transform DAO tables.
     *
     * @param idList The image transform IDs.

     */
    public static List<PriberioImageTransform> getImageTransforms(List<Long> idList) {
        try {

                return DataManager.getInstance().getImageTransformDao().queryBuilder()
                        .where(PriberioImageTransformDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *
     * Retrieve PriberioImageTransformCategory from DB image transform DAO tables.
     *
     * @param idList The image transform category IDs.

     */
    public static List<PriberioImageTransformCategory> getImageTransformCategories(List<Long> idList) {
        try {

                return DataManager.getInstance().getImageTransformCategoryDao().queryBuilder()
                        .where(PriberioImageTransformCategoryDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *
     * Retrieve PriberioImageTransformFunction from DB image transform function DAO tables.
     *
     * @param idList The image transform function IDs.

     */
    public static List<PriberioImageTransformFunction> getImageTransformFunctions(List<Long> idList) {
        try {

                return DataManager.getInstance().getImageTransformFunctionDao().queryBuilder()
                        .where(PriberioImageTransformFunctionDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }


    /**
     *
     * Retrieve ImageTransformJoinImageTransformFunction from DB image transform function join image transform  tables.
     *
     * @param idList The image transform function join IDs.

     */
    public static List<ImageTransformJoinImageTransformFunction> getImageTransformJoinFunctions(List<Long> idList) {
        try {

                return DataManager.getInstance().getImageTransformJoinFunctionDao().queryBuilder()
                        .where(ImageTransformJoinImageTransformFunctionDao.Properties.Id.in(idList)).build().list(); 
        } catch (Exception e) {
            return null;
        }
    }

    
    /**
     * 
     * Retrieve PriberioPlace from DB places DAO table.
     * 
     * @param idList Object IDs
     */
    
    public static List<PriberioPlace> getPlaces(List<Long> idList){
    	try{
    		return DataManager.getInstance().getPlaceDao().queryBuilder()
                    .where(PriberioPlaceDao.Properties.Id.in(idList)).build().list(); 
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioCountry from DB countries DAO table.
     * 
     */
    
    public static List<PriberioCountry> getCountries(List<Long> idList){
    	try{
    		return DataManager.getInstance().getCountryDao().queryBuilder()
    				.where(PriberioCountryDao.Properties.Id.in(idList)).build().list();
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioMessage from DB messages DAO table.
     * 
     */
    public static PriberioMessage getMessage(long id){
    	List<PriberioMessage> messageObject = new ArrayList<PriberioMessage>();
    	try{
    		// Calls list() straight on the builder instead of build().list(). A missing id still
    		// ends as null through get(0) and the catch.
    		messageObject = DataManager.getInstance().getMessageDao().queryBuilder()
    				.where(PriberioMessageDao.Properties.Id.eq(id)).list();
    		return messageObject.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioPost from DB posts DAO table.
     * 
     */
    public static PriberioPost getPost(long id){
    	List<PriberioPost> postObject = new ArrayList<PriberioPost>();
    	try{
    		postObject = DataManager.getInstance().getPostDao().queryBuilder()
    				.where(PriberioPostDao.Properties.Id.eq(id)).list();
    		return postObject.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioPostAggregation from DB posts aggregations DAO table.
     * 
     */
    public static PriberioPostAggregation getPostAggregation(long id){
 
    	List<PriberioPostAggregation> postAggregationList = new ArrayList<PriberioPostAggregation>();
    	try{
    		// Reads through getPostAggregationDaoAlt, while getPostAggregations(List) uses
    		// getPostAggregationDao. Keep both in mind when changing either DAO.
    		postAggregationList = DataManager.getInstance().getPostAggregationDaoAlt().queryBuilder()
    				.where(PriberioPostAggregationDao.Properties.Id.eq(id)).list();
    		return postAggregationList.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    
    /**
     *
     * Retrieve all PriberioImageTransformCategory from DB image transform DAO tables.
     *

     */
    public static List<PriberioImageTransformCategory> getAllImageTransformCategories() {
        try {

                // There is no where clause, so this returns every category row, or null on
                // failure.
                return DataManager.getInstance().getImageTransformCategoryDao().queryBuilder()
                        .list(); 
        } catch (Exception e) {
            return null;
        }
    }
 
    /**
     *
     * Retrieve all PriberioPostAggregation from DB PriberioPostAggregation DAO tables.
     *

     */
    public static List<PriberioPostAggregation> getAllPostAggregations() {
        try {

                // Uses getPostAggregationDaoAlt like getPostAggregation(long). It returns every
                // row, or null on failure.
                return DataManager.getInstance().getPostAggregationDaoAlt().queryBuilder()
                        .list(); 
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 
     * Retrieve PriberioPlace from DB places DAO table.
     * 
     */
    public static PriberioPlace getPlace(long id){
    	List<PriberioPlace> placeObjectList = new ArrayList<PriberioPlace>();
    	try{
    		// Lookup by primary key, so at most one row matches. No match gives null.
    		placeObjectList = DataManager.getInstance().getPlaceDao().queryBuilder()
    				.where(PriberioPlaceDao.Properties.Id.eq(id)).list();
    		return placeObjectList.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioCity from DB cities DAO table.
     * 
     */
    public static PriberioCity getCity(long id){
    	List<PriberioCity> cityObjectList = new ArrayList<PriberioCity>();
    	try{
    		cityObjectList = DataManager.getInstance().getCityDao().queryBuilder()
    				.where(PriberioCityDao.Properties.Id.eq(id)).list();	
    		return cityObjectList.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioConversation from DB conversations DAO table.
     * 
     */
    public static PriberioConversation getConversation(long id){
    	List<PriberioConversation> conversationObjectList = new ArrayList<PriberioConversation>();
    	try{
    		conversationObjectList = DataManager.getInstance().getConversationDao().queryBuilder()
    				.where(PriberioConversationDao.Properties.Id.eq(id)).list();
    		return conversationObjectList.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioMeFeed from DB me feed DAO table.
     * 
     */
    public static PriberioMeFeed getMeFeed(){
    	List<PriberioMeFeed> meList = new ArrayList<PriberioMeFeed>();
    	try{
    		// Only the first row from loadAll is used. An empty table yields null because get(0)
    		// throws.
    		meList = DataManager.getInstance().getMeFeedDao().loadAll();	
    		return meList.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * 
     * Retrieve PriberioChannel from DB channels DAO table.
     * 
     */
    public static PriberioChannel getChannel(long id){
    	List<PriberioChannel> channelObjectList = new ArrayList<PriberioChannel>();
    	try{
    		channelObjectList = DataManager.getInstance().getChannelDao().queryBuilder()
    				.where(PriberioChannelDao.Properties.Id.eq(id)).list();
    		return channelObjectList.get(0);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    
    /**
     * 
     * Retrieve PriberioSettings from DB settings DAO table.
     * 
     */
    public static PriberioSettings getSettings(){

    	List<PriberioSettings> settingsList = new ArrayList<PriberioSettings>();
    	
    	try {
    		// Only the first row is used. An empty table gives null; unlike getDiscover, no row is
    		// inserted.
    		settingsList = DataManager.getInstance().getSettingsDao().loadAll();
			return settingsList.get(0);
		} catch (Exception e) {
			return null;
		}    
    	
    	
    }
    
    /**
     * 
     * Retrieve PriberioDiscover from DB discover DAO table, inserting a new one
     * when the table is empty.
     * 
     */
    public static PriberioDiscover getDiscover(){

    	List<PriberioDiscover> discoverList = new ArrayList<PriberioDiscover>();
    	
    	try {
    		// An empty table makes get(0) throw, which leads into the seeding branch below.
    		discoverList = DataManager.getInstance().getDiscoverDao().loadAll();
			return discoverList.get(0);
		} catch (Exception e) {
			// discoverList is still empty both when the table had no rows and when loadAll itself
			// threw, because the assignment never completed. Either case seeds a new row.
			if(discoverList.isEmpty()){
				
				// Seeds the table with a PriberioDiscover built from 10L, so the next call finds this
				// row instead of inserting again.
				PriberioDiscover discover = new PriberioDiscover(10L);
				
				// This runs outside any try, so a failing insert throws to the caller instead of
				// returning null.
				DataManager.getInstance().getDiscoverDao().insertOrReplace(discover);
				
				return discover;
 
			}
			return null;
		}    
    	
    	
    }
    
    /**
     * 
     * Retrieves single PriberioSettingsParamSet from DB setting param set with
     * specified id
     * 
     */

    public static PriberioSettingsParamSet getSettingsParamSet(long id) {

    	List<PriberioSettingsParamSet> paramSetsList = new ArrayList<PriberioSettingsParamSet>();
    	try{
    		paramSetsList = DataManager
                    .getInstance()
                    .getSettingsParamSetDao()
                    .queryBuilder()
                    .where(PriberioSettingsParamSetDao.Properties.Id.eq(id))
                    .list();
    		return paramSetsList.get(0);
    	}catch(Exception e){
    		return null;
    	}     
    }
    
    /**
     * 
     * Retrieve a List of PriberioConversation objects from DB conversations DAO
     * table, ordered by their ServerLastAccess field in ascending order.
     * 
     */
    
    public static List<PriberioConversation> getConversationsByLastAccess(){
    	List<PriberioConversation> conversationsList = new ArrayList<PriberioConversation>();
    	try{
    		// Ascending order puts the least recently accessed conversations first. In SQLite,
    		// rows whose ServerLastAccess is null sort before all others.
    		conversationsList = DataManager.getInstance().getConversationDao().queryBuilder()
    		.orderAsc(PriberioConversationDao.Properties.ServerLastAccess).list();
    		return conversationsList;
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
	 * 
	 * Retrieve user join objects from DB notifications DAO table with the ids
	 * specified.
	 * 
	 */

	public static List<NotificationJoinUser> getNotificationUserJoins(List<Long> notificationIdList) {
		try {
			// Filters on the join rows' own Id property with the ids given, and returns null on
			// failure.
			return DataManager.getInstance().getNotificationJoinUserDao().queryBuilder()
			.where(NotificationJoinUserDao.Properties.Id.in(notificationIdList)).list();
		} catch (Exception e) {
			return null;
		}
	}

    /**
     * 
     * Retrieve a list of PriberioVideoGalleryItem from DB video gallery DAOs with
     * matching IDs
     * 
     */

    public static List<PriberioVideoGalleryItem> getVideoGalleryItems(List<Long> idList) {
        try {

            // Calls list() straight on the builder. It returns null on failure and rows in
            // database order.
            return DataManager.getInstance().getVideoGalleryItemDao().queryBuilder()
                    .where(PriberioVideoGalleryItemDao.Properties.Id.in(idList)).list();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 
     * Retrieve a list of PriberioHashtagCampaign objects from given IDs.
     * 
     */
    
    public static List<PriberioHashtagCampaign> getHashtagCampaigns(List<Long> campaignIdList) {
    	try {
    		return DataManager.getInstance().getHashtagCampaignDao().queryBuilder()
    				.where(PriberioHashtagCampaignDao.Properties.Id.in(campaignIdList)).list();
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    /**
     * Returns comments by given ids list.
     * 
     */

	public static List<PriberioComment> getComments(List<Long> idList) {
		try {
			// Same contract as the other id-list queries: null on failure, one row per distinct
			// id.
			return DataManager.getInstance().getCommentDao().queryBuilder()
					.where(PriberioCommentDao.Properties.Id.in(idList))
					.list();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns post-to-mentioned user join objects by given ids list.
	 * 
	 */
	
	public static List<PostJoinMentionedUser> getPostMentionedUserJoins(List<Long> idList) {
		try {
			return DataManager.getInstance().getPostJoinMentionedUserDao().queryBuilder()
					.where(PostJoinMentionedUserDao.Properties.Id.in(idList))
					.list();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns comment-to-mentioned user join objects by given ids list.
	 * 
	 */
	
	public static List<CommentJoinMentionedUser> getCommentMentionedUserJoins(List<Long> idList) {
		try {
			return DataManager.getInstance().getCommentJoinMentionedUserDao().queryBuilder()
					.where(CommentJoinMentionedUserDao.Properties.Id.in(idList))
					.list();
		} catch (Exception e) {
			return null;
		}
	}
}
