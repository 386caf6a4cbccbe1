package com.priberio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * Measures itself to a 16:9 box inside the parent's bounds, or fills the width when cropping. A
 * rotation of 90 or 270 swaps the bounds.
 */
public class WidescreenSurfaceView extends SurfaceView {

    /**
     * Scale mode to fit into the bounds.
     */
    private static final int MODE_FIT = 1;

    /**
     * Scale mode to fill the bounds, cropping what cannot be seen.
     */
    private static final int MODE_CROP = 2;

    /**
     * Scale mode to stretch into the bounds.
     */
    private static final int MODE_STRETCH = 3;

    /**
     * Our state for scaling.
     */
    private int scaleMode = MODE_FIT;

    /**
     * How many content units (i.e. pixels from the video) wide we got.
     */
    private int videoWidth;

    /**
     * How many content units (i.e. pixels from the video) high we got.
     */
    private int videoHeight;

    /**
     * How many degrees to rotate on render.
     */
    private int rotation = 0;

    /**
     * Constructs a new instance with the given context as its context.
     */
    public WidescreenSurfaceView(final Context context) {
        super(context);
    }

    /**
     * Constructs a new instance with the given context as its context and the
     * given attributes as its attributes.
     */
    public WidescreenSurfaceView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * Constructs a new instance with the given context as its context and the
     * given attributes as its attributes.
     */
    public WidescreenSurfaceView(final Context context, final AttributeSet attributes, final int defStyle) {
        super(context, attributes, defStyle);
    }

    /**
     * Sets the orientation in which we should be rendering. Will be re-layed
     * out afterwards.
     * 
     * @param rotation
     *            How many degrees to rotate on render.
     */
    public final void setRotation(final int rotation) {
        // Overloads View.setRotation(float) rather than overriding it. An int argument selects
        // this one, which only stores the value. Only 90 and 270 change measuring.
        this.rotation = rotation;
        this.requestLayout();
    }

    /**
     * Sets the scale mode to crop to fill.
     */
    public final void setCropToFill() {
        this.scaleMode = MODE_CROP;
        this.requestLayout();
    }

    /**
     * Sets the video size in content units (i.e. pixels from the video). Will
     * be layed out afterwards.
     * 
     * @param width
     *            How many content units (i.e. pixels from the video) wide we
     *            got.
     * @param height
     *            How many content units (i.e. pixels from the video) high we
     *            got.
     */
    public final void setVideoSize(final int width, final int height) {
        // A zero in either side makes onMeasure use the default measuring.
        this.videoWidth = width;
        this.videoHeight = height;
        this.requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // do not allow changing if we are in stretch mode or if the reported
        // measurement is invalid
        if (this.scaleMode == MODE_STRETCH || this.videoWidth == 0 || this.videoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // figure out the specs that we are bound by
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int minWidth = this.videoWidth;
        int minHeight = this.videoHeight;

        if (this.scaleMode == MODE_CROP) {
            if (minWidth == 0 || minHeight == 0) {
                // measurement is not available here, so assume the coming in
                // values
                minWidth = widthSpecSize;
                minHeight = heightSpecSize;
            }
        }

        // the content size, kept for the crop ratio and the error message
        int stretchWidth = minWidth;
        int stretchHeight = minHeight;

        // Only negative sizes reach this, for example -1 x -1.
        if (minWidth <= 0 && minHeight <= 0) {
            // we do not have anything to go on, fill the full surface
            minHeight = heightSpecSize;
            minWidth = widthSpecSize;
        }

        // When turned, the bounds replace the video size entirely.
        boolean inverse = this.rotation == 90 || this.rotation == 270;
        if (inverse) {
            // when turning on the side, take the bounds with flipped meaning
            minHeight = widthSpecSize;
            minWidth = heightSpecSize;
        }

        // Integer math truncates: a height of 1080 gives a width of 1920, and a width of 1000
        // gives a height of 562.
        int widescreenWidth = minHeight * 16 / 9;
        int widescreenHeight = minWidth * 9 / 16;

        // check with which ratio we remain in bounds
        switch (this.scaleMode) {
            case 0:
            {
                // same ratio check as fit mode, without scaling up
                if (widescreenHeight > heightSpecSize) {
                    if (widescreenWidth > widthSpecSize) {
                        throw new IllegalStateException("size not suitable for new ratio: " + stretchWidth + "x" + stretchHeight);

                    } else {
                        minWidth = widescreenWidth;

                    }

                } else {
                    minHeight = widescreenHeight;

                }
                break;
            }
            case MODE_FIT:
            {
                // Shrinks to the largest 16:9 box inside the bounds when neither 16:9 box fits.
                if (widescreenHeight > heightSpecSize) {
                    // we need to scale by width
                    if (widescreenWidth > widthSpecSize) {
                        minWidth = Math.min(widthSpecSize, heightSpecSize * 16 / 9);
                        minHeight = minWidth * 9 / 16;

                    } else {
                        minWidth = widescreenWidth;

                    }

                } else {
                    // we scale by height
                    minHeight = widescreenHeight;
                    if (!inverse && minWidth > widthSpecSize && widthSpecMode != MeasureSpec.UNSPECIFIED) {
                        minWidth = widthSpecSize;
                        minHeight = widthSpecSize * 9 / 16;
                    }

                }

                // Scales up by a whole factor of at least 1. Example: 320x180 in a 1280x800 spec
                // gives factors 4 and 4, so 1280x720.
                final int factorWidth = widthSpecSize / minWidth;
                final int factorHeight = heightSpecSize / minHeight;
                final int factor = Math.max(1, Math.min(factorWidth, factorHeight));
                minWidth *= factor;
                minHeight *= factor;
                break;
            }
            case MODE_CROP:
            {
                // Fills the spec width (the turned one when rotated) and keeps the video ratio. The height may exceed the spec,
                // and that excess is what gets cropped. Example: width 1080 and video 1920x1080
                // give 607.
                minHeight = ((inverse ? heightSpecSize : widthSpecSize) * stretchHeight) / stretchWidth;
                minWidth = inverse ? heightSpecSize : widthSpecSize;
                break;
            }
            default:
            {
                // we test for MODE_STRETCH before, so we should not get anything else

            }
        }

        // Undo the swap so the width and height handed back match the unturned bounds.
        if (inverse) {
            // we flip again so we do not mess up above's ratio calculation
            final int swap = minHeight;
            minHeight = minWidth;
            minWidth = swap;

        }

        // Keeps the parent's spec modes and changes only the sizes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(minWidth, widthSpecMode), MeasureSpec.makeMeasureSpec(minHeight, heightSpecMode));
    }
}
