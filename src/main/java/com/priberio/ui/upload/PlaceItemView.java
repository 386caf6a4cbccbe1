package com.priberio.ui.upload;

import android.content.Context;

import com.priberio.R;

/**
 * The place item of the upload screen's location picker: a suggestion button under id 1980 whose
 * text is the chosen place, or the pick-a-place prompt.
 */
public class PlaceItemView extends ChannelSuggestionView {

	public PlaceItemView(Context context, String text, int color, ChannelSelectionListener listener) {
		super(context, 1980L, text, color, listener);
	}

	public final void setText(String text) {
		channelName = text;
		button.setText(text);
	}

	/**
	 * An active item shows the on icon: a place is chosen.
	 */
	public final void setActive(boolean active) {
		icon.setImageResource(active ? R.drawable.upload_chl_on : R.drawable.upload_chl_off);
	}
}
