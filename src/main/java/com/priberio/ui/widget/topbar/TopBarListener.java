package com.priberio.ui.widget.topbar;

/**
 * Hears the tab selected on a top bar and the count of items selected under it.
 */
public interface TopBarListener {
	void onTabChanged(int index);

	void setSelectedCount(int count);
}
