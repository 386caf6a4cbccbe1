/*
 * Declares an empty marker interface with no members; implementing it adds no behavior.
 */
package com.priberio.ui.fragmenttabs;

public interface ShowToMarker {}
