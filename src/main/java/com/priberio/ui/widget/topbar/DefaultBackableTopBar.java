/*
 * A top bar that uses the backable layout and sends its back button's clicks to the hosting
 * activity's back handling.
 */
package com.priberio.ui.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.priberio.R;

public abstract class DefaultBackableTopBar extends DefaultTopBar
{
    public DefaultBackableTopBar(Context context)
    {
        super(context);
        init();
    }


    public DefaultBackableTopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    private void init()
    {
        // Runs after the superclass constructor has inflated the layout, so the button already
        // exists. A click throws ClassCastException unless the context is an Activity.
        findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }


    @Override
    protected final int getLayoutResId()
    {
        return R.layout.top_bar_default_backable_layout;
    }
}
