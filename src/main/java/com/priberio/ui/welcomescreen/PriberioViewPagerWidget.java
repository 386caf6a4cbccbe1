/*
 * A JazzyViewPager whose inflater is read by PageAdapter to build pages; both constructors set it
 * up before any adapter exists. setItemSource installs a fresh PageAdapter over the given source,
 * replacing any earlier one, and notifies it so the page count is read again.
 */
package com.priberio.ui.welcomescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.priberio.ui.CirclePageIndicator;

public class PriberioViewPagerWidget extends JazzyViewPager {

    LayoutInflater inflater;
    private CirclePageIndicator indicator;
    
    public PriberioViewPagerWidget(Context context) {
        super(context);
        initViews();
    }
    
    public PriberioViewPagerWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    private void initViews() {
        this.inflater = LayoutInflater.from(getContext());
        
        this.indicator = new CirclePageIndicator(getContext());
    }
    
    public final void setItemSource(PageItemSource itemSource) {
        setAdapter(new PageAdapter(this, itemSource));
        getAdapter().notifyDataSetChanged();
    }
}
