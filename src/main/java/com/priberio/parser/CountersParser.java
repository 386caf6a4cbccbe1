package com.priberio.parser;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.sync.MeSync;
import com.priberio.ui.fragmenttabs.TimestampProvider;

/**
 * Copies unread counters from a response into the signed-in user's PriberioMe and stores it.
 */
public final class CountersParser {

    private static MeSync updater = new MeSync();

    public static void updateCounters(JsonObjectWrapper wrapper, long time, TimestampProvider notificationsProvider, TimestampProvider messagesProvider) {
        try {
            PriberioMe me = UserSession.getInstance().getMe();

            // A counter is applied only if the response is newer than the provider's last refresh,
            // so an older response cannot overwrite a fresher count. A null provider always
            // accepts it.
            if (messagesProvider == null || time > messagesProvider.getLastRefreshMillis()) {
                if (wrapper.has("unread_msgs_count")) {
                    me.setUnreadMessageCount(wrapper.optInt("unread_msgs_count"));
                }
            }

            if (notificationsProvider == null || time > notificationsProvider.getLastRefreshMillis()) {
                if (wrapper.has("notifications_count")) {
                    me.setUnreadNotificationsCount(wrapper.optInt("notifications_count"));
                }
            }
            
            // The user is stored even when neither counter was present.
            updater.insertOne(me, "updating me counters");
            
        } catch (Exception e) {
            ErrorLogger.logError("CountersParser", "error while updating counters");
        }

    }

}
