/*
 * Base class for list requests that page by id. Every public constructor funnels into the private
 * one, which records sinceId, sets lowest_id or highest_id and max_per_page, lets the subclass add
 * parameters, and then sends. Subclasses provide pageSize() and may override applyParams(). Both
 * run during construction, before any subclass field is assigned.
 */
package com.priberio.network.request;

import com.priberio.global.FeedPageKey;
import com.priberio.network.params.RequestParams;
import com.priberio.network.conversation.ListResponse;

public abstract class PagedRequest<T extends ListResponse> extends NetworkRequest<T> {
    protected long sinceId = -1;
    protected FeedPageKey pageKey;
    protected boolean isBackward;

    protected abstract int pageSize();

    public PagedRequest(Callback<T> callback) {
        // Defaults: no sinceId, no scroll key, backward direction.
        this(callback, -1, -1, false, (byte) 0);
    }

    /**
     * The byte argument is ignored.
     */
    public PagedRequest(Callback<T> callback, byte b) {
        this(callback, -1, -1, false, (byte) 0);
    }

    public PagedRequest(Callback<T> callback, long sinceId, long pageId, boolean isForward) {
        this(callback, sinceId, pageId, isForward, (byte) 0);
    }

    private PagedRequest(Callback<T> callback, long sinceId, long pageId, boolean isForward, byte b) {
        super(callback);
        this.useCache = false;
        applyPaging(sinceId, pageId, isForward);
        applyParams(this.params);
        execute();
    }

    protected void applyParams(RequestParams requestParams) {
    }

    /**
     * Example: scrollId 100 with isForward false sends highest_id=100 and turns the cache on. With
     * scrollId -1 no id is sent, but isBackward is still true.
     */
    protected void applyPaging(long sinceId, long scrollId, boolean isForward) {
        boolean backward = true;
        this.sinceId = sinceId;
        if (scrollId != -1) {
            if (isForward) {
                this.params.put("lowest_id", String.valueOf(scrollId));
            } else {
                this.params.put("highest_id", String.valueOf(scrollId));
                this.useCache = true;
            }
        }
        int pageSize = pageSize();
        // A page size of 0 leaves max_per_page out.
        if (pageSize != 0) {
            this.params.put("max_per_page", String.valueOf(pageSize));
        }
        if (isForward) {
            backward = false;
        }
        this.isBackward = backward;
    }

    /**
     * pageKey serves as the scroll id here, and sinceId stays -1.
     */
    public PagedRequest(Callback<T> callback, long pageKey, boolean forward) {
        this(callback, -1, pageKey, forward);
    }

    /**
     * sinceId is only recorded, never sent. The request pages backward with no scroll key.
     */
    public PagedRequest(Callback<T> callback, long sinceId) {
        this(callback, sinceId, -1, false);
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
