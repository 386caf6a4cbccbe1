/*
 * Base of the darkroom filters. It holds a transform, its FilterFunctions, the texture count and
 * the touch-mask state, while subclasses do the GL work in apply and recycle and report texture
 * slots. One constructor takes ready parts. The other builds the functions from the transform and
 * numbers those that sample a texture. getFragmentShader joins all functions into one shader:
 * their headers go before main and their bodies go inside it in list order, so each body works on
 * the color the previous one left.
 */
package com.priberio.darkroom;

import com.priberio.darkroom.filter.FilterCategory;
import com.priberio.darkroom.filter.FilterFunction;
import com.priberio.darkroom.filter.FunctionType;
import com.priberio.darkroom.touchfilters.MaskTexturesSet;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioImageTransform;
import com.priberio.scheme.PriberioImageTransformFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of the darkroom: a transform with its functions, rendered from an input texture into a
 * target texture by apply.
 */
public abstract class ImageFilter {

    protected final PriberioImageTransform transform;
    private final long id;
    protected List<FilterFunction> functions;
    /**
     * The number of texture inputs including input0, given by the caller or the transform, or
     * counted by the second constructor.
     */
    protected int funcsTexturesCount;
    private List<PriberioChannel> channels;
    private FilterCategory category;
    /**
     * Fixed at construction. It is false when the filter is built from a transform alone.
     */
    private final boolean consolidate;
    /** Set once the touch mask has been drawn into the filter's textures. */
    public boolean touchTexFinished;
    /**
     * Cleared together with uniformNames and textureUnits by resetTextParams.
     */
    protected int[] compositionTextures;
    protected String[] uniformNames;
    protected int[] textureUnits;
    /**
     * Not set by either constructor, so it stays null until setNonRecyclebleTextures.
     */
    protected List<Integer> nonRecyclableTextures;
    /**
     * Reached only through setSpinnerProgressDialogListener. isSupportProgressDialog is false
     * here.
     */
    protected SpinnerListener progressListener;

    /**
     * A thumb URL given as tag replaces the transform's one.
     */
    protected ImageFilter(PriberioImageTransform transform, long id, List<FilterFunction> functions, int funcsTexturesCount,
            List<PriberioChannel> channels, String tag, boolean hasFinishBuildingTouchTex, boolean changeWithTouchTex) {
        this.transform = transform;
        this.id = id;
        this.functions = functions;
        this.funcsTexturesCount = funcsTexturesCount;
        this.channels = channels;
        this.touchTexFinished = hasFinishBuildingTouchTex;
        this.consolidate = changeWithTouchTex;
        if (tag != null) {
            // This changes the thumb URL on the passed transform object itself.
            transform.setThumbURL(tag);
        }
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and must not rely on them.
        initTextureIndexing();
    }

    /**
     * Functions come from the transform; texture-needing ones are numbered from 1, a touch function
     * taking two numbers.
     */
    protected ImageFilter(PriberioImageTransform transform) {
        this.transform = transform;
        // A null id becomes 0.
        this.id = transform.getId() == null ? 0 : transform.getId();
        this.channels = transform.getChannels();
        this.consolidate = false;
        functions = new ArrayList<FilterFunction>();
        int index = 0;
        // Example: A needs a texture, B is a touch function needing one and C needs none. A gets
        // 1, B gets 2 and reserves 3, C gets no index, and the count becomes 3 + 1 = 4 with slot 0
        // for input0.
        for (PriberioImageTransformFunction f : transform.getFunctions()) {
            FilterFunction function = new FilterFunction(f, f.isComposedFun());
            if (f.needsTexture()) {
                function.setIndex(++index);
                if (function.isTouchEnabled()) {
                    // A null saved slot becomes 0.
                    function.setSavedOpenSlot(transform.getSavedOpenSlot() == null ? 0 : transform.getSavedOpenSlot());
                    index++;
                }
            }
            functions.add(function);
        }
        // A count stored on the transform wins over the computed index + 1.
        funcsTexturesCount = transform.getFuncsTexturesCount() != null ? transform.getFuncsTexturesCount() : index + 1;
        initTextureIndexing();
    }

    public abstract void apply(int inputTextureId, TextureHolder targetTextureHolder, Size targetSize, Size inputImageSize);

    /** Deletes the filter's textures except the one on the given texture unit. */
    public abstract void recycle(int keepTextureUnit);

    protected void initTextureIndexing() {
    }

    protected abstract int getCodeFilteredTextureSlot();

    protected abstract int getTouchMaskTextureSlot();

    protected abstract int getFilterTextureSlot();

    public abstract MaskTexturesSet getMaskTexturesSet();

    public abstract int getSavedOpenSlotId();

    public abstract int getSavedUnchangedFilterWithTouchTex();

    public long getId() {
        return id;
    }

    public String getName() {
        // Uses the localized name when it is not empty, else the raw transform name.
        String name = transform.getLocalizedName();
        return name != null && name.length() > 0 ? name : transform.getName();
    }

    public PriberioImageTransform getPriberioImageTransform() {
        return transform;
    }

    public List<FilterFunction> getFunctions() {
        return functions;
    }

    public List<PriberioChannel> getChannels() {
        return channels;
    }

    public int getFuncsTexturesCount() {
        return funcsTexturesCount;
    }

    public FilterCategory getFilterType() {
        // A category set through setImageTransformType overrides the transform's own type.
        return category != null ? category : transform.getFilterType();
    }

    public void setImageTransformType(FilterCategory category) {
        this.category = category;
    }

    /** The function that composes the touch mask with the filtered image, or null. */
    public FilterFunction getCompositionFunction() {
        // Returns the first touch-enabled function in list order.
        for (FilterFunction f : functions) {
            if (f.isTouchEnabled()) {
                return f;
            }
        }
        return null;
    }

    public boolean isTouchFilter() {
        return transform.isTouchFilter();
    }

    public boolean hasFinishBuildingTouchTex() {
        return touchTexFinished;
    }

    /** Sets whether the composition draws with the finished touch textures. */
    public void setCompositionFuncParams(boolean touchFinished) {
        touchTexFinished = touchFinished;
    }

    /** A merged filter consolidates its parts with the touch textures. */
    public boolean isConsolidate() {
        return consolidate;
    }

    public boolean hasStickers() {
        for (FilterFunction f : functions) {
            if (f.getFunctionType() == FunctionType.STICKER) {
                return true;
            }
        }
        return false;
    }

    public int getMaskLineWidthInDp() {
        Integer width = transform.getMaskLineWidthInDp();
        // A missing width reads as 0.
        return width == null ? 0 : width;
    }

    public boolean isSupportProgressDialog() {
        return false;
    }

    public void setSpinnerProgressDialogListener(SpinnerListener listener) {
        progressListener = listener;
    }

    public List<Integer> getNonRecyclebleTextures() {
        return nonRecyclableTextures;
    }

    public void setNonRecyclebleTextures(List<Integer> textures) {
        nonRecyclableTextures = textures;
    }

    /** Forgets the textures the last pass composed. */
    protected void resetTextParams() {
        compositionTextures = null;
        uniformNames = null;
        textureUnits = null;
    }

    /** The fragment shader of all functions: each function's header, then its body in main. */
    public String getFragmentShader() {
        // input0 is the filter's input texture, sampled once into color before any function body
        // runs.
        StringBuilder header = new StringBuilder("precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D input0;\n");
        StringBuilder body = new StringBuilder("void main() {\n  vec4 color = texture2D(input0, textureCoordinate);\n");
        for (FilterFunction f : functions) {
            // Touch functions bring their own declarations. Other texture functions get a sampler
            // named after their index, so index 2 becomes input2, and functions without a texture
            // get none.
            if (f.isTouchEnabled()) {
                header.append(f.getTouchShader());
            } else if (f.getFunction().needsTexture()) {
                header.append("uniform sampler2D input").append(f.getIndex()).append(";\n");
            }
            header.append(f.getHeader()).append('\n');
            body.append(f.getBody()).append('\n');
        }
        // Headers come first, then main, and the final color is written to gl_FragColor.
        return header.append(body).append("  gl_FragColor = color;\n}\n").toString();
    }
}
