/*
 * Single callback that receives a changed feed position as a long.
 */
package com.priberio.ui.fragmenttabs;

public interface PositionListener
{
    void onPositionChanged(long position);
}
