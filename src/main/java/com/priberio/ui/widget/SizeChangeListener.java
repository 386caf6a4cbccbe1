/*
 * An empty interface, the type of SizeChangeNotifyingTextView's listener field.
 */
package com.priberio.ui.widget;

public interface SizeChangeListener {
}
