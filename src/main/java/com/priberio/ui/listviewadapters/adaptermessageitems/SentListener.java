/*
 * Callback that switches a message row to its sent appearance.
 */
package com.priberio.ui.listviewadapters.adaptermessageitems;

public interface SentListener
{
    public void onSent();
}
