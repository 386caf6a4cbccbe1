/*
 * Deprecated user badge that needs a border color resource and a border size, taken from
 * constructor arguments or from styled XML attributes. Both constructors pass these to
 * applyBorderColor, which resolves the color and sets it as the badge color. A missing value is
 * logged and then rejected with an IllegalArgumentException.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.priberio.StyleableIds;
import com.priberio.log.ErrorLogger;
import com.priberio.ui.widget.rounduserpic.UserBadge;

@Deprecated
public class UserpicContainer extends UserBadge {

	public UserpicContainer(Context context, int borderColor, int border) {
		super(context);

		applyBorderColor(context, borderColor, border);
	}

	public UserpicContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

        // Index 1 holds the color resource id and index 0 the border dimension, and -1 is the
        // default that marks an attribute as absent.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.MediapageUserpicContainer);
	    int borderColor = a.getResourceId(1, -1);
		int border = (int)a.getDimension(0, -1);
		a.recycle();

		applyBorderColor(context, borderColor, border);
	}


	private void applyBorderColor(Context context, int borderColor, int border) {
		// Either value left at the -1 default fails here, before getColor is called with the id.
		if (borderColor == -1 || border == -1) {
			String msg = "Required attribute \"borderColor\" or \"border\" invalid or not passed for UserpicContainer widget.";
			ErrorLogger.logError("UserpicContainer", msg);
			throw new IllegalArgumentException(msg);
		}

		int color = context.getResources().getColor(borderColor);
		setBadgeColor(color);
	}
}
