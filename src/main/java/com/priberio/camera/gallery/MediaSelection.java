package com.priberio.camera.gallery;

/**
 * Indicates the type of media that the Gallery panel will display
 */
public enum MediaSelection {
    /**
     * Choose this setting to only display videos in the Gallery panel
     */
    VIDEO,
    /**
     * Choose this setting to only display photos in the Gallery panel
     */
    IMAGE,
    
    /**
     * Choose this setting to display videos and photos in the Gallery panel
     */
    IMAGE_AND_VIDEO
}
