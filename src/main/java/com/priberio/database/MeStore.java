package com.priberio.database;

import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioMeDao;
import com.priberio.scheme.PriberioMeFeed;
import com.priberio.session.UserSession;

import java.util.List;

/**
 * The current user (Me) as the screens reach it. The stored row is read through MeDataManager's
 * DAO; the user the app holds is UserSession's, so both names give the same me.
 */
public final class MeStore {

    private static final MeStore instance = new MeStore();

    public static MeStore getInstance() {
        return instance;
    }

    private MeStore() {
    }

    /**
     * Makes sure MeDataManager holds the Me DAO of the current database session.
     */
    public static void init() {
        if (MeDataManager.getInstance().getMeDao() == null) {
            MeDataManager.getInstance().initMeDao();
        }
    }

    /**
     * Takes the Me DAO again from the current database session, so a store opened before the
     * database was re-created reads the new one.
     */
    public static void refresh() {
        if (DataManager.getInstance().getSession() != null) {
            MeDataManager.getInstance().initMeDao();
        }
    }

    /**
     * Reads the stored me row; null when there is none or the database is not open.
     */
    public static PriberioMe load() {
        if (DataManager.getInstance().getSession() == null) {
            return null;
        }
        init();
        PriberioMeDao meDao = MeDataManager.getInstance().getMeDao();
        List<PriberioMe> stored = meDao.loadAll();
        return stored.isEmpty() ? null : stored.get(0);
    }

    /**
     * The user the session holds (see UserSession.getMe).
     */
    public static PriberioMe getMe() {
        return UserSession.getInstance().getMe();
    }

    /**
     * The stored me feed (see DaoQueries.getMeFeed).
     */
    public PriberioMeFeed getMeFeed() {
        return DaoQueries.getMeFeed();
    }

    /**
     * The me whose own posts the me-posts feed shows.
     */
    public PriberioMe getMePosts() {
        return getMe();
    }
}
