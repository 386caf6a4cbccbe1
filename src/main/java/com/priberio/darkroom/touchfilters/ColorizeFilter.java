/*
 * Colorize touch filter: apply draws the black_and_white pass of the input into inOutTexHolder,
 * creating a texture at the input size when the holder has none. When a composition function
 * exists, its texture slots are refilled with the input on slot 0 and the grey image on slot 1.
 * touchTexFinished is then false until applyTouchMask composes the touch mask and sets it true
 * again. The texture-slot getters all answer from one MaskTexturesSet.
 */
package com.priberio.darkroom.touchfilters;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.ShaderParam;
import com.priberio.darkroom.ShaderValueType;
import com.priberio.darkroom.Size;
import com.priberio.darkroom.TextureHolder;
import com.priberio.darkroom.TouchImageFilter;
import com.priberio.darkroom.filter.FilterFunction;
import com.priberio.darkroom.filter.TextureSlot;
import com.priberio.scheme.PriberioImageTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Colorize touch filter: a grey image that keeps its colours where the user paints.
 */
public class ColorizeFilter extends TouchImageFilter {

    /**
     * In constructor order: filter slot 1, composition slot 2, touch mask slot 2, three textures,
     * code-filtered slot 1.
     */
    private final MaskTexturesSet maskTextures = new MaskTexturesSet(1, 2, 2, 3, 1);

    public ColorizeFilter(PriberioImageTransform schema) {
        super(schema);
    }

    @Override
    public void apply(int inInputId, TextureHolder inOutTexHolder, Size inDimensions, Size outputDimensions) {
        resetTextParams();
        if (!inOutTexHolder.hasTexture()) {
            inOutTexHolder.setTextureId(GlUtils.createTexture(inDimensions.width, inDimensions.height));
        }
        List<ShaderParam> params = new ArrayList<ShaderParam>();
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "inputText", inInputId, true));
        execProgramToTex("black_and_white", params, inDimensions, outputDimensions, inOutTexHolder.getTextureId(), "colorize", false);
        FilterFunction compositionFunction = getCompositionFunction();
        if (compositionFunction != null) {
            // Clearing first keeps repeated apply calls from piling extra slots onto the function.
            compositionFunction.textureSlots.clear();
            compositionFunction.addSlot(new TextureSlot(0, inInputId));
            compositionFunction.addSlot(new TextureSlot(1, inOutTexHolder.getTextureId()));
        }
        // The grey image just drawn has not been composed with the mask yet, so the touch texture
        // counts as unfinished.
        touchTexFinished = false;
    }

    @Override
    public boolean isTouchFilter() {
        return true;
    }

    @Override
    public void recycle(int keepTextureUnit) {
    }

    @Override
    protected int getCodeFilteredTextureSlot() {
        return maskTextures.codeFilteredTextureSlot;
    }

    @Override
    protected int getTouchMaskTextureSlot() {
        return maskTextures.touchMaskTextureSlot;
    }

    @Override
    protected int getFilterTextureSlot() {
        return maskTextures.filterTextureSlot;
    }

    @Override
    public MaskTexturesSet getMaskTexturesSet() {
        return maskTextures;
    }

    @Override
    public int getSavedOpenSlotId() {
        return 3;
    }

    @Override
    public int getSavedUnchangedFilterWithTouchTex() {
        return 0;
    }
}
