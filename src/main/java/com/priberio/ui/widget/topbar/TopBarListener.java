package com.priberio.ui.widget.topbar;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface TopBarListener {
}
