package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

/**
 * Join row linking a notification to a user, with the user loaded lazily through the attached
 * session.
 */
public class NotificationJoinUser extends BaseEntity2 {

	private long NotificationId;
	private long UserId;

	private Long PriberioUser__resolvedKey;

    /** Used for active entity operations. */
    transient private NotificationJoinUserDao myDao;

	public NotificationJoinUser() {
	}

	public NotificationJoinUser(Long id) {
		this.id = id;
	}
	
	/**
	 * The second argument is stored as NotificationId and the third as UserId.
	 */
	public NotificationJoinUser(Long id, long newId, long userId) {
		super();
		this.id =id;
		this.NotificationId = newId;
		this.UserId = userId;
	}
	
	/**
	 * Always yields NOTIFICATION_ID and USER_ID, with _id first only when the id is positive, so
	 * the length is 2 or 3.
	 */
	@Override
	public String[] getChangedColumns() {
		String[] arr;

		int arrLength = 0;

		int index = 0;

		if (this.id != null && this.id > 0) {
			arrLength++;
		}

		arrLength++; // NotificationId
		arrLength++; // UserId
		arr = new String[arrLength];
		
		if (this.id != null && this.id > 0) {
			arr[index++] = "_id";
		}

		arr[index++] = "NOTIFICATION_ID";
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

	public long getNotificationId() {
		return this.NotificationId;
	}

	public void setNotificationId(long NotificationId) {
		this.NotificationId = NotificationId;
	}

	public long getUserId() {
		return this.UserId;
	}

	public void setUserId(long UserId) {
		this.UserId = UserId;
	}

	/** To-one relationship, resolved on first access. */
    public PriberioUser getPriberioUser() {
        // Reloads only when UserId has changed since the last resolve. Whatever load returns is
        // cached, so a missing user is not retried until the key changes. The load runs outside
        // the lock, so two threads can both load.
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
     * Passing null detaches the entity, and delete, update, refresh and getPriberioUser then throw
     * DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNotificationJoinUserDao() : null;
    }

    private PriberioUser PriberioUser;
    public void setPriberioUser(PriberioUser user) {
       if(user == null) {
            throw new DaoException("To-one property 'UserId' has not-null constraint; cannot set to-one to null");
        }
	    // Setting the user, UserId and the resolved key together lets the next getPriberioUser return
	    // this object without a database load.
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
