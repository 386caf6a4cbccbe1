package com.priberio.camera.gallery;

/**
 * Asked by the display modes chooser to show all media, images only or videos only; the answer
 * tells whether the chooser's highlight moves.
 */
public interface ViewStateCallback
{
    boolean selectImageAndVideo();

    boolean selectImages();

	boolean selectVideos();
}
