/*
 * Declares no methods; BitmapLoadTask holds one, set to null.
 */
package com.priberio.camera.gallery;

public interface LoadCallback
{
}
