/*
 * A top bar built from the root layout; subclasses still supply the title through getTitleResId.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;

import com.priberio.R;

public abstract class DefaultRootTopBar extends DefaultTopBar
{
    public DefaultRootTopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DefaultRootTopBar(Context context)
    {
        super(context);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.top_bar_default_root_layout;
    }

}
