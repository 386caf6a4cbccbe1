/*
 * Quarter-turn orientation of the zoomable image, applied around the view centre.
 */
package com.priberio.ui.widget.imageview;

enum Rotation {
    DEGREE_0, DEGREE_90, DEGREE_180, DEGREE_270
}
