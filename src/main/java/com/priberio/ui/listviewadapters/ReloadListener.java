/*
 * Single callback that UserListAdapter exposes through getReloadListener.
 */
package com.priberio.ui.listviewadapters;

public interface ReloadListener {
	void onReload();
}
