/*
 * Root top bar showing the find-channels title, with the action button made visible and given the
 * next icon.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priberio.R;

public class TopBarFindChannelsScreen extends DefaultRootTopBar {

    public TopBarFindChannelsScreen(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        ViewGroup actionBtn = (ViewGroup) findViewById(R.id.top_bar_action_btn);
        // Shown explicitly rather than relying on the inflated layout's default visibility.
        actionBtn.setVisibility(View.VISIBLE);
        ImageView actionIcon = (ImageView) findViewById(R.id.top_bar_action_btn_icon);
        actionIcon.setImageResource(R.drawable.topbar_next_icn);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.top_bar_title_find_channels;
    }
}
