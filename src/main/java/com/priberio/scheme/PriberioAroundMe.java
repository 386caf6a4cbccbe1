/*
 * Stores one city key and turns it lazily into a PriberioCity through the attached DaoSession,
 * with shortcuts from that city to its posts. The getter caches the loaded city with the key it
 * came from and reloads once PriberioCityOneToOneRelId no longer matches, while the setter writes
 * city, key and cached key together. __setDaoSession must come first for delete, update and
 * refresh, and for any lazy load, since these throw DaoException while detached. getChangedColumns
 * names the written columns, adding _id only for a positive id.
 */
package com.priberio.scheme;

import com.priberio.base.BaseEntity2;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Holds a single to-one link to a city, keyed by PriberioCityOneToOneRelId.
 */
public class PriberioAroundMe extends BaseEntity2 {

   public static final long DEFAULT_PK_ID = 1;
   private long PriberioCityOneToOneRelId;

   /** Used to resolve relations */
   @SuppressWarnings("unused")
   private transient DaoSession daoSession;

   /** Used for active entity operations. */
   @SuppressWarnings("unused")
   private transient PriberioAroundMeDao myDao;

   /**
    * Cached city and the key it was loaded for; a null key forces a load on the next access.
    */
   private PriberioCity PriberioCityToPriberioAroundMe;
   private Long PriberioCityToPriberioAroundMe__resolvedKey;

   public PriberioAroundMe() {}

   public PriberioAroundMe(Long id) {
      this.id = id;
   }

   public PriberioAroundMe(Long id, long PriberioCityOneToOneRelId) {
      this.id = id;
      this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
   }

   public void __setDaoSession(DaoSession daoSession) {
      this.daoSession = daoSession;
      // A null session clears both references, leaving the entity detached.
      myDao = daoSession != null ? daoSession.getPriberioAroundMeDao() : null;
   }

   public long getPriberioCityOneToOneRelId() {
      return PriberioCityOneToOneRelId;
   }

   public void setPriberioCityOneToOneRelId(long PriberioCityOneToOneRelId) {
      this.PriberioCityOneToOneRelId = PriberioCityOneToOneRelId;
   }

   /** To-one relationship, resolved on first access. */
   public PriberioCity getPriberioCityToPriberioAroundMe() {
      long __key = this.PriberioCityOneToOneRelId;
      // Comparing against the last loaded key means setPriberioCityOneToOneRelId alone is enough
      // to make the next call load the new city.
      if (PriberioCityToPriberioAroundMe__resolvedKey == null || !PriberioCityToPriberioAroundMe__resolvedKey.equals(__key)) {
         if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
         }
         PriberioCityDao targetDao = daoSession.getPriberioCityDao();
         PriberioCity PriberioCityToPriberioAroundMeNew = targetDao.load(__key);
         synchronized (this) {
            PriberioCityToPriberioAroundMe = PriberioCityToPriberioAroundMeNew;
            PriberioCityToPriberioAroundMe__resolvedKey = __key;
         }
      }
      return PriberioCityToPriberioAroundMe;
   }

   public void setPriberioCityToPriberioAroundMe(PriberioCity PriberioCityToPriberioAroundMe) {
      if (PriberioCityToPriberioAroundMe == null) {
         throw new DaoException("To-one property 'PriberioCityOneToOneRelId' has not-null constraint; cannot set to-one to null");
      }
      synchronized (this) {
         this.PriberioCityToPriberioAroundMe = PriberioCityToPriberioAroundMe;
         // Taking the key from the city keeps the stored key and the cache consistent, and marking
         // it resolved skips a reload on the next get.
         PriberioCityOneToOneRelId = PriberioCityToPriberioAroundMe.getId();
         PriberioCityToPriberioAroundMe__resolvedKey = PriberioCityOneToOneRelId;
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
      // startIncr becomes 1 only when a positive id claims slot 0, so the city column lands right
      // after _id or at slot 0.
      if (id != null && id > 0) startIncr = ++counter;
      counter++;
      // The size matches exactly: 1 without a positive id, 2 with one. With id 1 this gives
      // ["_id","PRIBERIO_CITY_ONE_TO_ONE_REL_ID"].
      String[] changedStrings = new String[counter];
      if (id != null && id > 0) changedStrings[0] = "_id";
      changedStrings[startIncr++] = "PRIBERIO_CITY_ONE_TO_ONE_REL_ID";
      return changedStrings;
   }

   @Override
   public Long getId() {
      // A null id reads as 0 rather than null.
      return id == null ? 0 : id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   /**
    * Sets only the city key, leaving id and the session unset.
    */
   public PriberioAroundMe(long priberioCityOneToOneRelId) {
      this.PriberioCityOneToOneRelId = priberioCityOneToOneRelId;
   }

   public PriberioCity getCity() {
      // Goes through the lazy getter, so it needs an attached session whenever the city is not
      // cached for the current key.
      return this.getPriberioCityToPriberioAroundMe();
   }

   public List<PriberioPost> getCityPosts() {
      // Chains through getCity, so a detached entity with no matching cached city throws
      // DaoException before any post is read.
      return this.getCity().getCityToPosts();
   }
}
