/*
 * A greenDAO entity row that pairs a post id with a user id and lazily resolves the user id to a
 * PriberioUser. The session and DAO set through __setDaoSession are shared state for lazy loading
 * and for delete, update and refresh, all of which throw DaoException while the entity is
 * detached. The cached user is keyed by the user id it was loaded or set for, so changing the id
 * makes the next read load again.
 */
package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

public class CommentJoinMentionedUser  extends BaseEntity2 {

    private long postId;
     
    private long UserId;
    /**
     * User id that the cached PriberioUser was loaded or set for; null until the first
     * getPriberioUser or setPriberioUser.
     */
    private Long PriberioUser__resolvedKey;


    public CommentJoinMentionedUser() {
    }

    public CommentJoinMentionedUser(Long id) {
        this.id = id;
    }

    public CommentJoinMentionedUser(Long id, long postId, long UserId) {
        this.id = id;
        this.postId = postId;
        this.UserId = UserId;
    }

    /**
     * Both are null while the entity is detached, so delete, update, refresh and getPriberioUser
     * throw DaoException until a session is set.
     */
    private transient DaoSession daoSession;  
	private transient CommentJoinMentionedUserDao myDao;
	
	/** Called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session also clears myDao, so one call detaches the entity for both lazy loading
		// and delete, update and refresh.
		myDao = daoSession != null ? daoSession.getCommentJoinMentionedUserDao() : null;		
	}
	     

	@Override
	public String[] getChangedColumns() {
		// Example: id null or 0 gives size 2 and the array {MENTIONED_USER_ID, USER_ID}; id 5
		// gives size 3 with _id first, so the index i always ends equal to size.
		int size = 3;
		if (id == null || id <= 0)
			size--;
		String[] changedColumns = new String[size];
		int i = 0;
		if (id != null && id > 0)
			changedColumns[i++] = "_id";
		changedColumns[i++] = "MENTIONED_USER_ID";
		changedColumns[i++] = "USER_ID";
		return changedColumns;
	}
	
    @Override
    public Long getId() {
        // A null id is reported as 0, so an unsaved entity and one whose id is 0 look the same to
        // callers of this getter.
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long UserId) {
        this.UserId = UserId;
    }

    /** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUser() {
        long __key = this.UserId;
        // Reloads when nothing is cached or the user id changed since the last resolve, e.g. a
        // cached key of 3 after setUserId(7) no longer equals 7.
        if (PriberioUser__resolvedKey == null || !PriberioUser__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioUserDao targetDao = daoSession.getPriberioUserDao();
            PriberioUser PriberioUserNew = targetDao.load(__key);
            // The load runs outside the lock; only the paired write of the user and its key is
            // synchronized, so the two are updated together.
            synchronized (this) {
                PriberioUser = PriberioUserNew;
            	PriberioUser__resolvedKey = __key;
            }
        }
        return PriberioUser;
    }

    private PriberioUser PriberioUser;

    public void setPriberioUser(PriberioUser PriberioUser) {
        if (PriberioUser == null) {
            throw new DaoException("To-one property 'UserId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioUser = PriberioUser;
            // The key and the resolved key are set together, so the next getPriberioUser returns this
            // object without loading.
            UserId = PriberioUser.getId();
            PriberioUser__resolvedKey = UserId;
        }
    }

	public void delete() {  
	    if (myDao == null) {  
	      throw new DaoException("Entity is detached from DAO context");  
	    }  
	    myDao.delete(this);  
	}

	public void update() {
	    if (myDao == null) {
	      throw new DaoException("Entity is detached from DAO context");
	    }
	    myDao.update(this);
	}

	public void refresh() {
	    if (myDao == null) {
	      throw new DaoException("Entity is detached from DAO context");
	    }
	    myDao.refresh(this);
	}
    
}
