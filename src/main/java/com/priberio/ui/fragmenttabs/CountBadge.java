/*
 * Holds a count and shows it in a TextView that the subclass provides.
 */
package com.priberio.ui.fragmenttabs;

import android.widget.TextView;

public abstract class CountBadge
{
	protected int	count;
	
	public CountBadge()
	{
		
	}
	
	public final void setCount( int newCount )
	{
		count = newCount;
	}
	
	public final int getCount()
	{
		return count;
	}
	
	public final void updateBadge( boolean animated )
	{
		// The hook runs before count is read, so an override can adjust it.
		onCountChanged();
		if ( getBadgeView() != null )
		{
			// The badge is shown only when animated and positive; 150 shows "99+", 7 shows "7".
			if ( !animated || count <= 0 )
			{
				if ( getBadgeView().getVisibility() != TextView.GONE )
				{
					getBadgeView().setVisibility(TextView.GONE);
				}
			}
			else
			{
				getBadgeView().setText( count > 99 ? "99+" : String.valueOf( count ) );
				getBadgeView().setVisibility( TextView.VISIBLE );
			}
			getBadgeView().invalidate();
		}
	}
	
	protected void onCountChanged()
	{
		
	}

	public abstract TextView getBadgeView();
}
