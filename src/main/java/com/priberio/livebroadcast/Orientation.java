/*
 * Two-value enum distinguishing portrait from landscape.
 */
package com.priberio.livebroadcast;

public enum Orientation {

    PORTRAIT,

    LANDSCAPE;
}
