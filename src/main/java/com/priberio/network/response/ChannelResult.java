/*
 * Wraps a parsed channel. The no-argument constructor leaves it null, so getChannel can return
 * null.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioChannel;

public final class ChannelResult extends ParsedResponse 
{
	private PriberioChannel channel;
	
	public ChannelResult (PriberioChannel channel){
		this.channel = channel;
	}
	
	public ChannelResult (){}
	
	public final PriberioChannel getChannel(){
		return this.channel;
	}
	
}
