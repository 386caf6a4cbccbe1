/*
 * A TextView that keeps the text style and weight read at construction and uses them twice: once
 * to set its base Roboto font through FontManager, and again on every non-empty setText, where
 * applyFallbackFonts covers the text with per-range font spans.
 */
package com.priberio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.priberio.localization2.ProviderResources;

public class PriberioTextView extends TextView {
    private int customTextStyle;
    private int defaultTextStyle;

    public PriberioTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.defaultTextStyle = 0;
        this.customTextStyle = 0;
        if (!isInEditMode()) {
            // android:textStyle is read from attrs or the theme, not from the current typeface as
            // the other widgets do.
            this.defaultTextStyle = FontManager.readDefaultTextStyle(context, attrs);
            this.customTextStyle = FontManager.readTextStyle(context, attrs);
            FontManager.applyTypeface(this, this.defaultTextStyle, this.customTextStyle);
            ProviderResources.setTextAndHintFromAttributes(this, attrs);
        }
    }

    public PriberioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultTextStyle = 0;
        this.customTextStyle = 0;
        if (!isInEditMode()) {
            this.defaultTextStyle = FontManager.readDefaultTextStyle(context, attrs);
            this.customTextStyle = FontManager.readTextStyle(context, attrs);
            FontManager.applyTypeface(this, this.defaultTextStyle, this.customTextStyle);
            ProviderResources.setTextAndHintFromAttributes(this, attrs);
        }
    }

    public PriberioTextView(Context context) {
        super(context);
        this.defaultTextStyle = 0;
        this.customTextStyle = 0;
        if (!isInEditMode()) {
            // Without attributes the style comes from the typeface TextView already set, and the
            // weight stays 0.
            this.defaultTextStyle = FontManager.getStyleOf(getTypeface());
            FontManager.applyTypeface(this, this.defaultTextStyle, this.customTextStyle);
            ProviderResources.setTextAndHintFromAttributes(this, null);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's own constructor can call this before these fields are set, so text given in
        // the layout is split with style and weight 0; the edit-mode check keeps the layout editor
        // from loading font files.
        if (!isInEditMode() && !TextUtils.isEmpty(text)) {
            text = FontManager.applyFallbackFonts(getContext(), text, this.defaultTextStyle, this.customTextStyle);
        }
        super.setText(text, type);
    }
}
