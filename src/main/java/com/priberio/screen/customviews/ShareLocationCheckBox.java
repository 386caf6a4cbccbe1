package com.priberio.screen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The upload screen's "share my location" switch: its selected state is the choice, drawn by the
 * state list of its background.
 */
public class ShareLocationCheckBox extends TextView {

	public ShareLocationCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
