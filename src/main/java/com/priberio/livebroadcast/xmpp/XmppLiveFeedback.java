/*
 * Streams live feedback for one post over XMPP: it logs in to the post's pub-sub host, sends
 * presence carrying the post id, subscribes to the post's pub-sub node and turns each published
 * JSON payload into one listener callback. start launches a dispatching thread that runs connect
 * and then pulls Message packets from the collector until running is cleared. stop clears running
 * and launches a second thread that cancels the collector, unsubscribes, sends unavailable
 * presence and disconnects. Listener callbacks therefore run on the dispatching thread, and after
 * an automatic reconnection subscribe runs again.
 */
package com.priberio.livebroadcast.xmpp;

import com.priberio.global.GlobalContext;
import com.priberio.config.ConfigurationManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.parser.CommentListParser;
import com.priberio.parser.UserParser;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.SafeRunnable;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.FormatUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppLiveFeedback extends LiveFeedbackSession implements ConnectionListener {

    /**
     * Tag passed to ErrorLogger for every error logged here.
     */
    static final String logTag = XmppLiveFeedback.class.getSimpleName();

    /**
     * Built on first use and cached by getLoginName and getFullJid.
     */
    private String loginName;
    private String fullJid;
    /**
     * Set by connect and subscribe on the dispatching thread and read by stop's teardown thread.
     */
    XMPPConnection connection;
    private PubSubManager pubSubManager;
    LeafNode node;
    Subscription subscription;
    /**
     * Replaced on each subscribe; volatile because stop's thread cancels it while the dispatching
     * thread waits on it.
     */
    volatile PacketCollector packetCollector;

    /**
     * Cleared by stop and read by start, the dispatching loop and the packet filter, hence
     * volatile.
     */
    volatile boolean running = false;

    public XmppLiveFeedback(PriberioPost post, LiveFeedbackListener listener) {
        super(post, listener);
    }

    private void connect() throws IOException, SmackException, XMPPException {
        final String loginName = getLoginName();
        String host = post.getLiveBroadcastPubSubHost();

        // Makes PLAIN available for the login below.
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        // Port 5222 on the post's pub-sub host, which also serves as the XMPP service name.
        ConnectionConfiguration conConf = new ConnectionConfiguration(host, 5222, host);
        // Roster loading is skipped, TLS is required, and automatic presence is off because
        // setAvailable sends a PriberioPresence with the post id instead.
        conConf.setRosterLoadedAtLogin(false);
        conConf.setSendPresence(false);
        conConf.setSecurityMode(SecurityMode.required);
        conConf.setDebuggerEnabled(false);

        connection = new XMPPTCPConnection(conConf);
        connection.connect();
        connection.login(loginName, "password");

        // Login must succeed before presence is sent and the node subscribed; the connection
        // listener is added last, so reconnection callbacks only follow a complete setup.
        setAvailable(true);

        subscribe();
        connection.addConnectionListener(this);
    }

    /**
     * Parses one JSON payload and, if its id matches this post, fires one callback chosen by the
     * first key present, checked in the order comment_count, love_count, repost_count,
     * concurrent_view_count, is_live, followers. For example, {"id":42,"concurrent_view_count":7}
     * on post 42 calls onViewCountChanged(7), while a payload with both comment_count and
     * love_count only reaches onCommentsLoaded.
     */
    private void handlePayload(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        JsonObjectWrapper json = new JsonObjectWrapper(jsonObject);

        final long postId = post.getId();
        // Payloads for other posts are ignored.
        if (postId == json.optLong("id")) {
            if (json.has("comment_count")) {
                int commentCount = json.optInt("comment_count");
                List<PriberioComment> comments = null;
                if (json.has("Comments")) {
                    // comments stays null when there is no Comments array, but the count is still
                    // delivered.
                    comments = CommentListParser.parseComments(json.getArray("Comments"), postId);
                }

                listener.onCommentsLoaded(comments, commentCount);
            } else if (json.has("love_count")) {
                int loveCount = json.optInt("love_count");
                List<PriberioUser> loves = null;
                if (json.has("Loves")) {
                    loves = UserParser.parseUsers(json.getArray("Loves"), null);
                }

                listener.onLovesLoaded(loves, loveCount);
            } else if (json.has("repost_count")) {
                int repostCount = json.optInt("repost_count");
                List<PriberioUser> reposts = null;
                if (json.has("Reposts")) {
                    reposts = UserParser.parseUsers(json.getArray("Reposts"), null);
                }

                listener.onRepostsLoaded(reposts, repostCount);
            } else if (json.has("concurrent_view_count")) {
                int viewCount = json.optInt("concurrent_view_count");
                listener.onViewCountChanged(viewCount);
            } else if (json.has("is_live")) {
                boolean isLive = json.optBoolean("is_live");
                // Only is_live false is reported; true produces no callback.
                if (!isLive) {
                    listener.onLiveEnded();
                }
            } else if (json.has("followers")) {
                json.optInt("followers_count");
                List<PriberioUser> followers = null;
                if (json.has("followers")) {
                    followers = UserParser.parseUsers(json.getArray("followers"), null);
                }

                listener.onFollowersLoaded(followers);
            }
        }
    }

    @Override
    public final void start() {
        if (!running) {
            // Set before the thread starts, so a second start call returns at once.
            running = true;

            Thread thread = new Thread(new SafeRunnable() {

                @Override
                public final void safeRun() {
                    try {
                        connect();
                        // stop may have run while connect was blocking, when there was nothing yet
                        // to tear down, so it is called again to release the connection and
                        // subscription just made.
                        if (!running) {
                            stop();
                        }

                        while (running) {
                            // Waits at most the default reply timeout, so running is rechecked
                            // regularly; null means nothing arrived.
                            Packet packet = packetCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
                            if (packet != null) {
                                // Walks event, then items, then payload item, then simple payload;
                                // other extension kinds are skipped.
                                Collection<PacketExtension> extensions = packet.getExtensions();
                                for (PacketExtension extension : extensions) {
                                    if (extension instanceof EventElement) {
                                        Collection<PacketExtension> eventExtensions = ((EventElement) extension).getExtensions();
                                        for (PacketExtension eventExt : eventExtensions) {
                                            if (eventExt instanceof ItemsExtension) {
                                                for (PacketExtension item : ((ItemsExtension) eventExt).getItems()) {
                                                    if (item instanceof PayloadItem) {
                                                        PacketExtension payloadExt = ((PayloadItem) item).getPayload();
                                                        if (payloadExt instanceof SimplePayload) {
                                                            String xml = ((SimplePayload) payloadExt).toXML();
                                                            // Each item is parsed in its own try, so a bad
                                                            // payload (for example one missing </payload>, which
                                                            // makes substring throw) is logged and the loop goes
                                                            // on; failures outside this try end the thread.
                                                            try {
                                                                // Body of the <payload> element, unescaped
                                                                String temp = xml.substring(xml.indexOf('>', xml.indexOf("<payload")) + 1, xml.indexOf("</payload>"));
                                                                // Turns entity text such as {&quot;id&quot;:1} into
                                                                // the JSON {"id":1} that handlePayload parses.
                                                                temp = StringEscapeUtils.unescapeXml(temp);
                                                                handlePayload(temp);
                                                            } catch (Exception e) {
                                                                ErrorLogger.logError(logTag, "Error while parsing a message from eJabber : " + xml, e);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Connect, login, subscribe or collector failures land here and end
                        // dispatching; stop still has to be called to clear running.
                        ErrorLogger.logError(logTag, "Error while establishing eJabber connection : " + e.getMessage(), e);
                    }
                }
            }, "XMPP feedback dispatching thread");

            thread.start();
        }
    }

    /**
     * Sends available or unavailable presence tagged with the post id as media_id; it does nothing
     * before a connection exists.
     */
    final void setAvailable(boolean available) throws NotConnectedException {
        Type type = available ? Type.available : Type.unavailable;
        PriberioPresence presence = new PriberioPresence(type, post.getId());
        if (connection != null) {
            connection.sendPacket(presence);
        }
    }

    /**
     * Finds the post's node on its pub-sub service, replaces any earlier collector so only one
     * stays active after a reconnection, and subscribes fullJid; the collector is created first,
     * so it is already listening when events follow the subscription.
     */
    final void subscribe() throws SmackException, XMPPException {
        String serviceName = post.getLiveBroadcastPubSubServiceUrl();
        String fullJid = getFullJid();
        pubSubManager = new PubSubManager(connection, serviceName);
        String nodeName = post.getLiveBroadcastPubSubNode();
        // The cast throws ClassCastException if the node is not a LeafNode.
        node = (LeafNode) pubSubManager.getNode(nodeName);

        if (packetCollector != null) {
            packetCollector.cancel();
        }
        packetCollector = connection.createPacketCollector(new PacketFilter() {

            @Override
            public final boolean accept(Packet packet) {
                // Accepts only Message packets and only while running, so nothing more is queued
                // once stop clears the flag.
                return running && packet != null && packet instanceof Message;
            }
        });
        subscription = node.subscribe(fullJid);
    }

    /**
     * Username plus digested device id, with '@' replaced by '_' so it can sit before the '@' in
     * fullJid; "a@b" + "c9" gives "a_bc9". Computed once, then cached.
     */
    final String getLoginName() {
        if (loginName == null) {
            loginName = UserSession.getInstance().getUsername()
                    + CommonUtils.getDigestedDeviceId(GlobalContext.getInstance());
            loginName = loginName.replace('@', '_');
        }
        return loginName;
    }

    /**
     * The login name at the post's pub-sub host, such as a_bc9@host; cached after the first call.
     */
    final String getFullJid() {
        if (fullJid == null) {
            String host = post.getLiveBroadcastPubSubHost();
            fullJid = getLoginName() + "@" + host;
        }

        return fullJid;
    }

    @Override
    public final void stop() {
        // Cleared first, so the dispatching loop exits after its current wait and the filter
        // rejects new packets.
        running = false;

        // Teardown runs on its own thread because unsubscribe, presence and disconnect are network
        // calls; it goes collector, node, presence, connection.
        Thread thread = new Thread(new SafeRunnable() {

            @Override
            public final void safeRun() {
                if (packetCollector != null) {
                    packetCollector.cancel();
                }

                if (node != null) {
                    try {
                        // Prefers the JID the subscription was made with and falls back to the
                        // computed fullJid; node stays set if unsubscribe throws.
                        String fullJid = subscription == null ? getFullJid() : subscription.getJid();
                        node.unsubscribe(fullJid);
                        node = null;
                    } catch (Throwable e) {
                        ErrorLogger.logError(logTag, "Error while unsubscribing from the PubSub node : ", e);
                    }
                }

                if (connection != null && connection.isConnected()) {
                    try {
                        setAvailable(false);
                        connection.disconnect();
                    } catch (NotConnectedException e) {
                    }
                }
            }
        });

        thread.start();
    }

    // ConnectionListener methods
    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection) {
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    /**
     * After an automatic reconnect, subscribe rebuilds the collector and subscription; failures
     * are only logged.
     */
    @Override
    public void reconnectionSuccessful() {
        try {
            subscribe();
        } catch (Exception e) {
            ErrorLogger.logError(logTag, "Error while re-establishing eJabber connection : " + e.getMessage(), e);
        }
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }

    public static void configureReconnection() {
        ConfigurationManager config = ConfigurationManager.getInstance();

        // Smack 4.0.7's ReconnectionManager has fixed delays and no setDelays, so these settings
        // have nowhere to go:
        // ReconnectionManager.setDelays(
        //        FormatUtils.parseIntArray(config.getString("BroadcastLive.XMPPReconnectDelay.DelaysSeconds")),
        //        FormatUtils.parseIntArray(config.getString("BroadcastLive.XMPPReconnectDelay.DelaysLimitsSeconds")));
    }
}
