package com.priberio.camera;

/**
 * Listens to the zoom control.
 */
public interface ZoomListener {
}
