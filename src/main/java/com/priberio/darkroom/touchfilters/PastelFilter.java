/*
 * Applies the pastel effect in HSV space as three GPU passes: the input is converted from RGB to
 * HSV, the pastel program runs on that, and the result is converted back to RGB into the caller's
 * output texture. The two intermediate textures are deleted afterwards, and the composition
 * function is pointed at the original input and the filtered output. compositionTextures stays
 * null, so recycle() deletes nothing after apply().
 */
package com.priberio.darkroom.touchfilters;

import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.ShaderParam;
import com.priberio.darkroom.ShaderValueType;
import com.priberio.darkroom.Size;
import com.priberio.darkroom.TextureHolder;
import com.priberio.darkroom.TouchImageFilter;
import com.priberio.darkroom.filter.FilterFunction;
import com.priberio.darkroom.filter.TextureSlot;
import com.priberio.scheme.PriberioImageTransform;

import java.io.Serializable;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Pastel Touch Filter
 */
public class PastelFilter extends TouchImageFilter implements Serializable {

    protected MaskTexturesSet maskTextures;

    public PastelFilter(PriberioImageTransform schema) {
        super(schema);
        // Built once per filter here rather than in initTextureIndexing().
        maskTextures = new MaskTexturesSet(1, 2, 2, 5, 1);
    }

    @Override
    public void initTextureIndexing() {
        // recycle() never deletes textures on units 0, 1 or 2.
        nonRecyclableTextures = new ArrayList<Integer>();
        nonRecyclableTextures.add(0);               //input texture slot
        nonRecyclableTextures.add(1);
        nonRecyclableTextures.add(2);               //touch mask texture
    }

    @Override
    public void apply(int inInputId, TextureHolder inOutTexHolder, Size inDimensions, Size outputDimensions) {
        resetTextParams();

        if (!inOutTexHolder.hasTexture()) {
            int outTex = GlUtils.createTexture(inDimensions.width, inDimensions.height);
            inOutTexHolder.setTextureId(outTex);
        }
        // Cleared before the passes, so no composition textures from an earlier setup remain for
        // recycle() to delete.
        compositionTextures = null;
        uniformNames = null;

        List<ShaderParam> params = new ArrayList<ShaderParam>();
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "texture", inInputId, true));
        // The returned id is the HSV texture fed to the next pass; it is deleted at the end of
        // apply().
        int inputHsvTexId = execProgramToTex("rgb_to_hsv", params, inDimensions, outputDimensions, 3, -1, "rgb to hsv", false);

        params.clear();
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "texture", inputHsvTexId, true));
        // One texel's size in texture coordinates, e.g. 1/1000 = 0.001 for a 1000 pixel wide
        // image.
        params.add(new ShaderParam(ShaderValueType.VALUE_FLOAT, "pixelWidth", 1.0f / inDimensions.width));
        params.add(new ShaderParam(ShaderValueType.VALUE_FLOAT, "pixelHeight", 1.0f / inDimensions.height));
        int effectTexId = execProgramToTex("pastel", params, inDimensions, outputDimensions, 4, -1, "pastel simple filter", false);


        params.clear();
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "texture", effectTexId, true));
        // This last pass writes into the caller's texture instead of returning a new one.
        execProgramToTex("hsv_to_rgb", params, inDimensions, outputDimensions, inOutTexHolder.getTextureId(), "hsv to rgb", false);

        FilterFunction compositionFunction = getCompositionFunction();
        if (compositionFunction != null) {
            compositionFunction.textureSlots.clear();
            compositionFunction.addSlot(new TextureSlot(0, inInputId));
            compositionFunction.addSlot(new TextureSlot(1, inOutTexHolder.getTextureId()));
        }

        // While this is false, getFuncsTexturesCount() reports 1.
        touchTexFinished = false;

        int[] textures = new int[] {
            inputHsvTexId,
            effectTexId
        };
        // Exactly the two intermediate textures; the output texture in inOutTexHolder is kept.
        GLES20.glDeleteTextures(2, IntBuffer.wrap(textures));
        GlUtils.checkGlError("glDeleteTextures");
    }

    @Override
    public boolean isTouchFilter() {
        return true;
    }

    @Override
    public boolean hasFinishBuildingTouchTex() {
        return touchTexFinished;
    }

    public boolean isMaskInUse() {
        return functions.get(0).isFinished();
    }

    public void setMaskInUse() {
        functions.get(0).markFinished();
    }

    @Override
    public int getFuncsTexturesCount() {
        return (touchTexFinished) ? funcsTexturesCount : 1;
    }

    @Override
    protected final int getCodeFilteredTextureSlot() {
        return 1;
    }

    @Override
    protected final int getTouchMaskTextureSlot() {
        return 2;
    }

    @Override
    protected final int getFilterTextureSlot() {
        // Same slot as getCodeFilteredTextureSlot().
        return 1;
    }

    /**
     * recycles touch textures, except the one indexed by the specified param
     */
    @Override
    public void recycle(int saveTexIndex) {
        if (compositionTextures != null && compositionTextures.length > 1) {
            List<Integer> toRecycle = new ArrayList<Integer>();
            // Index 0 is never deleted, nor is any texture on unit 0, 1, 2 or on the unit equal to
            // saveTexIndex.
            for (int i = 1; i < compositionTextures.length; i++) {
                if (!nonRecyclableTextures.contains(textureUnits[i]) && textureUnits[i] != saveTexIndex) {
                    toRecycle.add(compositionTextures[i]);
                }
            }
            if (toRecycle.size() > 0) {
                int[] textures = new int[toRecycle.size()];
                for (int i = 0; i < toRecycle.size(); i++) {
                    textures[i] = toRecycle.get(i);
                }
                GLES20.glDeleteTextures(toRecycle.size(), IntBuffer.wrap(textures));
                GlUtils.checkGlError("glDeleteTextures");
            }
        }
    }

    @Override
    public MaskTexturesSet getMaskTexturesSet() {
        return maskTextures;
    }

    @Override
    public int getSavedOpenSlotId() {
        return 4;
    }

    @Override
    public int getSavedUnchangedFilterWithTouchTex() {
        return 3;
    }
}
