/*
 * Shows one sticker bitmap as an ImageView whose image matrix is rebuilt from four values: scale,
 * rotation and the translate pair. setup fits the sticker bitmap into a frame sized from its
 * StickerData. Selection then swaps between that plain bitmap and a copy drawn on a nine-patch
 * frame. Touch events go to scale, rotation and move detectors whose listeners write those fields
 * directly, after which updateMatrix recomputes the matrix and pushes the sticker back when its
 * center leaves the container. The container calls resetTouch and setDownTime on a down and isTap
 * on the up to tell taps from drags.
 */
package com.priberio.darkroom.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.darkroom.sticker.gesture.MoveGestureDetector;
import com.priberio.darkroom.sticker.gesture.RotationGestureDetector;
import com.priberio.global.GlobalContext;

public class Sticker extends ImageView implements View.OnTouchListener {

    public static final String TAG = Sticker.class.getSimpleName();

    /**
     * Transform state written directly by the gesture listeners; translateX/Y mark the center of
     * the unscaled bitmap, and scaling grows the image from its fixed top-left corner (see
     * getCenterX).
     */
    float scale = 1f;
    float rotation = 0f;
    float translateX = 0f;
    float translateY = 0f;

    /**
     * Rotation folded to a non-negative value below 360 by the rotate listener, used only for the
     * hit test in containsPoint.
     */
    float absRotation = 0f;

    public Sticker(Context context, AttributeSet attribs) {
        super(context, attribs);
    }

    public Sticker(Context context) {
        super(context);
    }

    private StickerData stickerData;

    boolean selected;
    private boolean drawn = false;

    private RectF bounds;
    private Matrix boundsMatrix;
    private Matrix transformMatrix = new Matrix();

    /**
     * Scale before the last non-identity pinch step; it starts at 0, and updateMatrix uses its
     * distance from scale to size the push-back.
     */
    float previousScale;
    /**
     * Upper bound for scale, set once in setup to a value between 2 and 4.
     */
    float maxScale;

    private Bitmap bitmap;

    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector rotationDetector;
    private MoveGestureDetector moveDetector;

    /**
     * Container size taken from the right and bottom of the bounds passed to setup; the center is
     * kept within 0..width and 0..height.
     */
    int containerWidth;
    int containerHeight;

    private int bitmapHeight;
    private int bitmapWidth;

    /**
     * Set by the scale listener when the last factor was below 1, and cleared by updateMatrix when
     * it pushes the sticker back.
     */
    boolean shrinking;

    /**
     * How far scaling has moved the center away from translateX/Y; refreshed only by
     * updateScaleOffsets, so it can lag behind scale until that runs.
     */
    private float scaleOffsetX;
    private float scaleOffsetY;

    /**
     * Point where the current touch started; zero means not yet recorded, which is why resetTouch
     * writes zeros.
     */
    private float downX, downY;

    private float lastX, lastY;

    private int touchSlop;

    private long downTime;

    /**
     * Static, so every sticker shares the value last loaded from resources in setup.
     */
    private static int padding;

    /**
     * Must run once before any other method that reads the bitmap, the detectors or the bounds;
     * the bounds argument only contributes its right and bottom as the container size.
     */
    public final void setup(StickerData sticker, Rect bounds, boolean selected) {

        setScaleType(ScaleType.MATRIX);

        Resources res = getResources();
        touchSlop = res.getDimensionPixelSize(R.dimen.stickers_onclick_event_detector_threshold);
        padding = res.getDimensionPixelSize(R.dimen.stickers_internal_padding_scaled_image);

        this.bounds = new RectF();
        this.boundsMatrix = new Matrix();

        this.stickerData = sticker;
        this.selected = selected;

        translateX = (float) sticker.x;
        translateY = (float) sticker.y;

        // keep the container size to check when the sticker gets outside of it
        containerHeight = bounds.bottom;
        containerWidth = bounds.right;

        // scale detector setup
        scaleDetector = new ScaleGestureDetector(getContext(), new StickerScaleListener(this));

        // rotation detector
        rotationDetector = new RotationGestureDetector(getContext(), new StickerRotateListener(this));

        // move detector
        moveDetector = new MoveGestureDetector(getContext(), new StickerMoveListener(this));

        // how much do we have to resize the original picture in order to
        // draw its frame?
        double ratio = sticker.heightRatio / sticker.widthRatio;
        // Frame size is width plus padding on both sides, with the height following the
        // height-to-width ratio; width 200, padding 10 and ratios 0.4/0.3 give 220 by 165.
        double scaledWidth = sticker.width + sticker.padding * 2;
        double scaledHeight = ratio * scaledWidth;

        int imageWidth = sticker.bitmap.getWidth();
        int imageHeight = sticker.bitmap.getHeight();

        int bitmapPadding = sticker.padding;

        // is the picture larger than its frame?
        boolean sscreen = imageWidth > scaledWidth || imageHeight > scaledHeight;

        // is the free space around the picture larger than the internal padding?
        boolean resize = scaledWidth - imageWidth > padding || scaledHeight - imageHeight > padding;

        float scale;

        // Here padding is the static resource value, not sticker.padding. For the 220 by 165
        // frame, a 300 by 200 image and a resource padding of 8, scale is min(220/328, 165/228) ≈
        // 0.67. An image that fits with no more than padding to spare is left unscaled.
        if (!sscreen && !resize)
            scale = 1f;
        else {
            scale = (float) Math.min(scaledWidth / (bitmapPadding * 2 + imageWidth + padding), scaledHeight
                    / (bitmapPadding * 2 + imageHeight + padding));
        }

        // Redraws the picture centered on a new frame-sized bitmap; the canvas is scaled, so the
        // offsets are divided by scale to land at left/top in frame pixels (about 9 and 15 in the
        // example). The source bitmap is recycled and replaced in the StickerData, so later code
        // sees only the fitted copy.
        if (scale != 1f) {
            // resize and place the picture
            int top = (int) ((scaledHeight - sticker.bitmap.getHeight() * scale) / 2);
            int left = (int) ((scaledWidth - sticker.bitmap.getWidth() * scale) / 2);

            /*
             * Create bitmap, transform it and draw the new frame on it
             */
            Bitmap scaledBitmap = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Config.ARGB_8888);
            Canvas frameCanvas = new Canvas(scaledBitmap);

            frameCanvas.scale(scale, scale);
            frameCanvas.drawBitmap(sticker.bitmap, left / scale, top / scale, new Paint());
            sticker.bitmap.recycle();
            sticker.bitmap = scaledBitmap;
        }

        // Selected stickers start with the framed version; resetBitmap and setSelected switch
        // between the two later.
        if (selected) {
            bitmap = createFramedBitmap(stickerData);
        } else {
            bitmap = sticker.bitmap;
        }

        // These are the sizes of the bitmap actually shown, and they drive maxScale and every
        // offset in updateMatrix. maxScale is the larger container-to-bitmap ratio clamped to
        // 2..4: a 220 by 165 bitmap in a 1080 by 1080 container gives 6.5, cut to 4, while a ratio
        // of 1.5 is raised to 2.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        // find the sweetspot
        maxScale = Math.max((float) containerWidth / bitmapWidth, (float) containerHeight / bitmapHeight);
        // desired scale is between 2 and 4
        maxScale = maxScale > 4f ? 4f : Math.max(maxScale, 2f);

        // translateX/Y still hold the StickerData position here, so the unscaled bitmap is
        // centered on it.
        updateMatrix();
        setImageBitmap(bitmap);

    }

    /**
     * Shows the plain StickerData bitmap again and re-derives the matrix from its size, which can
     * differ from the framed one; called by the container and by setSelected(false).
     */
    final void resetBitmap() {
        bitmap = stickerData.bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        updateMatrix();
        setImageBitmap(bitmap);
        selected = false;
    }

    /**
     * The bitmap is rebuilt only on a real change of state, so repeated calls with the same value
     * do nothing; the state lives in this class's own selected field, which isSelected returns.
     */
    @Override
    public void setSelected(boolean selected) {

        if (selected) {
            if (!this.selected) {
                bitmap = createFramedBitmap(stickerData);
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                updateMatrix();
                setImageBitmap(bitmap);
                this.selected = true;
            }
        } else {
            if (this.selected) {
                resetBitmap();
            }
        }

    }

    /**
     * Draws the nine-patch frame over the whole frame-sized bitmap and centers the sticker bitmap
     * on it unscaled. Returns null when sticker is null or when the frame width or height is zero.
     */
    private static Bitmap createFramedBitmap(StickerData sticker) {
        Bitmap bitmap = null;
        if (sticker != null) {
            int bitmapPadding = sticker.padding;
            double scaledWidth = sticker.width;
            double scaledHeight = sticker.height;
            // fit the frame to the bitmap
            double ratio = sticker.heightRatio / sticker.widthRatio;
            scaledWidth += bitmapPadding * 2;
            scaledHeight = ratio * scaledWidth;

            int imageWidth = sticker.bitmap.getWidth();
            int imageHeight = sticker.bitmap.getHeight();

            if (scaledHeight != 0 && scaledWidth != 0) {
                bitmap = Bitmap.createBitmap((int) (scaledWidth), (int) (scaledHeight), Config.ARGB_8888);

                Canvas c = new Canvas(bitmap);
                NinePatchDrawable frame = (NinePatchDrawable) GlobalContext.getInstance().getResources()
                        .getDrawable(R.drawable.stickers);
                frame.setBounds(new Rect(0, 0, (int) scaledWidth, (int) scaledHeight));

                frame.draw(c);
                // A picture larger than the frame gets negative offsets and is cut off on both
                // sides.
                int top = (int) ((scaledHeight - imageHeight) / 2);
                int left = (int) ((scaledWidth - imageWidth) / 2);
                c.drawBitmap(sticker.bitmap, left, top, new Paint());
            }
        }

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first pass draws the bitmap by hand on a canvas rotated about the container center.
        // Every later pass refreshes the scale offsets so getCenterX/Y match the current scale,
        // then lets ImageView draw through the image matrix.
        if (!drawn) {
            // position and rotate canvas
            float left = getImageLeft();
            float top = getImageTop();
            float centerX = containerWidth / 2;
            float centerY = containerHeight / 2;
            canvas.rotate(rotation, centerX, centerY);
            canvas.drawBitmap(bitmap, left, top, new Paint());
            canvas.translate(translateX, translateY);
            drawn = true;
        } else {
            updateScaleOffsets();
            super.onDraw(canvas);
        }
    }

    /**
     * Tests against the axis-aligned box around the scaled sticker after rotation; mapRect returns
     * the bounding box of the rotated rectangle, so points in its corners outside the sticker
     * still count. A 200 by 100 bitmap at scale 1.5 gives a 300 by 150 box before rotation. Edge
     * points are outside because the comparisons are strict. Using absRotation instead of the
     * signed angle leaves the box unchanged, since its size depends only on |cos| and |sin|.
     */
    public final boolean containsPoint(final float x, final float y) {
        updateScaleOffsets();

        int w = Math.round(bitmapWidth * scale);
        int h = Math.round(bitmapHeight * scale);

        int dw = Math.round(w * 0.5f);
        int dh = Math.round(h * 0.5f);

        float centerX = getCenterX();
        float centerY = getCenterY();

        bounds.left = centerX - dw;
        bounds.top = centerY - dh;
        bounds.right = centerX + dw;
        bounds.bottom = centerY + dh;

        boundsMatrix.setRotate(absRotation, centerX, centerY);
        boundsMatrix.mapRect(bounds);

        return x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first event after resetTouch sets downX/downY, while lastX/lastY follow every
        // event; isTap compares the two.
        try {
            if (downX == 0) {
                downX = event.getX();
            }
            if (downY == 0) {
                downY = event.getY();
            }

            lastX = event.getX();
            lastY = event.getY();

            // generic touch detectors
            scaleDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
            moveDetector.onTouchEvent(event);
            // Rebuilds the matrix after the listeners have written scale, rotation and
            // translation.
            updateMatrix();
        } catch (Exception e) {
        }
        // Returns true in every case, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Applies scale, then rotation about the scaled center, then translation to the image's
     * top-left. The scaled center then sits at imageLeft + bitmapWidth*scale/2, which equals
     * getCenterX, so the bounds check below uses that value.
     */
    private void updateMatrix() {

        // track the center of the sticker
        float midW = bitmapWidth * scale / 2f;
        float midH = bitmapHeight * scale / 2f;

        // clear the matrix
        transformMatrix.reset();

        // apply scale first
        transformMatrix.postScale(scale, scale);

        // apply rotation about the new center
        transformMatrix.postRotate(rotation, midW, midH);

        // validate correct absolute position of the sticker
        float centerX = getCenterX();
        float centerY = getCenterY();

        boolean y = centerY < 0 || centerY > containerHeight;
        boolean x = centerX < 0 || centerX > containerWidth;

        // When the center is out, the sticker is pushed toward the inside on each out axis by the
        // bitmap size times the gap between previousScale and scale. After scaling from 2 to 2.5
        // with the center past the east edge, dx is -0.5 and a 200-wide bitmap moves 100 pixels
        // left; translateX keeps the change. Before any pinch previousScale is 0, so the gap is
        // the whole scale.
        if (y || x) {

            updateScaleOffsets();

            // the sticker went too far out of the editor frame, we need to
            // calculate the correct compensation
            boolean north = centerY < 0;
            boolean south = centerY > containerHeight;

            boolean west = centerX < 0;
            boolean east = centerX > containerWidth;

            boolean antiZeno = south || east;
            boolean zeno = north || west;

            // This initial value is always replaced, because at least one side flag is true in
            // this branch; only its magnitude is used for the push.
            float delta = 1f;

            if (zeno) {
                delta = Math.abs(previousScale - scale);
            } else if (antiZeno) {
                delta = -Math.abs(previousScale - scale);
            }

            // determine which coordinate(s) need to be compensated
            float l = getImageLeft();
            float t = getImageTop();

            if (west || east) {
                float dx = west ? Math.abs(delta) : -Math.abs(delta);
                l = getImageLeft() + bitmapWidth * dx;
                translateX += bitmapWidth * dx;
            }
            if (north || south) {
                float dy = north ? Math.abs(delta) : -Math.abs(delta);
                t = getImageTop() + bitmapHeight * dy;
                translateY += bitmapHeight * dy;
            }

            // reset the shrinking flag while compensating
            shrinking = false;

            // compensate absolute position
            transformMatrix.postTranslate(l, t);
        } else {

            // sticker center is within the boundaries of the parent, let's
            // do the default translation
            transformMatrix.postTranslate(getImageLeft(), getImageTop());
        }

        // set the total matrix to the sticker's view
        setImageMatrix(transformMatrix);
    }

    /**
     * Center of the scaled sticker: the unscaled center plus the drift caused by scaling about the
     * top-left. With translateX 100, a 200-wide bitmap and scale 2, the center is 100 + 1 * 100 =
     * 200.
     */
    final float getCenterX() {
        return (float) translateX + scaleOffsetX;
    }

    final float getCenterY() {
        return (float) translateY + scaleOffsetY;
    }

    /**
     * Top-left of the image before scaling; bitmapWidth / 2 is integer division, so an odd width
     * loses half a pixel.
     */
    private float getImageLeft() {
        return translateX - bitmapWidth / 2;
    }

    private float getImageTop() {
        return translateY - bitmapHeight / 2;
    }

    private void updateScaleOffsets() {
        scaleOffsetX = ((float) scale - 1f) * (bitmapWidth / 2);
        scaleOffsetY = ((float) scale - 1f) * (bitmapHeight / 2);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * A tap lasts under 150 ms and moves less than touchSlop on each axis between the recorded
     * down point and the last event; downTime comes from setDownTime, which the container calls on
     * a down.
     */
    public final boolean isTap() {
        long eventDuration = System.currentTimeMillis() - downTime;
        float x = Math.abs(downX - lastX);
        float y = Math.abs(downY - lastY);
        return eventDuration < 150 && x < touchSlop && y < touchSlop;
    }

    /**
     * Zeros mark the down point as unrecorded, so the next onTouch records it.
     */
    public final void resetTouch() {
        downX = 0;
        downY = 0;
    }

    public final void setDownTime(long downTime) {
        this.downTime = downTime;
    }

}
