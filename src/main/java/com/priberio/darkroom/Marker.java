/*
 * Empty interface that declares no methods for implementers.
 */
package com.priberio.darkroom;

public interface Marker {
}
