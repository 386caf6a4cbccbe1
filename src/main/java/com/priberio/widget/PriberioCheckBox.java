/*
 * A CheckBox that, outside the layout editor, sets its font from its typeface style and the weight
 * attribute, then lets ProviderResources set its text from those attributes. Both constructors
 * take attributes.
 */
package com.priberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.priberio.localization2.ProviderResources;

public class PriberioCheckBox extends CheckBox {
    public PriberioCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextFromAttributes(this, attrs);
        }
    }

    public PriberioCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontManager.applyFont(this, attrs);
            ProviderResources.setTextFromAttributes(this, attrs);
        }
    }
}
