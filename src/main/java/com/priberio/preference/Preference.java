package com.priberio.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.localization2.ProviderResources;
import com.priberio.widget.FontManager;

/**
 * Plain preference styled like CheckBoxPreference: localized title, app font, fixed row height,
 * settings background and title colour and size.
 */
public class Preference extends android.preference.Preference {
    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProviderResources.applyPreferenceTitle(this, attrs);
    }

    public Preference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ProviderResources.applyPreferenceTitle(this, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        // Throws ClassCastException unless the context's Resources is a ProviderResources.
        ProviderResources resources = (ProviderResources) getContext().getResources();
        FontManager.applyFontToView(view);
        view.getLayoutParams().height = resources.getDimensionPixelSize(R.dimen.preference_height);
        view.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_settings_edittext_bckg));

        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTextColor(resources.getColor(R.color.priberio_dark));
        // getDimension already returns pixels, so the unit must be PX to avoid scaling twice.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.font_size_big));

        return view;
    }

    /**
     * Titles set from code later also go through FontManager.applyFonts.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(FontManager.applyFonts(getContext(), title));
    }
}
