package com.priberio.ui.upload;

/**
 * Told which name the user picked from a suggestion picker.
 */
public interface TagSelectedListener {
	void onTagSelected(String tag);
}
