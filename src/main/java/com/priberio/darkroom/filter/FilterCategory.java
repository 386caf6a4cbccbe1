/*
 * Filter categories mapped from integer codes 1 to 3; any other code, including zero, yields
 * UNKNOWN.
 */
package com.priberio.darkroom.filter;

public enum FilterCategory {
	TRANSFORMATION, FRAME, STICKER, UNKNOWN;
	
	public static FilterCategory fromValue(int type) {
		FilterCategory filterType = UNKNOWN;
		switch (type) {
		case 1:
			filterType = TRANSFORMATION;
			break;
		case 2:
			filterType = FRAME;
			break;
		case 3:
			filterType = STICKER;
			break;
		}
		return filterType;
	}
}
