/*
 * Opens one SQLite database through generated DAO classes and keeps it in shared fields, along
 * with the DAO master, the session and one DAO per entity or join table. initialize must run
 * before any getter is useful: until then every field is null, and each getter returns the field
 * as the last initialize call left it. closeDatabase shuts the database after a fixed delay but
 * leaves all fields set. DAOs obtained earlier stay bound to the closed database until initialize
 * is called again.
 */
package com.priberio.database;

import android.database.sqlite.SQLiteDatabase;

import com.priberio.global.GlobalContext;
import com.priberio.scheme.CommentJoinMentionedUserDao;
import com.priberio.scheme.DaoMaster;
import com.priberio.scheme.DaoSession;
import com.priberio.scheme.ImageTransformJoinImageTransformFunctionDao;
import com.priberio.scheme.LovedPostJoinUserDao;
import com.priberio.scheme.PriberioAroundMeDao;
import com.priberio.scheme.PriberioCategoryDao;
import com.priberio.scheme.PriberioChannelDao;
import com.priberio.scheme.PriberioCityDao;
import com.priberio.scheme.PriberioCommentDao;
import com.priberio.scheme.PriberioConversationDao;
import com.priberio.scheme.PriberioCountryDao;
import com.priberio.scheme.PriberioDiscoverDao;
import com.priberio.scheme.PriberioHashtagCampaignDao;
import com.priberio.scheme.PriberioImageTransformCategoryDao;
import com.priberio.scheme.PriberioImageTransformDao;
import com.priberio.scheme.PriberioImageTransformFunctionDao;
import com.priberio.scheme.PriberioMeFeedDao;
import com.priberio.scheme.PriberioMessageDao;
import com.priberio.scheme.PriberioNotificationDao;
import com.priberio.scheme.PriberioPlaceDao;
import com.priberio.scheme.PriberioPostAggregationDao;
import com.priberio.scheme.PriberioPostDao;
import com.priberio.scheme.PriberioPostJoinChannelDao;
import com.priberio.scheme.PriberioSettingsDao;
import com.priberio.scheme.PriberioSettingsParamSetDao;
import com.priberio.scheme.PriberioUserDao;
import com.priberio.scheme.PriberioVideoGalleryItemDao;
import com.priberio.scheme.NotificationJoinUserDao;
import com.priberio.scheme.PostAggregationJoinPostDao;
import com.priberio.scheme.PostJoinMentionedUserDao;
import com.priberio.scheme.RepostJoinUserDao;

/**
 * Abstract although it declares no abstract methods, so it is only used through a subclass.
 * Subclasses reach the DAOs directly through the protected fields, and everyone else goes through
 * the final getters, which cannot be overridden.
 */
public abstract class DatabaseHandler {
	
	private static String tag = "DatabaseHandler";
	
	/**
	 * Writable database opened by initialize. Every DAO below works on this same connection, so
	 * closing it affects all of them.
	 */
	protected SQLiteDatabase database;
	protected DaoMaster daoMaster;
	/**
	 * Session created from daoMaster; all DAO fields below are fetched from this one session.
	 */
	protected DaoSession session;
	
	/**
	 * Each DAO field stays null until initialize assigns it from the session.
	 */
	protected PriberioUserDao userDao;
	protected PriberioChannelDao channelDao;
	protected PriberioPostDao postDao;
	protected PriberioCityDao cityDao;
	protected PriberioPlaceDao placeDao;
	protected PriberioCountryDao countryDao;
	protected PriberioMessageDao messageDao;
	protected PriberioConversationDao conversationDao;
	protected PriberioNotificationDao notificationDao;
	protected PriberioDiscoverDao discoverDao;
	protected PriberioCategoryDao categoryDao;
	protected PriberioCommentDao commentDao;
	protected PriberioAroundMeDao aroundMeDao;
	protected PriberioPostAggregationDao postAggregationDao;
	protected PriberioPostJoinChannelDao postJoinChannelDao;
	protected PriberioSettingsDao settingsDao;
	protected PriberioMeFeedDao meFeedDao;
	protected PriberioHashtagCampaignDao hashtagCampaignDao;
	
	//image transform
	protected PriberioImageTransformCategoryDao imageTransformCategoryDao;
	protected PriberioImageTransformDao imageTransformDao;
	protected PriberioImageTransformFunctionDao imageTransformFunctionDao;
	protected ImageTransformJoinImageTransformFunctionDao imageTransformJoinFunctionDao;
	
	//joins
	protected PostAggregationJoinPostDao postAggregationJoinPostDao;
	
	protected NotificationJoinUserDao notificationJoinUserDao;
	protected PriberioVideoGalleryItemDao videoGalleryItemDao;
	
	protected PostJoinMentionedUserDao postJoinMentionedUserDao;
	protected CommentJoinMentionedUserDao commentJoinMentionedUserDao;
	
	//settings
	protected PriberioSettingsParamSetDao settingsParamSetDao;
	
	protected RepostJoinUserDao repostJoinUserDao;
	protected LovedPostJoinUserDao lovedPostJoinUserDao;
	
	/**
	 * Opens the database file "priberio_core_data" through the application-wide GlobalContext and
	 * builds the session. Calling it again opens a new helper and replaces every field without
	 * closing the previous database, so references already handed out keep pointing at the old
	 * session.
	 */
	public final void initialize(){
		// The singleton is passed as the helper's Context, which is what locates the database file
		// named in the next line.
		GlobalContext globalContext = GlobalContext.getInstance();
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(globalContext, "priberio_core_data", null);
        
		// getWritableDatabase opens or creates the file, running any create or upgrade step of the
		// helper first. It throws if the file cannot be opened, and initialize does not catch
		// that, so every field assigned after this line keeps its previous value.
		database = helper.getWritableDatabase();
        // DaoMaster and the session must be built on the opened database before any DAO can be
        // fetched, so these three statements must stay in this order.
        daoMaster = new DaoMaster(database);
        session = daoMaster.newSession();
        
        // Every DAO below comes from the same session. The order of these assignments does not
        // matter because each one only reads session.
        userDao = session.getPriberioUserDao();
		channelDao = session.getPriberioChannelDao();
		postDao = session.getPriberioPostDao();
		cityDao = session.getPriberioCityDao();
		placeDao = session.getPriberioPlaceDao();
		categoryDao = session.getPriberioCategoryDao();
		countryDao = session.getPriberioCountryDao();
		discoverDao = session.getPriberioDiscoverDao();
		notificationDao = session.getPriberioNotificationDao();
		conversationDao = session.getPriberioConversationDao();
		messageDao = session.getPriberioMessageDao();
		meFeedDao = session.getPriberioMeFeedDao();
		// The same session getter is called twice, so postAggregationDaoAlt and postAggregationDao
		// receive what that getter returns on two successive calls.
		postAggregationDaoAlt = session.getPriberioPostAggregationDao();
		postAggregationDao = session.getPriberioPostAggregationDao();
		settingsDao = session.getPriberioSettingsDao();
		settingsParamSetDao = session.getPriberioSettingsParamSetDao();
		postJoinChannelDao = session.getPriberioPostJoinChannelDao();
		aroundMeDao = session.getPriberioAroundMeDao();
		hashtagCampaignDao = session.getPriberioHashtagCampaignDao();
		notificationJoinUserDao = session.getNotificationJoinUserDao();
		videoGalleryItemDao = session.getPriberioVideoGalleryItemDao();
		
		//image transform
		imageTransformCategoryDao = session.getPriberioImageTransformCategoryDao();
		imageTransformFunctionDao = session.getPriberioImageTransformFunctionDao();
		imageTransformDao = session.getPriberioImageTransformDao();
		imageTransformJoinFunctionDao = session.getImageTransformJoinImageTransformFunctionDao();
		
		commentDao = session.getPriberioCommentDao();
		postAggregationJoinPostDao = session.getPostAggregationJoinPostDao();
		
		postJoinMentionedUserDao = session.getPostJoinMentionedUserDao();
		commentJoinMentionedUserDao = session.getCommentJoinMentionedUserDao();
		
		repostJoinUserDao = session.getRepostJoinUserDao();
		lovedPostJoinUserDao = session.getLovedPostJoinUserDao();
	}
	
	/**
	 * Waits five seconds on the calling thread, then closes the database. Any exception is
	 * swallowed: if the sleep is interrupted the close is skipped, and if initialize never ran,
	 * the null database call is caught and nothing happens. The fields are not cleared afterwards.
	 */
	public void closeDatabase() {
		try {
			// The pause runs before close, so the caller is held for the whole five seconds; a
			// call from the main thread holds that thread for the full delay.
			Thread.sleep(5000);
			database.close();
		} catch (Exception e) {
			//do not crash
		}
	}
	
	/**
	 * Like every getter here, this returns the field as the last initialize call set it, or null
	 * before the first call.
	 */
	public final PostJoinMentionedUserDao getPostJoinMentionedUserDao() {
		return postJoinMentionedUserDao;
	}
	
	public final CommentJoinMentionedUserDao getCommentJoinMentionedUserDao() {
		return commentJoinMentionedUserDao;
	}
	
	public final LovedPostJoinUserDao getLovedPostJoinUserDao() {
		return lovedPostJoinUserDao;
	}
	
	public final RepostJoinUserDao getRepostJoinUserDao() {
		return repostJoinUserDao;
	}
	
	public final PriberioImageTransformCategoryDao getImageTransformCategoryDao() {
		return imageTransformCategoryDao;
	}
	
	public final PriberioImageTransformFunctionDao getImageTransformFunctionDao() {
		return imageTransformFunctionDao;
	}
	
	public final ImageTransformJoinImageTransformFunctionDao getImageTransformJoinFunctionDao() {
		return imageTransformJoinFunctionDao;
	}
	
	public final PriberioImageTransformDao getImageTransformDao() {
		return imageTransformDao;
	}
	
	public final PriberioVideoGalleryItemDao getVideoGalleryItemDao() {
		return videoGalleryItemDao;
	}
	
	public final PriberioNotificationDao getNotificationDao() {
		return notificationDao;
	}
	
	public final PriberioConversationDao getConversationDao() {
		return conversationDao;
	}
	
	public final PriberioCategoryDao getCategoryDao() {
		return categoryDao;
	}
	
	public final PriberioSettingsDao getSettingsDao() {
		return settingsDao;
	}
	
	public final PriberioPostJoinChannelDao getPostJoinChannelDao() {
		return postJoinChannelDao;
	}
	
	public final PriberioSettingsParamSetDao getSettingsParamSetDao() {
		return settingsParamSetDao;
	}
	
	public final PriberioPostAggregationDao getPostAggregationDao() {
		return postAggregationDao;
	}
	
	public final PostAggregationJoinPostDao getPostAggregationJoinPostDao() {
		return postAggregationJoinPostDao;
	}
	
	/**
	 * Returns postAggregationDaoAlt, which initialize fills from the same session getter as
	 * postAggregationDao.
	 */
	public final PriberioPostAggregationDao getPostAggregationDaoAlt() {
		return postAggregationDaoAlt;
	}
	
	/**
	 * Declared after its getter, which Java allows; initialize assigns it just before
	 * postAggregationDao.
	 */
	protected PriberioPostAggregationDao postAggregationDaoAlt;
	
	public final PriberioMeFeedDao getMeFeedDao() {
		return meFeedDao;
	}
	
	public final PriberioMessageDao getMessageDao() {
		return messageDao;
	}
	
	public final PriberioDiscoverDao getDiscoverDao() {
		return discoverDao;
	}
	
	/**
	 * Hands out the shared connection itself. Closing or reconfiguring it through this reference
	 * affects every DAO of the handler.
	 */
	public final SQLiteDatabase getDatabase() {
		return database;
	}
	
	public final NotificationJoinUserDao getNotificationJoinUserDao() {
		return notificationJoinUserDao;
	}
	
	/**
	 * The session every DAO field was taken from. After another initialize call this returns the
	 * new session, while older DAO references keep the previous one.
	 */
	public final DaoSession getSession() {
		return session;
	}
	
	public final PriberioUserDao getUserDao() {
		return userDao;
	}
	
	public final PriberioChannelDao getChannelDao() {
		return channelDao;
	}
	
	public final PriberioPostDao getPostDao() {
		return postDao;
	}
	
	public final PriberioCityDao getCityDao() {
		return cityDao;
	}
	
	public final PriberioPlaceDao getPlaceDao() {
		return placeDao;
	}
	
	public final PriberioCountryDao getCountryDao() {
		return countryDao;
	}
	
	public final PriberioAroundMeDao getAroundMeDao() {
		return aroundMeDao;
	}
	
	public final PriberioHashtagCampaignDao getHashtagCampaignDao() {
		return hashtagCampaignDao;
	}
	
	public final PriberioCommentDao getCommentDao() {
		return commentDao;
	}
}
