package com.priberio.media;

/**
 * The three image loaders of the app: BIG for covers and post pictures, MEDIUM for thumbnails,
 * SMALL for userpics. CacheUtils.getSizeFor gives each its decode length.
 */
public enum ImageSize {
    BIG, MEDIUM, SMALL
}
