/*
 * Records that a user loved a post, holding the post and user ids and loading the matching
 * PriberioUser lazily through an attached DaoSession. __setDaoSession must be called before
 * delete, update or refresh, and before getPriberioUser whenever its cached key is stale; each
 * throws DaoException while detached. The getter and setter keep the cached user and its key in
 * step, and getChangedColumns names the columns written, adding _id only for a positive id.
 */
package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

public class LovedPostJoinUser extends BaseEntity2 {

   private long lovedPostId;
   private long UserId;

   /** Used to resolve relations */
   @SuppressWarnings("unused")
   private transient DaoSession daoSession;

   /** Used for active entity operations. */
   @SuppressWarnings("unused")
   private transient LovedPostJoinUserDao myDao;

   /**
    * Cached user and the UserId it was loaded for; a null key means nothing has been loaded yet.
    */
   private PriberioUser PriberioUser;
   private Long PriberioUser__resolvedKey;

   public LovedPostJoinUser() {}

   public LovedPostJoinUser(Long id) {
      this.id = id;
   }

   public LovedPostJoinUser(Long id, long lovedPostId, long UserId) {
      this.id = id;
      this.lovedPostId = lovedPostId;
      this.UserId = UserId;
   }

   public void __setDaoSession(DaoSession daoSession) {
      this.daoSession = daoSession;
      // Passing null detaches the entity, after which the active-entity methods below throw.
      myDao = daoSession != null ? daoSession.getLovedPostJoinUserDao() : null;
   }

   public long getLovedPostId() {
      return lovedPostId;
   }

   public void setLovedPostId(long lovedPostId) {
      this.lovedPostId = lovedPostId;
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
      // Reloads only when nothing is cached or UserId changed since the last load, e.g.
      // setUserId(7) after a load for 3.
      if (PriberioUser__resolvedKey == null || !PriberioUser__resolvedKey.equals(__key)) {
         if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
         }
         PriberioUserDao targetDao = daoSession.getPriberioUserDao();
         PriberioUser PriberioUserNew = targetDao.load(__key);
         // The load runs outside the lock; only the paired write of user and key is synchronized.
         synchronized (this) {
            PriberioUser = PriberioUserNew;
            PriberioUser__resolvedKey = __key;
         }
      }
      return PriberioUser;
   }

   public void setPriberioUser(PriberioUser PriberioUser) {
      // Null is refused to match the not-null constraint on UserId.
      if (PriberioUser == null) {
         throw new DaoException("To-one property 'UserId' has not-null constraint; cannot set to-one to null");
      }
      synchronized (this) {
         this.PriberioUser = PriberioUser;
         // Marking the new key as resolved keeps the next getPriberioUser call from reloading.
         UserId = PriberioUser.getId();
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

   @Override
   public String[] getChangedColumns() {
      int counter = 0;
      int startIncr = 0;
      // A positive id puts _id at slot 0 and shifts the other names to start at slot 1; for id 5
      // they run _id, LOVED_POST_ID, USER_ID.
      if (id != null && id > 0) startIncr = ++counter;
      counter++;
      String[] changedStrings = new String[counter + 1];
      if (id != null && id > 0) changedStrings[0] = "_id";
      changedStrings[startIncr++] = "LOVED_POST_ID";
      changedStrings[startIncr++] = "USER_ID";
      return changedStrings;
   }

   @Override
   public Long getId() {
      // A null id reads as 0.
      return id == null ? 0 : id;
   }

   public void setId(Long id) {
      this.id = id;
   }

}
