package com.priberio.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation parser whose messages are the "payload" array and which has no separate
 * conversation object.
 */
public final class PayloadExtractor extends ConversationParser {

    @Override
    protected final JSONArray getMessagesArray(JSONObject json) {
        // Returns null when "payload" is missing or is not an array.
        JSONArray payload = null;
        try {
            payload = json.getJSONArray("payload");
        } catch (JSONException e) {

        }
        return payload;

    }

    @Override
    protected final JSONObject getConversationJson(JSONObject json) {
        // This format has no conversation JSON, so this always returns null.
        return null;
    }

}
