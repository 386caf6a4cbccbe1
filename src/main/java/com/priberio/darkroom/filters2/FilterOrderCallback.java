/*
 * Receives a filter refresh result: fetched categories with filter IDs per category, or notice of
 * no data.
 */
package com.priberio.darkroom.filters2;

import com.priberio.scheme.PriberioImageTransformCategory;

import java.util.LinkedHashMap;
import java.util.List;

public interface FilterOrderCallback {
	public void onFilterOrder(List<PriberioImageTransformCategory> categoriesWithFilters, 
							  LinkedHashMap<Long, List<Long>> newIds);
	public void onNoData();
}
