/*
 * Dispatches messages that carry a TaskMessage: code 1 finishes the task with its first param,
 * code 2 calls LoadTask's progress hook, and other codes are ignored.
 */
package com.priberio.camera.gallery;

import android.os.Handler;
import android.os.Message;

final class TaskHandler  extends Handler
{
	TaskHandler()
	{
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message message)
	{
		TaskMessage<Object> taskMessage = (TaskMessage<Object>) message.obj;
		switch (message.what)
		{
			case 1:
				// There is only one result
				taskMessage.task.finish(taskMessage.params[0]);
				break;
			case 2:
				LoadTask.onProgressUpdate();
				break;
		}
	}
}
