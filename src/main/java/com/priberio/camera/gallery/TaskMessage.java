/*
 * Pairs a LoadTask with the values posted for it to TaskHandler.
 */
package com.priberio.camera.gallery;

final class TaskMessage<Data>
{
	final LoadTask task;
	final Data[] params;
	
	TaskMessage(LoadTask task, Data... params)
	{
		this.task = task;
		this.params = params;
	}

}
