/*
 * HTTP verbs that NetworkRequest.execute dispatches on; CANCEL_PROTECTED_GET is a GET sent with
 * the final flag set.
 */
package com.priberio.network.request;

public enum HttpMethod {
	GET, POST, PUT, DELETE, CANCEL_PROTECTED_GET,
}
