package com.priberio.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.localization2.ProviderResources;
import com.priberio.widget.FontManager;

/**
 * Checkbox preference with a localized title, the app font, a fixed row height, the settings
 * background and a custom checkbox drawable.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {
    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProviderResources.applyPreferenceTitle(this, attrs);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ProviderResources.applyPreferenceTitle(this, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        // The cast requires the context's Resources to be a ProviderResources; any other Resources
        // throws ClassCastException here.
        ProviderResources resources = (ProviderResources) getContext().getResources();
        FontManager.applyFontToView(view);
        // Assumes the inflated row already has layout params. The height is in pixels.
        view.getLayoutParams().height = resources.getDimensionPixelSize(R.dimen.preference_height);
        view.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_settings_edittext_bckg));

        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTextColor(resources.getColor(R.color.priberio_dark));
        // Uses PX because getDimension already returns pixels; the default SP unit would scale the
        // size a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.font_size_big));

        CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        checkBox.setButtonDrawable(R.drawable.selector_settings_check_box);

        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(FontManager.applyFonts(getContext(), title));
    }
}
