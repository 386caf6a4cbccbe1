/*
 * Titled entry with a description line, as the album spinner shows.
 */
package com.priberio.camera.gallery;

public interface Album
{
    String getDescription();

    String getTitle();
}
