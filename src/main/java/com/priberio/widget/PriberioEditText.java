/*
 * An EditText that, outside the layout editor, picks its Roboto file from its typeface style and
 * the weight attribute, then lets ProviderResources set both its text and its hint from the same
 * attributes.
 */
package com.priberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.priberio.localization2.ProviderResources;

public class PriberioEditText extends EditText {
    public PriberioEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextAndHintFromAttributes(this, attrs);
        }
    }

    public PriberioEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextAndHintFromAttributes(this, attrs);
        }
    }

    public PriberioEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            // No attributes means weight 0, so the current typeface style alone picks the file.
            FontManager.applyFont(this, null);
            ProviderResources.setTextAndHintFromAttributes(this, null);
        }
    }
}
