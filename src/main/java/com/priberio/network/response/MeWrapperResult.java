/*
 * Carries either a PriberioMe, possibly marked as coming from cache, or an error message. The
 * public constructors all route to one private constructor, so each form leaves its unused fields
 * null or false.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioMe;

public final class MeWrapperResult extends ParsedResponse
{
	private final PriberioMe me;
	private final boolean isFromCache;
	private final String errorMessage;
	
	public MeWrapperResult(PriberioMe me){
		this(me, false, null);
	}
	
	public MeWrapperResult(PriberioMe me, boolean isFromCache){
		this(me, isFromCache, null);
	}
	
	/**
	 * In the error form, getMe returns null and isFromCache returns false.
	 */
	public MeWrapperResult(String errorMessage) {
		this(null, false, errorMessage);
	}
	
	private MeWrapperResult(PriberioMe me, boolean isFromCache, String errorMessage) {
		this.me = me;
		this.isFromCache = isFromCache;
		this.errorMessage = errorMessage;
	}
	
	public final PriberioMe getMe()
	{
		return me;
	}
	
	public final boolean isFromCache()
	{
		return isFromCache;
	}
	
	public final String getErrorMessage() {
		return errorMessage;
	}
}
