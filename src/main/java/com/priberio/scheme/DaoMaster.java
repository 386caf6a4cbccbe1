/*
 * Central greenDAO schema holder for one SQLite database. Static helpers create or drop every
 * entity table in one fixed order, the constructor registers each DAO class with the base master,
 * and newSession builds DaoSession objects from the shared database and DAO config map. The nested
 * helpers tie this to Android's SQLiteOpenHelper lifecycle: OpenHelper creates all tables when the
 * database is first created, and DevOpenHelper handles a version change by dropping and recreating
 * every table, discarding stored rows.
 */
package com.priberio.scheme;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed both to the base master and to SQLiteOpenHelper; raising it makes a database stored
	 * at a lower version go through onUpgrade the next time it is opened.
	 */
	public static final int SCHEMA_VERSION = 402;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// ifNotExists is handed unchanged to every DAO; onCreate passes false because it runs only
		// on a new database where no table exists yet.
		PriberioImageTransformDao.createTable(db, ifNotExists);
		PriberioImageTransformCategoryDao.createTable(db, ifNotExists);
		PriberioImageTransformFunctionDao.createTable(db, ifNotExists);
		PriberioHashtagCampaignDao.createTable(db, ifNotExists);
		PriberioAroundMeDao.createTable(db, ifNotExists);
		PriberioCommentDao.createTable(db, ifNotExists);
		PriberioMeFeedDao.createTable(db, ifNotExists);
		PriberioPostJoinChannelDao.createTable(db, ifNotExists);
		PriberioMeDao.createTable(db, ifNotExists);
		PriberioMessageDao.createTable(db, ifNotExists);
		PriberioNotificationDao.createTable(db, ifNotExists);
		PriberioSettingsDao.createTable(db, ifNotExists);
		PriberioSettingsParamSetDao.createTable(db, ifNotExists);
		PriberioCategoryDao.createTable(db, ifNotExists);
		PriberioDiscoverDao.createTable(db, ifNotExists);
		PriberioConversationDao.createTable(db, ifNotExists);
		PriberioUserDao.createTable(db, ifNotExists);
		PriberioPostAggregationDao.createTable(db, ifNotExists);
		PriberioChannelDao.createTable(db, ifNotExists);
		PriberioPostDao.createTable(db, ifNotExists);
		PriberioCityDao.createTable(db, ifNotExists);
		PriberioPlaceDao.createTable(db, ifNotExists);
		PriberioCountryDao.createTable(db, ifNotExists);
		PriberioVideoGalleryItemDao.createTable(db, ifNotExists);
		PostAggregationJoinPostDao.createTable(db, ifNotExists);
		ImageTransformJoinImageTransformFunctionDao.createTable(db, ifNotExists);
		NotificationJoinUserDao.createTable(db, ifNotExists);
		LovedPostJoinUserDao.createTable(db, ifNotExists);
		RepostJoinUserDao.createTable(db, ifNotExists);
		PostJoinMentionedUserDao.createTable(db, ifNotExists);
		CommentJoinMentionedUserDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// Mirrors createAllTables table for table; DevOpenHelper passes ifExists as true before
		// recreating the schema.
		PriberioImageTransformDao.dropTable(db, ifExists);
		PriberioImageTransformCategoryDao.dropTable(db, ifExists);
		PriberioImageTransformFunctionDao.dropTable(db, ifExists);
		PriberioHashtagCampaignDao.dropTable(db, ifExists);
		PriberioAroundMeDao.dropTable(db, ifExists);
		PriberioCommentDao.dropTable(db, ifExists);
		PriberioMeFeedDao.dropTable(db, ifExists);
		PriberioPostJoinChannelDao.dropTable(db, ifExists);
		PriberioMeDao.dropTable(db, ifExists);
		PriberioMessageDao.dropTable(db, ifExists);
		PriberioNotificationDao.dropTable(db, ifExists);
		PriberioSettingsDao.dropTable(db, ifExists);
		PriberioSettingsParamSetDao.dropTable(db, ifExists);
		PriberioCategoryDao.dropTable(db, ifExists);
		PriberioDiscoverDao.dropTable(db, ifExists);
		PriberioConversationDao.dropTable(db, ifExists);
		PriberioUserDao.dropTable(db, ifExists);
		PriberioPostAggregationDao.dropTable(db, ifExists);
		PriberioChannelDao.dropTable(db, ifExists);
		PriberioPostDao.dropTable(db, ifExists);
		PriberioCityDao.dropTable(db, ifExists);
		PriberioPlaceDao.dropTable(db, ifExists);
		PriberioCountryDao.dropTable(db, ifExists);
		PriberioVideoGalleryItemDao.dropTable(db, ifExists);
		PostAggregationJoinPostDao.dropTable(db, ifExists);
		ImageTransformJoinImageTransformFunctionDao.dropTable(db, ifExists);
		NotificationJoinUserDao.dropTable(db, ifExists);
		LovedPostJoinUserDao.dropTable(db, ifExists);
		RepostJoinUserDao.dropTable(db, ifExists);
		PostJoinMentionedUserDao.dropTable(db, ifExists);
		CommentJoinMentionedUserDao.dropTable(db, ifExists);
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Each registered DAO class gets an entry in daoConfigMap, which every session created by
		// newSession is built from.
		registerDaoClass(PriberioImageTransformDao.class);
		registerDaoClass(PriberioImageTransformCategoryDao.class);
		registerDaoClass(PriberioImageTransformFunctionDao.class);
		registerDaoClass(PriberioHashtagCampaignDao.class);
		registerDaoClass(PriberioAroundMeDao.class);
		registerDaoClass(PriberioCommentDao.class);
		registerDaoClass(PriberioMeFeedDao.class);
		registerDaoClass(PriberioPostJoinChannelDao.class);
		registerDaoClass(PriberioMeDao.class);
		registerDaoClass(PriberioMessageDao.class);
		registerDaoClass(PriberioNotificationDao.class);
		registerDaoClass(PriberioSettingsDao.class);
		registerDaoClass(PriberioSettingsParamSetDao.class);
		registerDaoClass(PriberioCategoryDao.class);
		registerDaoClass(PriberioDiscoverDao.class);
		registerDaoClass(PriberioConversationDao.class);
		registerDaoClass(PriberioUserDao.class);
		registerDaoClass(PriberioPostAggregationDao.class);
		registerDaoClass(PriberioChannelDao.class);
		registerDaoClass(PriberioPostDao.class);
		registerDaoClass(PriberioCityDao.class);
		registerDaoClass(PriberioPlaceDao.class);
		registerDaoClass(PriberioCountryDao.class);
		registerDaoClass(PriberioVideoGalleryItemDao.class);
		registerDaoClass(PostAggregationJoinPostDao.class);
		registerDaoClass(ImageTransformJoinImageTransformFunctionDao.class);
		registerDaoClass(NotificationJoinUserDao.class);
		registerDaoClass(LovedPostJoinUserDao.class);
		registerDaoClass(RepostJoinUserDao.class);
		registerDaoClass(PostJoinMentionedUserDao.class);
		registerDaoClass(CommentJoinMentionedUserDao.class);
	}

	@Override
	public DaoSession newSession() {
		// The default scope is Session, so within one session loading the same key returns the
		// same cached entity object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		// Each call builds a new session over the same database and config map, with the identity
		// scope the caller chooses.
		return new DaoSession(db, type, daoConfigMap);
	}

    /**
     * Left abstract because it supplies onCreate but not SQLiteOpenHelper's abstract onUpgrade, so
     * each subclass decides how to migrate.
     */
    public static abstract class OpenHelper  extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Taking the version from SCHEMA_VERSION keeps the helper and DaoMaster expecting the
            // same schema version.
            super(context, name, factory, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            DaoMaster.createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper  extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first is needed because onCreate calls createAllTables with false; every
            // stored row is lost, for example when moving from version 401 to 402.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

}
