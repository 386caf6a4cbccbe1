/*
 * Base class for parsers that build PriberioConversation objects from a server response.
 * Subclasses decide where the single conversation object and the messages array sit in the JSON.
 * When getMessagesArray returns null, one conversation is built from getConversationJson, and its
 * messages are attached and update is called, all on the caller's thread. Otherwise each array
 * element becomes a conversation with its own message list. When fetchMissing is set, a background
 * thread then builds a UserRequest for each collected user id that is not in the database, inserts
 * the conversations and attaches each message list. The returned list is ready before that thread
 * runs.
 */
package com.priberio.parser;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.sync.TagSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UserRequest;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioMessage;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ConversationParser
{   
   
   /**
    * Called only on the single-conversation path, that is, after getMessagesArray has returned
    * null for the same json.
    */
   protected abstract JSONObject getConversationJson(JSONObject json);
   /**
    * A null return selects the single-conversation path; a non-null array is read element by
    * element.
    */
   protected abstract JSONArray getMessagesArray(JSONObject json);
   
   /**
    * fetchMissing controls the background save and the lookup of unknown users on the
    * multi-conversation path. On the single-conversation path it is only passed on to the
    * PriberioConversation constructor.
    */
   public final List<PriberioConversation> parseConversations(final JSONObject json, final boolean sendCandy, final boolean fetchMissing)
   {
      List<PriberioConversation> allConversations = new ArrayList<PriberioConversation>();
      // The PriberioConversation constructors fill this with user ids. Because it is a set, a user
      // who appears in several conversations is looked up once.
      final HashSet<Long> userIdsToFetch = new HashSet<Long>();
      
      final DataManager dataStore = DataManager.getInstance();
      // Read once and passed to every PriberioConversation constructor.
      final long myId = UserSession.getInstance().getId();
      
      
      final JSONArray messagesArray = getMessagesArray(json);
      
      PriberioConversation c;
      ArrayList<PriberioMessage> tempMessages;
      JsonObjectWrapper jsonObject = null;
      
      if(messagesArray == null){
         tempMessages = new ArrayList<PriberioMessage>();
         
         jsonObject = new JsonObjectWrapper(getConversationJson(json));
         c = new PriberioConversation(jsonObject, tempMessages, userIdsToFetch, sendCandy, myId, fetchMissing);
         allConversations.add(c);
         // On this path the messages are attached synchronously, before update runs.
         DataManager.addConversationMessages(c, tempMessages);
         try
         {
            // An exception from update is swallowed, and the conversation is still returned.
            c.update();
         }
         catch (Exception e)
         {
            
         }
         
      }
      else{
         // Holds one message list per conversation in the same order as allConversations, so index
         // i in both lists refers to the same conversation.
         List<List<PriberioMessage>> temp = new ArrayList<List<PriberioMessage>>();

         
         for (int i = 0; i < messagesArray.length(); i++)
         {
            tempMessages = new ArrayList<PriberioMessage>();
            try
            {
               jsonObject = new JsonObjectWrapper(messagesArray.getJSONObject(i));
            }
            catch (Exception e)
            {
               // An element that is not an object adds to neither list, which keeps the two lists
               // aligned.
               jsonObject = null;

            }

            if (jsonObject != null)
            {
               
               c = new PriberioConversation(jsonObject, tempMessages, userIdsToFetch, sendCandy, myId, fetchMissing);
               
               temp.add(tempMessages);

               allConversations.add(c);
            }
         }

         final List<PriberioConversation> conversations = allConversations;
         final List<List<PriberioMessage>> messagesPerConversation = temp;
         
         
         // Without fetchMissing, nothing is saved, the collected user ids go unused, and the
         // message lists in temp are never attached.
         if (fetchMissing)
         {
            new Thread(new Runnable()
            {
               @Override
               public void run()
               {
                  try
                  {
                     TagSync tagSync = new TagSync();

                     if (!userIdsToFetch.isEmpty())
                     {
                        // Copies the set into a list for getUsers; the loop calls next exactly
                        // size times, so it walks the whole set once.
                        List<Long> userIds = new ArrayList<Long>();
                        Iterator<Long> iterator = userIdsToFetch.iterator();
                        for (int i = 0; i < userIdsToFetch.size(); i++)
                        {
                           userIds.add(iterator.next());
                        }

                        List<PriberioUser> usersFromDB = DaoQueries.getInstance().getUsers(userIds);

                        // When the counts match, every id is taken as stored and no request is
                        // built.
                        if (usersFromDB.size() != userIdsToFetch.size())
                        {
                           // request every user that is not stored locally yet
                           for (Long id : userIdsToFetch)
                           {
                              // Each missing id is compared against every returned user, so the
                              // work grows with ids times users.
                              boolean userExists = false;
                              for (PriberioUser user : usersFromDB)
                              {
                                 if (user.getId().longValue() == id.longValue())
                                 {
                                    userExists = true;
                                    break;
                                 }
                              }

                              if (!userExists)
                              {
                                 // Built with an empty callback, so nothing here uses the
                                 // response.
                                 UserRequest getUser = new UserRequest(new Callback()
                                 {
                                    @Override
                                    public void onDone(ParsedResponse responseObject)
                                    {

                                    }
                                 }, id);

                              }
                           }
                        }
                     }

                     if (!conversations.isEmpty())
                     {
                        // The conversations are inserted before their messages are attached in the
                        // loop below.
                        tagSync.insertAll(conversations, "adding parsed conversations");
                     }
                     // Relies on the alignment kept during parsing: messagesPerConversation.get(i)
                     // belongs to conversations.get(i).
                     for (int i = 0; i < messagesPerConversation.size(); i++)
                     {
                        DataManager.addConversationMessages(conversations.get(i), messagesPerConversation.get(i));
                     }
                  }
                  catch (Exception e)
                  {
                     // One exception stops the remaining attachments and is only logged; the
                     // caller has already returned.
                     ErrorLogger.logError("SmartConversationParser", "error while adding conversation messages");
                  }
               }
            }).start();
         }
      }
      return allConversations;
   }
   
}
