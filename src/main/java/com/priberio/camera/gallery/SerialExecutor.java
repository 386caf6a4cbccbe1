/*
 * Runs submitted tasks one at a time, in submission order, on LoadTask's shared pool.
 */
package com.priberio.camera.gallery;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

final class SerialExecutor implements Executor
{
	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();

	Runnable active;

	@Override
	public final synchronized void execute(final Runnable r)
	{
		tasks.offer(new Runnable()
		{
			@Override
			public final void run()
			{
				try
				{
					r.run();
				}
				finally
				{
					// Chaining from finally starts the next task even if this one throws; a null
					// active means the executor is idle.
					scheduleNext();
				}
			}
		});
		if (active == null)
		{
			scheduleNext();
		}
	}

	protected final synchronized void scheduleNext()
	{
		if ((active = tasks.poll()) != null)
		{
			LoadTask.THREAD_POOL_EXECUTOR.execute(active);
		}
	}
}
