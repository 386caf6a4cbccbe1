/*
 * Keeps an ordered map from category ID to a list of filter IDs and stores it in shared
 * preferences as a JSON array. save writes one object per map entry, holding "category_id" and
 * "filters_ids_array", in the map's iteration order. load reads that array back into a
 * LinkedHashMap, so the category order survives a round trip, and the getters query the map an
 * instance holds.
 */
package com.priberio.darkroom.filters2;

import android.content.SharedPreferences;

import com.priberio.global.GlobalContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterOrder implements Serializable {
	private LinkedHashMap<Long, List<Long>> categoryFilters;
	
	public FilterOrder(LinkedHashMap<Long, List<Long>> orderSpecifier) {
		this.categoryFilters = orderSpecifier;
	}
	
	/**
	 * Parses entries in array order. Any exception stops parsing silently, so the instance keeps
	 * the categories read before the failing entry, possibly none. A repeated category_id replaces
	 * the earlier list but keeps its first position.
	 */
	private FilterOrder(JSONArray jsonArray) {
		try {
			categoryFilters = new LinkedHashMap<Long, List<Long>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				List<Long> ids = new ArrayList<Long>();
				long categoryId = ((JSONObject) jsonArray.get(i)).getLong("category_id");
				JSONArray filtersIdsArray = ((JSONObject) jsonArray.get(i)).getJSONArray("filters_ids_array");
				for (int k = 0; k < filtersIdsArray.length(); k++) {
					ids.add(filtersIdsArray.getLong(k));
				}
				categoryFilters.put(categoryId, ids);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when building the object throws.
	 */
	private static JSONObject toJsonObject(long catId, List<Long> foIds) {
		JSONObject json = null;
		try {
			JSONArray idsArray = new JSONArray();
			for (Long foId : foIds){
				idsArray.put(foId.longValue());
			}
			json = new JSONObject();
			json.put("category_id", catId);
			json.put("filters_ids_array", idsArray);
		}
		catch (Exception e) {
			json = null;
		}
		
		return json;
	}
	
	/**
	 * Returns null when preferences can't be read or the stored string fails to parse as a JSON
	 * array. A parsed array with bad entries still yields an instance.
	 */
	public static FilterOrder load() {
		FilterOrder result = null;
		try {
		    SharedPreferences prefs = GlobalContext.getPreferencesFor(FilterOrder.class);  
		    String jsonString = prefs.getString(FILTER_ORDER_META_DATA, null); 
			
		    JSONArray jsonArray = new JSONArray(jsonString);
			result = new FilterOrder(jsonArray);
			StringBuilder builder = new StringBuilder();
			builder.append("load: ").append(jsonArray.toString());

		} catch (Exception e){
			result = null;
		}
	
		return result;
	}
	
	public final List<Long> getFilterIds(long categoryId) {
		return categoryFilters != null ? categoryFilters.get(categoryId) : null;
	}
	
	public final Set<Long> getCategoryIds() {
		return categoryFilters.keySet();
	}
	
	public static void save(Map<Long, List<Long>> map) {
		JSONArray jsonArr = new JSONArray();
		Set<Long> keys = map.keySet();
		for (Long id : keys) {
			jsonArr.put(FilterOrder.toJsonObject(id, map.get(id)));
		}
		SharedPreferences prefs = GlobalContext.getPreferencesFor(FilterOrder.class);
		String jsonString = jsonArr.toString();
		prefs.edit().putString(FILTER_ORDER_META_DATA, jsonString).apply();
	}
	
	public final boolean hasFilters() {
		return (categoryFilters != null && !categoryFilters.isEmpty());
	}
	
	private static final String FILTER_ORDER_META_DATA = "filters_order_metadata";
}
