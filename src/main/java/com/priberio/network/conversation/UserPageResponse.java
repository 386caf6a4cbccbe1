/*
 * Holds one page of users, plus an optional cursor string for asking for the next page.
 */
package com.priberio.network.conversation;

import com.priberio.scheme.PriberioUser;

import java.util.List;

/**
 * A page of users
 */
public class UserPageResponse extends ListResponse<PriberioUser> {
    
    /**
     * Set only by the two-argument constructor; the other constructors leave it null.
     */
    public String nextCursor;

    public UserPageResponse(List<PriberioUser> returnedUsers) {
        super(returnedUsers);
    }
    
    public UserPageResponse(List<PriberioUser> returnedUsers, String nextCursor) {
        super(returnedUsers);
        this.nextCursor = nextCursor;
    }
    
    /**
     * The flag must not be null, because it is unboxed; items stay null with this constructor.
     */
    public UserPageResponse(Boolean refreshs) {
        super(refreshs.booleanValue());
    }
}
