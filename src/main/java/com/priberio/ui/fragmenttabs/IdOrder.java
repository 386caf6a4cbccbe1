/*
 * Chooses whether MessageIdPicker returns the larger or smaller end id.
 */
package com.priberio.ui.fragmenttabs;

enum IdOrder
{
	LOWEST_ID,
	HIGHEST_ID
}
