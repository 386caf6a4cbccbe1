/*
 * Takes a message's conversation object from its "payload" key, which is null when absent or not
 * an object, and supplies no messages array.
 */
package com.priberio.parser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayloadParser extends ConversationParser
{
  protected final JSONObject getConversationJson(JSONObject messageJson)
  {
    return messageJson.optJSONObject("payload");
  }

  protected final JSONArray getMessagesArray(JSONObject mainJson)
  {
    return null;
  }
}
