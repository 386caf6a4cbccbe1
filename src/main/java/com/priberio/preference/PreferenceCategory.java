package com.priberio.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.priberio.R;
import com.priberio.localization2.ProviderResources;
import com.priberio.widget.FontManager;

/**
 * Category with a localized title; every constructor sets the same row layout.
 */
public class PreferenceCategory extends android.preference.PreferenceCategory {
    public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ProviderResources.applyPreferenceTitle(this, attrs);
        setLayoutResource(R.layout.preference_category);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProviderResources.applyPreferenceTitle(this, attrs);
        setLayoutResource(R.layout.preference_category);
    }

    public PreferenceCategory(Context context) {
        super(context);
        // No XML attributes exist here, so null is passed for the title lookup.
        ProviderResources.applyPreferenceTitle(this, null);
        setLayoutResource(R.layout.preference_category);
    }

    /**
     * Titles set later also pass through FontManager.applyFonts.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(FontManager.applyFonts(getContext(), title));
    }
}
