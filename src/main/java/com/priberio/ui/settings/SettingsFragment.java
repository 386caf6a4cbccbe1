/*
 * Gives preference screens the common settings look: the window and list share one background
 * color, and the list gets a transparent selector, the settings divider and side padding.
 */
package com.priberio.ui.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import com.priberio.R;
import com.priberio.app.PriberioPreferenceFragment;

public abstract class SettingsFragment extends PriberioPreferenceFragment {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();

        int settings_bckg_color = res.getColor(R.color.priberio_common_bckg_color);
        int side_padding = res.getDimensionPixelSize(R.dimen.settings_screens_wrapper_sides_padding);

        getWindow().getDecorView().setBackgroundColor(settings_bckg_color);

        ListView listView = getListView();
        listView.setSelector(android.R.color.transparent);
        // Setting the cache color hint to the background color keeps the list's fill consistent
        // with the window while scrolling.
        listView.setCacheColorHint(settings_bckg_color);
        listView.setDivider(res.getDrawable(R.drawable.settings_divider));
        listView.setPadding(side_padding, 0, side_padding, 0);

    }
}
