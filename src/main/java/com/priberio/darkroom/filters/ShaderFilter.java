/*
 * Wraps one GL program, built from a shared pass-through vertex shader and a caller-supplied
 * fragment shader, that draws a full quad. The constructor compiles and links the program, looks
 * up uniforms by name in the given order and prepares the vertex buffers. Subclasses supply
 * setUniforms and may override setViewport. renderToTexture binds the input textures to units 0, 1
 * and so on, calls setUniforms, and draws at the output size into the current framebuffer when
 * outputSize is set. It then draws again into the target texture. Every call issues GL commands,
 * so a GL context must be current on the calling thread.
 */
package com.priberio.darkroom.filters;

import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

import java.nio.FloatBuffer;

public abstract class ShaderFilter {
    /**
     * Size of the source image; the default viewport and several subclasses' uniforms are derived
     * from it.
     */
    protected Size inputSize;
    /**
     * When null, renderToTexture skips the first draw and only renders into the target texture.
     */
    protected Size outputSize;
    /**
     * Indexed like the uniformNames passed in; a name the linked program does not use yields -1,
     * which GL uniform calls ignore.
     */
    protected final int[] uniformLocations;
    private int frameToBlurFrameCoordAttrib;
    private int frameToBlurFramePositionAttrib;
    /**
     * Handle of the framebuffer made in renderToTexture; it is deleted before that call returns.
     */
    private int framebuffer;
    private int program;
    private FloatBuffer frameToBlurFrameCoordBuffer;
    private FloatBuffer frameToBlurFrameTextureBuffer;
    private FloatBuffer frameToBlurFramePositionBuffer;

    public ShaderFilter(String fragmentShaderSource, String[] uniformNames, Size input,
                        Size output) {
        setSizes(input, output);
        int vertexShader = GlUtils.loadShader(GLES20.GL_VERTEX_SHADER,
                "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate;\n}\n");
        // A zero handle from loadShader is treated as failure, and the exception message carries
        // the whole vertex shader source.
        if (vertexShader == 0)
            throw new RuntimeException(
                    "ReadyFilter: vertex shader creation failed:attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate;\n}\n");
        int fragmentShader = GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        // The vertex shader already created is deleted before throwing, so it is not left behind.
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            throw new RuntimeException("ReadyFilter: fragment shader creation failed:"
                    + fragmentShaderSource);
        }
        int programHandle = GLES20.glCreateProgram();
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShader);
            GlUtils.checkGlError("glAttachShader");
            GLES20.glAttachShader(programHandle, fragmentShader);
            GlUtils.checkGlError("glAttachShader");
            GLES20.glLinkProgram(programHandle);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // The info log is read before the program is deleted, because it cannot be read
            // afterwards.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                String log = GLES20.glGetProgramInfoLog(programHandle);
                GLES20.glDeleteProgram(programHandle);
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragmentShader);
                throw new RuntimeException("ReadyFilter: Could not link program: " + log);
            }
        }
        // Shaders still attached to the program are freed together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // Position i here matches position i in uniformNames, which subclasses rely on when they
        // address uniformLocations by index.
        uniformLocations = new int[uniformNames.length];
        int index = 0;
        while (index < uniformLocations.length) {
            uniformLocations[index] = GLES20.glGetUniformLocation(programHandle, uniformNames[index]);
            index++;
        }
        this.frameToBlurFrameCoordAttrib = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        this.frameToBlurFramePositionAttrib = GLES20.glGetAttribLocation(programHandle, "position");
        // Two texture-coordinate sets are kept: the first is for the output-size draw and the
        // second for the pass into the target texture, and both passes share the positions.
        this.frameToBlurFrameCoordBuffer = GlUtils.createFloatBuffer(GlUtils.TEXTURE_COORDINATES);
        this.frameToBlurFrameTextureBuffer = GlUtils.createFloatBuffer(GlUtils.FRAMEBUFFER_TEXTURE_COORDINATES);
        this.frameToBlurFramePositionBuffer = GlUtils.createFloatBuffer(GlUtils.POSITION_COORDINATES);
        this.program = programHandle;
    }

    /**
     * Called right after the textures are bound while this program is in use, so glUniform calls
     * here reach this program.
     */
    public abstract void setUniforms();

    /**
     * Can be called again after construction; the next render uses the new sizes.
     */
    public final void setSizes(Size input, Size output) {
        outputSize = output;
        inputSize = input;
    }

    public final void renderToTexture(int[] textures, int targetTexture) {
        int i = 0;
        GLES20.glUseProgram(this.program);
        GlUtils.checkGlError("glUseProgram");
        // With blending off, each draw replaces the pixels it covers instead of mixing with them.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glVertexAttribPointer(this.frameToBlurFrameCoordAttrib, 2, GLES20.GL_FLOAT, false, 0,
                this.frameToBlurFrameCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.frameToBlurFrameCoordAttrib);
        GLES20.glVertexAttribPointer(this.frameToBlurFramePositionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, this.frameToBlurFramePositionBuffer);
        GLES20.glEnableVertexAttribArray(this.frameToBlurFramePositionAttrib);
        GlUtils.checkGlError("vertex attribute setup");
        // Texture i goes to unit GL_TEXTURE0 + i and uniformLocations[i] is pointed at that unit,
        // so sampler names must lead the name list. More textures than names throws
        // ArrayIndexOutOfBoundsException, while null or empty leaves the samplers untouched.
        if (textures != null && textures.length > 0) {
            while (i < textures.length) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glUniform1i(uniformLocations[i], i);
                i++;
            }
        }
        setUniforms();
        // Draws into whatever framebuffer is bound on entry, with the viewport sized to the
        // output.
        if (outputSize != null) {
            GLES20.glViewport(0, 0, outputSize.width, outputSize.height);
            GlUtils.checkGlError("glViewport");
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // Render a second time into the target texture through a temporary framebuffer
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        // A new framebuffer is made on each call, with targetTexture attached as colour attachment
        // 0.
        this.framebuffer = framebuffers[0];
        GlUtils.checkGlError("glGenFramebuffers");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GlUtils.checkGlError("glBindFramebuffer");
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, targetTexture, 0);
        GlUtils.checkGlError("glFramebufferTexture2D");
        // This pass switches to the second coordinate set; the position attribute keeps its
        // buffer.
        GLES20.glVertexAttribPointer(this.frameToBlurFrameCoordAttrib, 2, GLES20.GL_FLOAT, false, 0,
                this.frameToBlurFrameTextureBuffer);
        GLES20.glEnableVertexAttribArray(this.frameToBlurFrameCoordAttrib);
        // Overridable hook; by default it covers the whole input size.
        setViewport();
        GlUtils.checkGlError("glViewport");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Rebinds the default framebuffer 0, not whichever was bound on entry, before the
        // temporary one is deleted; the texture keeps what was drawn.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtils.checkGlError("glBindFramebuffer");
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        GlUtils.checkGlError("glDeleteFramebuffer");
    }

    /**
     * ViewportFilter narrows this to a fractional sub-rectangle.
     */
    protected void setViewport() {
        GLES20.glViewport(0, 0, inputSize.width, inputSize.height);
    }

    /**
     * Same as renderToTexture.
     */
    public final void render(int[] textures, int targetTexture) {
        renderToTexture(textures, targetTexture);
    }
}
