/*
 * Flattens a list of parameter sets into two parallel arrays, where names[i] and values[i] come
 * from the same set, in list order.
 */
package com.priberio.ui.settings;

import com.priberio.scheme.PriberioSettingsParamSet;

import java.util.List;

final class SettingsParamArrays {
	final NotificationsMessagesSettingsScreen screen;
	String[] names;
	boolean[] values;

	public SettingsParamArrays(NotificationsMessagesSettingsScreen screen, List<PriberioSettingsParamSet> sets){
		this.screen = screen;
		// An empty list yields two zero-length arrays.
		names = new String[sets.size()];
		values = new boolean[sets.size()];
		int i=0;
		for (PriberioSettingsParamSet set: sets){
			names[i] = set.getName();
			values[i] = set.getValue();
			i++;
		}
	}
}
