/*
 * Static helpers for GLES 2.0 covering shared quad and texture coordinate arrays, direct float
 * buffers, shader compiling and program linking, shader source from assets, texture creation and
 * reading a texture back into a bitmap through a temporary framebuffer. Compile, link and GL
 * errors are logged and reported as 0 rather than thrown. An unreadable shader asset is the only
 * case that throws. Every GL call needs the current GL context, so it must run on the GL thread.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers shared by the darkroom filters: quad coordinates, buffers, shaders, programs and
 * textures. Run the GL calls on the GL thread.
 */
public final class GlUtils {

    /** Full-screen quad as a triangle strip, x/y pairs. */
    public static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * These names refer to the same array instance, so writing into one changes all of them.
     */
    public static final float[] VERTEX_COORDS = VERTICES;
    public static final float[] POSITION_COORDINATES = VERTICES;
    public static final float[] QUAD_POSITIONS = VERTICES;
    /** Texture coordinates matching VERTICES. */
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Same array as TEXTURE_COORDS, so it is shared in the same way.
     */
    public static final float[] TEX_COORDS = TEXTURE_COORDS;
    public static final float[] TEXTURE_COORDINATES = TEXTURE_COORDS;
    /** Upside-down coordinates, for drawing into a framebuffer texture. */
    public static final float[] FLIPPED_TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /**
     * Same array as FLIPPED_TEXTURE_COORDS.
     */
    public static final float[] FRAMEBUFFER_TEXTURE_COORDINATES = FLIPPED_TEXTURE_COORDS;

    private GlUtils() {
    }

    /**
     * Reads and clears one pending GL error flag and logs it with the operation name. An error
     * left by an earlier call can show up here too.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            ErrorLogger.logError("GlUtils", op + ": glError " + error);
        }
    }

    public static FloatBuffer createFloatBuffer(float[] values) {
        // Uses 4 bytes per float, is direct and in native order as GL needs, and is rewound to
        // position 0 so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        return createFloatBuffer(values);
    }

    /** Compiles a shader; 0 when compiling fails. */
    public static int loadShader(int type, String source) {
        // glCreateShader returns 0 on failure, and that 0 is returned unchanged.
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                ErrorLogger.logError("GlUtils", "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
                // The failed shader is deleted so it does not linger.
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    public static int createShader(int type, String source) {
        return loadShader(type, source);
    }

    /** Links a program of the two shader sources; 0 when a step fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            // GL silently ignores deleting 0, so both deletes are harmless when only one shader
            // failed.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                ErrorLogger.logError("GlUtils", "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // The shaders are only flagged for deletion while they are attached. GL frees them along
        // with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /** Reads the fragment shader source assets/shaders/NAME.glsl. */
    public static String readShaderSource(String name) {
        InputStream in = null;
        try {
            in = GlobalContext.getInstance().getAssets().open("shaders/" + name + ".glsl");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Bytes are gathered in 4096-byte chunks and decoded as UTF-8 once the stream is done.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An IO failure becomes an unchecked exception naming the shader.
            throw new RuntimeException("shader " + name + " not readable", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String readShader(String name) {
        return readShaderSource(name);
    }

    /**
     * Leaves the new texture bound to GL_TEXTURE_2D on the active unit for the upload that
     * follows. Linear filtering without mipmaps and edge clamping let textures of any size be
     * sampled in GLES 2.0.
     */
    private static int newTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** An empty RGBA texture of the given size. */
    public static int createTexture(int width, int height) {
        int texture = newTexture();
        // Null data allocates storage without pixels, ready to be drawn into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        checkGlError("glTexImage2D");
        return texture;
    }

    /** A texture holding the bitmap's pixels; the bitmap stays the caller's. */
    public static int createTexture(Bitmap bitmap) {
        int texture = newTexture();
        // The texture takes the bitmap's size and format.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("texImage2D");
        return texture;
    }

    public static int loadTexture(Bitmap bitmap) {
        return createTexture(bitmap);
    }

    /**
     * Reads the texture back into a bitmap of width x height (into the given one when it has that
     * size).
     */
    public static Bitmap readTexture(int textureId, int width, int height, Bitmap into) {
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        // Uses 4 bytes per pixel, so 1080x1920 takes 8,294,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // Rows arrive in GL order, lowest row first, and are copied as they are.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        checkGlError("glReadPixels");
        // Returns to the default framebuffer and deletes the temporary one. The texture itself
        // stays.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        // The given bitmap is reused only when it is mutable and exactly width x height. Otherwise
        // a new ARGB_8888 bitmap is made.
        Bitmap bitmap = into != null && into.getWidth() == width && into.getHeight() == height && into.isMutable() ? into
                : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Rewound because copyPixelsFromBuffer reads from the buffer's current position. ARGB_8888
        // pixels are stored as RGBA bytes, matching the read format.
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

}
