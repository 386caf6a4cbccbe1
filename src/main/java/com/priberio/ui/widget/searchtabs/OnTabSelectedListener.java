/*
 * Callback that SearchScreenTopTabs invokes with the index of a clicked visible tab.
 */
package com.priberio.ui.widget.searchtabs;

public interface OnTabSelectedListener {

	public void setCurrentTab(int tabSelected);

}
