/*
 * Which bar NotificationsBarIndicator shows: new posts, a live broadcast invitation, or none.
 */
package com.priberio.ui.widget.newstoriesindicator;

public enum IndicatorState {
		 NEW_ITEMS, NEW_LIVE_BROADCAST, NONE
}
