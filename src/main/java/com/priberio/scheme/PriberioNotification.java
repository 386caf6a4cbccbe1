/*
 * A notification entity stored through greenDAO, built either from a server JSON object or from
 * stored column values. The JSON constructor reads the scalar fields and turns each "actors"
 * element into a user plus a join row. It then attaches at most one subject entity, picked by key
 * order, and appends every object it creates to the lists the caller passes in, so the caller can
 * store them. Last, it rejects the notification if its display pattern needs a field that is
 * empty. The relation getters load lazily through the session set by __setDaoSession, caching by
 * the key they resolved last. getChangedColumns and safeRemoveFirstPage support partial writes and
 * bulk removal of the current user's notifications.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;
import com.priberio.database.DataManager;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.parser.PostParser;
import com.priberio.session.UserSession;
import com.priberio.util2.NotificationPatternMapper;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PriberioNotification extends BaseEntity2 {
	
	/**
	 * Log tag passed to ErrorLogger whenever the JSON constructor rejects a notification.
	 */
	private static final String TAG = "PriberioNotification";
	
    private String subjectName;
	
    private String actionType;
	
    private String targetName;
	
    private String text;
	
    private String thumbUrl;
	
    private String externalUrl;
	
    private Integer actorsCount;
	
    /**
     * Stays null when the JSON has no "status"; isRead() maps null to false, getIsRead() exposes
     * the null, and getChangedColumns lists IS_READ only when it is non-null.
     */
    private Boolean isRead;
	
    /**
     * The relation ids are primitive longs. The JSON constructor first sets all of them to -1, and
     * only the setter for the chosen subject then overwrites its own id with that entity's id.
     */
    private long PriberioUserOneToOneRelId;

    private long PriberioPostOneToOneRelId;

    private long PriberioCityOneToOneRelId;

    private long PriberioPlaceOneToOneRelId;

    private long PriberioChannelOneToOneRelId;
	
    private long PriberioMeOneToManyRelId;
	
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PriberioNotificationDao myDao;

    private PriberioUser PriberioUserToPriberioNotification;
    /**
     * The to-one getter reloads whenever this differs from the matching relation id. With both at
     * -1, as the JSON constructor leaves them, the getter returns the cached null without needing
     * a session.
     */
    private Long PriberioUserToPriberioNotification__resolvedKey;

    private PriberioPost PriberioPostToPriberioNotification;
    private Long PriberioPostToPriberioNotification__resolvedKey;

    private PriberioCity PriberioCityToPriberioNotification;
    private Long PriberioCityToPriberioNotification__resolvedKey;

    private PriberioPlace PriberioPlaceToPriberioNotification;
    private Long PriberioPlaceToPriberioNotification__resolvedKey;

    private PriberioChannel PriberioChannelToPriberioNotification;
    private Long PriberioChannelToPriberioNotification__resolvedKey;

    /**
     * Null means "not loaded yet", which makes getUserToNotification query the join DAO. The JSON
     * constructor fills the list directly instead.
     */
    private List<NotificationJoinUser> UserToNotification;

    /**
     * Cache of actor users rebuilt from the join rows by getActors.
     */
    private List<PriberioUser> actors;

    public PriberioNotification() {
    }

    public PriberioNotification(Long id) {
        this.id = id;
    }

    /**
     * The six lists are outputs: parsed users, cities, places, channels, posts and join rows are
     * appended without any duplicate check. If this throws IllegalArgumentException after the
     * actors loop, those additions are already in the lists.
     */
    public PriberioNotification(JsonObjectWrapper object, List<PriberioUser> users, List<PriberioCity> cities, List<PriberioPlace> places, List<PriberioChannel> channels, List<PriberioPost> posts, List<NotificationJoinUser> notificationJoinUsers) throws JSONException {
    	// The -1 keys match the -1 relation ids below, so reading an unset relation on this
    	// not-yet-attached entity returns null instead of throwing DaoException.
    	PriberioChannelToPriberioNotification__resolvedKey = -1L;
    	PriberioUserToPriberioNotification__resolvedKey = -1L;
    	PriberioPostToPriberioNotification__resolvedKey = -1L;
    	PriberioCityToPriberioNotification__resolvedKey = -1L;
    	PriberioPlaceToPriberioNotification__resolvedKey = -1L;
    	PriberioChannelOneToOneRelId = -1L;
    	PriberioUserOneToOneRelId = -1L;
    	PriberioPostOneToOneRelId = -1L;
    	PriberioCityOneToOneRelId = -1L;
    	PriberioPlaceOneToOneRelId = -1L;
    	PriberioMeOneToManyRelId = -1L;
    	// An empty list rather than null keeps getUserToNotification from querying the database.
    	// The validation below reads these joins through getActors.
    	UserToNotification = new ArrayList<NotificationJoinUser>();
    	
    	id = object.getLong("id");
    	text = object.optString("text");
    	actionType = object.getString("action_type");
    	subjectName = object.optString("subject");
    	targetName = object.optString("target_name");
    	
    	String externalURL = object.optString("url");
    	// Falls back to "sys_url" when "url" is missing or empty, so externalUrl holds whichever
    	// of the two is present.
    	if (externalURL == null || externalURL.length() <= 0)
    	{
    		externalURL = object.optString("sys_url");
    	}
		externalUrl = externalURL;
		
		actorsCount = object.optInt("actors_count");
		
		if (object.has("status")){
			// Status 1 means unread; any other value means read. For example, status=1 gives
			// isRead=false, and status=0 or status=2 gives true.
			isRead = object.optInt("status") == 1 ? false : true;
		}
		
		JSONArray actors = object.optArray("actors");
		if (actors != null)
		{
			for (int i = 0; i < actors.length(); i++)
			{
				PriberioUser priberioUser = new PriberioUser(new JsonObjectWrapper(actors.getJSONObject(i)));
				// The join id comes from the notification id and the actor index. For notification
				// 42 and its third actor (i=2), the id is 42*1000+2 = 42002, and ids stay distinct
				// across notifications only while a notification has at most 1000 actors.
				NotificationJoinUser mJoinUser = new NotificationJoinUser(id * 1000 + i, id, priberioUser.getId());
				
				// Keeps the parsed user with the join in UserToNotification, which getActors walks
				// during the pattern check below.
				mJoinUser.setPriberioUser(priberioUser);
				
				users.add(priberioUser);
				notificationJoinUsers.add(mJoinUser);
				
				UserToNotification.add(mJoinUser);
			}
		}
		
		// Only the first key present in this order is used: User, Channel, City, Place, sys_url,
		// Post. For example, an object with both "sys_url" and "Post" gets only a thumbnail and no
		// post relation. Each setter also records the entity's id as the relation id and resolved
		// key.
		if (object.has("User")) {
			setPriberioUserToPriberioNotification(new PriberioUser(object.getObject("User")));
			users.add(PriberioUserToPriberioNotification);
		}
		else if (object.has("Channel")) {
			setPriberioChannelToPriberioNotification(new PriberioChannel(object.getObject("Channel"), null, null));
			channels.add(PriberioChannelToPriberioNotification);
		}
		else if (object.has("City")) {
			setPriberioCityToPriberioNotification(new PriberioCity(object.getObject("City")));
			cities.add(PriberioCityToPriberioNotification);
		}
		else if (object.has("Place")) {
			setPriberioPlaceToPriberioNotification(new PriberioPlace(object.getObject("Place")));
			places.add(PriberioPlaceToPriberioNotification);
		}
		else if (object.has("sys_url")) {
			thumbUrl = object.optString("thumb_url");
		}
        else if (object.has("Post")) {
			setPriberioPostToPriberioNotification(PostParser.parsePost(object.getObject("Post")));
			posts.add(PriberioPostToPriberioNotification);
		}
		else if (!TextUtils.isEmpty(externalUrl)){
			//Do nothing.
		}
		else {
			// Reached only when there is no subject key and externalUrl is empty after the sys_url
			// fallback.
			String errorText = "Error parsing PriberioNotification. Neither supported subject entity applied (not Post, Channel, User, City or Venue), nor \"external_url\" for notification with id " + id + " : " + object.toString(); 
			ErrorLogger.logError(TAG, errorText);
			throw new IllegalArgumentException(errorText);
		}
		
		// Make sure a notification pattern for this action_type exists
		boolean isObjectCorrect = true;
		String errorMessage = "";
		// A result of zero or less means the mapper knows no pattern for this action_type.
		int notificationPatternResId = NotificationPatternMapper.getNotificationPatternResource(actionType);
		if (notificationPatternResId <= 0){
			isObjectCorrect = false;
			errorMessage = "Notification pattern for \"" + actionType + "\" action_type is missing in String Resources";
		}
		
		else{
			// Pattern exist. Checking if all the needed fields exist.
			String notificationPattern = GlobalContext.getInstance().getResources().getString(notificationPatternResId);
			// The checks do not stop early, and each failure overwrites errorMessage. If both
			// {subject} and {text} fail, only the {text} message is logged and thrown.
			if (notificationPattern.contains("{actors}")){
				// This reads the joins built above, not the database, because UserToNotification
				// is already non-null.
				List<PriberioUser> actionActors = getActors();
				if (actionActors == null || actionActors.isEmpty()){
					isObjectCorrect = false;
					errorMessage = "Notification with id " + id + " has {actors} in it's pattern and no actors users passed actually";
				}
			}
			if (notificationPattern.contains("{subject}")){
				if (TextUtils.isEmpty(getSubjectName())){
					isObjectCorrect = false;
					errorMessage = "Notification with id " + id + " has {subject} in it's pattern and no \"subject_name\" passed actually";
				}
			}
			if (notificationPattern.contains("{target_name}")){
				if (TextUtils.isEmpty(getTargetName())){
					isObjectCorrect = false;
					errorMessage = "Notification with id " + id + " has {target_name} in it's pattern and no \"target_name\" passed actually";
				}
			}
			if (notificationPattern.contains("{text}")){
				if (TextUtils.isEmpty(getText())){
					isObjectCorrect = false;
					errorMessage = "Notification with id " + id + " has {text} in it's pattern and no \"text\" passed actually";
				}
			}
		}
		
		// A single log-and-throw covers every failed check, so callers see one
		// IllegalArgumentException.
		if (!isObjectCorrect){
			ErrorLogger.logError(TAG, errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
		
		// Runs only for a notification that passed the subject and pattern checks.
		updateTimers();
    }

    /**
     * Used for stored rows. The resolved keys stay null here, so the first call to each to-one
     * getter loads from the session even when the relation id is -1.
     */
    public PriberioNotification(Long id, String subjectName, String actionType, String targetName, String text, String thumbUrl, String externalUrl, Integer actorsCount, Boolean isRead, long PriberioUserOneToOneRelId, long PriberioPostOneToOneRelId, long PriberioCityOneToOneRelId, long PriberioPlaceOneToOneRelId, long PriberioChannelOneToOneRelId, long PriberioMeOneToManyRelId) {
        this.id = id;
        this.subjectName = subjectName;
        this.actionType = actionType;
        this.targetName = targetName;
        this.text = text;
        this.thumbUrl = thumbUrl;
        this.externalUrl = externalUrl;
        this.actorsCount = actorsCount;
        this.isRead = isRead;
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
        this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
        this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
        this.PriberioPlaceOneToOneRelId = PriberioPlaceOneToOneRelId;
        this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
        this.PriberioMeOneToManyRelId = PriberioMeOneToManyRelId;
    }

    /**
     * Attaching sets both the relation session and the entity DAO; passing null detaches both. The
     * relation getters and delete/update/refresh then throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPriberioNotificationDao() : null;
    }
    
	@Override
	public String[] getChangedColumns() {
		// Counts the optional columns worth writing. Ids of zero or less, empty strings, an
		// actorsCount of zero or less and a null isRead are skipped.
		int counter = 0;
		if (id != null && id > 0) counter++;
		if (!TextUtils.isEmpty(subjectName)) counter++;
		if (!TextUtils.isEmpty(actionType)) counter++;
		if (!TextUtils.isEmpty(targetName)) counter++;
		if (!TextUtils.isEmpty(text)) counter++;
		if (!TextUtils.isEmpty(thumbUrl)) counter++;
		if (!TextUtils.isEmpty(externalUrl)) counter++;
		if (actorsCount != null && actorsCount > 0) counter++;
		if (isRead != null) counter++;
		
		//Adding the relations columns (the columns with long type (can't be null) which are used in relations):
		counter+=1;
		
		// counter already holds one relation column, and the five literal 1s add the other five.
		// For example, with id 42, actionType and text set and everything else empty or null,
		// counter is 3+1=4 and the array length is 9: _id, ACTION_TYPE, TEXT, then the six
		// relation columns.
		String[] changedColumns = new String[counter + 1 + 1 + 1 + 1 + 1];
		int i = 0;
		// These conditions must match the counting ones above exactly, or the array is the wrong
		// size for i.
		if (id != null && id > 0) changedColumns[i++] = "_id";
		if (!TextUtils.isEmpty(subjectName)) changedColumns[i++] = "SUBJECT_NAME";
		if (!TextUtils.isEmpty(actionType)) changedColumns[i++] = "ACTION_TYPE";
		if (!TextUtils.isEmpty(targetName)) changedColumns[i++] = "TARGET_NAME";
		if (!TextUtils.isEmpty(text)) changedColumns[i++] = "TEXT";
		if (!TextUtils.isEmpty(thumbUrl)) changedColumns[i++] = "THUMB_URL";
		if (!TextUtils.isEmpty(externalUrl)) changedColumns[i++] = "EXTERNAL_URL";
		if (actorsCount != null && actorsCount > 0) changedColumns[i++] = "ACTORS_COUNT";
		if (isRead != null) changedColumns[i++] = "IS_READ";
		
		//Adding the relations columns:
		changedColumns[i++] = "PRIBERIO_USER_ONE_TO_ONE_REL_ID";
		changedColumns[i++] = "PRIBERIO_POST_ONE_TO_ONE_REL_ID";
		changedColumns[i++] = "PRIBERIO_CITY_ONE_TO_ONE_REL_ID";
		changedColumns[i++] = "PRIBERIO_PLACE_ONE_TO_ONE_REL_ID";
		changedColumns[i++] = "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID";
		changedColumns[i++] = "PRIBERIO_ME_ONE_TO_MANY_REL_ID";
		
		return changedColumns;
	}

    @Override
    public Long getId() {
    	// Maps a null id to 0 instead of returning null.
    	return (id == null) ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubjectName() {
    	// Like the other string getters, this returns "" for null, so the pattern checks can use
    	// TextUtils.isEmpty without a null guard.
    	return (subjectName == null) ? "" : subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getActionType() {
    	return (actionType == null) ? "" : actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTargetName() {
    	return (targetName == null) ? "" : targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getText() {
    	return (text == null) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbUrl() {
    	return (thumbUrl == null) ? "" : thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getExternalUrl() {
    	return (externalUrl == null) ? "" : externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public Integer getActorsCount() {
    	// Returns 0 for null, which matches getChangedColumns treating zero as "not set".
    	return (actorsCount == null) ? 0 : actorsCount;
    }

    public void setActorsCount(Integer actorsCount) {
        this.actorsCount = actorsCount;
    }

    public Boolean getIsRead() {
    	// Returns the raw Boolean, null included; use isRead() for a plain true/false.
    	return isRead;
    }

    public boolean isRead() {
    	return (isRead == null) ? false : isRead.booleanValue();
    }
    
    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public long getPriberioUserOneToOneRelId() {
        return PriberioUserOneToOneRelId;
    }

    public void setPriberioUserOneToOneRelId(long PriberioUserOneToOneRelId) {
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
    }

    public long getPriberioPostOneToOneRelId() {
        return PriberioPostOneToOneRelId;
    }

    public void setPriberioPostOneToOneRelId(long PriberioPostOneToOneRelId) {
        this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
    }

    public long getPriberioCityOneToOneRelId() {
        return PriberioCityOneToOneRelId;
    }

    public void setPriberioCityOneToOneRelId(long PriberioCityOneToOneRelId) {
        this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
    }

    public long getPriberioPlaceOneToOneRelId() {
        return PriberioPlaceOneToOneRelId;
    }

    public void setPriberioPlaceOneToOneRelId(long PriberioPlaceOneToOneRelId) {
        this.PriberioPlaceOneToOneRelId = PriberioPlaceOneToOneRelId;
    }

    public long getPriberioChannelOneToOneRelId() {
        return PriberioChannelOneToOneRelId;
    }

    public void setPriberioChannelOneToOneRelId(long PriberioChannelOneToOneRelId) {
        this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
    }

    public long getPriberioMeOneToManyRelId() {
        return PriberioMeOneToManyRelId;
    }

    public void setPriberioMeOneToManyRelId(long PriberioMeOneToManyRelId) {
        this.PriberioMeOneToManyRelId = PriberioMeOneToManyRelId;
    }

    /** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUserToPriberioNotification() {
    	// The key is read once, so the comparison, the load and the cached key all use the same
    	// value even if the relation id changes meanwhile.
    	long __key = this.PriberioUserOneToOneRelId;
        // The entity is reloaded only when the cached key differs from the current relation id, or
        // when nothing has been resolved yet.
        if (PriberioUserToPriberioNotification__resolvedKey == null || !PriberioUserToPriberioNotification__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioUserDao targetDao = daoSession.getPriberioUserDao();
            // greenDAO's load returns null when no row has this key, and that null is cached like
            // a real result.
            PriberioUser PriberioUserToPriberioNotificationNew = targetDao.load(__key);
            // The entity and its key are assigned together under the lock, so another thread never
            // sees a new entity with an old key.
            synchronized (this) {
                PriberioUserToPriberioNotification = PriberioUserToPriberioNotificationNew;
            	PriberioUserToPriberioNotification__resolvedKey = __key;
            }
        }
        return PriberioUserToPriberioNotification;
    }

    public void setPriberioUserToPriberioNotification(PriberioUser PriberioUserToPriberioNotification) {
        // A null subject is rejected because the relation id is a primitive long with no null
        // state.
        if (PriberioUserToPriberioNotification == null) {
            throw new DaoException("To-one property 'PriberioUserOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioUserToPriberioNotification = PriberioUserToPriberioNotification;
            // The relation id and the resolved key are set together, so the next getter call
            // returns this object without a database load.
            PriberioUserOneToOneRelId = PriberioUserToPriberioNotification.getId();
            PriberioUserToPriberioNotification__resolvedKey = PriberioUserOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioPost getPriberioPostToPriberioNotification() {
    	// Same lazy-load and cache pattern as the user relation, keyed by the post relation id.
    	long __key = this.PriberioPostOneToOneRelId;
        if (PriberioPostToPriberioNotification__resolvedKey == null || !PriberioPostToPriberioNotification__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioPostDao targetDao = daoSession.getPriberioPostDao();
            PriberioPost PriberioPostToPriberioNotificationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioPostToPriberioNotification = PriberioPostToPriberioNotificationNew;
            	PriberioPostToPriberioNotification__resolvedKey = __key;
            }
        }
        return PriberioPostToPriberioNotification;
    }

    /**
     * Same as the user setter: stores the post and makes its id both the relation id and the
     * resolved key.
     */
    public void setPriberioPostToPriberioNotification(PriberioPost PriberioPostToPriberioNotification) {
        if (PriberioPostToPriberioNotification == null) {
            throw new DaoException("To-one property 'PriberioPostOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioPostToPriberioNotification = PriberioPostToPriberioNotification;
            PriberioPostOneToOneRelId = PriberioPostToPriberioNotification.getId();
            PriberioPostToPriberioNotification__resolvedKey = PriberioPostOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioCity getPriberioCityToPriberioNotification() {
    	// Same lazy-load pattern, keyed by the city relation id.
    	long __key = this.PriberioCityOneToOneRelId;
        if (PriberioCityToPriberioNotification__resolvedKey == null || !PriberioCityToPriberioNotification__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioCityDao targetDao = daoSession.getPriberioCityDao();
            PriberioCity PriberioCityToPriberioNotificationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioCityToPriberioNotification = PriberioCityToPriberioNotificationNew;
            	PriberioCityToPriberioNotification__resolvedKey = __key;
            }
        }
        return PriberioCityToPriberioNotification;
    }

    public void setPriberioCityToPriberioNotification(PriberioCity PriberioCityToPriberioNotification) {
        if (PriberioCityToPriberioNotification == null) {
            throw new DaoException("To-one property 'PriberioCityOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioCityToPriberioNotification = PriberioCityToPriberioNotification;
            PriberioCityOneToOneRelId = PriberioCityToPriberioNotification.getId();
            PriberioCityToPriberioNotification__resolvedKey = PriberioCityOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioPlace getPriberioPlaceToPriberioNotification() {
    	// Same lazy-load pattern, keyed by the place relation id.
    	long __key = this.PriberioPlaceOneToOneRelId;
        if (PriberioPlaceToPriberioNotification__resolvedKey == null || !PriberioPlaceToPriberioNotification__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioPlaceDao targetDao = daoSession.getPriberioPlaceDao();
            PriberioPlace PriberioPlaceToPriberioNotificationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioPlaceToPriberioNotification = PriberioPlaceToPriberioNotificationNew;
            	PriberioPlaceToPriberioNotification__resolvedKey = __key;
            }
        }
        return PriberioPlaceToPriberioNotification;
    }

    public void setPriberioPlaceToPriberioNotification(PriberioPlace PriberioPlaceToPriberioNotification) {
        if (PriberioPlaceToPriberioNotification == null) {
            throw new DaoException("To-one property 'PriberioPlaceOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioPlaceToPriberioNotification = PriberioPlaceToPriberioNotification;
            PriberioPlaceOneToOneRelId = PriberioPlaceToPriberioNotification.getId();
            PriberioPlaceToPriberioNotification__resolvedKey = PriberioPlaceOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioChannel getPriberioChannelToPriberioNotification() {
    	// Same lazy-load pattern, keyed by the channel relation id.
    	long __key = this.PriberioChannelOneToOneRelId;
        if (PriberioChannelToPriberioNotification__resolvedKey == null || !PriberioChannelToPriberioNotification__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioChannelDao targetDao = daoSession.getPriberioChannelDao();
            PriberioChannel PriberioChannelToPriberioNotificationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioChannelToPriberioNotification = PriberioChannelToPriberioNotificationNew;
            	PriberioChannelToPriberioNotification__resolvedKey = __key;
            }
        }
        return PriberioChannelToPriberioNotification;
    }

    public void setPriberioChannelToPriberioNotification(PriberioChannel PriberioChannelToPriberioNotification) {
        if (PriberioChannelToPriberioNotification == null) {
            throw new DaoException("To-one property 'PriberioChannelOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioChannelToPriberioNotification = PriberioChannelToPriberioNotification;
            PriberioChannelOneToOneRelId = PriberioChannelToPriberioNotification.getId();
            PriberioChannelToPriberioNotification__resolvedKey = PriberioChannelOneToOneRelId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NotificationJoinUser> getUserToNotification() {
        // The list is queried only while it is null. A JSON-built entity starts with a non-null
        // list, so it never queries until resetUserToNotification is called.
        if (UserToNotification == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NotificationJoinUserDao targetDao = daoSession.getNotificationJoinUserDao();
            // The query uses the notification's own id, which here may be null, since getId()'s
            // null-to-0 mapping is bypassed.
            List<NotificationJoinUser> UserToNotificationNew = targetDao._queryPriberioNotification_UserToNotification(id);
            synchronized (this) {
                // Checked again under the lock so that a list set by another thread during the
                // query is kept and not replaced.
                if(UserToNotification == null) {
                    UserToNotification = UserToNotificationNew;
                }
            }
        }
        return UserToNotification;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserToNotification() {
        // Clears only the join list. The actors cache in getActors is rebuilt only when it is null
        // or empty.
        UserToNotification = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs __setDaoSession with a non-null session first; the same holds for update and
        // refresh.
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

    public List<PriberioUser> getActors(){
    	// A notification with no actors rebuilds an empty list on every call, and each call walks
    	// the current joins again.
    	if (actors == null || actors.isEmpty()){
    		actors = new ArrayList<PriberioUser>();
    		// Called for its side effect of loading UserToNotification; the loop below reads the
    		// field directly.
    		getUserToNotification();
    		for (NotificationJoinUser notificationJoinUser : UserToNotification) {
				actors.add(notificationJoinUser.getPriberioUser());
			}
    	}
    	return actors;
    }
    
    /**
     * Tries the relations in the order Channel, User, Place, City, Post, which differs from the
     * JSON constructor's order, and returns null when none resolves. Each step can load from the
     * database, or throw DaoException if the entity is detached and that key has not been resolved
     * yet.
     */
    public BaseEntity2 getSubjectEntity(){
    	BaseEntity2 subjectEntity = null;
    	getPriberioChannelToPriberioNotification();
    	if (PriberioChannelToPriberioNotification != null){
    		subjectEntity = PriberioChannelToPriberioNotification;
    	}
    	else{
    		getPriberioUserToPriberioNotification();
    		if (PriberioUserToPriberioNotification != null){
    			subjectEntity = PriberioUserToPriberioNotification;
    		}
    		else{
    			getPriberioPlaceToPriberioNotification();
    			if (PriberioPlaceToPriberioNotification != null){
    				subjectEntity = PriberioPlaceToPriberioNotification;
    			}
    			else{
    				getPriberioCityToPriberioNotification();
    				if (PriberioCityToPriberioNotification != null){
    					subjectEntity = PriberioCityToPriberioNotification;
    				}
    				else{
    					getPriberioPostToPriberioNotification();
    					if (PriberioPostToPriberioNotification != null){
    						subjectEntity = PriberioPostToPriberioNotification;
    					}
    				}
    			}
    		}
    	}
    	return subjectEntity;
    }
    
	public static void safeRemoveFirstPage(){
		// Acts on the current session user's cached to-many list of notifications.
		List<PriberioNotification> notifications = UserSession.getInstance().getMe().getMeToNotifications();
		List<NotificationJoinUser> joins = new ArrayList<NotificationJoinUser>();
		// The join rows are collected while the notifications still exist, because
		// getUserToNotification queries by notification id.
		for (PriberioNotification notification : notifications) {
			joins.addAll(notification.getUserToNotification());
		} 
		// Join rows are deleted before the notifications they point to, each batch in its own
		// transaction.
		DataManager.getInstance().getNotificationJoinUserDao().deleteInTx(joins);
		DataManager.getInstance().getNotificationDao().deleteInTx(notifications);
		// Clears the user's cached notification list so the next read queries the database again.
		UserSession.getInstance().getMe().resetMeToNotifications();
	}

}
