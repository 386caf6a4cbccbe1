/*
 * Four rotation cases VideoRotationReader picks from a track's sin and cos values.
 */
package com.priberio.video.orientation;

public enum Orientation {
	BUTTONS_DOWN, BUTTONS_UP, BUTTONS_LEFT, BUTTONS_RIGHT
}
