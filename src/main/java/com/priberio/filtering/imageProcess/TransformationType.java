package com.priberio.filtering.imageProcess;

/**
 * 
 * This Enumeration holds all available transformation types for image processing
 */
public enum TransformationType {
	/**
	 * Ids skip 5 and 8. They must stay unique because getInstanceOf returns the first match.
	 */
	GRAY_SCALE(1),
	SEPIA(2),
	IMAGE_OVERLAY(3),
	ICON_OVERLAY(4),
	DARKER(6),
	LIGHTER(7),
	INVERT(9),
	HISTOGRAM(10),
	BLUR_EFFECT(11),
	AVERAGE_EFFECT(12),
	TRESHOLD(13),
	RGB_CHANNELS(14);
	
	
	private int id;
	
	private TransformationType(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Get an instance of TransformationType
	 * @param id Transformation type id
	 * @return Matching TransformationType, or null if none matches
	 */
	public static TransformationType getInstanceOf(int id)
	{
		for(TransformationType filterType : TransformationType.values())
			if (filterType.getId() == id)
				return filterType;
		// Unlike BlendMode there is no fallback, so callers must handle null.
		return null;
	}
}
