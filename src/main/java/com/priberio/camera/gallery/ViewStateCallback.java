package com.priberio.camera.gallery;

/**
 * State the host can query about a view.
 */
public interface ViewStateCallback
{
    boolean isVisible();

    boolean isActive();

	boolean isReady();
}
