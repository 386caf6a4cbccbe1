/*
 * Picks a paging cursor id by comparing only a message list's first and last ids, skipping a
 * negative id at either end; it returns 0 for a null or empty list or a single negative message.
 */
package com.priberio.ui.fragmenttabs;

import com.priberio.scheme.PriberioMessage;

import java.util.List;

public final class MessageIdPicker
{
	public synchronized static long pickCursorId(List<PriberioMessage> messages, IdOrder direction)
	{
		long r  = 0;
		
		if ( messages == null || messages.isEmpty() )
		{
			r = 0;
		}
		else if ( messages.size() == 1 && messages.get(0).getId() < 0 )
		{
			r = 0;
		}
		else if ( messages.size() == 1 ) 
		{
			r = messages.get(0).getId();
		}
		else if ( messages.get(messages.size()-1).getId() < 0 )
		{
			if ( direction == IdOrder.HIGHEST_ID )
			{
				r = Math.max( messages.get(0).getId(), messages.get(messages.size()-2).getId());
			}
			else
			{
				r = Math.min( messages.get(0).getId(), messages.get(messages.size()-2).getId());
			}
		}
		else if ( messages.get(0).getId() < 0 )
		{
			if ( direction == IdOrder.HIGHEST_ID )
			{
				r = Math.max( messages.get(1).getId(), messages.get(messages.size()-1).getId());
			}
			else
			{
				r = Math.min( messages.get(1).getId(), messages.get(messages.size()-1).getId());
			}
		}
		else 
		{
			if ( direction == IdOrder.HIGHEST_ID )
			{
				r = Math.max( messages.get(0).getId(), messages.get(messages.size()-1).getId());
			}
			else
			{
				r = Math.min( messages.get(0).getId(), messages.get(messages.size()-1).getId());
			}
		}
		
		return r;
	}
	
}
