/*
 * Kind of a single media item: image or video.
 */
package com.priberio.camera.gallery;

public enum MediaType {
	VIDEO,
	IMAGE
}
