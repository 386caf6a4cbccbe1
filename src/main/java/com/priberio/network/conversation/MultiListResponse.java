package com.priberio.network.conversation;

import com.priberio.network.request.SuggestionItem;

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

    public final List<SuggestionItem> getExtraLists() {
        return extraLists;
    }
}
