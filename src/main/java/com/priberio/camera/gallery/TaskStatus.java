/*
 * Lifecycle stages that a load task moves through.
 */
package com.priberio.camera.gallery;

public enum TaskStatus
{
	PENDING, RUNNING, FINISHED
}
