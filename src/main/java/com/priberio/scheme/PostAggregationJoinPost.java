package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

/**
 * Join row linking a post aggregation to a post, with the post loaded lazily through the attached
 * session.
 */
public class PostAggregationJoinPost extends BaseEntity2 {

	private long PostAggregationId;
	private long PostId;

	private Long PriberioPost__resolvedKey;

        /** Used for active entity operations. */
        transient private PostAggregationJoinPostDao myDao;

	public PostAggregationJoinPost() {
	}

	public PostAggregationJoinPost(Long id) {
		this.id = id;
	}
	
	/**
	 * The second argument is stored as PostAggregationId and the third as PostId.
	 */
	public PostAggregationJoinPost(Long id, long newId, long userId) {
		super();
		this.id =id;
		this.PostAggregationId = newId;
		this.PostId = userId;
	}
	
	/**
	 * POST_AGGREGATION_ID and POST_ID are always listed. _id comes first only when the id is
	 * positive, giving 2 or 3 entries.
	 */
	@Override
	public String[] getChangedColumns() {
		String[] arr;

		int arrLength = 0;

		int index = 0;

		if (this.id != null && this.id > 0) {
			arrLength++;
		}

		arrLength++; // PostAggregationId
		arrLength++; // PostId
		arr = new String[arrLength];
		
		if (this.id != null && this.id > 0) {
			arr[index++] = "_id";
		}

		arr[index++] = "POST_AGGREGATION_ID";
		arr[index++] = "POST_ID";
		
		return arr;
	}

    @Override
    public Long getId() {
        return id == null ? 0: id;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public long getPostAggregationId() {
		return this.PostAggregationId;
	}

	public void setPostAggregationId(long PostAggregationId) {
		this.PostAggregationId = PostAggregationId;
	}

	public long getPostId() {
		return this.PostId;
	}

	public void setPostId(long PostId) {
		this.PostId = PostId;
	}

	/** To-one relationship, resolved on first access. */
    public PriberioPost getPriberioPost() {
        // A load happens only on first access or after PostId changes. The result is cached even
        // when no row matched, so a missing post is not retried until the key changes. Two threads
        // can both load, because the query runs outside the lock.
        long __key = this.PostId;
        if (PriberioPost__resolvedKey == null || !PriberioPost__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioPostDao targetDao = daoSession.getPriberioPostDao();
            PriberioPost PriberioPostNew = targetDao.load(__key);
            synchronized (this) {
                PriberioPost = PriberioPostNew;
            	PriberioPost__resolvedKey = __key;
            }
        }
        return PriberioPost;
    }

	private transient DaoSession daoSession;

    /**
     * A null session detaches the entity. After that, delete, update, refresh and getPriberioPost
     * throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPostAggregationJoinPostDao() : null;
    }

    private PriberioPost PriberioPost;
    public void setPriberioPost(PriberioPost post) {
       if(post == null) {
            throw new DaoException("To-one property 'PostId' has not-null constraint; cannot set to-one to null");
        }
	    // The post, PostId and the resolved key change together, so the next getPriberioPost returns
	    // this object with no database load.
	    synchronized (this) {
		    PriberioPost = post;
            PostId = post.getId();
            PriberioPost__resolvedKey = PostId;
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
