/*
 * Pairs a PriberioMe with an isComplete flag, both final and set only by the constructor.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioMe;

public final class MeResult extends ParsedResponse 
{
	private final PriberioMe me;
	private final boolean isComplete;
	
	public MeResult (PriberioMe me, boolean isComplete)
	{
		this.me = me;
		this.isComplete = isComplete;
	}
	
	public final PriberioMe getMe()
	{
		return this.me;
	}
	
	public final boolean isComplete()
	{
		return this.isComplete;
	}
}
