/*
 * Uses RequestsExecutorBase unchanged, typed to execute BaseRequest objects.
 */
package com.priberio.network.requests;

import com.priberio.network.http.BaseRequest;

public final class SecondaryRequestsExecutor extends RequestsExecutorBase<BaseRequest>
{ }
