package com.priberio.filtering.imageProcess;

/**
 * An overlay blend mode type
 * Holds all available image overlay types.
 */
public enum BlendMode {
	NORMAL(0),
	MULTIPLY(1),
	SCREEN(2),
	OVERLAY(3);
	
	private int id;
	
	private BlendMode(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Get an instance of BlendMode
	 * @param id Blend mode id
	 * @return Matching BlendMode, or NORMAL if none matches
	 */
	public static BlendMode getInstanceOf(int id)
	{
		for(BlendMode filterType : BlendMode.values())
			if (filterType.getId() == id)
				return filterType;
		// Ids with no match fall back to NORMAL, so callers never receive null from this lookup.
		return BlendMode.NORMAL;
	}
}
