/*
 * Empty marker interface; implementing it adds no methods, only a type tag.
 */
package com.priberio.livebroadcast;

public interface LiveMarker {
}
