/*
 * Capture modes the gallery can be told about through GalleryController.
 */
package com.priberio.camera.gallery;

public enum CaptureMode
{
	VIDEO_CAPTURE_MODE, NORMAL_MODE, LIVE_COVER_CAPTURE_MODE
}
