/*
 * Selects which media types the gallery grid shows and counts.
 */
package com.priberio.camera.gallery;

public enum MediaFilter {
	VIDEO,
	IMAGE,
	IMAGE_AND_VIDEO
}
