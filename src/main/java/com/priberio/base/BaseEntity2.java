package com.priberio.base;

import java.util.List;

public abstract class BaseEntity2 {
    protected Long id;
    protected Long lastModify;
    protected Long lastAccess;
    EntityType entityType;

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    /**
     * Reverse the list when its first id is smaller than its last id,
     * so the item with the higher id comes first
     */
    public static <T extends BaseEntity2> void reorderList(List<T> list) {
        // Null, empty and single-element lists are left unchanged.
        if (list != null) {
            int listSize = list.size();
            if (listSize > 1) {
                T firstElement = list.get(0);
                T lastElement = list.get(listSize - 1);
                // Only the two ends are compared: [1, 5, 3] becomes [3, 5, 1], while [3, 5, 1]
                // stays as it is. Each getId call also updates lastModify.
                if (firstElement != null && lastElement != null && firstElement.getId() < lastElement.getId()) {
                    // need to reverse all elements
                    int i = 0;
                    int j = listSize - 1;
                    // With an odd size, the middle element stays in place.
                    while (i < listSize / 2) {
                        T tmpObj = list.get(i);
                        list.set(i, list.get(j));
                        list.set(j, tmpObj);
                        ++i;
                        --j;
                    }
                }
            }
        }
    }

    public abstract String []getChangedColumns();

    public Long getId() {
        // Even reading the id refreshes lastModify. A null id reads as 0.
        this.updateLastModify();
        return this.id == null ? 0 : this.id;
    }

    public void setId(final long _id) {
        this.updateLastModify();
        this.id = _id;
    }

    /**
     * set the last modify to the current time
     */
    public void updateLastModify() {
        // Whole seconds, e.g. 1700000000999 ms becomes 1700000000.
        this.lastModify = System.currentTimeMillis() / 1000; // unix time in
        // seconds
    }

    protected void updateTimers() {
        this.updateLastModify();
    }

    /**
     * @return the last modify, or null if never modified
     */
    public Long getLastModify() {
        return this.lastModify;
    }

    /**
     * @param lastModify
     *            the last modify as Long
     */
    public void setLastModify(Long lastModify) {
        this.lastModify = lastModify;
    }

    public Long getLastAccess() {
        return this.lastAccess;
    }

    public void setLastAccess(Long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public EntityType getEntityType() {
        return this.entityType;
    }

}
