/*
 * A CheckedTextView that, outside the layout editor, picks its Roboto file from its current
 * typeface style and the PriberioTextView weight attribute, then lets ProviderResources set its
 * text from the same attributes.
 */
package com.priberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.priberio.localization2.ProviderResources;

public class PriberioCheckedTextView extends CheckedTextView {
    public PriberioCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextFromAttributes(this, attrs);
        }
    }

    public PriberioCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextFromAttributes(this, attrs);
        }
    }

    public PriberioCheckedTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            // Without attributes the weight is 0, so the existing typeface style alone decides the
            // font.
            FontManager.applyFont(this, null);
            ProviderResources.setTextFromAttributes(this, null);
        }
    }
}
