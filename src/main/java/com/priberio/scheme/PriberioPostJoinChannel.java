/*
 * Holds one row linking a channel and a post: four relation ids plus the id inherited from
 * BaseEntity2. After __setDaoSession attaches a session, the entity can delete, update or refresh
 * itself through its own DAO and load its channel and post through the to-one getters; without a
 * session these calls throw DaoException. Each to-one relation caches the loaded object together
 * with the key it was loaded for, so a changed id field causes a reload on the next access, while
 * the setters update object, id and key together.
 */
package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table PRIBERIO_POST_JOIN_CHANNEL.
 * 
 */
public class PriberioPostJoinChannel extends BaseEntity2 {

	private long PriberioChannelOneToOneRelId;

	private long PriberioPostOneToOneRelId;

	private long PriberioChannelOneToManyRelId;

	private long PriberioPostOneToManyRelId;

	/**
	 * Key the cached channel was loaded for; null means it has not been loaded yet.
	 */
	private Long PriberioChannelToPriberioPostJoinChannel__resolvedKey;

	private Long PriberioPostToPriberioPostJoinChannel__resolvedKey;

	/** Used for active entity operations. */
	transient private DaoSession daoSession;
	/**
	 * Set together with daoSession; null whenever the session is null, which makes delete, update
	 * and refresh throw.
	 */
	transient private PriberioPostJoinChannelDao myDao;

	/**
	 * Cached related objects, valid only while the matching resolved key equals the current id
	 * field.
	 */
	private PriberioChannel PriberioChannelToPriberioPostJoinChannel;
	private PriberioPost PriberioPostToPriberioPostJoinChannel;

	public PriberioPostJoinChannel() {

	}

	public PriberioPostJoinChannel(Long id) {
		this.id = id;
	}

	public PriberioPostJoinChannel(Long id, long PriberioChannelOneToOneRelId,
			long PriberioPostOneToOneRelId, long PriberioChannelOneToManyRelId,
			long PriberioPostOneToManyRelId) {
		this.id = id;
		this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
		this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
		this.PriberioChannelOneToManyRelId = PriberioChannelOneToManyRelId;
		this.PriberioPostOneToManyRelId = PriberioPostOneToManyRelId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity by clearing both the session and its DAO.
		myDao = daoSession != null ? daoSession.getPriberioPostJoinChannelDao()
				: null;
	}

	@Override
	public String[] getChangedColumns() {
		// The four relation columns are always listed, and _id is added only for a positive id.
		// Example: id 5 gives five names starting with "_id"; a null or zero id gives four.
		int size = 1 + 1 + 1 + 1;
		if (id != null && id > 0) {
			size++;
		}

		String[] columns = new String[size];
		int i = 0;
		if (id != null && id > 0) {
			columns[i++] = "_id";
		}
		columns[i++] = "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID";
		columns[i++] = "PRIBERIO_POST_ONE_TO_ONE_REL_ID";
		columns[i++] = "PRIBERIO_CHANNEL_ONE_TO_MANY_REL_ID";
		columns[i++] = "PRIBERIO_POST_ONE_TO_MANY_REL_ID";

		return columns;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void delete() {
		// Throws rather than deleting when no session is attached.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
	 * attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	@Override
	public Long getId() {
		// An entity without an id reports 0 here, so this getter cannot tell a missing id from an
		// id of 0.
		return id == null ? 0 : id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getPriberioChannelOneToOneRelId() {
		return PriberioChannelOneToOneRelId;
	}

	public void setPriberioChannelOneToOneRelId(long PriberioChannelOneToOneRelId) {
		this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
	}

	public long getPriberioPostOneToOneRelId() {
		return PriberioPostOneToOneRelId;
	}

	public void setPriberioPostOneToOneRelId(long PriberioPostOneToOneRelId) {
		this.PriberioPostOneToOneRelId = PriberioPostOneToOneRelId;
	}

	public long getPriberioChannelOneToManyRelId() {
		return PriberioChannelOneToManyRelId;
	}

	public void setPriberioChannelOneToManyRelId(long PriberioChannelOneToManyRelId) {
		this.PriberioChannelOneToManyRelId = PriberioChannelOneToManyRelId;
	}

	public long getPriberioPostOneToManyRelId() {
		return PriberioPostOneToManyRelId;
	}

	public void setPriberioPostOneToManyRelId(long PriberioPostOneToManyRelId) {
		this.PriberioPostOneToManyRelId = PriberioPostOneToManyRelId;
	}

	/** To-one relationship, resolved on first access. */
	public PriberioChannel getPriberioChannelToPriberioPostJoinChannel() {
		// Reloads when nothing is cached yet or the id field changed since the last load. Example:
		// loaded for key 3, then the field is set to 4, so the next call loads channel 4.
		long __key = this.PriberioChannelOneToOneRelId;
		if (PriberioChannelToPriberioPostJoinChannel__resolvedKey == null
				|| !PriberioChannelToPriberioPostJoinChannel__resolvedKey
						.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			PriberioChannelDao targetDao = daoSession.getPriberioChannelDao();
			// The load runs outside the lock; only storing the object and its key is synchronized,
			// so both change together.
			PriberioChannel PriberioChannelToPriberioPostJoinChannelNew = targetDao
					.load(__key);
			synchronized (this) {
				PriberioChannelToPriberioPostJoinChannel = PriberioChannelToPriberioPostJoinChannelNew;
				PriberioChannelToPriberioPostJoinChannel__resolvedKey = __key;
			}
		}
		return PriberioChannelToPriberioPostJoinChannel;
	}

	public void setPriberioChannelToPriberioPostJoinChannel(
			PriberioChannel PriberioChannelToPriberioPostJoinChannel) {
		// Null is rejected because the relation id is a primitive, non-null column.
		if (PriberioChannelToPriberioPostJoinChannel == null) {
			throw new DaoException(
					"To-one property 'PriberioChannelOneToOneRelId' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.PriberioChannelToPriberioPostJoinChannel = PriberioChannelToPriberioPostJoinChannel;
			// The id comes from the given channel, and recording it as the resolved key lets the
			// getter return this object without a reload.
			PriberioChannelOneToOneRelId = PriberioChannelToPriberioPostJoinChannel
					.getId();
			PriberioChannelToPriberioPostJoinChannel__resolvedKey = PriberioChannelOneToOneRelId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public PriberioPost getPriberioPostToPriberioPostJoinChannel() {
		// Uses the same cache check as the channel getter, keyed on the post relation id.
		long __key = this.PriberioPostOneToOneRelId;
		if (PriberioPostToPriberioPostJoinChannel__resolvedKey == null
				|| !PriberioPostToPriberioPostJoinChannel__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			PriberioPostDao targetDao = daoSession.getPriberioPostDao();
			// A load for this key is made through the post DAO from the session; only the
			// assignment below is locked.
			PriberioPost PriberioPostToPriberioPostJoinChannelNew = targetDao.load(__key);
			synchronized (this) {
				PriberioPostToPriberioPostJoinChannel = PriberioPostToPriberioPostJoinChannelNew;
				PriberioPostToPriberioPostJoinChannel__resolvedKey = __key;
			}
		}
		return PriberioPostToPriberioPostJoinChannel;
	}

	public void setPriberioPostToPriberioPostJoinChannel(
			PriberioPost PriberioPostToPriberioPostJoinChannel) {
		// Null is rejected because the post relation id is a primitive, non-null column.
		if (PriberioPostToPriberioPostJoinChannel == null) {
			throw new DaoException(
					"To-one property 'PriberioPostOneToOneRelId' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.PriberioPostToPriberioPostJoinChannel = PriberioPostToPriberioPostJoinChannel;
			// The post's id becomes the relation id and the resolved key, so the next getter call
			// returns this object without a reload.
			PriberioPostOneToOneRelId = PriberioPostToPriberioPostJoinChannel.getId();
			PriberioPostToPriberioPostJoinChannel__resolvedKey = PriberioPostOneToOneRelId;
		}
	}

}
