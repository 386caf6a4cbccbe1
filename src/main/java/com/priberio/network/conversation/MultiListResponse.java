package com.priberio.network.conversation;

import com.priberio.network.request.SuggestionItem;

import com.priberio.scheme.PriberioNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * List response that also carries extra lists
 */
public final class MultiListResponse<T> extends ListResponse<T> {
    List<SuggestionItem> extraLists;

    public MultiListResponse(List<SuggestionItem> extraLists, List<T> items) {
        super(items);
        // The extra lists are stored as given, alongside the main items.
        this.extraLists = extraLists;
    }

    /**
     * Creates a response that carries only a message, without an error code.
     */
    public MultiListResponse(String msg) {
        // Error code stays zero, and extraLists stays null.
        super(msg, (byte) 0);
    }

    /** The notifications among the items; set on the response findNotifications returns. */
    public List<PriberioNotification> newNotifications;

    /**
     * A response holding the same items, with the notifications among them in newNotifications.
     */
    public final MultiListResponse<T> findNotifications() {
        MultiListResponse<T> prepared = new MultiListResponse<T>(extraLists, getItems());
        prepared.newNotifications = new ArrayList<PriberioNotification>();
        if (getItems() != null) {
            for (T item : getItems()) {
                if (item instanceof PriberioNotification) {
                    prepared.newNotifications.add((PriberioNotification) item);
                }
            }
        }
        return prepared;
    }

    public final List<SuggestionItem> getExtraLists() {
        return extraLists;
    }
}
