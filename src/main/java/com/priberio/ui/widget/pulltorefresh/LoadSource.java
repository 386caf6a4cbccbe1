/*
 * Declares four package-private constants naming loading and page-source cases.
 */
package com.priberio.ui.widget.pulltorefresh;

enum LoadSource {
	SHOW_LOADING,
	SHOW_PAGE_FROM_NETWORK,
	SHOW_PAGE_FROM_DB,
	IS_NEW_ONLY_RESPONSE;
}
