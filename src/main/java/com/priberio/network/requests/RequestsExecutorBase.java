package com.priberio.network.requests;

import org.apache.http.client.HttpClient;

import com.priberio.config.ConfigurationManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.NetworkUtils;
import com.priberio.network.http.PendingRequest;
import com.priberio.ui.SafeRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance owns its own fixed pool and two clients, so Primary and Secondary executors never
 * share threads.
 */
public class RequestsExecutorBase<T extends PendingRequest>
{
	/** The number of threads managed by executor.  */
	private static int threadCount = 3;
	
	/** The thread executor. */
	private ExecutorService		executor;
	
	/** Longer time out http client. */
	final HttpClient    timeoutClient;
	
	/** Short time out http client. */
	final HttpClient    shortTimeoutClient;
	
	
	public RequestsExecutorBase()
	{
		this.executor = Executors.newFixedThreadPool(threadCount);

		// Socket timeouts come from configuration and fall back to 60000 ms and 15000 ms when the
		// key is missing.
		int longerTimeoutSocketInMillis = ConfigurationManager.getInstance().getInt("Communication.TimeoutSocketMS", 60000);
		int shorterTimeoutSocketInMillis = ConfigurationManager.getInstance().getInt("Communication.ShortTimeoutSocketMS", 15000);
	
		this.timeoutClient = NetworkUtils.createHttpClient(longerTimeoutSocketInMillis);
		this.shortTimeoutClient = NetworkUtils.createHttpClient(shorterTimeoutSocketInMillis); 
	}
	
	/**
	 * Execute the request on the thread pool with the appropriate client.
	 * 
	 * @param request
	 * 			the request to execute 
	 */
	public final void execute(final T request)
	{	
		executor.execute(new SafeRunnable() {
			
			@Override
			public final void safeRun()
			{
				// Any exception is caught and logged here, so a failing request is dropped without
				// a retry and its pool thread keeps serving the queue.
				try {
					// execute with the appropriate client
					if(request.needsAuth() == true)
					{
						request.execute(shortTimeoutClient);
					}
					else
					{
						request.execute(timeoutClient);
					}
				} catch (Exception e) {
					ErrorLogger.logError("RequestsExecutorBase", "request execution failed with error : " + e.getMessage(), e);
				}
			}
		});
	}
}
