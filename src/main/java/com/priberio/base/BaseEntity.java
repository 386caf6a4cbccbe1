package com.priberio.base;

import com.priberio.scheme.PriberioUser;

/**
 * BaseEntity.java
 * A BaseEntity2 with a text title and an owner: posts, post collections and comments.
 */
public abstract class BaseEntity extends BaseEntity2 {
    protected String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public abstract PriberioUser getOwner();
}
