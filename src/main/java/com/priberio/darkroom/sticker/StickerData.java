/*
 * Holds what one sticker needs: its bitmap, layout params and pixel size, the frame padding, the
 * width and height fractions that set the frame's aspect ratio, and its position in container
 * pixels.
 */
package com.priberio.darkroom.sticker;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public final class StickerData {

    public RelativeLayout.LayoutParams layoutParams;
    public Bitmap bitmap;
    public boolean largest;
    public int width;
    public int height;
    public int padding;
    public double heightRatio;
    public double widthRatio;
    public double x, y;

    /**
     * widthRatio comes before heightRatio in the argument order; largest starts false and is set
     * later by the container.
     */
    public StickerData(Bitmap bitmap, RelativeLayout.LayoutParams layoutParams, int width, int height, int padding, double widthRatio, double heightRatio,
            double x, double y) {
        this.layoutParams = layoutParams;
        this.bitmap = bitmap;
        this.largest = false;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.heightRatio = heightRatio;
        this.widthRatio = widthRatio;
        this.x = x;
        this.y = y;
    }
}
