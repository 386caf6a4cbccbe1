package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

/**
 * Join row linking a post to a mentioned user, with the user loaded lazily through the attached
 * session.
 */
public class PostJoinMentionedUser extends BaseEntity2 {

	private long postId;
	private long UserId;

	private Long PriberioUser__resolvedKey;

    /** Used for active entity operations. */
    transient private PostJoinMentionedUserDao myDao;

	public PostJoinMentionedUser() {
	}

	public PostJoinMentionedUser(Long id) {
		this.id = id;
	}
	
	/**
	 * The second argument is stored as postId and the third as UserId.
	 */
	public PostJoinMentionedUser(Long id, long newId, long userId) {
		super();
		this.id =id;
		this.postId = newId;
		this.UserId = userId;
	}
	
	/**
	 * The two id columns are always listed, after _id when the id is positive. The array length is
	 * therefore 2 or 3.
	 */
	@Override
	public String[] getChangedColumns() {
		String[] arr;

		int arrLength = 0;

		int index = 0;

		if (this.id != null && this.id > 0) {
			arrLength++;
		}

		arrLength++; // postId
		arrLength++; // UserId
		arr = new String[arrLength];
		
		if (this.id != null && this.id > 0) {
			arr[index++] = "_id";
		}

		arr[index++] = "MENTIONED_USER_ID";
		arr[index++] = "USER_ID";
		
		return arr;
	}

    @Override
    public Long getId() {
        return id == null ? 0: id;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public long getPostId() {
		return this.postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public long getUserId() {
		return this.UserId;
	}

	public void setUserId(long UserId) {
		this.UserId = UserId;
	}

	/** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUser() {
        // Loads only on first access or when UserId differs from the last resolved key. A null
        // result is cached like any other. The query runs outside the lock, so concurrent callers
        // may each load.
        long __key = this.UserId;
        if (PriberioUser__resolvedKey == null || !PriberioUser__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioUserDao targetDao = daoSession.getPriberioUserDao();
            PriberioUser PriberioUserNew = targetDao.load(__key);
            synchronized (this) {
                PriberioUser = PriberioUserNew;
            	PriberioUser__resolvedKey = __key;
            }
        }
        return PriberioUser;
    }

	private transient DaoSession daoSession;

    /**
     * Passing null clears both the session and myDao, and delete, update, refresh and getPriberioUser
     * then throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPostJoinMentionedUserDao() : null;
    }

    private PriberioUser PriberioUser;
    public void setPriberioUser(PriberioUser user) {
       if(user == null) {
            throw new DaoException("To-one property 'UserId' has not-null constraint; cannot set to-one to null");
        }
	    // The user, UserId and the resolved key are updated together, so the next getPriberioUser
	    // skips the database.
	    synchronized (this) {
		    PriberioUser = user;
            UserId = user.getId();
            PriberioUser__resolvedKey = UserId;
	    }
    }

    
    /** 
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** 
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
     public void update() {
         if (myDao == null) {
             throw new DaoException("Entity is detached from DAO context");
         }    
         myDao.update(this);
     }
     
     /** 
      * Convenient call for {@link AbstractDao#refresh(Object)}.
      * Entity must attached to an entity context.
      */
      public void refresh() {
          if (myDao == null) {
              throw new DaoException("Entity is detached from DAO context");
          }    
          myDao.refresh(this);
      }

}
