package com.priberio.camera;

/**
 * This is a marker interface for entities to implement
 */
public interface Marker {

    
}
