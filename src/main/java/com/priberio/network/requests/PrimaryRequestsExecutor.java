/*
 * Uses RequestsExecutorBase unchanged, typed to execute HttpRequest objects.
 */
package com.priberio.network.requests;

import com.priberio.network.http.HttpRequest;

public final class PrimaryRequestsExecutor extends RequestsExecutorBase<HttpRequest>
{ }
