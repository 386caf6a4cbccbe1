/*
 * Keeps the tag of the last tab in one static field, shared by all classes in this package.
 */
package com.priberio.ui.fragmenttabs.roottabactivity;

public final class TabStateHolder {
	static String lastTabTag = "";
}
