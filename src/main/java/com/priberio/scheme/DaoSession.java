/*
 * Builds one database session over a SQLite database: for each of 31 DAO classes it copies the
 * matching config from the supplied map, gives the copy an identity scope of the requested type,
 * builds the DAO from that copy and this session, and registers the DAO under its entity class.
 * Configs and DAOs are final and set once in the constructor, so every getter hands out the same
 * instance for the session's lifetime. Entities tied to the session reach DAOs through these
 * getters, as the join entity shown further on does. clear() empties all 31 identity scopes at
 * once and leaves stored rows untouched.
 */
package com.priberio.scheme;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own cloned config and identity scope.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned DaoConfig per DAO, paired by name with a DAO field below; each holds this
     * session's identity scope, and clear() reaches the scopes through these fields.
     */
    private final DaoConfig priberioImageTransformDaoConfig;
    private final DaoConfig priberioImageTransformCategoryDaoConfig;
    private final DaoConfig priberioImageTransformFunctionDaoConfig;
    private final DaoConfig priberioHashtagCampaignDaoConfig;
    private final DaoConfig priberioAroundMeDaoConfig;
    private final DaoConfig priberioCommentDaoConfig;
    private final DaoConfig priberioMeFeedDaoConfig;
    private final DaoConfig priberioPostJoinChannelDaoConfig;
    private final DaoConfig priberioMeDaoConfig;
    private final DaoConfig priberioMessageDaoConfig;
    private final DaoConfig priberioNotificationDaoConfig;
    private final DaoConfig priberioSettingsDaoConfig;
    private final DaoConfig priberioSettingsParamSetDaoConfig;
    private final DaoConfig priberioCategoryDaoConfig;
    private final DaoConfig priberioDiscoverDaoConfig;
    private final DaoConfig priberioConversationDaoConfig;
    private final DaoConfig priberioUserDaoConfig;
    private final DaoConfig priberioPostAggregationDaoConfig;
    private final DaoConfig priberioChannelDaoConfig;
    private final DaoConfig priberioPostDaoConfig;
    private final DaoConfig priberioCityDaoConfig;
    private final DaoConfig priberioPlaceDaoConfig;
    private final DaoConfig priberioCountryDaoConfig;
    private final DaoConfig priberioVideoGalleryItemDaoConfig;
    private final DaoConfig postAggregationJoinPostDaoConfig;
    private final DaoConfig imageTransformJoinImageTransformFunctionDaoConfig;
    private final DaoConfig notificationJoinUserDaoConfig;
    private final DaoConfig lovedPostJoinUserDaoConfig;
    private final DaoConfig repostJoinUserDaoConfig;
    private final DaoConfig postJoinMentionedUserDaoConfig;
    private final DaoConfig commentJoinMentionedUserDaoConfig;

    /**
     * Built once in the constructor, each from the matching config above and with this session as
     * owner; these are the instances the getters return and the base session registers.
     */
    private final PriberioImageTransformDao priberioImageTransformDao;
    private final PriberioImageTransformCategoryDao priberioImageTransformCategoryDao;
    private final PriberioImageTransformFunctionDao priberioImageTransformFunctionDao;
    private final PriberioHashtagCampaignDao priberioHashtagCampaignDao;
    private final PriberioAroundMeDao priberioAroundMeDao;
    private final PriberioCommentDao priberioCommentDao;
    private final PriberioMeFeedDao priberioMeFeedDao;
    private final PriberioPostJoinChannelDao priberioPostJoinChannelDao;
    private final PriberioMeDao priberioMeDao;
    private final PriberioMessageDao priberioMessageDao;
    private final PriberioNotificationDao priberioNotificationDao;
    private final PriberioSettingsDao priberioSettingsDao;
    private final PriberioSettingsParamSetDao priberioSettingsParamSetDao;
    private final PriberioCategoryDao priberioCategoryDao;
    private final PriberioDiscoverDao priberioDiscoverDao;
    private final PriberioConversationDao priberioConversationDao;
    private final PriberioUserDao priberioUserDao;
    private final PriberioPostAggregationDao priberioPostAggregationDao;
    private final PriberioChannelDao priberioChannelDao;
    private final PriberioPostDao priberioPostDao;
    private final PriberioCityDao priberioCityDao;
    private final PriberioPlaceDao priberioPlaceDao;
    private final PriberioCountryDao priberioCountryDao;
    private final PriberioVideoGalleryItemDao priberioVideoGalleryItemDao;
    private final PostAggregationJoinPostDao postAggregationJoinPostDao;
    private final ImageTransformJoinImageTransformFunctionDao imageTransformJoinImageTransformFunctionDao;
    private final NotificationJoinUserDao notificationJoinUserDao;
    private final LovedPostJoinUserDao lovedPostJoinUserDao;
    private final RepostJoinUserDao repostJoinUserDao;
    private final PostJoinMentionedUserDao postJoinMentionedUserDao;
    private final CommentJoinMentionedUserDao commentJoinMentionedUserDao;

    /**
     * Construction runs in three phases in a fixed order: every config is cloned and scoped, then
     * every DAO is built, then each DAO is registered under its entity class. The same
     * IdentityScopeType goes to every config, so one session cannot mix scope kinds. daoConfigMap
     * must hold an entry for each of the 31 DAO classes; a missing key makes get return null and
     * the clone() call after it throw NullPointerException, so no session is created.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db; its generic, class-keyed operations such as insert or load
        // find their DAO through the registerDao calls at the end of this constructor.
        super(db);

        // Cloning gives this session its own copy, so the identity scope set on the next line
        // belongs to this session alone and the config held in the map is left unchanged; sessions
        // built from the same map therefore keep separate entity caches.
        priberioImageTransformDaoConfig = daoConfigMap.get(PriberioImageTransformDao.class).clone();
        // The scope is set here, before any DAO exists, because each DAO is later built from this
        // config.
        priberioImageTransformDaoConfig.initIdentityScope(type);

        priberioImageTransformCategoryDaoConfig = daoConfigMap.get(PriberioImageTransformCategoryDao.class).clone();
        priberioImageTransformCategoryDaoConfig.initIdentityScope(type);

        priberioImageTransformFunctionDaoConfig = daoConfigMap.get(PriberioImageTransformFunctionDao.class).clone();
        priberioImageTransformFunctionDaoConfig.initIdentityScope(type);

        priberioHashtagCampaignDaoConfig = daoConfigMap.get(PriberioHashtagCampaignDao.class).clone();
        priberioHashtagCampaignDaoConfig.initIdentityScope(type);

        priberioAroundMeDaoConfig = daoConfigMap.get(PriberioAroundMeDao.class).clone();
        priberioAroundMeDaoConfig.initIdentityScope(type);

        priberioCommentDaoConfig = daoConfigMap.get(PriberioCommentDao.class).clone();
        priberioCommentDaoConfig.initIdentityScope(type);

        priberioMeFeedDaoConfig = daoConfigMap.get(PriberioMeFeedDao.class).clone();
        priberioMeFeedDaoConfig.initIdentityScope(type);

        priberioPostJoinChannelDaoConfig = daoConfigMap.get(PriberioPostJoinChannelDao.class).clone();
        priberioPostJoinChannelDaoConfig.initIdentityScope(type);

        priberioMeDaoConfig = daoConfigMap.get(PriberioMeDao.class).clone();
        priberioMeDaoConfig.initIdentityScope(type);

        priberioMessageDaoConfig = daoConfigMap.get(PriberioMessageDao.class).clone();
        priberioMessageDaoConfig.initIdentityScope(type);

        priberioNotificationDaoConfig = daoConfigMap.get(PriberioNotificationDao.class).clone();
        priberioNotificationDaoConfig.initIdentityScope(type);

        priberioSettingsDaoConfig = daoConfigMap.get(PriberioSettingsDao.class).clone();
        priberioSettingsDaoConfig.initIdentityScope(type);

        priberioSettingsParamSetDaoConfig = daoConfigMap.get(PriberioSettingsParamSetDao.class).clone();
        priberioSettingsParamSetDaoConfig.initIdentityScope(type);

        priberioCategoryDaoConfig = daoConfigMap.get(PriberioCategoryDao.class).clone();
        priberioCategoryDaoConfig.initIdentityScope(type);

        priberioDiscoverDaoConfig = daoConfigMap.get(PriberioDiscoverDao.class).clone();
        priberioDiscoverDaoConfig.initIdentityScope(type);

        priberioConversationDaoConfig = daoConfigMap.get(PriberioConversationDao.class).clone();
        priberioConversationDaoConfig.initIdentityScope(type);

        priberioUserDaoConfig = daoConfigMap.get(PriberioUserDao.class).clone();
        priberioUserDaoConfig.initIdentityScope(type);

        priberioPostAggregationDaoConfig = daoConfigMap.get(PriberioPostAggregationDao.class).clone();
        priberioPostAggregationDaoConfig.initIdentityScope(type);

        priberioChannelDaoConfig = daoConfigMap.get(PriberioChannelDao.class).clone();
        priberioChannelDaoConfig.initIdentityScope(type);

        priberioPostDaoConfig = daoConfigMap.get(PriberioPostDao.class).clone();
        priberioPostDaoConfig.initIdentityScope(type);

        priberioCityDaoConfig = daoConfigMap.get(PriberioCityDao.class).clone();
        priberioCityDaoConfig.initIdentityScope(type);

        priberioPlaceDaoConfig = daoConfigMap.get(PriberioPlaceDao.class).clone();
        priberioPlaceDaoConfig.initIdentityScope(type);

        priberioCountryDaoConfig = daoConfigMap.get(PriberioCountryDao.class).clone();
        priberioCountryDaoConfig.initIdentityScope(type);

        priberioVideoGalleryItemDaoConfig = daoConfigMap.get(PriberioVideoGalleryItemDao.class).clone();
        priberioVideoGalleryItemDaoConfig.initIdentityScope(type);

        // The join-entity configs are cloned and scoped exactly like the entity configs; no step
        // in this block depends on another, since each clone reads only its own map entry.
        postAggregationJoinPostDaoConfig = daoConfigMap.get(PostAggregationJoinPostDao.class).clone();
        postAggregationJoinPostDaoConfig.initIdentityScope(type);

        imageTransformJoinImageTransformFunctionDaoConfig = daoConfigMap.get(ImageTransformJoinImageTransformFunctionDao.class).clone();
        imageTransformJoinImageTransformFunctionDaoConfig.initIdentityScope(type);

        notificationJoinUserDaoConfig = daoConfigMap.get(NotificationJoinUserDao.class).clone();
        notificationJoinUserDaoConfig.initIdentityScope(type);

        lovedPostJoinUserDaoConfig = daoConfigMap.get(LovedPostJoinUserDao.class).clone();
        lovedPostJoinUserDaoConfig.initIdentityScope(type);

        repostJoinUserDaoConfig = daoConfigMap.get(RepostJoinUserDao.class).clone();
        repostJoinUserDaoConfig.initIdentityScope(type);

        postJoinMentionedUserDaoConfig = daoConfigMap.get(PostJoinMentionedUserDao.class).clone();
        postJoinMentionedUserDaoConfig.initIdentityScope(type);

        commentJoinMentionedUserDaoConfig = daoConfigMap.get(CommentJoinMentionedUserDao.class).clone();
        commentJoinMentionedUserDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope. Passing this gives each DAO its
        // owning session, which entities later use to reach DAOs through the getters below.
        priberioImageTransformDao = new PriberioImageTransformDao(priberioImageTransformDaoConfig, this);
        priberioImageTransformCategoryDao = new PriberioImageTransformCategoryDao(priberioImageTransformCategoryDaoConfig, this);
        priberioImageTransformFunctionDao = new PriberioImageTransformFunctionDao(priberioImageTransformFunctionDaoConfig, this);
        priberioHashtagCampaignDao = new PriberioHashtagCampaignDao(priberioHashtagCampaignDaoConfig, this);
        priberioAroundMeDao = new PriberioAroundMeDao(priberioAroundMeDaoConfig, this);
        priberioCommentDao = new PriberioCommentDao(priberioCommentDaoConfig, this);
        priberioMeFeedDao = new PriberioMeFeedDao(priberioMeFeedDaoConfig, this);
        priberioPostJoinChannelDao = new PriberioPostJoinChannelDao(priberioPostJoinChannelDaoConfig, this);
        priberioMeDao = new PriberioMeDao(priberioMeDaoConfig, this);
        priberioMessageDao = new PriberioMessageDao(priberioMessageDaoConfig, this);
        priberioNotificationDao = new PriberioNotificationDao(priberioNotificationDaoConfig, this);
        priberioSettingsDao = new PriberioSettingsDao(priberioSettingsDaoConfig, this);
        priberioSettingsParamSetDao = new PriberioSettingsParamSetDao(priberioSettingsParamSetDaoConfig, this);
        priberioCategoryDao = new PriberioCategoryDao(priberioCategoryDaoConfig, this);
        priberioDiscoverDao = new PriberioDiscoverDao(priberioDiscoverDaoConfig, this);
        priberioConversationDao = new PriberioConversationDao(priberioConversationDaoConfig, this);
        priberioUserDao = new PriberioUserDao(priberioUserDaoConfig, this);
        priberioPostAggregationDao = new PriberioPostAggregationDao(priberioPostAggregationDaoConfig, this);
        priberioChannelDao = new PriberioChannelDao(priberioChannelDaoConfig, this);
        priberioPostDao = new PriberioPostDao(priberioPostDaoConfig, this);
        priberioCityDao = new PriberioCityDao(priberioCityDaoConfig, this);
        priberioPlaceDao = new PriberioPlaceDao(priberioPlaceDaoConfig, this);
        priberioCountryDao = new PriberioCountryDao(priberioCountryDaoConfig, this);
        priberioVideoGalleryItemDao = new PriberioVideoGalleryItemDao(priberioVideoGalleryItemDaoConfig, this);
        postAggregationJoinPostDao = new PostAggregationJoinPostDao(postAggregationJoinPostDaoConfig, this);
        // Built like the others; its entity, shown further on, stores two long keys and resolves
        // the function side through getPriberioImageTransformFunctionDao.
        imageTransformJoinImageTransformFunctionDao = new ImageTransformJoinImageTransformFunctionDao(imageTransformJoinImageTransformFunctionDaoConfig, this);
        notificationJoinUserDao = new NotificationJoinUserDao(notificationJoinUserDaoConfig, this);
        lovedPostJoinUserDao = new LovedPostJoinUserDao(lovedPostJoinUserDaoConfig, this);
        repostJoinUserDao = new RepostJoinUserDao(repostJoinUserDaoConfig, this);
        postJoinMentionedUserDao = new PostJoinMentionedUserDao(postJoinMentionedUserDaoConfig, this);
        commentJoinMentionedUserDao = new CommentJoinMentionedUserDao(commentJoinMentionedUserDaoConfig, this);

        // registerDao fills the base session's lookup keyed by entity class, so each entity type
        // here maps to one DAO; generic session calls made with an instance of a class not
        // registered here find no DAO and fail.
        registerDao(PriberioImageTransform.class, priberioImageTransformDao);
        registerDao(PriberioImageTransformCategory.class, priberioImageTransformCategoryDao);
        registerDao(PriberioImageTransformFunction.class, priberioImageTransformFunctionDao);
        registerDao(PriberioHashtagCampaign.class, priberioHashtagCampaignDao);
        registerDao(PriberioAroundMe.class, priberioAroundMeDao);
        registerDao(PriberioComment.class, priberioCommentDao);
        registerDao(PriberioMeFeed.class, priberioMeFeedDao);
        registerDao(PriberioPostJoinChannel.class, priberioPostJoinChannelDao);
        registerDao(PriberioMe.class, priberioMeDao);
        registerDao(PriberioMessage.class, priberioMessageDao);
        registerDao(PriberioNotification.class, priberioNotificationDao);
        registerDao(PriberioSettings.class, priberioSettingsDao);
        registerDao(PriberioSettingsParamSet.class, priberioSettingsParamSetDao);
        registerDao(PriberioCategory.class, priberioCategoryDao);
        registerDao(PriberioDiscover.class, priberioDiscoverDao);
        registerDao(PriberioConversation.class, priberioConversationDao);
        registerDao(PriberioUser.class, priberioUserDao);
        registerDao(PriberioPostAggregation.class, priberioPostAggregationDao);
        registerDao(PriberioChannel.class, priberioChannelDao);
        registerDao(PriberioPost.class, priberioPostDao);
        registerDao(PriberioCity.class, priberioCityDao);
        registerDao(PriberioPlace.class, priberioPlaceDao);
        registerDao(PriberioCountry.class, priberioCountryDao);
        registerDao(PriberioVideoGalleryItem.class, priberioVideoGalleryItemDao);
        // The join entities are registered too, so link rows can go through the generic session
        // calls as well as through their own DAOs.
        registerDao(PostAggregationJoinPost.class, postAggregationJoinPostDao);
        registerDao(ImageTransformJoinImageTransformFunction.class, imageTransformJoinImageTransformFunctionDao);
        registerDao(NotificationJoinUser.class, notificationJoinUserDao);
        registerDao(LovedPostJoinUser.class, lovedPostJoinUserDao);
        registerDao(RepostJoinUser.class, repostJoinUserDao);
        registerDao(PostJoinMentionedUser.class, postJoinMentionedUserDao);
        registerDao(CommentJoinMentionedUser.class, commentJoinMentionedUserDao);
    }
    
    /**
     * Empties the in-memory identity scope of every DAO; the calls do not depend on each other's
     * order, and no database row is touched. With a session-type scope, an entity with key 5
     * loaded before clear() and loaded again after it are two distinct objects, while later loads
     * of key 5 share the new one again. Objects callers already hold are not detached or changed,
     * so they can drift from freshly loaded copies.
     */
    public void clear() {
        // Each scope is reached through its config field; the DAOs were built from these same
        // configs.
        priberioImageTransformDaoConfig.getIdentityScope().clear();
        priberioImageTransformCategoryDaoConfig.getIdentityScope().clear();
        priberioImageTransformFunctionDaoConfig.getIdentityScope().clear();
        priberioHashtagCampaignDaoConfig.getIdentityScope().clear();
        priberioAroundMeDaoConfig.getIdentityScope().clear();
        priberioCommentDaoConfig.getIdentityScope().clear();
        priberioMeFeedDaoConfig.getIdentityScope().clear();
        priberioPostJoinChannelDaoConfig.getIdentityScope().clear();
        priberioMeDaoConfig.getIdentityScope().clear();
        priberioMessageDaoConfig.getIdentityScope().clear();
        priberioNotificationDaoConfig.getIdentityScope().clear();
        priberioSettingsDaoConfig.getIdentityScope().clear();
        priberioSettingsParamSetDaoConfig.getIdentityScope().clear();
        priberioCategoryDaoConfig.getIdentityScope().clear();
        priberioDiscoverDaoConfig.getIdentityScope().clear();
        priberioConversationDaoConfig.getIdentityScope().clear();
        priberioUserDaoConfig.getIdentityScope().clear();
        priberioPostAggregationDaoConfig.getIdentityScope().clear();
        priberioChannelDaoConfig.getIdentityScope().clear();
        priberioPostDaoConfig.getIdentityScope().clear();
        priberioCityDaoConfig.getIdentityScope().clear();
        priberioPlaceDaoConfig.getIdentityScope().clear();
        priberioCountryDaoConfig.getIdentityScope().clear();
        priberioVideoGalleryItemDaoConfig.getIdentityScope().clear();
        postAggregationJoinPostDaoConfig.getIdentityScope().clear();
        imageTransformJoinImageTransformFunctionDaoConfig.getIdentityScope().clear();
        notificationJoinUserDaoConfig.getIdentityScope().clear();
        lovedPostJoinUserDaoConfig.getIdentityScope().clear();
        repostJoinUserDaoConfig.getIdentityScope().clear();
        postJoinMentionedUserDaoConfig.getIdentityScope().clear();
        commentJoinMentionedUserDaoConfig.getIdentityScope().clear();
    }

    /**
     * Every getter returns a final field assigned in the constructor, so each call yields the same
     * DAO for this session; nothing is created lazily, and once construction succeeds none of them
     * returns null.
     */
    public PriberioImageTransformDao getPriberioImageTransformDao() {
        return priberioImageTransformDao;
    }

    public PriberioImageTransformCategoryDao getPriberioImageTransformCategoryDao() {
        return priberioImageTransformCategoryDao;
    }

    /**
     * The shown join entity calls this from getPriberioImageTransformFunction to load its related
     * function by foreign key, so the loaded object comes from this session's function DAO and its
     * scope.
     */
    public PriberioImageTransformFunctionDao getPriberioImageTransformFunctionDao() {
        return priberioImageTransformFunctionDao;
    }

    public PriberioHashtagCampaignDao getPriberioHashtagCampaignDao() {
        return priberioHashtagCampaignDao;
    }

    public PriberioAroundMeDao getPriberioAroundMeDao() {
        return priberioAroundMeDao;
    }

    public PriberioCommentDao getPriberioCommentDao() {
        return priberioCommentDao;
    }

    public PriberioMeFeedDao getPriberioMeFeedDao() {
        return priberioMeFeedDao;
    }

    public PriberioPostJoinChannelDao getPriberioPostJoinChannelDao() {
        return priberioPostJoinChannelDao;
    }

    public PriberioMeDao getPriberioMeDao() {
        return priberioMeDao;
    }

    public PriberioMessageDao getPriberioMessageDao() {
        return priberioMessageDao;
    }

    public PriberioNotificationDao getPriberioNotificationDao() {
        return priberioNotificationDao;
    }

    public PriberioSettingsDao getPriberioSettingsDao() {
        return priberioSettingsDao;
    }

    public PriberioSettingsParamSetDao getPriberioSettingsParamSetDao() {
        return priberioSettingsParamSetDao;
    }

    public PriberioCategoryDao getPriberioCategoryDao() {
        return priberioCategoryDao;
    }

    public PriberioDiscoverDao getPriberioDiscoverDao() {
        return priberioDiscoverDao;
    }

    public PriberioConversationDao getPriberioConversationDao() {
        return priberioConversationDao;
    }

    public PriberioUserDao getPriberioUserDao() {
        return priberioUserDao;
    }

    public PriberioPostAggregationDao getPriberioPostAggregationDao() {
        return priberioPostAggregationDao;
    }

    public PriberioChannelDao getPriberioChannelDao() {
        return priberioChannelDao;
    }

    /**
     * Like every entity DAO here, it keeps its own config and scope, so its cached objects are
     * separate from those of the join DAOs that refer to posts.
     */
    public PriberioPostDao getPriberioPostDao() {
        return priberioPostDao;
    }

    public PriberioCityDao getPriberioCityDao() {
        return priberioCityDao;
    }

    public PriberioPlaceDao getPriberioPlaceDao() {
        return priberioPlaceDao;
    }

    public PriberioCountryDao getPriberioCountryDao() {
        return priberioCountryDao;
    }

    public PriberioVideoGalleryItemDao getPriberioVideoGalleryItemDao() {
        return priberioVideoGalleryItemDao;
    }

    public PostAggregationJoinPostDao getPostAggregationJoinPostDao() {
        return postAggregationJoinPostDao;
    }

    /**
     * The shown join entity's __setDaoSession calls this to store its own DAO in myDao, which its
     * delete, update and refresh use; passing a null session skips the call and leaves myDao null,
     * so those three methods then throw DaoException.
     */
    public ImageTransformJoinImageTransformFunctionDao getImageTransformJoinImageTransformFunctionDao() {
        return imageTransformJoinImageTransformFunctionDao;
    }

    public NotificationJoinUserDao getNotificationJoinUserDao() {
        return notificationJoinUserDao;
    }

    public LovedPostJoinUserDao getLovedPostJoinUserDao() {
        return lovedPostJoinUserDao;
    }

    public RepostJoinUserDao getRepostJoinUserDao() {
        return repostJoinUserDao;
    }

    public PostJoinMentionedUserDao getPostJoinMentionedUserDao() {
        return postJoinMentionedUserDao;
    }

    /**
     * Last of the 31 getters. A DAO added to this session needs a config field, a clone-and-scope
     * step, a construction, a registerDao call, a line in clear() and a getter like this one;
     * missing any of these leaves it out of lookup, cache clearing or caller access.
     */
    public CommentJoinMentionedUserDao getCommentJoinMentionedUserDao() {
        return commentJoinMentionedUserDao;
    }

}
