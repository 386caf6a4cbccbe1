/*
 * Callback that switches a message row to its unsent appearance.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

public interface UnsentListener
{
    public void onUnsent();
}
