package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Join entity linking an image transform to one of its transform functions.
 */
public class ImageTransformJoinImageTransformFunction extends BaseEntity2 {

    /**
     * Primitive longs: an entity made with the no-arg or id-only constructor holds 0 in both
     * foreign keys until they are set.
     */
    private long PriberioImageTransformId;
    private long PriberioImageTransformFunctionId;

    private Long PriberioImageTransformFunction__resolvedKey;
    private transient DaoSession daoSession;
    private transient ImageTransformJoinImageTransformFunctionDao myDao;

    private PriberioImageTransformFunction PriberioImageTransformFunction;

    public ImageTransformJoinImageTransformFunction() {
    	
    }

    public ImageTransformJoinImageTransformFunction(Long id) {
        this.id = id;
    }

    public ImageTransformJoinImageTransformFunction(Long id, long PriberioImageTransformId, long PriberioImageTransformFunctionId) {
        this.id = id;
        this.PriberioImageTransformId = PriberioImageTransformId;
        this.PriberioImageTransformFunctionId = PriberioImageTransformFunctionId;
    }

    /**
     * Attaches this entity to a session and its DAO; passing null detaches it.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getImageTransformJoinImageTransformFunctionDao() : null;
    }

    /**
     * _id is listed only for a positive id, while both foreign key columns are always listed. With
     * id null or 0 the result has two names; with id 7 it has three. This reads the field, not
     * getId().
     */
    @Override
	public String[] getChangedColumns() {
		List<String> result = new ArrayList<String>();

		if (id != null && id > 0)
			result.add("_id");

		result.add("PRIBERIO_IMAGE_TRANSFORM_ID");
		result.add("PRIBERIO_IMAGE_TRANSFORM_FUNCTION_ID");

		String[] resultArray = new String[result.size()];

		return result.toArray(resultArray);
	}

    /**
     * Null comes back as 0L, so callers cannot tell an unsaved entity from one whose id is 0.
     */
    @Override
    public Long getId() {
    	if (id == null) {
    		return 0L;
    	}
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPriberioImageTransformId() {
        return PriberioImageTransformId;
    }

    public void setPriberioImageTransformId(long PriberioImageTransformId) {
        this.PriberioImageTransformId = PriberioImageTransformId;
    }

    public long getPriberioImageTransformFunctionId() {
        return PriberioImageTransformFunctionId;
    }

    public void setPriberioImageTransformFunctionId(long PriberioImageTransformFunctionId) {
        this.PriberioImageTransformFunctionId = PriberioImageTransformFunctionId;
    }

    /** To-one relationship, resolved on first access. */
    public PriberioImageTransformFunction getPriberioImageTransformFunction() {
        // The cached object is reused only while the key it was loaded for still equals the
        // current foreign key. Changing PriberioImageTransformFunctionId through its setter forces a
        // reload on the next call. The load runs outside the lock, which only keeps object and key
        // paired. A missing row is cached as null until the key changes.
        long __key = this.PriberioImageTransformFunctionId;
        if (PriberioImageTransformFunction__resolvedKey == null || !PriberioImageTransformFunction__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioImageTransformFunctionDao targetDao = daoSession.getPriberioImageTransformFunctionDao();
            PriberioImageTransformFunction PriberioImageTransformFunctionNew = targetDao.load(__key);
            synchronized (this) {
                PriberioImageTransformFunction = PriberioImageTransformFunctionNew;
            	PriberioImageTransformFunction__resolvedKey = __key;
            }
        }
        return PriberioImageTransformFunction;
    }

    public void setPriberioImageTransformFunction(PriberioImageTransformFunction PriberioImageTransformFunction) {
        // Null is rejected because the foreign key is a primitive long and cannot record the
        // absence of a target.
        if (PriberioImageTransformFunction == null) {
            throw new DaoException("To-one property 'PriberioImageTransformFunctionId' has not-null constraint; cannot set to-one to null");
        } else {
	    	synchronized (this) {
	            this.PriberioImageTransformFunction = PriberioImageTransformFunction;
	            PriberioImageTransformFunctionId = PriberioImageTransformFunction.getId();
	            PriberioImageTransformFunction__resolvedKey = PriberioImageTransformFunctionId;
	        }
        }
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

}
