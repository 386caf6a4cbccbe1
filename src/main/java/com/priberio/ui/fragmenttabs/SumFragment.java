package com.priberio.ui.fragmenttabs;

/**
 * Keeps a count that is the sum of two numbers (counts).
 *
 */
public abstract class SumFragment extends CountBadge
{
	/**
	 * Summed only in onCountChanged; an int total past Integer.MAX_VALUE wraps negative.
	 */
	public int firstAddend;
	public int secondAddend;
	
	@Override
	protected final void onCountChanged()
	{
		count = secondAddend + firstAddend;
	}
}
