/*
 * Represents a feed item that groups at least two posts under one subject (a user, channel, city
 * or place) and is stored as a database entity whose relations are resolved lazily. The JSON
 * constructor parses the subject and the posts. It appends every entity it creates to lists
 * supplied by the caller, so the caller receives them together, and it builds join rows linking
 * this aggregation to each post. Once __setDaoSession attaches a session, each to-one getter loads
 * its subject by the stored foreign key and caches it together with the key it was resolved for.
 * getPostAggregationToPost loads the join rows once and keeps them until reset. getSubjectEntity,
 * getListOfPosts and getOwner all read through these getters, so on a detached entity they depend
 * on what the constructor or setters already cached.
 */
package com.priberio.scheme;

import com.priberio.base.BaseEntity2;
import com.priberio.base.PostCollection;
import com.priberio.network.JsonObjectWrapper;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The overrides of PostCollection members mark this item as an aggregation that is never a video,
 * has no mentioned users, and takes its owner from the user relation.
 */
public class PriberioPostAggregation extends PostCollection {
    /**
     * Both fields are transient and are set only by __setDaoSession. Lazy loading and delete,
     * update and refresh need them to be non-null.
     */
    private transient DaoSession daoSession;
    private transient PriberioPostAggregationDao myDao;

    /**
     * Each resolved key holds the foreign-key value the cached object below was loaded or set for.
     * A null key, or one that differs from the current rel id, makes the getter query the DAO
     * again.
     */
    private Long PriberioChannelToPriberioPostAggregation__resolvedKey;

    private Long PriberioPlaceToPriberioPostAggregation__resolvedKey;

    private Long PriberioCityToPriberioPostAggregation__resolvedKey;

    private Long PriberioUserToPriberioPostAggregation__resolvedKey;



    /**
     * These are the cached to-one targets returned by the getters. They are valid only while the
     * matching resolved key equals the matching rel id.
     */
    private PriberioChannel PriberioChannelToPriberioPostAggregation;

    private PriberioPlace PriberioPlaceToPriberioPostAggregation;

    private PriberioCity PriberioCityToPriberioPostAggregation;

    private PriberioUser PriberioUserToPriberioPostAggregation;

    /**
     * Holds the cached join rows. Null means they are not yet loaded, and the next
     * getPostAggregationToPost call queries the DAO.
     */
    private List<PostAggregationJoinPost> PostAggregationToPost;


    /**
     * These are the foreign-key columns. They default to 0 until set by a constructor, a setter or
     * a to-one setter.
     */
    private long PriberioChannelOneToOneRelId;
    private long PriberioPlaceOneToOneRelId;
    private long PriberioCityOneToOneRelId;
    private long PriberioUserOneToOneRelId;
    private long PriberioMeFeedOneToManyRelId;

    public PriberioPostAggregation(JsonObjectWrapper aggregatedPostJson,
    							List<PriberioPost>allPosts,
                                List<PriberioCategory> categories,
                                List<PriberioChannel> channels,
                                List<PriberioHashtagCampaign> campaigns,
                                List<PriberioCity> cities,
                                List<PriberioPlace> places,
                                List<PriberioUser> users,
                                List<PostAggregationJoinPost> postsJoinAggregation,
                                List<PriberioCountry> countries,
                                List<PriberioPostJoinChannel> postJoinChannels,
                                List<PriberioVideoGalleryItem> galleryVideoItems,
                                List<PriberioComment> allComments,
                                List<PostJoinMentionedUser> postJoinMentionedUsers,
                                List<CommentJoinMentionedUser> commentJoinMentionedUsers) throws JSONException {
    	// Setting the resolved keys to 0L matches the default rel ids of 0. The getters then treat
    	// the empty placeholders below as already resolved and never need a session for subjects
    	// the JSON does not supply. For example, a channel-only aggregation still returns the
    	// placeholder user from getPriberioUserToPriberioPostAggregation.
    	PriberioChannelToPriberioPostAggregation__resolvedKey = 0L;

        PriberioPlaceToPriberioPostAggregation__resolvedKey = 0L;

        PriberioCityToPriberioPostAggregation__resolvedKey = 0L;

        PriberioUserToPriberioPostAggregation__resolvedKey = 0L;

        PriberioChannelToPriberioPostAggregation = new PriberioChannel();

        PriberioPlaceToPriberioPostAggregation = new PriberioPlace();

        PriberioCityToPriberioPostAggregation = new PriberioCity();

        PriberioUserToPriberioPostAggregation = new PriberioUser();

        // Starting with a non-null list lets getPostAggregationToPost return it without querying
        // the DAO.
        PostAggregationToPost = new ArrayList<PostAggregationJoinPost>();
        
        // The id must be set first, because the join rows below derive both their own ids and
        // their aggregation key from it.
        this.setId(aggregatedPostJson.getLong("id"));
    	
        // Load user
        if (aggregatedPostJson.has("User")) {
            PriberioUser user = new PriberioUser(aggregatedPostJson.getObject("User"));
            // Add user to the users list
            users.add(user);
            this.setPriberioUserToPriberioPostAggregation(user);
        }
        // Load channel
        else if (aggregatedPostJson.has("Channel")) {
            PriberioChannel channel = new PriberioChannel(aggregatedPostJson.getObject("Channel"),
                    categories, campaigns);
            // The parsed channel is appended to the caller's list, as are the user, city and place
            // in the other branches.
            channels.add(channel);
            this.setPriberioChannelToPriberioPostAggregation(channel);
        }
        // Load city
        else if(aggregatedPostJson.has("City")){
            PriberioCity city = new PriberioCity(aggregatedPostJson.getObject("City"));
            // Add city to the cities list
            cities.add(city);
            this.setPriberioCityToPriberioPostAggregation(city);
        }
        // Load place
        else if(aggregatedPostJson.has("Place")){
            PriberioPlace place = new PriberioPlace(aggregatedPostJson.getObject("Place"));
            // Add place to the places list
            places.add(place);
            this.setPriberioPlaceToPriberioPostAggregation(place);
        }
        
        // Load posts
        if(aggregatedPostJson.has("posts")){
            JSONArray postJsonArr = aggregatedPostJson.getArray("posts");
            List<PriberioPost> tempAggregatedPostList=new ArrayList<PriberioPost>();
            for (int i = 0; i < postJsonArr.length(); i++) {
            	// Every post receives the same shared lists, so entities nested inside posts are
            	// appended there as well.
            	tempAggregatedPostList.add(new PriberioPost(new JsonObjectWrapper(postJsonArr.getJSONObject(i)), allPosts, categories, 
    					 channels, campaigns, cities, countries, places, users, postJoinChannels, 
    					 galleryVideoItems, allComments, postJoinMentionedUsers, commentJoinMentionedUsers));
            }
            // The check runs only after all posts are parsed, so anything the PriberioPost
            // constructors added to the shared lists stays there when this throws. JSON without a
            // "posts" key skips the check entirely.
            if(tempAggregatedPostList.size() < 2)
            	throw new IllegalArgumentException("Post aggregation cannot contain less than 2 posts. Post aggregation id : " + this.getId()); 
            int counter=0;
            for (PriberioPost post : tempAggregatedPostList) {
				// Each join id is the aggregation id times 1000 plus the post's position. For
				// example, aggregation 42 gives its second post the join id 42001. Position order
				// here becomes the order getListOfPosts returns.
				PostAggregationJoinPost postJoinAggregation = new PostAggregationJoinPost(this.getId() * 1000 + counter, this.getId(), post.getId());
				postJoinAggregation.setPriberioPost(post);
				PostAggregationToPost.add(postJoinAggregation);
				counter++;
            }
            // Posts and join rows reach the caller's lists only after the minimum-size check has
            // passed.
            allPosts.addAll(tempAggregatedPostList);
            postsJoinAggregation.addAll(PostAggregationToPost);
        }
        
        // getSubjectEntity reads the relations cached above, so no DAO session is needed here.
        // updateTimers runs last, once the subject and the posts are in place.
        if(this.getSubjectEntity() == null)
        	throw new IllegalArgumentException("Post aggregation must has subject entity. Post aggregation id : " + this.getId());
        
        this.updateTimers();
    }
    
    @Override
    public boolean isPostAggregation() {
    	return true;
    }      
    
    /**
     * The getter is called for its side effect of resolving or loading the relation, and then the
     * field is read. Any exception, such as a DaoException on a detached entity whose key is
     * unresolved, leaves the result null.
     */
    public BaseEntity2 returnChannelSubject(){
	    PriberioChannel channel = null;
        try{
            this.getPriberioChannelToPriberioPostAggregation();
            channel = this.PriberioChannelToPriberioPostAggregation;
        }catch(Exception ex) { }
        return channel;
	}
	
	public BaseEntity2 returnUserSubject(){
	    PriberioUser user = null;
        try{
            this.getPriberioUserToPriberioPostAggregation();
            user = this.PriberioUserToPriberioPostAggregation;
        }catch(Exception ex) { }
        return user;
	} 
    
	/**
	 * Uses the same pattern as returnChannelSubject, reading the place relation.
	 */
	public BaseEntity2 returnPlaceSubject(){
	    PriberioPlace place = null;
        try{
            this.getPriberioPlaceToPriberioPostAggregation();
            place = this.PriberioPlaceToPriberioPostAggregation;
        }catch(Exception ex) { }
        return place;
	}
    
	public BaseEntity2 returnCitySubject(){
	    PriberioCity city = null;
        try{
            this.getPriberioCityToPriberioPostAggregation();
            city = this.PriberioCityToPriberioPostAggregation;
        }catch(Exception ex) { }
        return city;
	}    
	
	/**
	 * The fallback order is Channel, City, Place, User, which differs from the constructor's
	 * priority. A candidate is skipped when it is null or has id 0. The user subject is returned
	 * as it is when all earlier ones fail. An exception from getId is swallowed, and the subject
	 * found so far is returned.
	 */
	public BaseEntity2 getSubjectEntity(){
		BaseEntity2 subject = null;
		try{
			subject = returnChannelSubject();
			if(subject==null || subject.getId()==0)
				subject=returnCitySubject();
			if(subject==null || subject.getId()==0)
				subject=returnPlaceSubject();
			if(subject==null || subject.getId()==0)
				subject=returnUserSubject();
		}catch(Exception e){
			
		}
		return subject;
	}

    @Override
    public List<PriberioPost> getListOfPosts(){
        // A new list is built on each call, in join-row order. Changing it does not alter the
        // relation.
        List<PriberioPost> listOfPosts = new ArrayList<PriberioPost>();
        // The return value is ignored, because this call only ensures the field is loaded. It
        // throws a DaoException if the rows are not loaded and no session is attached.
        this.getPostAggregationToPost();
        for (PostAggregationJoinPost post : PostAggregationToPost) {
			listOfPosts.add(post.getPriberioPost());	
		}
        return listOfPosts;
    }
    
    /**
     * Here the resolved keys stay null, so the first call to any to-one getter queries the DAO and
     * needs an attached session. The same holds for the two constructors below.
     */
    public PriberioPostAggregation() {
    }

    public PriberioPostAggregation(Long id) {
        this.id = id;
    }

    /**
     * Takes the stored foreign-key values, as when a row is read back. The related objects
     * themselves are loaded only on first access.
     */
    public PriberioPostAggregation(Long id, long PriberioChannelOneToOneRelId, long PriberioPlaceOneToOneRelId, long PriberioCityOneToOneRelId, long PriberioUserOneToOneRelId, long PriberioMeFeedOneToManyRelId) {
        this.id = id;
        this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
        this.PriberioPlaceOneToOneRelId = PriberioPlaceOneToOneRelId;
        this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
        this.PriberioMeFeedOneToManyRelId = PriberioMeFeedOneToManyRelId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is cleared along with a null session, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getPriberioPostAggregationDao() : null;
    }
    
    @Override
    public String[] getChangedColumns() {
    	// The array is sized by counting first. "_id" is included only for a positive id, and the
    	// five relation columns always follow. For example, a null id gives 5 names, while id 7
    	// gives 6 names with "_id" first.
    	int numberOfUpdatedFields = 0;
        if (id != null && id > 0)
            numberOfUpdatedFields++;
        numberOfUpdatedFields++; // PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID
        numberOfUpdatedFields++; // PRIBERIO_PLACE_ONE_TO_ONE_REL_ID
        numberOfUpdatedFields++; // PRIBERIO_CITY_ONE_TO_ONE_REL_ID
        numberOfUpdatedFields++; // PRIBERIO_USER_ONE_TO_ONE_REL_ID
        numberOfUpdatedFields++; // PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID
        
        String[] changedFields = new String[numberOfUpdatedFields];
        int updatedFieldIndex = 0;
        
        if (id != null && id > 0) {
        	changedFields[updatedFieldIndex++] = "_id";
        }
        changedFields[updatedFieldIndex++] = "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID";
        changedFields[updatedFieldIndex++] = "PRIBERIO_PLACE_ONE_TO_ONE_REL_ID";
        changedFields[updatedFieldIndex++] = "PRIBERIO_CITY_ONE_TO_ONE_REL_ID";
        changedFields[updatedFieldIndex++] = "PRIBERIO_USER_ONE_TO_ONE_REL_ID";
        changedFields[updatedFieldIndex++] = "PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID";
        
        return changedFields;
    }

    public long getPriberioChannelOneToOneRelId() {
        return PriberioChannelOneToOneRelId;
    }

    public void setPriberioChannelOneToOneRelId(long PriberioChannelOneToOneRelId) {
        this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
    }

    public long getPriberioPlaceOneToOneRelId() {
        return PriberioPlaceOneToOneRelId;
    }

    public void setPriberioPlaceOneToOneRelId(long PriberioPlaceOneToOneRelId) {
        this.PriberioPlaceOneToOneRelId = PriberioPlaceOneToOneRelId;
    }

    public long getPriberioCityOneToOneRelId() {
        return PriberioCityOneToOneRelId;
    }

    public void setPriberioCityOneToOneRelId(long PriberioCityOneToOneRelId) {
        this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
    }

    public long getPriberioUserOneToOneRelId() {
        return PriberioUserOneToOneRelId;
    }

    public void setPriberioUserOneToOneRelId(long PriberioUserOneToOneRelId) {
        this.PriberioUserOneToOneRelId = PriberioUserOneToOneRelId;
    }

    public long getPriberioMeFeedOneToManyRelId() {
        return PriberioMeFeedOneToManyRelId;
    }

    public void setPriberioMeFeedOneToManyRelId(long PriberioMeFeedOneToManyRelId) {
        this.PriberioMeFeedOneToManyRelId = PriberioMeFeedOneToManyRelId;
    }

    /** To-one relationship, resolved on first access. */
    public PriberioChannel getPriberioChannelToPriberioPostAggregation() {
        // The cached object is reused only while its resolved key equals the current rel id.
        // Changing the rel id through its plain setter forces a reload on the next call. The DAO
        // load runs outside the lock, and only the object and key are assigned together under it.
        long __key = this.PriberioChannelOneToOneRelId;
        if (PriberioChannelToPriberioPostAggregation__resolvedKey == null || !PriberioChannelToPriberioPostAggregation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioChannelDao targetDao = daoSession.getPriberioChannelDao();
            PriberioChannel PriberioChannelToPriberioPostAggregationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioChannelToPriberioPostAggregation = PriberioChannelToPriberioPostAggregationNew;
            	PriberioChannelToPriberioPostAggregation__resolvedKey = __key;
            }
        }
        return PriberioChannelToPriberioPostAggregation;
    }

    /**
     * Keeps the object, rel id and resolved key consistent, so the next get returns this object
     * without a DAO query.
     */
    public void setPriberioChannelToPriberioPostAggregation(PriberioChannel PriberioChannelToPriberioPostAggregation) {
        if (PriberioChannelToPriberioPostAggregation == null) {
            throw new DaoException("To-one property 'PriberioChannelOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioChannelToPriberioPostAggregation = PriberioChannelToPriberioPostAggregation;
            PriberioChannelOneToOneRelId = PriberioChannelToPriberioPostAggregation.getId();
            PriberioChannelToPriberioPostAggregation__resolvedKey = PriberioChannelOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioPlace getPriberioPlaceToPriberioPostAggregation() {
        // Resolves the place relation the same way the channel getter does, using the place DAO.
        long __key = this.PriberioPlaceOneToOneRelId;
        if (PriberioPlaceToPriberioPostAggregation__resolvedKey == null || !PriberioPlaceToPriberioPostAggregation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioPlaceDao targetDao = daoSession.getPriberioPlaceDao();
            PriberioPlace PriberioPlaceToPriberioPostAggregationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioPlaceToPriberioPostAggregation = PriberioPlaceToPriberioPostAggregationNew;
            	PriberioPlaceToPriberioPostAggregation__resolvedKey = __key;
            }
        }
        return PriberioPlaceToPriberioPostAggregation;
    }

    /**
     * Updates the place object, its rel id and its resolved key together, as the channel setter
     * does.
     */
    public void setPriberioPlaceToPriberioPostAggregation(PriberioPlace PriberioPlaceToPriberioPostAggregation) {
        if (PriberioPlaceToPriberioPostAggregation == null) {
            throw new DaoException("To-one property 'PriberioPlaceOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioPlaceToPriberioPostAggregation = PriberioPlaceToPriberioPostAggregation;
            PriberioPlaceOneToOneRelId = PriberioPlaceToPriberioPostAggregation.getId();
            PriberioPlaceToPriberioPostAggregation__resolvedKey = PriberioPlaceOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioCity getPriberioCityToPriberioPostAggregation() {
        // Resolves the city relation the same way the channel getter does, using the city DAO.
        long __key = this.PriberioCityOneToOneRelId;
        if (PriberioCityToPriberioPostAggregation__resolvedKey == null || !PriberioCityToPriberioPostAggregation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioCityDao targetDao = daoSession.getPriberioCityDao();
            PriberioCity PriberioCityToPriberioPostAggregationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioCityToPriberioPostAggregation = PriberioCityToPriberioPostAggregationNew;
            	PriberioCityToPriberioPostAggregation__resolvedKey = __key;
            }
        }
        return PriberioCityToPriberioPostAggregation;
    }

    public void setPriberioCityToPriberioPostAggregation(PriberioCity PriberioCityToPriberioPostAggregation) {
        if (PriberioCityToPriberioPostAggregation == null) {
            throw new DaoException("To-one property 'PriberioCityOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioCityToPriberioPostAggregation = PriberioCityToPriberioPostAggregation;
            PriberioCityOneToOneRelId = PriberioCityToPriberioPostAggregation.getId();
            PriberioCityToPriberioPostAggregation__resolvedKey = PriberioCityOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUserToPriberioPostAggregation() {
        // Resolves the user relation the same way the channel getter does, using the user DAO.
        long __key = this.PriberioUserOneToOneRelId;
        if (PriberioUserToPriberioPostAggregation__resolvedKey == null || !PriberioUserToPriberioPostAggregation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioUserDao targetDao = daoSession.getPriberioUserDao();
            PriberioUser PriberioUserToPriberioPostAggregationNew = targetDao.load(__key);
            synchronized (this) {
                PriberioUserToPriberioPostAggregation = PriberioUserToPriberioPostAggregationNew;
            	PriberioUserToPriberioPostAggregation__resolvedKey = __key;
            }
        }
        return PriberioUserToPriberioPostAggregation;
    }

    public void setPriberioUserToPriberioPostAggregation(PriberioUser PriberioUserToPriberioPostAggregation) {
        if (PriberioUserToPriberioPostAggregation == null) {
            throw new DaoException("To-one property 'PriberioUserOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioUserToPriberioPostAggregation = PriberioUserToPriberioPostAggregation;
            PriberioUserOneToOneRelId = PriberioUserToPriberioPostAggregation.getId();
            PriberioUserToPriberioPostAggregation__resolvedKey = PriberioUserOneToOneRelId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PostAggregationJoinPost> getPostAggregationToPost() {
        // The second null check inside the lock means that when two threads load at once, the
        // first result stored is kept.
        if (PostAggregationToPost == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PostAggregationJoinPostDao targetDao = daoSession.getPostAggregationJoinPostDao();
            // Queries the join rows by this aggregation's id.
            List<PostAggregationJoinPost> PostAggregationToPostNew = targetDao._queryPriberioPostAggregation_PostAggregationToPost(id);
            synchronized (this) {
                if (PostAggregationToPost == null) {
                    PostAggregationToPost = PostAggregationToPostNew;
                }
            }
        }
        return PostAggregationToPost;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPostAggregationToPost() {
        // After a reset, the next get queries the DAO again, so a session must be attached by
        // then.
        PostAggregationToPost = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is non-null only after __setDaoSession was called with a session.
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

    @Override
    public PriberioPost getFirstPostToDisplay() {
        // Returns the post at position 0 of the join rows, or null when there are none.
        List<PriberioPost> listOfPosts =  getListOfPosts();
        return (listOfPosts !=null && !listOfPosts.isEmpty()) ? listOfPosts.get(0) : null;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public PriberioUser getOwner() {
        // For an aggregation parsed from JSON with a non-user subject, this returns the
        // placeholder user created in the constructor, with no DAO query.
        return getPriberioUserToPriberioPostAggregation();
    }

    @Override
    public List<PriberioUser> getMentionedUsers() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

}
