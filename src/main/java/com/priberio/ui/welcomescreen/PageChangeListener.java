package com.priberio.ui.welcomescreen;

import android.support.v4.view.bc;

/**
 * The listener for the pager's event.
 */
public interface PageChangeListener extends bc {

}
