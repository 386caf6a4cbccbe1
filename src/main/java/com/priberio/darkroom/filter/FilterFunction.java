/*
 * Wraps one transform function for use inside a GL filter. It exposes the function's shader header
 * and body, holds the texture slots and bindings that GlFilter assigns to it, and can render the
 * function's texture bitmap from the image cache. Touch-enabled functions get extra sampler
 * uniform declarations and a slot list, and report their saved open slot as texture index; the
 * others report 1. GlFilter.apply and GlFilter.merge set the index, saved slot and bindings.
 * Equality goes by the wrapped function's id, and merge uses it to drop duplicates.
 */
package com.priberio.darkroom.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.priberio.image.ImageCacheUtil;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioImageTransformFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FilterFunction implements Serializable, Cloneable {
    private boolean touchEnabled;
    private boolean finished;
    /**
     * Source of the shader code, texture formula, insets, type and id; every delegating getter
     * assumes it is non-null.
     */
    private PriberioImageTransformFunction function;
    private String touchShader;
    /**
     * Texture slot assigned by GlFilter; the public constructor leaves it at 0 until setIndex is
     * called.
     */
    private int index;
    /**
     * Null for functions built without touch. For touch-enabled ones GlFilter.apply reads entries
     * by list position as slot numbers, so order matters.
     */
    public List<TextureSlot> textureSlots;
    /**
     * Copies do not carry this over, so it stays 0 until setSavedOpenSlot is called.
     */
    private int savedOpenSlot;
    /**
     * Grows by one entry each time GlFilter.apply binds this function's texture; copies start with
     * an empty list.
     */
    List<TextureBinding> bindings = new ArrayList<>();

    /**
     * Only copy calls this, so copies keep savedOpenSlot at 0 and start with empty bindings.
     */
    private FilterFunction(PriberioImageTransformFunction func, int index, boolean touchEnabled, String touchShader,
                           List<TextureSlot> textureSlots, boolean finished) {
        super();
        this.function = func;
        this.index = index;
        this.touchEnabled = touchEnabled;
        this.touchShader = touchShader;
        this.textureSlots = textureSlots;
        this.finished = finished;
    }

    /**
     * Touch-enabled functions get the uniform declarations for the touch mask and code-filtered
     * image plus an empty slot list; the others keep both null.
     */
    public FilterFunction(PriberioImageTransformFunction func, boolean touchEnabled) {
        super();
        this.function = func;
        this.touchEnabled = touchEnabled;
        if (touchEnabled) {
            touchShader = "uniform sampler2D touchMask;\n"
                    + "uniform float hasTouchMask;\n"
                    + "uniform sampler2D CodeFilteredImage;\n"
                    + " uniform float hasCodeFilteredImage;\n";
            textureSlots = new ArrayList<>();
        }
    }

    public String getTouchShader() {
        return touchShader;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Does nothing for functions without a slot list. TextureSlot does not override equals, so
     * only the very same instance counts as already present.
     */
    public void addSlot(TextureSlot slot) {
        if (textureSlots != null && !textureSlots.contains(slot)) {
            textureSlots.add(slot);
        }
    }

    /**
     * withSlots true shares this slot list with the copy, so changes through either are seen by
     * both. false gives the copy new TextureSlot objects with the same unit and handle, or a null
     * list when this one has none.
     */
    public FilterFunction copy(boolean withSlots) {
        List<TextureSlot> slots = null;
        if (textureSlots != null && !withSlots) {
            slots = new ArrayList<>();
            for (TextureSlot slot : textureSlots) {
                slots.add(slot.copy());
            }
        }
        return new FilterFunction(function, index, touchEnabled,
                touchShader, withSlots ? textureSlots : slots, finished);
    }

    public boolean isFinished() {
        return finished;
    }

    public int getTextureIndex() {
        return touchEnabled ? savedOpenSlot : 1;
    }

    public void markFinished() {
        finished = true;
    }

    public String getHeader() {
        return function.getHeader();
    }

    public String getBody() {
        return function.getBody();
    }

    /**
     * Loads the bitmap at statsUrl plus formula from the image cache, and returns null when there
     * is no formula. The cached bitmap is returned as is unless all of these hold: the function is
     * a FRAME, all four insets are nonzero, the bitmap is non-null, the target size is nonzero and
     * at least one inset differs from 1.
     */
    public Bitmap render(Context context, int width, int height) {
        Bitmap bm = null;

        if (function.getFormula() == null)
            return null;

        String url = ServerConfig.statsUrl + function.getFormula();
        bm = ImageCacheUtil.loadCachedBitmap(context, url);
        int nTop = function.getInsetTop();
        int nLeft = function.getInsetLeft();
        int nRight = function.getInsetRight();
        int nBottom = function.getInsetBottom();
        if (function.getFunctionType() != FunctionType.FRAME || nTop == 0 || nBottom == 0 || nLeft == 0 || nRight == 0) {
            return bm;
        }
        double sizeZoomAspact = 1;
        double top = nTop;
        double left = nLeft;
        double bottom = nBottom;
        double right = nRight;
        if (bm == null || width ==0 || height ==0){
        	return bm;
        }

        Bitmap newbm = bm;

        // An inset of exactly 1 turns off the corners on that side; a corner is drawn only when
        // both of its sides are clipped.
        boolean isClipBottom = (bottom != 1);
        boolean isClipLeft = (left != 1);
        boolean isClipRight = (right != 1);
        boolean isClipTop = (top != 1);
        if (!(isClipBottom || isClipLeft || isClipRight || isClipTop)){
        	return newbm;
        }

        // The result is a transparent canvas of the requested size. Only the frame's corners are
        // drawn onto it, and the area between them stays empty.
        bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0);

        // Scale frame to current size
        if (Math.min(width, height) > Math.max(newbm.getWidth(), newbm.getHeight())) {
            // Upscale when the frame's larger side is below the target's smaller side. E.g. a
            // 1000x800 target and a 400x300 frame give factor 800/400 = 2, an 800x600 frame and
            // doubled insets.
            sizeZoomAspact = Math.min(width, height)
                    / (double) Math.max(newbm.getWidth(), newbm.getHeight());

            newbm = Bitmap.createScaledBitmap(newbm,
                    (int) (newbm.getWidth() * sizeZoomAspact),
                    (int) (newbm.getHeight() * sizeZoomAspact), false);

            bottom = (bottom * sizeZoomAspact);
            top = (top * sizeZoomAspact);
            left = (left * sizeZoomAspact);
            right = (right * sizeZoomAspact);
        } else if (Math.min(width, height) < Math.min(newbm.getWidth(), newbm.getHeight())) {
            // Downscale when the target's smaller side is below the frame's smaller side. E.g. a
            // 500x600 target and a 1000x800 frame give factor 800/500 = 1.6, a 625x500 frame and
            // insets divided by 1.6. Sizes between the two cases are drawn unscaled.
            sizeZoomAspact = Math.min(newbm.getWidth(), newbm.getHeight()) / (double) Math.min(width, height);

            newbm = Bitmap.createScaledBitmap(newbm,
                    (int) (newbm.getWidth() / sizeZoomAspact),
                    (int) (newbm.getHeight() / sizeZoomAspact), false);

            bottom = (bottom / sizeZoomAspact);
            top = (top / sizeZoomAspact);
            left = (left / sizeZoomAspact);
            right = (right / sizeZoomAspact);
        }

        // Corners are drawn from a mutable ARGB_8888 copy of the frame after any scaling.
        Bitmap nbm = newbm.copy(Bitmap.Config.ARGB_8888, true);

        Paint p = new Paint();
        p.setFilterBitmap(true);
        Canvas c = new Canvas(bm);

        // / Bottom,Right
        if (isClipBottom && isClipRight) {
            // Source and destination rectangles have the same inset size and are anchored to their
            // own far edges, so each corner is copied without stretching.
            Rect rectSrc = new Rect((int) (newbm.getWidth() - right),
                    (int) (newbm.getHeight() - bottom), newbm.getWidth(),
                    newbm.getHeight());
            Rect rectDst = new Rect((int) (bm.getWidth() - right),
                    (int) (bm.getHeight() - bottom), bm.getWidth(),
                    bm.getHeight());
            c.drawBitmap(nbm, rectSrc, rectDst, p);
        }

        // Top Left
        if (isClipLeft && isClipTop) {
            Rect rectSrc = new Rect(0, 0, (int) (left), (int) (top));
            Rect rectDst = new Rect(0, 0, (int) (left), (int) (top));
            c.drawBitmap(nbm, rectSrc, rectDst, p);
        }

        // Top Right
        if (isClipRight && isClipTop) {
            Rect rectSrc = new Rect((int) (newbm.getWidth() - right), 0, newbm.getWidth(),
                    (int) top);
            Rect rectDst = new Rect((int) (bm.getWidth() - right), 0,
                    bm.getWidth(), (int) top);
            c.drawBitmap(nbm, rectSrc, rectDst, p);

        }

        // Left bottom
        if (isClipLeft && isClipBottom) {
            Rect rectDst = new Rect(0, (int) (bm.getHeight() - bottom),
                    (int) (left), bm.getHeight());
            Rect rectSrc = new Rect(0, (int) (newbm.getHeight() - bottom),
                    (int) (left), newbm.getHeight());
            c.drawBitmap(nbm, rectSrc, rectDst, p);
        }

        // Both working bitmaps are recycled, and only the new canvas is returned.
        newbm.recycle();
        nbm.recycle();

        return bm;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FunctionType getFunctionType() {
        return function.getFunctionType();
    }

    @Override
    public boolean equals(Object o) {
        // A function whose wrapped id is 0 never compares equal, not even to itself, so
        // GlFilter.merge never treats it as a duplicate.
        if (!(o instanceof FilterFunction) || getFunctionId() == 0) {
            return false;
        }
        FilterFunction func = (FilterFunction) o;
        return getFunctionId() == func.getFunctionId();
    }

    private long getFunctionId() {
        return function.getId();
    }

    // Texture index reported for touch-enabled functions.
    public void setSavedOpenSlot(int savedOpenSlot) {
        this.savedOpenSlot = savedOpenSlot;
    }

    /**
     * Returns the live list, so additions by callers change this function's state.
     */
    public List<TextureBinding> getBindings() {
        return bindings;
    }

    public PriberioImageTransformFunction getFunction() {
        return function;
    }

}
