/*
 * Generic success flag with an optional message and code. The shorter constructors default the
 * message to null and the code to 0.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

public class ApiResult extends ParsedResponse
{
	public final boolean success;
	public final String message;
	public final int code;
	
	public ApiResult(boolean success) {
		this(success, null, 0);
	}
	
	public ApiResult(boolean success, String message) {
		this(success, message, 0);
	}
	
	public ApiResult(boolean success, String message, int code) {
		this.success = success;
		this.message = message;
		this.code = code;
	}
	
}
