package com.priberio.ui.widget.textbox;

public abstract class TextBoxCallback {
	
	/**
	 * result is true on success. additionalData is the venue data for CREATE_NEW_PLACE and null
	 * otherwise.
	 */
	public abstract void onResult(boolean result, Object additionalData);
	
	/**
	 * Called after a comment was sent and the text box was cleared
	 */
	public void onReset() {
		//Implemented by who ever need it
	}
}
