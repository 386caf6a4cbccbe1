/*
 * Base for report requests that POST with no parameters and return no parsed result; subclasses
 * supply only the URL.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.response.ApiResult;

public abstract class ReportRequest extends NetworkRequest {
	
	/**
	 * Set before execute(), which runs here before any subclass constructor body, so subclass URLs
	 * are built from this field.
	 */
	protected long id;
	
	public ReportRequest(Callback<ApiResult> callback, long id) {
		super(callback);
		this.id = id;
		execute();	
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return null;
	}
}
