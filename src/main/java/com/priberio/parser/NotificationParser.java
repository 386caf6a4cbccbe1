/*
 * Parses notifications from a JSON array and returns them in order. Elements that are not objects,
 * or whose notification cannot be built, are skipped. The constructor collects related channels,
 * posts, conversations, users, likes and notification objects into shared lists. When addToTable
 * is set, each notification is linked to the current user's PriberioMe row. A background thread
 * then calls safeRemoveFirstPage and writes all collected entities.
 */
package com.priberio.parser;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioNotification;
import com.priberio.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class NotificationParser
{
   public static List<PriberioNotification> parseNotifications(final JSONArray json, final boolean addToTable)
   {
      final ArrayList allPriberioChannels = new ArrayList();
      final ArrayList allPriberioPosts = new ArrayList();
      final ArrayList allPriberioConversations = new ArrayList();
      final ArrayList allPriberioUsers = new ArrayList();
      final ArrayList allPriberioLikes = new ArrayList();
      final ArrayList allNotificationObjects = new ArrayList();
      
      // Read once for all notifications. With addToTable set and no me, setting the relation id
      // throws and is logged.
      final PriberioMe me = UserSession.getInstance().getMe();      
     
      final List<PriberioNotification> allNotifications = new ArrayList<PriberioNotification>(json.length());
      for (int i = 0; i < json.length(); ++i)
      {
         JsonObjectWrapper notificationObject = null;
         try{
          notificationObject = new JsonObjectWrapper(json.getJSONObject(i));
         }catch(Exception e){}
         
         PriberioNotification notification;
         
         if(notificationObject != null){
            // notification stays null if badly formatted
            notification = null;
            // Only a constructor failure leaves notification null. An exception in the steps after
            // the constructor is logged, but the notification is still added.
            try
            {
               notification = new PriberioNotification(notificationObject, allPriberioChannels, allPriberioConversations, allPriberioUsers, allPriberioLikes, allPriberioPosts, allNotificationObjects);
               if (addToTable)
               {
                  // Links the notification to the current user's PriberioMe row, and only when it
                  // will be stored.
                  notification.setPriberioMeOneToManyRelId(me.getId());
               }
               if("UpgradeNote".equals(notificationObject.getString("mbClass")))
               {
                  // Long.MAX_VALUE is larger than any other long id, so an upgrade note's id is
                  // greater than every other notification's id.
                  notification.setId(Long.MAX_VALUE);
               }
            }
            catch (Exception e)
            {
               ErrorLogger.logError("PriberioNotificationParser", "Error parsing a notification : " + e.getMessage());
            }
         }
         else{
            notification = null;
         }
         if(notification != null){
            allNotifications.add(notification);
         }
      }
      
      
      
      
      if (!allNotifications.isEmpty())
      {
         if (addToTable)
         {
            new Thread(new Runnable()
            {
               @Override
               public final void run()
               {
                  try
                  {
                     // Runs before the insert on every save, whichever page was parsed.
                     PriberioNotification.safeRemoveFirstPage();
                     
                     // Arguments are positional. This call fills the notification objects and
                     // notifications slots that the Me feed call leaves null, and passes null for
                     // the lists this parser does not collect.
                     EntityBatchWriter.insertEntities(null, null, allPriberioLikes, null, allPriberioConversations, null, allPriberioUsers, 
                           allPriberioChannels, allPriberioPosts, null, null, null, allNotificationObjects, null, null, allNotifications, null, null);
                  }
                  catch (final Exception e)
                  {
                     ErrorLogger.logError("PriberioNotificationParser", "Error inserting into CoreData a list of PriberioNotifications : " + e.getMessage());
                  }
               }
            }).start();
         }
      }
      
      
      
      return allNotifications;
   }
   
}
