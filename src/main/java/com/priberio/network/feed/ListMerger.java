package com.priberio.network.feed;

import com.priberio.base.BaseEntity2;

import java.util.HashMap;
import java.util.List;

/**
 * Util for managing list merge in feeds
 */
public final class ListMerger {
	/**
	 * Merges 2 lists by id. Entities of the update whose id is not in the list
	 * are inserted at their index in the update, or appended past the end.
	 * 
	 * @param list
	 *            - the list to update
	 * @param update
	 *            - the list we are trying to update list with
	 */
	public static <T extends BaseEntity2> void mergeById(List<T> list, List<T> update) {
		// A null update leaves the list unchanged; the list itself must not be null.
		if (update != null) {
			HashMap<Long, T> mappedList = new HashMap<Long, T>(update.size());
		
			// Put the current list into a map for easy access
			int currSize = list.size();
			for (int i = 0; i < currSize; i++) {
				T t = list.get(i);
				// Ids already in the list are looked up here, so matching update entries are
				// skipped.
				mappedList.put(t.getId(), t);
			}
			
			int updateSize = update.size();
			for (int i = 0; i < updateSize; i++) {
				T t = update.get(i);
				if (!mappedList.containsKey(t.getId())) {
					if (i < currSize) {
						// Example: list [3, 5] and update [7, 3, 5] give [7, 3, 5].
						list.add(i, t);
					} else {
						list.add(t);
					}
				}
				currSize++;
			}
		}
	}
}
