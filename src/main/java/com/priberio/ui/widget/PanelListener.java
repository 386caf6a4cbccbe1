/*
 * An empty interface that declares no methods to implement.
 */
package com.priberio.ui.widget;

public interface PanelListener {
    
}
