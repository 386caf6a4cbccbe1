/*
 * Image view that paints its own X: two diagonals across a square whose side is the small font
 * dimension, in the light color.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.priberio.R;

final class TopBarCloseIcon extends ImageView {
    private Paint linePaint;
    private float lineSize;
    final TopBarSearchWithCounter owner;

    public TopBarCloseIcon(TopBarSearchWithCounter topBarSearchWithCounter, final Context context) {
        super(context);
        owner = topBarSearchWithCounter;
        Resources res = getResources();
        lineSize = res.getDimension(R.dimen.font_size_small);
        linePaint = new Paint();
        linePaint.setColor(res.getColor(R.color.priberio_light));
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // With lineSize 12 the lines run from (0,0) to (12,12) and from (0,12) to (12,0), filling
        // a 12-pixel top-left square; super.onDraw is not called, so any image set here is not
        // painted.
        float size = lineSize;
        Paint p = linePaint;
        canvas.drawLine(0, 0, size, size, p);
        canvas.drawLine(0, size, size, 0, p);
    }
}
