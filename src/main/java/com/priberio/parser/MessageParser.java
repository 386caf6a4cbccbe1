/*
 * Parses a JSON array of messages belonging to one conversation. When asked, it inserts them and
 * attaches them to that conversation on a background thread. The conversation is looked up on the
 * caller's thread before parsing, and the parsed list is returned without waiting for the save.
 */
package com.priberio.parser;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.sync.MessageSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class MessageParser
{
   
   public static List<PriberioMessage> parseMessages(final JSONArray json, final long conversationId, final boolean shouldInsertToDb)
   {
      final List<PriberioMessage> allMessages = new ArrayList<PriberioMessage>();
      final ArrayList<Integer> addToConversationTable = new ArrayList<Integer>();
      
      // Looked up synchronously. When it is null, the messages are still inserted but are attached
      // to nothing.
      final PriberioConversation conversation = DaoQueries.getInstance().getConversation(conversationId);
      JsonObjectWrapper jsonObject;
      // A failing element stops the loop but keeps what came before it. For example, if element 2
      // of 5 fails, messages 0 and 1 are returned and may be saved.
      try
      {
     
      for (int i = 0; i < json.length(); ++i)
         {
            jsonObject = new JsonObjectWrapper(json.getJSONObject(i));
            allMessages.add(new PriberioMessage(jsonObject, addToConversationTable, conversationId));
         }
      }
      catch (Exception e)
      {
         ErrorLogger.logError("PriberioMessageParser", "Error parsing list of PriberioMessages : " + e.getMessage());

      }
      
      // Nothing is written when the list is empty or when shouldInsertToDb is false.
      if( !allMessages.isEmpty() )
      {          
         if (shouldInsertToDb )
         {
            new Thread(new Runnable()
            {
               @Override
               public final void run()
               {
                  try
                  {
                     final MessageSync messageSync = new MessageSync();
                     // The messages are inserted before they are attached to the conversation.
                     messageSync.insertAll(allMessages, "adding parsed messages");
                     
                     DataManager.getInstance();
                     if (conversation != null)
                     {
                        DataManager.addConversationMessages(conversation, allMessages);
                     }               
                  }
                  catch (final Exception e)
                  {
                     // Only logged; the caller already has the messages and gets no error.
                     ErrorLogger.logError("PriberioMessageParser", "Error inserting into CoreData a list of PriberioMessages : " + e.getMessage());
                  }
               }
            }).start();
         }
      }
      
      
      return allMessages;
   }
}
