// The stand-in server: live broadcasts. A live post's keys (broadcast_url, consume_url, pub_sub_*); the part
// of the media server that the streaming stand-in (net.ixvaza.streaming.rtsp.a_2) talks to over HTTP: the
// speed test (POST live) and the stream's start and end (POST and DELETE live/{id}), which put the post on
// and off the air; and the live feedback (comments, loves, reposts, viewers, the end) published as JSON to
// the post's node on the XMPP server (prosody, stubs/xmpp/prosody.cfg.lua), where the app's XmppLiveFeedback
// reads it. The app's XMPP login (username + its priberio_udid header, password "password") is registered
// in-band when a signed-in user is handed a live post.
package com.priberio.stubserver;

import org.apache.commons.lang.StringEscapeUtils;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.pubsub.ConfigureForm;
import org.jivesoftware.smackx.pubsub.FormType;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.xdata.FormField;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class LiveHandler {
	/** The port the app's XmppLiveFeedback connects to. */
	static final int XMPP_PORT = 5222;
	/** The pub-sub service of the XMPP server, and its admin: the stand-in server's own account. */
	static final String SERVICE = "pubsub.localhost", ADMIN = "priberio", PASSWORD = "password";

	/** All XMPP work, in order, on one thread. */
	private static final ExecutorService xmpp = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "stand-in XMPP");
		thread.setDaemon(true);
		return thread;
	});
	private static XMPPConnection admin;

	static void register(StubServer server) {
		server.route("POST", "live", LiveHandler::speedTest);
		server.route("POST", "live/{id}", call -> stream(call, true));
		server.route("DELETE", "live/{id}", call -> stream(call, false));
	}

	/** The keys of a live post; the XMPP host is that of the server's address. */
	static void keys(JSONObject json, Store.Post post, String base) {
		String host = URI.create(base).getHost();
		String stream = "rtsp://" + host + ":" + URI.create(base).getPort() + "/live/" + post.id;
		Call.put(json, "broadcast_url", stream);
		Call.put(json, "consume_direct_url", stream);
		Call.put(json, "consume_url", base + "live/" + post.id + "/index.m3u8");
		Call.put(json, "pub_sub_host", host);
		Call.put(json, "pub_sub_service_url", SERVICE);
		Call.put(json, "pub_sub_node", post.node);
	}

	/** A new live post: its node, and the XMPP login of the broadcaster's app. */
	static void open(StubServer server, Call call, Store.Post post) {
		post.node = "live_" + post.id + "_" + UUID.randomUUID();
		String host = URI.create(server.baseUrl()).getHost();
		run(() -> {
			ConfigureForm form = new ConfigureForm(FormType.submit);
			form.setDeliverPayloads(true);
			// A viewer who subscribes late is sent the latest feedback.
			FormField last = new FormField("pubsub#send_last_published_item");
			last.addValue("on_sub");
			form.addField(last);
			new PubSubManager(admin(host), SERVICE).createNode(post.node, form);
			return null;
		});
		if (call != null)
			login(call, host);
	}

	/** A signed-in user opens the post: their app's XMPP login; a viewer of a live post counts. */
	static void watch(Call call, Store.Post post, Store.User me) {
		if (post.node == null || me == null)
			return;
		login(call, URI.create(call.server.baseUrl()).getHost());
		if (post.live && me.id != post.ownerId && post.viewers.add(me.id))
			publish(call.server, post, "concurrent_view_count", post.viewers.size(), null, null);
	}

	/** Feedback on a live post: count under key, and the new item under listKey. */
	static void publish(StubServer server, Store.Post post, String key, Object count, String listKey, JSONObject item) {
		if (post.node == null)
			return;
		JSONObject json = new JSONObject();
		Call.put(json, "id", post.id);
		Call.put(json, key, count);
		if (item != null)
			Call.put(json, listKey, new JSONArray().put(item));
		send(server, post, json);
	}

	/** The payload to the post's node, as the app's XmppLiveFeedback takes it: JSON in a payload element. */
	static void send(StubServer server, Store.Post post, JSONObject json) {
		String host = URI.create(server.baseUrl()).getHost();
		xmpp.submit(() -> {
			try {
				LeafNode node = new PubSubManager(admin(host), SERVICE).getNode(post.node);
				String xml = "<payload xmlns='urn:priberio:live'>" + StringEscapeUtils.escapeXml(json.toString()) + "</payload>";
				node.send(new PayloadItem<SimplePayload>(new SimplePayload("payload", "urn:priberio:live", xml)));
			} catch (Exception e) {
				System.err.println("stand-in XMPP: " + e);
			}
		});
	}

	/** The speed test: the body is read, and the answer sent. */
	private static void speedTest(Call call) throws IOException {
		call.ok(new JSONObject());
	}

	/** The broadcaster's stream starts (the post is live) or ends (the post ends). */
	private static void stream(Call call, boolean on) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : call.store.posts.get(call.argId(0));
		if (post == null || post.node == null || post.ownerId != me.id) {
			if (me != null)
				call.fail(404, "No live post of yours", 404);
			return;
		}
		post.live = on;
		if (!on)
			publish(call.server, post, "is_live", false, null, null);
		call.ok(new JSONObject());
	}

	/** The app's XMPP account (username + device id digest, as XmppLiveFeedback logs in), registered in-band. */
	private static void login(Call call, String host) {
		String udid = call.exchange.getRequestHeaders().getFirst("priberio_udid");
		Store.User me = call.me();
		if (me != null && udid != null && !udid.isEmpty())
			run(() -> {
				XMPPTCPConnection connection = connection(host);
				register(connection, (me.username + udid).replace('@', '_'));
				connection.disconnect();
				return null;
			});
	}

	/** The admin's session, connected and logged in on first use and after a drop. */
	private static XMPPConnection admin(String host) throws Exception {
		if (admin == null || !admin.isConnected()) {
			XMPPTCPConnection connection = connection(host);
			register(connection, ADMIN);
			connection.login(ADMIN, PASSWORD, "stand-in-" + ProcessHandle.current().pid());
			admin = connection;
		}
		return admin;
	}

	private static XMPPTCPConnection connection(String host) throws Exception {
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		ConnectionConfiguration config = new ConnectionConfiguration(host, XMPP_PORT, host);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		config.setSendPresence(false);
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		return connection;
	}

	/** An account that is there already stays as it is. */
	private static void register(XMPPConnection connection, String username) throws Exception {
		try {
			AccountManager.getInstance(connection).createAccount(username, PASSWORD);
		} catch (XMPPException.XMPPErrorException e) {
			if (!"conflict".equals(e.getXMPPError().getCondition()))
				throw e;
		}
	}

	/** Runs work on the XMPP thread and waits for it; a failure (no XMPP server) is reported, not thrown. */
	private static void run(Callable<Void> work) {
		try {
			xmpp.submit(work).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			System.err.println("stand-in XMPP: " + e);
		}
	}
}
