/*
 * Signs the current user out by tearing down app state in a fixed order. Network requests and
 * background fetching stop first. Social logins, webkit cookies, push registration and the session
 * are then cleared. Next the local tables are emptied and the database is closed. Last,
 * preferences and cache are wiped before trackers, background initialisation and the live
 * invitation queue are set up again.
 */
package com.priberio.util2;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.priberio.conversation.controller.FetchingManager;
import com.priberio.database.DataManager;
import com.priberio.database.MeDataManager;
import com.priberio.global.GlobalContext;
import com.priberio.livebroadcast.LiveInvitationQueue;
import com.priberio.network.RequestManager;
import com.priberio.network.request.LogoutRequest;
import com.priberio.notificationsmanager.PushRegistrar;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.queue.SocialNetworkShareManager;

public final class SessionLogout {

    /**
     * Logout from current user account.
     */
    public static void logout(Context context) {

        // cancel all previous requests
        RequestManager requestManager = RequestManager.getInstance();
        // Runs first, before any session or database state below is cleared.
        requestManager.cancelRequests(true);

        // stop background fetching
        FetchingManager.getInstance().stopFetchService();

        // log out from the social accounts
        String privateAccessToken = UserSession.getInstance().getPrivateAccessToken();
        // The private access token was copied into a local variable before this point, so the
        // logout request below still receives it after clearSession has run.
        UserSession.getInstance().setVkontakteAccessToken(null);
        UserSession.getInstance().logoutOdnoklassniki();
        UserSession.getInstance().logoutFacebook();
        UserSession.getInstance().disconnectGplus();

        // delete webkit cookies
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        // delete push session
        PushRegistrar.getInstance().unregister();

        // clear user session data
        UserSession.getInstance().clearSession();

        // delete all social network share requests
        SocialNetworkShareManager.getInstance().clear(context);

        // logout request
        new LogoutRequest(privateAccessToken);

        // clean DB
        try {
            // An exception from any DAO ends the remaining deletions here and is dropped, and
            // execution continues with closeDatabase.
            DataManager dataManager = DataManager.getInstance();

            // The table behind MeDataManager's own DAO is emptied before the tables reached
            // through DataManager.
            MeDataManager.getInstance().getMeDao().deleteAll();

            dataManager.getAroundMeDao().deleteAll();
            dataManager.getCategoryDao().deleteAll();
            dataManager.getChannelDao().deleteAll();
            dataManager.getCityDao().deleteAll();
            dataManager.getConversationDao().deleteAll();
            dataManager.getCountryDao().deleteAll();
            dataManager.getDiscoverDao().deleteAll();
            dataManager.getMeFeedDao().deleteAll();
            dataManager.getMessageDao().deleteAll();
            dataManager.getPostDao().deleteAll();
            dataManager.getPostDao().deleteAll();
            dataManager.getPostJoinChannelDao().deleteAll();
            dataManager.getNotificationDao().deleteAll();
            dataManager.getNotificationJoinUserDao().deleteAll();
            dataManager.getPlaceDao().deleteAll();
            dataManager.getPostAggregationDao().deleteAll();
            dataManager.getPostAggregationJoinPostDao().deleteAll();
            dataManager.getSettingsDao().deleteAll();
            dataManager.getSettingsParamSetDao().deleteAll();
            dataManager.getUserDao().deleteAll();
            dataManager.getLovedPostJoinUserDao().deleteAll();
            dataManager.getRepostJoinUserDao().deleteAll();
            dataManager.getHashtagCampaignDao().deleteAll();

            dataManager.getVideoGalleryItemDao().deleteAll();
            dataManager.getImageTransformCategoryDao().deleteAll();

            dataManager.getCommentDao().deleteAll();
            dataManager.getImageTransformDao().deleteAll();
            dataManager.getImageTransformJoinFunctionDao().deleteAll();
            dataManager.getPostJoinMentionedUserDao().deleteAll();
            dataManager.getCommentJoinMentionedUserDao().deleteAll();
        } catch (Exception e) {
        }
        
        // Sits outside the try, so the database is closed whether or not every table was emptied.
        DataManager.getInstance().closeDatabase();

        // clear saved preferences
        GlobalContext.clearSharedPreferences();

        // clear application cache
        GlobalContext.clearAppCache();

        // reinitialize trackers
        GlobalContext.initTrackers();

        // re-initialize global context
        GlobalContext.getInstance().startBackgroundInit();

        // reset live invitation queue
        LiveInvitationQueue.getInstance().reset();
    }

}
