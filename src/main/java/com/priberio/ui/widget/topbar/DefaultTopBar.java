/*
 * Base for fixed top bars. Each instance inflates the layout its subclass names and sets the title
 * from the subclass's resource id. Callers can later replace the title or set the action button's
 * listener.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.ui.widget.FrameLayoutThatInterceptcAllTouchEvents;

public abstract class DefaultTopBar extends FrameLayoutThatInterceptcAllTouchEvents
{

    public DefaultTopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    public DefaultTopBar(Context context)
    {
        super(context);
        init();
    }


    /**
     * Called from the constructors, so getLayoutResId and getTitleResId run before any subclass
     * constructor body or field initializer.
     */
    private void init()
    {
        addView(LayoutInflater.from(getContext()).inflate(getLayoutResId(), null));

        int titleResId = getTitleResId();

        // A title resource id of 0 leaves the title with null text.
        setTitle(titleResId != 0 ? getResources().getText(titleResId) : null);
    }


    protected abstract int getLayoutResId();


    protected abstract int getTitleResId();


    public void setTitle(CharSequence title)
    {
        ((TextView) findViewById(R.id.top_bar_title)).setText(title);
    }


    public final void setActionButtonListener(View.OnClickListener listener)
    {
        findViewById(R.id.top_bar_action_btn).setOnClickListener(listener);
    }
}
