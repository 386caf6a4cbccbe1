// The stand-in server: conversations and messages (me/conversations, conversation/{id}, its messages).
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ConversationHandler {
	static void register(StubServer server) {
		server.route("GET", "api/me/conversations", ConversationHandler::list);
		server.route("DELETE", "api/me/conversations/{id}", ConversationHandler::leave);
		server.route("PUT", "api/conversation/{id}", ConversationHandler::read);
		server.route("GET", "api/conversation/{id}/messages", ConversationHandler::messages);
		server.route("POST", "api/conversation/{id}/messages", ConversationHandler::send);
		server.route("DELETE", "api/conversation/{id}/messages/{id}", ConversationHandler::deleteMessage);
	}

	/**
	 * With user_ids[]: the conversation of me and those users (made when new) as one object, numResults 0.
	 * Else me's conversations, latest activity first, numResults = how many.
	 */
	private static void list(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		Store store = call.store;
		JSONObject json;
		if (!call.params("user_ids").isEmpty()) {
			Set<Long> people = new LinkedHashSet<Long>();
			people.add(me.id);
			for (String id : call.params("user_ids")) {
				Store.User u = store.users.get(UserHandler.parse(id.trim()));
				if (u == null) {
					call.fail(404, "This user does not exist", 404);
					return;
				}
				people.add(u.id);
			}
			Store.Conversation conversation = null;
			for (Store.Conversation c : store.conversations.values())
				if (c.participants.equals(people))
					conversation = c;
			if (conversation == null) {
				conversation = new Store.Conversation(store.nextId());
				conversation.participants.addAll(people);
				store.conversations.put(conversation.id, conversation);
			}
			json = Call.envelope(true, conversationJson(call, conversation, me));
			Call.put(json, "numResults", 0);
		} else {
			List<Store.Conversation> mine = new ArrayList<Store.Conversation>();
			for (Store.Conversation c : store.conversations.values())
				if (c.participants.contains(me.id) && !c.messages.isEmpty())
					mine.add(c);
			mine.sort(Comparator.comparingLong((Store.Conversation c) -> lastId(c)).reversed());
			JSONArray items = new JSONArray();
			long max = call.paramLong("max_per_page", 20);
			for (Store.Conversation c : mine)
				if (items.length() < max)
					items.put(conversationJson(call, c, me));
			json = Call.envelope(true, items);
			Call.put(json, "numResults", mine.size());
		}
		Call.put(json, "numNewPosts", store.unreadMessages(me));
		call.json(200, json);
	}

	private static long lastId(Store.Conversation c) {
		return c.messages.isEmpty() ? c.id : c.messages.get(c.messages.size() - 1).id;
	}

	private static JSONObject conversationJson(Call call, Store.Conversation c, Store.User me) {
		String base = call.server.baseUrl();
		JSONObject json = new JSONObject();
		JSONArray participants = new JSONArray();
		StringBuilder subject = new StringBuilder();
		for (Long id : c.participants) {
			Store.User u = call.store.users.get(id);
			JSONObject p = new JSONObject();
			Call.put(p, "id", u.id);
			Call.put(p, "username", u.username);
			// The app reads every participant's thumbnails; a user without a picture gets the cdn
			// paths the picture would have.
			Call.put(p, "thumbnails", call.store.thumbs(base, u.picture != null ? u.picture : "u/" + u.id + "/"));
			participants.put(p);
			if (u != me)
				subject.append(subject.length() > 0 ? ", " : "").append(u.username);
		}
		Call.put(json, "id", c.id);
		Call.put(json, "subject", subject.toString());
		Call.put(json, "num_unread", c.unread(me.id));
		Call.put(json, "participants", participants);
		JSONArray messages = new JSONArray();
		if (!c.messages.isEmpty()) {
			Store.Message last = c.messages.get(c.messages.size() - 1);
			messages.put(call.store.messageJson(last));
			Call.put(json, "last_access", Store.date(last.createdAt));
		}
		Call.put(json, "messages", messages);
		return json;
	}

	/** The conversation of the path if me takes part in it; else answers 404 and returns null. */
	private static Store.Conversation conversation(Call call, Store.User me) throws IOException {
		Store.Conversation c = call.store.conversations.get(call.argId(0));
		if (c == null || !c.participants.contains(me.id)) {
			call.fail(404, "This conversation does not exist", 404);
			return null;
		}
		return c;
	}

	private static void leave(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Conversation c = me == null ? null : conversation(call, me);
		if (c != null) {
			c.participants.remove(me.id);
			call.ok(new JSONObject());
		}
	}

	/** Marks every message of the conversation read for me. */
	private static void read(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Conversation c = me == null ? null : conversation(call, me);
		if (c != null) {
			c.lastRead.put(me.id, lastId(c));
			call.ok(new JSONObject());
		}
	}

	private static void messages(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Conversation c = me == null ? null : conversation(call, me);
		if (c == null)
			return;
		JSONArray items = new JSONArray();
		for (Store.Message m : call.page(Store.newestFirst(c.messages), msg -> msg.id))
			items.put(call.store.messageJson(m));
		call.okList(items);
	}

	private static void send(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Conversation c = me == null ? null : conversation(call, me);
		if (c == null)
			return;
		String text = call.param("text");
		if (text == null || text.trim().isEmpty()) {
			call.fail(400, "A message needs some text", 400);
			return;
		}
		Store.Message m = new Store.Message(call.store.nextId(), c.id, me.id, text);
		c.messages.add(m);
		c.lastRead.put(me.id, m.id);
		call.ok(call.store.messageJson(m));
	}

	/** Only the sender deletes a message; answers payload.is_success. */
	private static void deleteMessage(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Conversation c = me == null ? null : conversation(call, me);
		if (c == null)
			return;
		boolean deleted = false;
		for (Store.Message m : c.messages)
			if (m.id == call.argId(1) && m.senderId == me.id) {
				deleted = c.messages.remove(m);
				break;
			}
		JSONObject payload = new JSONObject();
		Call.put(payload, "is_success", deleted);
		call.ok(payload);
	}
}
