/*
 * Runs full-quad fragment-shader passes into GL textures and, for touch filters, blends a filtered
 * image over the input through a mask. The seven-argument execProgramToTex builds a program from
 * the shared vertex shader and a named fragment source, sets attributes and uniforms, draws into
 * the target texture through a temporary framebuffer, then deletes the framebuffer and program.
 * The eight-argument form picks or creates the target and leaves it bound on a chosen unit.
 * applyTouchMask uploads the mask, makes sure the output has a texture, runs the compose pass and
 * sets touchTexFinished. Every GLES20 call here needs a current GL context on the calling thread.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.priberio.darkroom.filter.FilterFunction;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioImageTransform;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter the user may paint on: runs shader passes into textures and draws the filtered image
 * only where the touch mask is set.
 */
public abstract class TouchImageFilter extends ImageFilter implements StickerFilter {

    /**
     * Positions pass through unchanged, so VERTICES must already be in clip space; the texture
     * coordinates go on to the fragment shader for sampling.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";

    protected TouchImageFilter(PriberioImageTransform transform, long id, List<FilterFunction> functions, int funcsTexturesCount,
            ArrayList<PriberioChannel> channels, String tag, boolean hasFinishBuildingTouchTex, boolean changeWithTouchTex) {
        super(transform, id, functions, funcsTexturesCount, channels, tag, hasFinishBuildingTouchTex, changeWithTouchTex);
    }

    protected TouchImageFilter(PriberioImageTransform transform) {
        super(transform);
    }

    /**
     * Runs the pass into a new texture (targetTexture -1) or the given one, and leaves the result
     * bound on textureUnit. Returns the texture drawn into.
     */
    protected final int execProgramToTex(String shaderName, List<ShaderParam> params, Size inSize, Size outSize,
            int textureUnit, int targetTexture, String label, boolean flip) {
        // A new texture takes inSize, the same size the viewport uses in the draw.
        int target = targetTexture != -1 ? targetTexture : GlUtils.createTexture(inSize.width, inSize.height);
        execProgramToTex(shaderName, params, inSize, outSize, target, label, flip);
        // Binding the result on textureUnit lets a later pass sample it there; the other units
        // keep whatever textures the parameter loop bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, target);
        return target;
    }

    /**
     * Draws the full quad with the named fragment shader into targetTexture at the input size.
     * Texture params take units 0, 1, ... in order.
     */
    protected final int execProgramToTex(String shaderName, List<ShaderParam> params, Size inSize, Size outSize,
            int targetTexture, String label, boolean flip) {
        // The program is linked per call and deleted at the end, so no program or uniform state
        // carries from one pass to the next.
        int program = GlUtils.createProgram(VERTEX_SHADER, GlUtils.readShaderSource(shaderName));
        GLES20.glUseProgram(program);
        GlUtils.checkGlError(label);
        // With blending off the draw replaces the target's pixels instead of mixing with its
        // earlier contents.
        GLES20.glDisable(GLES20.GL_BLEND);
        int coords = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        int position = GLES20.glGetAttribLocation(program, "position");
        // flip only selects which texture-coordinate table feeds the quad; positions stay the
        // same.
        FloatBuffer coordBuffer = GlUtils.createFloatBuffer(flip ? GlUtils.FLIPPED_TEXTURE_COORDS : GlUtils.TEXTURE_COORDS);
        GLES20.glVertexAttribPointer(coords, 2, GLES20.GL_FLOAT, false, 0, coordBuffer);
        GLES20.glEnableVertexAttribArray(coords);
        // Two floats per vertex; the four vertices are drawn as one triangle strip.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, GlUtils.createFloatBuffer(GlUtils.VERTICES));
        GLES20.glEnableVertexAttribArray(position);
        // Texture units follow list order and only texture params use one: for [texture A, float
        // f, texture B], A goes on unit 0 and B on unit 1, while f is set with glUniform1f.
        int unit = 0;
        for (ShaderParam param : params) {
            int location = GLES20.glGetUniformLocation(program, param.name);
            if (param.isTexture) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
                // The texture id travels in the float value and is cast back to an int here.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (int) param.value);
                GLES20.glUniform1i(location, unit++);
            } else if (param.type == ShaderValueType.VALUE_INT) {
                GLES20.glUniform1i(location, (int) param.value);
            } else {
                GLES20.glUniform1f(location, param.value);
            }
        }
        // Attaching targetTexture as colour attachment 0 makes the draw write into that texture
        // rather than onto the surface.
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexture, 0);
        GLES20.glViewport(0, 0, inSize.width, inSize.height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtils.checkGlError(label);
        // The default framebuffer is bound again before the temporary one is deleted, so later
        // draws go to the surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        GLES20.glDeleteProgram(program);
        return targetTexture;
    }

    /**
     * Draws the filtered image over the input where the mask is set, into output; the touch
     * textures count as finished afterwards.
     */
    @Override
    public void applyTouchMask(int inputTextureId, int filteredTextureId, Bitmap mask, TextureHolder output, Size size,
            Size outputSize) {
        // The holder stays empty when the mask is null or recycled; hasTouchMask then passes 0 to
        // the shader.
        TextureHolder maskTexture = new TextureHolder();
        if (mask != null && !mask.isRecycled()) {
            maskTexture.setTextureId(GlUtils.loadTexture(mask));
        }
        // An output that already holds a texture is drawn over; otherwise one is created at size.
        if (!output.hasTexture()) {
            output.setTextureId(GlUtils.createTexture(size.width, size.height));
        }
        List<ShaderParam> params = new ArrayList<ShaderParam>();
        // With this order the input sits on unit 0, the filtered image on unit 1 and the mask on
        // unit 2.
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "input0", inputTextureId, true));
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "CodeFilteredImage", filteredTextureId, true));
        params.add(new ShaderParam(ShaderValueType.VALUE_INT, "touchMask", maskTexture.getTextureId(), true));
        params.add(new ShaderParam(ShaderValueType.VALUE_FLOAT, "hasTouchMask", maskTexture.hasTexture() ? 1f : 0f));
        execProgramToTex("touch_mask_compose", params, size, outputSize, output.getTextureId(), "touch mask", false);
        // Only the mask texture is freed here; the output texture stays with its holder.
        maskTexture.clear();
        touchTexFinished = true;
    }
}
