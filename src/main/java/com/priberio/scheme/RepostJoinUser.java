package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

/**
 * Join row linking a repost to a user, with the user loaded lazily through the attached session.
 */
public class RepostJoinUser extends BaseEntity2 {

	private long repostId;
	private long UserId;

	private Long PriberioUser__resolvedKey;

    /** Used for active entity operations. */
    transient private RepostJoinUserDao myDao;

	public RepostJoinUser() {
	}

	public RepostJoinUser(Long id) {
		this.id = id;
	}
	
	/**
	 * The second argument is stored as repostId and the third as UserId.
	 */
	public RepostJoinUser(Long id, long newId, long userId) {
		super();
		this.id =id;
		this.repostId = newId;
		this.UserId = userId;
	}
	
	/**
	 * REPOST_ID and USER_ID are always present. _id is prepended only for a positive id, so 2 or 3
	 * names come back.
	 */
	@Override
	public String[] getChangedColumns() {
		String[] arr;

		int arrLength = 0;

		int index = 0;

		if (this.id != null && this.id > 0) {
			arrLength++;
		}

		arrLength++; // repostId
		arrLength++; // UserId
		arr = new String[arrLength];
		
		if (this.id != null && this.id > 0) {
			arr[index++] = "_id";
		}

		arr[index++] = "REPOST_ID";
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

	public long getRepostId() {
		return this.repostId;
	}

	public void setRepostId(long repostId) {
		this.repostId = repostId;
	}

	public long getUserId() {
		return this.UserId;
	}

	public void setUserId(long UserId) {
		this.UserId = UserId;
	}

	/** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUser() {
        // Resolves again only when UserId no longer matches the cached key. Whatever load returns,
        // including null, is kept until the key changes. The lock covers only the cache swap, not
        // the load.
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
     * A null session detaches the entity. After that, delete, update, refresh and getPriberioUser
     * throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRepostJoinUserDao() : null;
    }

    private PriberioUser PriberioUser;
    public void setPriberioUser(PriberioUser user) {
       if(user == null) {
            throw new DaoException("To-one property 'UserId' has not-null constraint; cannot set to-one to null");
        }
	    // Updating the user, UserId and the resolved key together means the next getPriberioUser
	    // needs no load.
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
