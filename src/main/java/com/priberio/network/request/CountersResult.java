/*
 * Result of a counters fetch: whether it succeeded, and the time the request was made.
 */
package com.priberio.network.request;

public final class CountersResult extends ParsedResponse {
    public long requestTime;
    public final boolean success;

    public CountersResult(boolean success, long requestTime) {
        this.success = success;
        this.requestTime = requestTime;
    }
}
