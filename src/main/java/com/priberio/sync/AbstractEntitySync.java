/*
 * Upserts batches of entities: insertAll drops nulls, loads the stored rows for the batch's ids
 * through the subclass, merges each incoming entity that matches a stored id and sends it to
 * updateExisting, and sends the rest to insertNew. Subclasses supply only these storage and merge
 * hooks. The working lists are fields reused by every call, which is why both public methods are
 * synchronized.
 */
package com.priberio.sync;

import com.priberio.base.BaseEntity2;
import com.priberio.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEntitySync<T extends BaseEntity2> {

    private List<T> existing = null;
    private List<T> toInsert = new ArrayList<T>();
    private List<T> toUpdate = new ArrayList<T>();
    private List<Long> ids = new ArrayList<Long>();

    /**
     * Wraps a single entity in a list and goes through insertAll; a null entity is only logged,
     * and only when actionString is non-null.
     */
    public final synchronized void insertOne(final T entity, final String actionString) {
        if (entity == null) {
            if (actionString != null) {
                ErrorLogger.logError("PriberioAbstractDao", actionString + ": trying to insert to database null entity");
            }
        }
        else {
            List<T> listToInsert = new ArrayList<T>(1);
            listToInsert.add(entity);
            insertAll(listToInsert, actionString);
        }
    }

    public final synchronized void insertAll(final List<T> entities, final String actionString) {
        if (entities == null || entities.isEmpty()) {
            return;
        }

        // The working lists persist between calls, so each run starts by emptying them; existing
        // holds the list loadExisting returned last time, and that list itself is cleared.
        if (existing != null) {
            existing.clear();
        }
        ids.clear();
        toInsert.clear();
        toUpdate.clear();

        final List<T> valid = new ArrayList<T>(entities.size());
        for (final T entity : entities) {
            if (entity == null)  {
                if (actionString != null) {
                    ErrorLogger.logError("PriberioAbstractDao", actionString + ": trying to insert to database null entity");
                }
                continue;
            }
            valid.add(entity);
            ids.add(entity.getId());
        }
        if (valid.isEmpty()) {
            return;
        }
        // Runs outside the try block, so an exception from loadExisting reaches the caller instead
        // of being logged.
        existing = this.loadExisting(ids);

        // Distribute the processed entities so we can later understand which one to update and which one to insert.
        if (existing == null || existing.isEmpty()) {
            toInsert.addAll(valid);
        } else {
            // Example: batch ids [1, 2] with only row 2 stored puts entity 1 in toInsert and
            // entity 2, after merging, in toUpdate.
            for (final T entity : valid) {
                if (mergeIfExists(existing, entity)) {
                    toUpdate.add(entity);
                } else {
                    toInsert.add(entity);
                }
            }
        }

        // Inserts run before updates; an exception from insertNew is logged and skips
        // updateExisting for this batch.
        try {
            if (!toInsert.isEmpty())
            {
                insertNew(toInsert);
            }

            if (!toUpdate.isEmpty())
            {
                updateExisting(toUpdate);
            }
        } catch (Exception e) {
            ErrorLogger.logError("PriberioAbstractDao", "Error was caught while writing to db with action string: " + actionString, e);
        }
    }

    private boolean mergeIfExists(final List<T> existing, final T entity) {
        for (final T existingEntity : existing) {
            if (existingEntity.getId().equals(entity.getId())) {
                mergeFields(entity, existingEntity);
                return true;
            }
        }
        return false;
    }

    protected abstract List<T> loadExisting(final List<Long> idsToLoad);
    protected abstract void mergeFields(final T newEntity, final T existingEntity);
    protected abstract void insertNew(List<T> toInsert);
    protected abstract void updateExisting(List<T> toUpdate);
}
