// The stand-in server: a small working replacement of the app's API server (not the real backend),
// started in-process by tests and by the README start.
package com.priberio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One host serves every address of com.priberio.network.ServerConfig; with base = baseUrl():
 * {api} = base + "api/", {oauth} = base + "oauth/", {short} = base + "short/",
 * {config} = base + "config.xml", {cdn} = base + "cdn/", {stats} = base + "stats/", {web} = base + "web/".
 * Each area's handler file adds its routes in its register method.
 */
public final class StubServer {

	/** Serves one route; args of the call hold the {id} parts of the path. */
	public interface Handler {
		void handle(Call call) throws Exception;
	}

	private static final class Route {
		final String method;
		final Pattern path;
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.path = Pattern.compile(path.replace("{id}", "([^/]+)"));
			this.handler = handler;
		}
	}

	private static StubServer shared;

	/**
	 * The one server of a test run, at the address the app's ServerConfig reads once: a free port
	 * is set through the priberio.server property when none is set yet.
	 */
	public static synchronized StubServer shared() throws Exception {
		if (shared == null) {
			if (System.getProperty("priberio.server") == null) {
				try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
					System.setProperty("priberio.server", "http://127.0.0.1:" + free.getLocalPort() + "/");
				}
			}
			String api = (String) Class.forName("com.priberio.network.ServerConfig").getField("apiBaseUrl").get(null);
			shared = new StubServer();
			shared.start(new java.net.URL(api).getPort());
		}
		return shared;
	}

	/** For tests: the shared server starts over, with a fresh store, at the same address (as a test's own server would). */
	public static synchronized void renew() throws IOException {
		if (shared != null) {
			int port = shared.port;
			shared.stop();
			shared = new StubServer();
			shared.start(port);
		}
	}

	final Store store = new Store();
	private final List<Route> routes = new ArrayList<Route>();
	private final List<String> received = new ArrayList<String>();
	private HttpServer http;
	private ExecutorService executor;
	private int port;

	public StubServer() {
		// First: the older API's media files lie under {cdn}, which ConfigHandler serves as a whole.
		OlderApiHandler.register(this);
		OlderMediaHandler.register(this);
		AuthHandler.register(this);
		MeHandler.register(this);
		UtilsHandler.register(this);
		LocalizationHandler.register(this);
		ConfigHandler.register(this);
		FeedHandler.register(this);
		PostHandler.register(this);
		UserHandler.register(this);
		NotificationHandler.register(this);
		ConversationHandler.register(this);
		SubjectHandler.register(this);
		SearchHandler.register(this);
		SocialHandler.register(this);
		LiveHandler.register(this);
		BackgroundHandler.register(this);
	}

	void route(String method, String path, Handler handler) {
		routes.add(new Route(method, path, handler));
	}

	/** Starts on 127.0.0.1 at port (0 = a free port) and returns the port bound. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::dispatch);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
		this.port = http.getAddress().getPort();
		return this.port;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** "METHOD path" of every call received so far but the install tracker's, oldest first (path without the leading slash). */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** For tests: a user that signed up with these details; returns its id. */
	public long addUser(String username, String email, String password) {
		synchronized (store) {
			Store.User user = new Store.User(store.nextId());
			user.username = username;
			user.email = email;
			user.password = password;
			MeHandler.defaultSettings(user);
			store.users.put(user.id, user);
			return user.id;
		}
	}

	/** For tests: a live post of owner on the air, with this caption and cover; returns its id. */
	public long addLivePost(long ownerId, String text, byte[] cover) {
		long id = addPost(ownerId, text, cover);
		synchronized (store) {
			Store.Post post = store.posts.get(id);
			post.type = "live";
			post.live = true;
			LiveHandler.open(this, null, post);
			return id;
		}
	}

	/** For tests: a payload published to the live post's node, as the live feedback is. */
	public void publishLive(long postId, org.json.JSONObject payload) {
		synchronized (store) {
			LiveHandler.send(this, store.posts.get(postId), payload);
		}
	}

	/** For tests: follower follows user. */
	public void follow(long followerId, long userId) {
		synchronized (store) {
			store.users.get(followerId).following.add(userId);
		}
	}

	/** For tests: a photo post of owner with this caption and image; returns its id. */
	public long addPost(long ownerId, String text, byte[] image) {
		synchronized (store) {
			Store.Post post = new Store.Post(store.nextId(), ownerId);
			post.type = "photo";
			post.text = text;
			post.media = store.savePicture("p/" + post.id + "/", image);
			store.measure(post, image);
			store.tagChannels(post);
			store.posts.put(post.id, post);
			return post.id;
		}
	}

	/** For tests: a video post of owner with this caption, video file and thumbnail picture; returns its id. */
	public long addVideoPost(long ownerId, String text, byte[] video, byte[] thumbnail) {
		long id = addPost(ownerId, text, thumbnail);
		synchronized (store) {
			Store.Post post = store.posts.get(id);
			post.type = "video";
			store.files.put("cdn/" + post.media + "video.mp4", video);
		}
		return id;
	}

	/** For tests: user follows the channel (or city or venue) of that name. */
	public void followChannel(long userId, String channel) {
		synchronized (store) {
			for (Store.Subject s : store.subjects.values())
				if (s.name.equals(channel))
					store.users.get(userId).subjects.add(s.id);
		}
	}

	/** For tests: a channel, with a hashtag campaign that manager runs when manager is not 0; returns its id. */
	public long addChannel(String name, long manager) {
		synchronized (store) {
			Store.Subject channel = store.subject("channel", name, 0, 0);
			channel.color = "(52,73,94)";
			if (manager != 0) {
				channel.campaignId = store.nextId();
				channel.campaignManager = manager;
			}
			return channel.id;
		}
	}

	/** For tests: a city (in the stand-in's country) or venue at that spot; returns its id. */
	public long addPlace(String kind, String name, double lat, double lng) {
		synchronized (store) {
			Store.Subject place = store.subject(kind, name, lat, lng);
			if (kind.equals("city"))
				place.countryId = store.subjects("country").get(0).id;
			return place.id;
		}
	}

	/** For tests: the post goes in the channel, or is located in the city or venue. */
	public void postIn(long postId, long subjectId) {
		synchronized (store) {
			Store.Post post = store.posts.get(postId);
			String kind = store.subjects.get(subjectId).kind;
			if (kind.equals("channel"))
				post.channels.add(subjectId);
			else if (kind.equals("city"))
				post.cityId = subjectId;
			else
				post.venueId = subjectId;
		}
	}

	/** For tests: the user is verified (may show to all followers). */
	public void setVerified(long userId) {
		synchronized (store) {
			store.users.get(userId).verified = true;
		}
	}

	/** For tests: how many notifications of that action name the entity. */
	public int notifications(String action, long entityId) {
		synchronized (store) {
			int n = 0;
			for (Store.Notification note : store.notifications.values())
				if (note.action.equals(action) && note.entityId == entityId)
					n++;
			return n;
		}
	}

	/** For tests: whether follower follows user. */
	public boolean isFollowing(long followerId, long userId) {
		synchronized (store) {
			return store.users.get(followerId).following.contains(userId);
		}
	}

	/** For tests: the user's names and bio, as an edited profile holds them. */
	public void setProfile(long userId, String firstName, String lastName, String bio) {
		synchronized (store) {
			Store.User user = store.users.get(userId);
			user.firstName = firstName;
			user.lastName = lastName;
			user.bio = bio;
		}
	}

	/**
	 * For tests: the Twitter user signed in on the device's browser from now on, who authorizes the
	 * app on Twitter's page, and the ids of those they follow; id 0: nobody (the app is denied).
	 */
	public void twitterSignIn(long id, String screenName, long... friends) {
		synchronized (store) {
			SocialHandler.Services twitter = store.socialServices;
			if (id != 0 && !twitter.twitterUsers.containsKey(id))
				twitter.twitterUsers.put(id, new SocialHandler.TwitterUser(id, screenName, friends));
			twitter.browserUser = twitter.twitterUsers.get(id);
		}
	}

	/** For tests: the user's account on a social service (a social_id of oauth/plugin) is accountId. */
	public void linkSocial(long userId, String socialId, String accountId) {
		synchronized (store) {
			store.users.get(userId).social.put(socialId, accountId);
		}
	}

	/** For tests: the tweets of that Twitter user, oldest first. */
	public List<String> tweets(long id) {
		synchronized (store) {
			return new ArrayList<String>(store.socialServices.twitterUsers.get(id).tweets);
		}
	}

	/** For tests: the install tracker's events ("<install|start|update> <app> <device> token=<token>") and the first uses' device ids. */
	public List<String> tracked() {
		synchronized (store) {
			List<String> events = new ArrayList<String>(store.tracked);
			for (String device : store.firstUses)
				events.add("firstuse " + device);
			return events;
		}
	}

	/** Calls ("METHOD path") with how many more of them are answered before one answer is lost. */
	private final Map<String, Integer> losing = new HashMap<String, Integer>();

	/** For tests: the nth call from now (1 = the next) is done, and its answer lost as when the phone's connection drops. */
	public void loseAnswer(String call, int nth) {
		synchronized (losing) {
			losing.put(call, nth);
		}
	}

	private boolean lost(String call) {
		synchronized (losing) {
			Integer left = losing.remove(call);
			if (left != null && left > 1)
				losing.put(call, left - 1);
			return left != null && left == 1;
		}
	}

	private void dispatch(HttpExchange exchange) {
		try {
			Call call = new Call(this, exchange);
			String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			// The install tracker's service is another party's: its calls are kept apart (tracked()).
			synchronized (received) {
				if (!path.startsWith("tracker/"))
					received.add(call.method + " " + path);
			}
			call.lost = lost(call.method + " " + path);
			boolean pathKnown = false;
			for (Route route : routes) {
				Matcher m = route.path.matcher(path);
				if (!m.matches())
					continue;
				pathKnown = true;
				if (!route.method.equals(call.method))
					continue;
				call.args = new String[m.groupCount()];
				for (int i = 0; i < call.args.length; i++)
					call.args[i] = m.group(i + 1);
				synchronized (store) {
					route.handler.handle(call);
				}
				return;
			}
			call.fail(pathKnown ? 405 : 404, "No such call: " + call.method + " /" + path, pathKnown ? 405 : 404);
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	/** README start: java ... com.priberio.stubserver.StubServer [port] */
	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in server at " + server.baseUrl());
	}
}
