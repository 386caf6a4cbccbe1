/*
 * Empty marker interface; VideoPageView holds an anonymous instance of it that does nothing.
 */
package com.priberio.ui.fragmenttabs.mediapage;

public interface PageListener {
}
