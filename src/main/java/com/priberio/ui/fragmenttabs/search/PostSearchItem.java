package com.priberio.ui.fragmenttabs.search;

/**
 * A post found by a search: its id, caption, thumbnail and whether it is a video.
 */
public final class PostSearchItem {
    public final long id;
    public final String caption;
    public final String imageUrl;
    public final boolean isVideo;

    public PostSearchItem(long id, String caption, String imageUrl, boolean isVideo) {
        this.id = id;
        this.caption = caption;
        this.imageUrl = imageUrl;
        this.isVideo = isVideo;
    }
}
