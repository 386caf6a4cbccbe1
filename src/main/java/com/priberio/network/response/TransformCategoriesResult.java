/*
 * Holds image transform categories plus, for each category id, the list of ids filed under it. The
 * map is a LinkedHashMap, so iteration keeps the insertion order chosen by its builder.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioImageTransformCategory;

import java.util.LinkedHashMap;
import java.util.List;

public final class TransformCategoriesResult extends ParsedResponse
{	
	public final List<PriberioImageTransformCategory> categories;
	public final LinkedHashMap<Long, List<Long>> idsByCategory;
	
	public TransformCategoriesResult(List<PriberioImageTransformCategory> categories, LinkedHashMap<Long, List<Long>> categorizedFilters) {
		this.categories = categories;
		this.idsByCategory = categorizedFilters;
	}
	
}
