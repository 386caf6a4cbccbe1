/*
 * A Button that, outside the layout editor, picks its Roboto file from its current typeface style
 * and the PriberioTextView weight attribute, then lets ProviderResources set its text from the
 * same attributes.
 */
package com.priberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.priberio.localization2.ProviderResources;

public class PriberioButton extends Button {
    public PriberioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextFromAttributes(this, attrs);
        }
    }

    public PriberioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextFromAttributes(this, attrs);
        }
    }

    public PriberioButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            // With no attributes the weight is 0, so the current typeface style alone picks the
            // file.
            FontManager.applyFont(this, null);
            ProviderResources.setTextFromAttributes(this, null);
        }
    }
}
