package com.priberio.network.http;

import org.apache.http.client.HttpClient;

/**
 * A request waiting in a RequestsExecutorBase; execute runs on a pool thread.
 */
public interface PendingRequest {

	boolean needsAuth();

	void execute(HttpClient client) throws Exception;
}
