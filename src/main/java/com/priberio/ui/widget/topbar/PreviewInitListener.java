package com.priberio.ui.widget.topbar;

/**
 * Hears the count of a search top bar's selection and the tab its results show; a listener that
 * does not follow the tabs leaves onTabChanged as it is.
 */
public abstract class PreviewInitListener {

    public abstract void onCountChanged(int count);

    public void onTabChanged(int index) {
    }
}
