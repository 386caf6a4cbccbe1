package com.priberio.network.conversation;

import com.priberio.network.request.ParsedResponse;

import java.util.List;

/**
 * Base class for the list results of conversations.
 * Used when the result is a list of entities.
 */
public class ListResponse<F> extends ParsedResponse {
    /**
     * Zero means no error; only the message-only constructor ListResponse(String) sets it, to
     * 5002.
     */
    private int errorCode;
    private List<F> items;
    private String cursor;

    /**
     * Whether the feed was refreshed.
     */
    public boolean refreshed;

    public ListResponse() {
        items = null;
        cursor = null;
    }

    /**
     * Creates a server error response.
     * @param msg the error message.
     */
    public ListResponse(String msg) {
        items = null;
        // The message is kept in the cursor field and read back through getCursor.
        cursor = msg;
        errorCode = 5002;
    }

    /**
     * @param items - the returned items.
     */
    public ListResponse(List<F> items) {
        this.items = items;
    }

    /**
     * @param refreshed whether the feed was refreshed.
     */
    public ListResponse(boolean refreshed) {
        this.refreshed = refreshed;
    }

    /**
     * Creates a response that carries only a message, without an error code.
     */
    public ListResponse(String msg, byte dummy) {
        // The byte argument only selects this overload over the error constructor; its value is
        // never read.
        cursor = msg;
    }

    /**
     * @return the items
     */
    public final List<F> getItems() {
        return items;
    }

    /**
     * @return the error code, zero when none was set.
     */
    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the message
     */
    public final String getCursor() {
        return cursor;
    }
}
