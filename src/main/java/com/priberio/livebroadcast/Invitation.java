/*
 * Plain mutable holder for one invitation's message, timestamp in milliseconds and URL.
 */
package com.priberio.livebroadcast;

public final class Invitation {

    public String message;
    public long timestampMillis;
    public String url;
}
