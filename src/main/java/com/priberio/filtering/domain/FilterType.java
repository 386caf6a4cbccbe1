package com.priberio.filtering.domain;

/**
 * 
 * This enum will help to sort the requested filters as follow: 
 * BACK_TO_ORIGINAL, NEAR_BY, TRANSFORMATION, FRAME
 * 
 * 
 */
public enum FilterType {
	BACK_TO_ORIGINAL, NEAR_BY, TRANSFORMATION, FRAME;

	/**
	 * Returns a new array on each call, in display order; it matches the declaration order.
	 */
	public static FilterType[] getOrderedFilterTypes() {
		return new FilterType[] { BACK_TO_ORIGINAL, NEAR_BY, TRANSFORMATION,
				FRAME };

	}

}
