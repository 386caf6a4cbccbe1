package com.priberio.darkroom;

/**
 * The photo editor a camera transition hands its image to.
 */
public interface DarkroomEditor {
}
