/*
 * Base for the upload screen's suggestion rows: a horizontal scroller with its scrollbar hidden,
 * wrapping one horizontal LinearLayout that subclasses fill.
 */
package com.priberio.ui.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public abstract class PriberioSuggestionsItemsPicker extends HorizontalScrollView {
	
	protected LinearLayout itemContainer;

	public PriberioSuggestionsItemsPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		// A wrap-content width lets the row grow past the screen, so the scroller can pan it.
		addView(itemContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

}
