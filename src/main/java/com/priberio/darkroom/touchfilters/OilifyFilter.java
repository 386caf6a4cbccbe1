/*
 * Builds an oil paint version of the input using both GPU and CPU. apply() renders the input
 * through Clarity into a scratch texture, reads it into a CPU byte buffer, runs oilify on that
 * buffer and uploads the result to a second texture. canvas_shader then blends that texture with a
 * canvas image into the caller's output texture. The composition function's slots are pointed at
 * the original input and the new output, and the three scratch textures are freed.
 */
package com.priberio.darkroom.touchfilters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.priberio.R;
import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.ShaderParam;
import com.priberio.darkroom.ShaderValueType;
import com.priberio.darkroom.Size;
import com.priberio.darkroom.TextureHolder;
import com.priberio.darkroom.TouchImageFilter;
import com.priberio.darkroom.enhance.Clarity;
import com.priberio.darkroom.filter.FilterFunction;
import com.priberio.darkroom.filter.TextureSlot;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.PriberioImageTransform;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Clarity-processed input back to the CPU and runs the oil effect on it. The
 * result is uploaded and blended with a canvas texture by "canvas_shader".
 */
public class OilifyFilter extends TouchImageFilter implements Serializable {

    static {
        // A load failure is only logged: oilify runs the library's effect in Java.
        try {
            System.loadLibrary("oilify");
        } catch (UnsatisfiedLinkError e) {
            ErrorLogger.logError("OilifyFilter", e);
        }
    }

    /**
     * Passes the RGBA bytes, the image size and a blur amount straight to the library's static
     * method; apply() passes 6 and does not use the returned int.
     */
    private int oilify(byte[] data, int imageWidth, int imageHeight, int blur) {
        return liboilify.Oilify.oilify(data, imageWidth, imageHeight, blur);
    }

    /**
     * Allocated on the first apply() at 4 bytes per pixel of that call's size, e.g. 100 x 50 gives
     * 20000 bytes, and reused by later calls.
     */
    private ByteBuffer pixelBuffer;
    protected MaskTexturesSet maskTextures;

    /**
     * Passed to canvas_shader as the weight uniform.
     */
    private static final float WEIGHT_OIL_TEXTURE = 0.3f;

    public OilifyFilter(PriberioImageTransform schema) {
        super(schema);
    }

    @Override
    public void initTextureIndexing() {
        maskTextures = new MaskTexturesSet(3, 5, 2, 7, 1);

        // recycle() never deletes textures on the units listed here.
        nonRecyclableTextures = new ArrayList<Integer>();
        nonRecyclableTextures.add(0);               //input texture slot
        nonRecyclableTextures.add(6);
        nonRecyclableTextures.add(2);               //touch mask texture
    }

    @Override
    public void apply(int inInputId, TextureHolder inOutTexHolder, Size inDimensions, Size outputDimensions) {
        int height = inDimensions.height;
        int width = inDimensions.width;

        if (pixelBuffer == null) {
            pixelBuffer = ByteBuffer.allocate(width * height * 4);
        }
        resetTextParams();
        // The spinner stays on through the CPU pass and is switched off near the end of apply().
        progressListener.onSpinnerToggled(true);

        TextureHolder gaussianConverted = new TextureHolder();
        TextureHolder inputUnpacked = new TextureHolder();
        TextureHolder canvasHolder = new TextureHolder();
        // An output texture is created only when the holder has none, so a texture the caller
        // supplies is rendered into and kept.
        if (!inOutTexHolder.hasTexture()) {
            int outTex = GlUtils.createTexture(inDimensions.width, inDimensions.height);
            inOutTexHolder.setTextureId(outTex);
        }

        //create texture for containing raw format image
        gaussianConverted.setTextureId(GlUtils.createTexture(inDimensions.width, inDimensions.height));

        TextureHolder inputHolder = new TextureHolder();
        inputHolder.setTextureId(inInputId);

        //render the input through Clarity into gaussianConverted
        (new Clarity()).apply(inputHolder, gaussianConverted, inDimensions.width, inDimensions.height);

        inputUnpacked.setTextureId(GlUtils.createTexture(inDimensions.width, inDimensions.height));

        int[] framebuffer = new int[1];
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GlUtils.checkGlError("glGenFramebuffers");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GlUtils.checkGlError("glBindFramebuffer");

        // Attaching gaussianConverted to this temporary framebuffer makes glReadPixels read the
        // Clarity result.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, gaussianConverted.getTextureId(), 0);
        GlUtils.checkGlError("glFramebufferTexture2D");

        //get raw data from opengl (format: RGBA, 8 bit per channel unsigned)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        GlUtils.checkGlError("glReadPixels");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtils.checkGlError("glBindFramebuffer");

        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GlUtils.checkGlError("glDeleteFramebuffer");

        // The buffer's backing array is handed over directly, and the upload below sends that same
        // buffer.
        oilify(pixelBuffer.array(), width, height, 6);            //oil paint effect on the pixel buffer

        // glTexImage2D below targets the texture bound on the active unit, so inputUnpacked must
        // be bound here first.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);       //activate a texture (texture unit 2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputUnpacked.getTextureId());  //bind the target texture

        GLES20.glGenFramebuffers(1, framebuffer, 0);                                    //requesting empty frame buffer to be reserved for use
        int fbo = framebuffer[0];
        GlUtils.checkGlError("glGenFramebuffers");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);                              //ensure we are currently working on declared framebuffer
        GlUtils.checkGlError("glBindFramebuffer");
        //next call is feeding opengl with RGBA image
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        GlUtils.checkGlError("glTexImage2D");

        //attach the uploaded texture to the framebuffer
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, inputUnpacked.getTextureId(), 0);
        GlUtils.checkGlError("glFramebufferTexture2D");
        FilterFunction compositionFunction = getCompositionFunction();
        List<ShaderParam> params = new ArrayList<ShaderParam>();

        // Decoded on every apply() and recycled at the end, after a texture has been made from it.
        Bitmap canvas = BitmapFactory.decodeResource(GlobalContext.getInstance().getResources(), R.drawable.canvas_texture);
        canvasHolder.setTextureId(GlUtils.loadTexture(canvas));

        //add function texture to compose it with original image
        compositionTextures = new int[2];
        // compositionTextures, uniformNames and textureUnits are matched by index: unit 0 with
        // input0 and unit 1 with inputCanvas.
        compositionTextures[0] = inputUnpacked.getTextureId();
        compositionTextures[1] = canvasHolder.getTextureId();
        uniformNames = new String[2];
        uniformNames[0] = "input0";
        uniformNames[1] = "inputCanvas";
        textureUnits = new int[2];
        textureUnits[0] = 0;
        textureUnits[1] = 1;

        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "input0", inputUnpacked.getTextureId(), true));
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "inputCanvas", canvasHolder.getTextureId(), false));
        params.add(new ShaderParam(ShaderValueType.VALUE_FLOAT, "weight", WEIGHT_OIL_TEXTURE));
        // Renders the blend straight into the caller's output texture.
        execProgramToTex("canvas_shader", params, inDimensions, outputDimensions, inOutTexHolder.getTextureId(), "oil paint", false);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtils.checkGlError("glBindFramebuffer");
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GlUtils.checkGlError("glDeleteFramebuffer");

        // Earlier slots are dropped first, so the function sees exactly the input in slot 0 and
        // the oil result in slot 1.
        if (compositionFunction != null) {
            compositionFunction.textureSlots.clear();
            compositionFunction.addSlot(new TextureSlot(0, inInputId));
            compositionFunction.addSlot(new TextureSlot(1, inOutTexHolder.getTextureId()));
        }

        progressListener.onSpinnerToggled(false);
        // While this is false, getFuncsTexturesCount() reports 1.
        touchTexFinished = false;

        // The last pass has used all three. With compositionTextures null, recycle() deletes none
        // of them again.
        int[] textureHolder = new int[] {
            gaussianConverted.getTextureId(),
            inputUnpacked.getTextureId(),
            canvasHolder.getTextureId()
        };
        GLES20.glDeleteTextures(textureHolder.length, IntBuffer.wrap(textureHolder));
        GlUtils.checkGlError("glDeleteTextures");
        compositionTextures = null;

        // decodeResource returns null when the resource cannot be decoded, hence the check.
        if (canvas != null) {
            canvas.recycle();
        }
    }

    @Override
    public int getFuncsTexturesCount() {
        // E.g. while the touch texture is still being built this is 1, whatever funcsTexturesCount
        // holds.
        return (touchTexFinished) ? funcsTexturesCount : 1;
    }

    @Override
    public boolean isTouchFilter() {
        return true;
    }

    @Override
    public boolean isSupportProgressDialog() {
        return true;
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
        return 3;
    }

    @Override
    public int getSavedUnchangedFilterWithTouchTex() {
        return 0;
    }

    @Override
    public int getSavedOpenSlotId() {
        return 3;
    }

    /**
     * recycles touch textures, except the one indexed by the specified param
     */
    @Override
    public void recycle(int saveTexIndex) {
        // The loop starts at index 1, so the first composition texture is never deleted;
        // textureUnits must be at least as long as compositionTextures.
        if (compositionTextures != null && compositionTextures.length > 1) {
            List<Integer> toRecycle = new ArrayList<Integer>();
            for (int i = 1; i < compositionTextures.length; i++) {
                // E.g. units {0, 1} with saveTexIndex 3: index 0 is skipped by the loop start,
                // unit 1 is neither protected ({0, 6, 2}) nor saved, so compositionTextures[1] is
                // deleted.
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
    public boolean hasFinishBuildingTouchTex() {
        return touchTexFinished;
    }

    public boolean isMaskInUse() {
        // Needs at least one function in the list; the first function being finished stands for
        // the mask being in use.
        return functions.get(0).isFinished();
    }

    public void setMaskInUse() {
        functions.get(0).markFinished();
    }
}
