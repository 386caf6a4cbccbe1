/*
 * Supplies the page count and fills each page's views by index.
 */
package com.priberio.ui.welcomescreen;

public interface PageItemSource {
	int getItemCount();
	void populateItem(int index, PageItemHolder holder);
}
