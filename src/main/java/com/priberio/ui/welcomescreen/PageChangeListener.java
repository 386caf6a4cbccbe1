package com.priberio.ui.welcomescreen;

import android.support.v4.view.ViewPager;

/**
 * The listener for the pager's event.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}
