package com.priberio.camera.gallery;

/**
 * Where an album's media come from: pages of items of the selected media type.
 */
public interface MediaSource {
    void setMediaType(MediaSelection type);

    int getCurrentCount();

    void loadMediaItems(int itemCount);
}
