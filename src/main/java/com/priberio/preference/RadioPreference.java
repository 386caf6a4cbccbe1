package com.priberio.preference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.widget.FontManager;

/**
 * Checkbox preference that shows a radio widget. It inherits the checked state and toggling, and
 * RadioPreferenceGroup keeps only one checked.
 */
public class RadioPreference extends android.preference.CheckBoxPreference {
    public RadioPreference(Context context) {
        super(context);
        // Every constructor sets the radio widget layout before any view is created.
        setWidgetLayoutResource(R.layout.preference_widget_radio);
    }

    public RadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_radio);
    }

    public RadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.preference_widget_radio);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        // Reads plain Resources, so unlike the other preferences here it needs no
        // ProviderResources.
        Resources resources = getContext().getResources();
        FontManager.applyFontToView(view);
        view.getLayoutParams().height = resources.getDimensionPixelSize(R.dimen.preference_height);
        view.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_settings_edittext_bckg));

        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTextColor(resources.getColor(R.color.priberio_dark));
        // PX because getDimension already returns pixels.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.font_size_big));

        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(FontManager.applyFonts(getContext(), title));
    }
}
