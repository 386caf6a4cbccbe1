/*
 * Maps one conversation between its server JSON form and a row of the PRIBERIO_CONVERSATION table.
 * The JSON constructor fills the scalar fields. It also collects participant ids into
 * participatesIds and into the caller's usersIdToBeSaved set, and turns each message into a
 * PriberioMessage appended to the caller's allMessages list. PriberioConversationDao builds
 * entities through the ten-argument constructor or the setters. Through __setDaoSession it
 * attaches a DaoSession, which the lazy message and user relations and the delete, update and
 * refresh calls require. getChangedColumns names the columns holding meaningful values, in the
 * order PriberioConversationDao.bindValuesUpdate binds them.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.database.DaoQueries;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.session.UserSession;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriberioConversation extends
		com.priberio.base.BaseEntity2 {

	/**
	 * Boxed so that null means unset; getChangedColumns and the DAO's update binding skip it only
	 * when null, so false is still written.
	 */
	private Boolean isNewConversation;
        /**
         * Filled from the text of messages[0] by the JSON constructor, and replaced by
         * updateLastMessage with the text of whichever end of the loaded message list has the
         * larger id.
         */
        private String lastMessage;
        private String userpic;
        private Long userId;
        /**
         * Has no table column, so entities built from database rows keep this null; only the JSON
         * constructor assigns it.
         */
        private long[] participatesIds;
        private String senderUsername;
    
        /**
         * allMessages and usersIdToBeSaved belong to the caller and are only appended to, never
         * cleared. otherUserId is read only by the UserConversations fallback, where every entry
         * whose id differs from it is taken as the other party.
         */
        public PriberioConversation(JsonObjectWrapper j, List<PriberioMessage> allMessages, Set<Long> usersIdToBeSaved, boolean isNewConversation, long otherUserId, boolean isPublic) {

            this.isNewConversation = isNewConversation;
            // Starts empty rather than null, so getMsgHighestId, updateLastMessage and
            // getConversationsToMessage work on a JSON-built entity without a query; parsed
            // messages go to allMessages, not here.
            this.conversationsToMessage = new ArrayList<PriberioMessage>();
            
            boolean isGroupConversation = false;
            
            // Compared with each participant's username to find the other party; if it is null,
            // String.equals returns false for every participant, so each one counts as the other
            // party.
            String loggedUserUsername = UserSession.getInstance().getUsername();
            id = j.optLong("id");
            subject = j.optString("subject");
            unreadCount = j.optLong("num_unread");
            serverLastAccess = j.optString("last_access");
            firstUnreadMessage = j.optInt("first_unread_msg");
			try {
				// Any exception here abandons the rest of the loop and leaves isGroupConversation
				// false. A participant without thumbnails skips only its picture, yet still leaves
				// isGroupConversation false. That lets the UserConversations fallback below run for
				// new conversations. After an abandoned loop, ids already read stay in the array,
				// and the remaining slots stay 0.
				JSONArray participants = j.getArray("participants");
				JSONObject participant;
				int count = participants.length();
				participatesIds = new long[count];
				boolean thumbnailMissing = false;
				for (int p = 0; p < count; p++) {
                                        // initialize participates in this converstation
                                        JsonObjectWrapper jParticipant = new JsonObjectWrapper (participants.getJSONObject(p));
                                        participatesIds[p] = jParticipant.optLong("id");
                                        // Every participant id, the logged-in user's included, is
                                        // added to the caller's set.
                                        usersIdToBeSaved.add(participatesIds[p]);
                                    
					participant = (JSONObject) participants.get(p);
					String username = participant.optString("username").toString();
					// With several participants other than the logged-in user, the last one in the
					// array wins for senderUsername, userId and userpic.
					if (!username.equals(loggedUserUsername)) {
                                            senderUsername = username;
                                            userId = jParticipant.optLong("id");
                                            try {
                                                JsonObjectWrapper jProfilePic = jParticipant.getObject("thumbnails");
                                                JSONArray jSizes = jProfilePic.getArray("sizes");
                                                // Only the first listed size is used; for example
                                                // prefix "p/a_", sizes ["64", "128"] and ext "jpg"
                                                // give "p/a_64.jpg".
                                                userpic = jProfilePic.optString("prefix") + jSizes.getString(0) + "." + jProfilePic.optString("ext");
                                            } catch (Exception ex) {
                                                thumbnailMissing = true;
                                            }
					}
				}
				// Reached only when the whole participants array was walked; a missing thumbnail
				// still leaves isGroupConversation false.
				isGroupConversation = !thumbnailMissing;
			} catch (Exception e) {
			}
			
                    try {
                        JSONArray messages = j.getArray("messages");
                        int count = messages.length();
                        // Walks from the last index down to 0, so allMessages receives the
                        // messages in reverse JSON order; with three messages, indexes 2, 1 and 0
                        // are appended in that order.
                        for (int i = count - 1; i >= 0; i--) {
                            JsonObjectWrapper jMessage = new JsonObjectWrapper (messages.getJSONObject(i));
                            // Relies on id having been read from the JSON above, since every
                            // message is tied to this conversation by it.
                            PriberioMessage message = new PriberioMessage(jMessage, null, id);
                            message.setConversationId(id);
                            message.setPriberioConversationOneToManyRelId(id);
                            allMessages.add(message);
                            // set the last message
                            if (i == 0) {
                                // If reading the text throws, lastMessage stays null until the
                                // empty-string default further down.
                                try {
                                    lastMessage = jMessage.getString("text");
                                } catch (Exception ex) {
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // only used when the participants list could not be read
                    if (isNewConversation && !isGroupConversation) {
                        try {
                            JSONArray participants = j.getArray("UserConversations");
                            int count = participants.length();
                            // Replaces whatever the first participants loop stored with ids read
                            // from UserConversations.
                            participatesIds = new long[count];
                            for (int p = 0; p < count; p++) {
                                
                                // initialize participates in this converstation
                                JsonObjectWrapper jParticipant = new JsonObjectWrapper (participants.getJSONObject(p));
                                participatesIds[p] = jParticipant.optLong("user_profile_id");

                                // Only entries passing this test are added to usersIdToBeSaved,
                                // and the last such entry sets the sender fields.
                                if (participatesIds[p] != otherUserId) {
                                    senderUsername = jParticipant.optString("username");
                                    // With no username in the JSON, the name comes from the local
                                    // user table through DaoQueries; an exception there is caught
                                    // below and ends the fallback, keeping what was already set.
                                    if (TextUtils.isEmpty(senderUsername)) {
                                        DaoQueries daoQueries = DaoQueries.getInstance();
                                        PriberioUser userPartcipateInMflow = daoQueries.getUser(participatesIds[p]);
                                        senderUsername = userPartcipateInMflow.getUsername();
                                    }

                                    userId = participatesIds[p];
                                    usersIdToBeSaved.add(participatesIds[p]);
                                    
                                    // Here a missing thumbnail throws out of the whole fallback
                                    // loop, not just one participant.
                                    JsonObjectWrapper jProfilePic = jParticipant.getObject("thumbnails");
                                    JSONArray jSizes = jProfilePic.getArray("sizes");
                                    userpic = jProfilePic.optString("prefix") + jSizes.getString(0) + "." + jProfilePic.optString("ext");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    
                    // After this, lastMessage is never null on a JSON-built entity; an empty value
                    // still keeps LAST_MESSAGE out of getChangedColumns.
                    if (lastMessage == null) {
                        lastMessage = "";
                    }
                    
			updateTimers();
	}

	/**
	 * Leaves every field null; the getters still report 0 or empty strings.
	 */
	public PriberioConversation() {
	}

	public PriberioConversation(Long id) {
		this.id = id;
	}
         
        /**
         * Argument order follows table columns 0 to 9, as PriberioConversationDao.readEntity passes
         * them. Leaves conversationsToMessage null until getConversationsToMessage loads it.
         */
        public PriberioConversation(Long id, String subject,
                String serverLastAccess, Long userId, Long unreadCount,
                Integer firstUnreadMessage, String senderUsername,
                String lastMessage, String userpic, Boolean isNewConversation) {
        this.id = id;
        this.subject = subject;
        this.serverLastAccess = serverLastAccess;
        this.userId = userId;
        this.unreadCount = unreadCount;
        this.firstUnreadMessage = firstUnreadMessage;
        this.senderUsername = senderUsername;
        this.lastMessage = lastMessage;
        this.userpic = userpic;
        this.isNewConversation = isNewConversation;
    }
    

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity: myDao becomes null, so delete, update and refresh then
		// throw DaoException.
		myDao = daoSession != null ? daoSession.getPriberioConversationDao() : null;
	}
	
	/**
	 * Names the columns holding a meaningful value: ids and counts above 0, non-empty strings, and
	 * a non-null isNewConversation (false counts). The count pass and the fill pass must test the
	 * same conditions in the same order, or the array is mis-sized. The order also matches the
	 * binding order in PriberioConversationDao.bindValuesUpdate. A zero unread count is listed too.
	 */
	@Override
	public String[] getChangedColumns() {
		int count = 0;
		// Reads the fields, not the getters, so a null id is skipped here even though getId would
		// report 0.
		if(null != this.id && this.id > 0) count++;
		if(!TextUtils.isEmpty(this.subject)) count++;
		if(!TextUtils.isEmpty(this.serverLastAccess)) count++;
		if(null != this.userId && this.userId > 0) count++;
		if(null != this.unreadCount && this.unreadCount >= 0) count++;
		if(null != this.firstUnreadMessage && this.firstUnreadMessage > 0) count++;
		if(!TextUtils.isEmpty(this.senderUsername)) count++;
		if(!TextUtils.isEmpty(this.lastMessage)) count++;
		if(!TextUtils.isEmpty(this.userpic)) count++;
		if(null != this.isNewConversation) count++;
		
		// Example: id 5, subject "Hi", unreadCount 0, isNewConversation false and everything else
		// null or empty give count 4 and ["_id", "SUBJECT", "UNREAD_COUNT",
		// "IS_NEW_CONVERSATION"].
		String[] changedFiledsArray = new String[count];
		int index = 0;
		if(null != this.id && this.id > 0) {
			changedFiledsArray[index] = "_id";
			index++;
		}
		if(!TextUtils.isEmpty(this.subject)) {
			changedFiledsArray[index] = "SUBJECT";
			index++;
		}
		if(!TextUtils.isEmpty(this.serverLastAccess)) {
			changedFiledsArray[index] = "SERVER_LAST_ACCESS";
			index++;
		}
		if(null != this.userId && this.userId > 0) {
			changedFiledsArray[index] = "USER_ID";
			index++;
		}
		if(null != this.unreadCount && this.unreadCount >= 0) {
			changedFiledsArray[index] = "UNREAD_COUNT";
			index++;
		}
		if(null != this.firstUnreadMessage && this.firstUnreadMessage > 0) {
			changedFiledsArray[index] = "FIRST_UNREAD_MESSAGE";
			index++;
		}
		if(!TextUtils.isEmpty(this.senderUsername)) {
			changedFiledsArray[index] = "SENDER_USERNAME";
			index++;
		}
		if(!TextUtils.isEmpty(this.lastMessage)) {
			changedFiledsArray[index] = "LAST_MESSAGE";
			index++;
		}
		if(!TextUtils.isEmpty(this.userpic)) {
			changedFiledsArray[index] = "USERPIC";
			index++;
		}
		if(null != this.isNewConversation) {
			changedFiledsArray[index] = "IS_NEW_CONVERSATION";
			index++;
		}
		return changedFiledsArray;
	}
 
	/**
	 * _id column.
	 */
	@Override
	public Long getId() {
		// Never returns null: a missing id reads as 0, which is what the DAO's bind methods and
		// getKey see.
		return id == null?0L:id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * SUBJECT column.
	 */
	public String getSubject() {
		// Null reads as an empty string; the other String column getters below do the same.
		return subject == null?"":subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * SERVER_LAST_ACCESS column.
	 */
	public String getServerLastAccess() {
		return serverLastAccess == null?"":serverLastAccess;
	}

	public void setServerLastAccess(String serverLastAccess) {
		this.serverLastAccess = serverLastAccess;
	}

	/**
	 * USER_ID column.
	 */
	public Long getUserId() {
		return userId == null?0L:userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * UNREAD_COUNT column.
	 */
	public Long getUnreadCount() {
		return unreadCount == null?0L:unreadCount;
	}

	public void setUnreadCount(Long unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * FIRST_UNREAD_MESSAGE column.
	 */
	public Integer getFirstUnreadMessage() {
		// Null reads as 0.
		return firstUnreadMessage == null?0:firstUnreadMessage;
	}

	public void setFirstUnreadMessage(Integer firstUnreadMessage) {
		this.firstUnreadMessage = firstUnreadMessage;
	}

	/**
	 * SENDER_USERNAME column.
	 */
	public String getSenderUsername() {
		return senderUsername == null?"":senderUsername;
	}

	public void setSenderUsername(String senderUsername) {
		this.senderUsername = senderUsername;
	}

	/**
	 * LAST_MESSAGE column.
	 */
	public String getLastMessage() {
		return lastMessage == null?"":lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * USERPIC column.
	 */
	public String getUserpic() {
		return userpic == null?"":userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	/**
	 * IS_NEW_CONVERSATION column.
	 */
	public Boolean getIsNewConversation() {
		// Unlike the other column getters, this returns null when unset, which lets the DAO leave
		// IS_NEW_CONVERSATION unbound.
		return isNewConversation;
	}

	public boolean isNewConversation() {
		// Null-safe view in which an unset value counts as false.
		return isNewConversation == null?false:isNewConversation.booleanValue();
	}

	public void setIsNewConversation(Boolean isNewConversation) {
		this.isNewConversation = isNewConversation;
	}

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient PriberioConversationDao myDao;

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target
	 * entity.
	 */
	private List<PriberioMessage> conversationsToMessage;

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target
	 * entity.
	 */
	private List<PriberioUser> conversationsToUsers;
	private String subject;
	private String serverLastAccess;
	/**
	 * The update binding tests this with >= 0, so a count of 0 is written.
	 */
	private Long unreadCount;
	private Integer firstUnreadMessage;

	/**
	 * Queries this conversation's messages by id on the first call and caches them until
	 * resetConversationsToMessage. A JSON-built entity already holds a list and returns it without
	 * a query. It throws DaoException when no DaoSession is attached and nothing is cached.
	 */
	public List<PriberioMessage> getConversationsToMessage() {
		if (conversationsToMessage == null) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			// The query runs outside the lock; if two threads race, the first list stored is kept
			// and the other is dropped.
			List<PriberioMessage> conversationsToMessageNew = daoSession
					.getPriberioMessageDao()
					._queryPriberioConversation_ConversationsToMessage(id);
			synchronized (this) {
				if (conversationsToMessage == null) {
					conversationsToMessage = conversationsToMessageNew;
				}
			}
		}
		return conversationsToMessage;
	}

	/**
	 * The next getConversationsToMessage call queries the database again.
	 */
	public synchronized void resetConversationsToMessage() {
		conversationsToMessage = null;
	}

	/**
	 * Same lazy pattern for users; no constructor fills this list, so the first call queries, or
	 * throws when no DaoSession is attached.
	 */
	public List<PriberioUser> getConversationsToUsers() {
		if (conversationsToUsers == null) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			List<PriberioUser> conversationsToUsersNew = daoSession
					.getPriberioUserDao()
					._queryPriberioConversation_ConversationsToUsers(id);
			synchronized (this) {
				if (conversationsToUsers == null) {
					conversationsToUsers = conversationsToUsersNew;
				}
			}
		}
		return conversationsToUsers;
	}

	public synchronized void resetConversationsToUsers() {
		conversationsToUsers = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

    /**
     * Null for entities read from the database.
     */
    public long[] getParticipatesIds() {
        return participatesIds;
    }


    /**
     * Compares only the two ends of the list, so the result is the highest id only when the list
     * is ordered by id in either direction. The list must be non-null, as after the JSON
     * constructor or getConversationsToMessage. Example: ids [9, 4, 2] and [2, 4, 9] both give 9,
     * and an empty list gives -1.
     */
    public long getMsgHighestId() {
        if (conversationsToMessage.isEmpty())
            return -1;
        if (conversationsToMessage.size() == 1)
            return conversationsToMessage.get(0).getId();
        return Math.max(conversationsToMessage.get(0).getId(), conversationsToMessage.get(conversationsToMessage.size()-1).getId());
    }
    
    

    /**
     * Uses the same end comparison as getMsgHighestId and takes the text of the end with the
     * larger id. For example ids [3, 7] take the text of message 7; equal end ids pick the last
     * element.
     */
    public void updateLastMessage()
    {
        if (conversationsToMessage.size() ==0)
            lastMessage = "";
        else if (conversationsToMessage.size() == 1) {
            lastMessage = conversationsToMessage.get(0).getText();
        }
        else {
            if (conversationsToMessage.get(0).getId() > conversationsToMessage.get(conversationsToMessage.size()-1).getId()) {
                lastMessage = conversationsToMessage.get(0).getText();
            }
            else {
                lastMessage = conversationsToMessage.get(conversationsToMessage.size()-1).getText();
            }
        }
    }
    
        /**
     * @return last access
     */
    public float getServerLastAccessValue() {
        // Null or non-numeric text makes parseFloat throw, which leaves 0; "1500.5" gives 1500.5.
        float ret = 0f;
        try {
            ret = Float.parseFloat(serverLastAccess);
        } catch ( Exception ex) {}
        return ret;
    }

}
