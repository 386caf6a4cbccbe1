package com.priberio.darkroom.enhance;

import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.TextureHolder;
import com.priberio.log.ErrorLogger;
import com.priberio.util2.DisplayUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Enhancement of images using the CLAHE and LAB color space.
 */
public class Clarity {
	private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate;\n}\n";

	/**
	 * Index 0 holds the caller's input, indices 1 to 3 hold fresh temporaries, and index 4 holds
	 * the caller's output.
	 */
	private final int[] fbos = new int[5];
	private final int[] textures = new int[5];
	FloatBuffer quadBuffer;

	int programHandle;
	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;
	int positionLocation;
	int texCoordLocation;

	int labToRgbProgram;
	int alphaTextureHandle;
	int labTextureHandle;
	int pixelCount;

	/**
	 * Small screens use the shader with built-in gamma. Other screens are given a gamma table as a
	 * uniform.
	 */
	private boolean useGammaCorrection = DisplayUtils.isSmallScreen();
	private final int[] temp = new int[3];
	static {
		try {
			System.loadLibrary("clarity");
		} catch (UnsatisfiedLinkError e) {
			ErrorLogger.logError("Clarity", e);
		}
	}

	/**
	 * Correct the lightness and color of the input texture using CLAHE, and then convert to RGB.
	 * 
	 * @param input
	 *            The texture holding the input image to be corrected.
	 * @param output
	 *            The texture that should hold the corrected image.
	 * @param widthReg
	 *            The image width in pixels.
	 * @param heightReg
	 *            The image height in pixels.
	 */
	public final void apply(TextureHolder input, TextureHolder output, int widthReg, int heightReg) {
		// OpenGL ES 2.0 setting
		// ---------------------------------
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		// byte alignment for pixel transfers
		GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1);
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

		// Create shaders
		// ---------------------------------
		programHandle = GlUtils.createProgram(VERTEX_SHADER,
				GlUtils.readShader("rgb_to_lab"));
		texCoordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
		positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
		vertexBuffer = GlUtils.createFloatBuffer(GlUtils.VERTEX_COORDS);
		texCoordBuffer = GlUtils.createFloatBuffer(GlUtils.TEX_COORDS);
		quadBuffer = GlUtils.createFloatBuffer(GlUtils.QUAD_POSITIONS);

		// Create channel byte arrays
		// -----------------------------------
		pixelCount = widthReg * heightReg;
		byte[] arrL, arrA, arrB;
		arrL = new byte[pixelCount];
		arrA = new byte[pixelCount];
		arrB = new byte[pixelCount];

		// Make sure output texture is allocated
		// ---------------------------------
		if (!output.hasTexture()) {
			output.setTextureId(GlUtils.createTexture(widthReg, heightReg));
		}

		// Buffers and Textures creation
		// ---------------------------------
		int texInputId = input.getTextureId();
		int texOutputId = output.getTextureId();
		// Initialize frame buffer objects
		GLES20.glGenFramebuffers(fbos.length, fbos, 0);
		GLES20.glGenTextures(temp.length, temp, 0);
		textures[0] = texInputId;
		// Reuse rgba -> lab output for correction results
		textures[textures.length - 1] = texOutputId;
		System.arraycopy(temp, 0, textures, 1, temp.length);

		// Specify where to paint
		GLES20.glViewport(0, 0, widthReg, heightReg);
		// Setup frame buffer objects with associated textures
		for (int i = 0; i < fbos.length; i++) {
			// Bind frame buffer
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbos[i]);
			// Generate and bind texture
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			// Filter parameters OpenGl ES 2.0
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// Wrap parameters, int only for OpenGL ES 2.0
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			// The input and output keep their own storage, so only the temporaries are allocated
			// here.
			if ((i != 0) && (i != textures.length - 1)) {
				// Allocate an empty image for the intermediate textures
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, widthReg, heightReg, 0, GLES20.GL_RGBA,
						GLES20.GL_UNSIGNED_BYTE, null);
			}
			// Bind the framebuffer to the texture
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
					textures[i], 0);

			// Check that the frame buffer object was properly created
			int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
			if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
				throw new RuntimeException(
						"Clarity: Problem with OpenGL framebuffer after specifying color render buffer");
			}
		}

		GlUtils.checkGlError("program creation");
		GLES20.glUseProgram(programHandle);
		GlUtils.checkGlError("glUseProgram");

		// Vertices loader
		GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		GLES20.glEnableVertexAttribArray(texCoordLocation);

		GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, quadBuffer);
		GLES20.glEnableVertexAttribArray(positionLocation);
		GlUtils.checkGlError("vertex attribute setup");
		int textureLocation = GLES20.glGetUniformLocation(programHandle, "texture");
		// The sampler reads unit 0, which holds the input texture.
		GLES20.glUniform1i(textureLocation, 0);
		// Draw
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbos[fbos.length - 1]);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// Read back the LAB result
		ByteBuffer rgbaColorArray = ByteBuffer.allocate(widthReg * heightReg * 4);
		GLES20.glReadPixels(0, 0, widthReg, heightReg, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaColorArray);
		GlUtils.checkGlError("glReadPixels");
		byte[] labAlphaArray = rgbaColorArray.array();

		int pixel_step, component_step;
		// The L, A and B bytes are split into separate arrays. The fourth byte of each pixel is
		// not copied.
		for (int cur_row = 0; cur_row < heightReg; cur_row += 1) {
			for (int cur_col = 0; cur_col < widthReg; cur_col += 1) {
				pixel_step = 4 * (cur_row * widthReg + cur_col);
				component_step = 1 * (cur_row * widthReg + cur_col);

				// TODO: can the use of system arraycopy speed up this? (i.e. arraycopy LAB in chunks?)
				arrL[component_step] = labAlphaArray[pixel_step + 0];
				arrA[component_step] = labAlphaArray[pixel_step + 1];
				arrB[component_step] = labAlphaArray[pixel_step + 2];
			}
		}
		// CLAHE runs in place on the L channel only, with 8x8 tiles, 256 bins and a clip limit of
		// 3.0.
		CLAHE(arrL, (long) widthReg, (long) heightReg, (byte) 0, (byte) 255, (long) 8, (long) 8, (long) 256, (float) 3.0);

		// The equalized L is written back over the read-back buffer. A and B are unchanged.
		for (int side = 0; side < heightReg; side++) {
			for (int height = 0; height < widthReg; height++) {

				pixel_step = 4 * (side * widthReg + height);
				component_step = 1 * (side * widthReg + height);
				try {
					labAlphaArray[pixel_step] = arrL[component_step];
					labAlphaArray[pixel_step + 1] = arrA[component_step];
					labAlphaArray[pixel_step + 2] = arrB[component_step];
				} catch (Exception e) {
					String error = "FAILED for pixel_step=" + pixel_step + " component_step=" + component_step
							+ " arrL.length=" + arrL.length + " arrA.length=" + arrA.length + " arrB.length="
							+ arrB.length + " labAlphaArray" + ".length=" + labAlphaArray.length;

					throw new RuntimeException(error);
				}
			}
		}

		// This uploads to the texture still bound on unit 2, which is textures[2]. Unit 3 then
		// receives the equalized L alone as a single-channel luminance image.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, widthReg, heightReg, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, rgbaColorArray);
		GlUtils.checkGlError("glTexImage2D");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, widthReg, heightReg, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(arrL));

		if (this.useGammaCorrection) {
			labToRgbProgram = GlUtils.createProgram(
					VERTEX_SHADER,
					GlUtils.readShader("lab_to_rgb_internal_gamma"));
		} else {
			labToRgbProgram = GlUtils.createProgram(
					VERTEX_SHADER,
					GlUtils.readShader("lab_to_rgb"));
		}

		texCoordLocation = GLES20.glGetAttribLocation(labToRgbProgram, "inputTextureCoordinate");
		positionLocation = GLES20.glGetAttribLocation(labToRgbProgram, "position");
		vertexBuffer = GlUtils.createFloatBuffer(GlUtils.VERTEX_COORDS);
		texCoordBuffer = GlUtils.createFloatBuffer(GlUtils.TEX_COORDS);
		quadBuffer = GlUtils.createFloatBuffer(GlUtils.QUAD_POSITIONS);

		GLES20.glUseProgram(labToRgbProgram);
		GlUtils.checkGlError("glUseProgram");

		// Vertices loader
		GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		GLES20.glEnableVertexAttribArray(texCoordLocation);

		GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, quadBuffer);
		GLES20.glEnableVertexAttribArray(positionLocation);
		GlUtils.checkGlError("vertex attribute setup");
		int textureLocation1 = GLES20.glGetUniformLocation(labToRgbProgram, "texture");
		int textureLocation2 = GLES20.glGetUniformLocation(labToRgbProgram, "texture1");
		int gammaLocation = 0;

		// The table holds 213 entries of (r/255)^0.9. For example, entry 128 is about 0.538 and
		// entry 212 is about 0.847. The shader's gamma array must accept this length.
		if (!this.useGammaCorrection) {
			int r = 0;
			float mGamma = .9f;
			float[] mArrGamma = new float[213];
			gammaLocation = GLES20.glGetUniformLocation(labToRgbProgram, "gamma");
			for (r = 0; r < mArrGamma.length; r++) {
				mArrGamma[r] = (float) Math.pow((float) ((float) r / 255.0), mGamma);
			}
			GLES20.glUniform1fv(gammaLocation, mArrGamma.length, mArrGamma, 0);
			GlUtils.checkGlError("glUniform1fv");
		}
		// "texture" samples unit 2, the LAB image with equalized L. "texture1" samples unit 3, the
		// L channel alone.
		GLES20.glUniform1i(textureLocation1, 2);
		GlUtils.checkGlError("glUniform1i texture");
		GLES20.glUniform1i(textureLocation2, 3);
		GlUtils.checkGlError("glUniform1i texture1");
		// The RGB result is drawn into the output framebuffer, overwriting the LAB image there.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbos[fbos.length - 1]);
		GlUtils.checkGlError("glBindFramebuffer");
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// Unbind frame buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// Delete the frame buffers, the intermediate textures and the shader programs
		GLES20.glDeleteFramebuffers(fbos.length, fbos, 0);
		GLES20.glUseProgram(0);
		GLES20.glDeleteProgram(programHandle);
		GLES20.glDeleteProgram(labToRgbProgram);
		// Only the three temporaries are deleted. The input and output textures belong to the
		// caller.
		GLES20.glDeleteTextures(temp.length, IntBuffer.wrap(temp));

		GlUtils.checkGlError("delete fbo's");
	}

	/**
	 * Contrast limited adaptive histogram equalization, applied in place on the given channel (libclarity's
	 * call, in Java).
	 *
	 * @param bytImage
	 *            The channel data to be equalized (on itself).
	 * @param ulMlvWidth
	 *            The width of the image.
	 * @param ulMlvHeight
	 *            The height of the image.
	 * @param ubMinVal
	 *            The minimum pixel value.
	 * @param ubMaxVal
	 *            The maximum pixel value.
	 * @param uiNrX
	 *            The number of tiles on the x axis.
	 * @param uiNrY
	 *            The number of tiles on the y axis.
	 * @param uHistBins
	 *            The number of histogram bins.
	 * @param fCliplimit
	 *            The clip limit.
	 */
	private int CLAHE(byte[] bytImage, long ulMlvWidth, long ulMlvHeight, byte ubMinVal, byte ubMaxVal,
			long uiNrX, long uiNrY, long uHistBins, float fCliplimit) {
		return libclarity.Clahe.CLAHE(bytImage, ulMlvWidth, ulMlvHeight, ubMinVal, ubMaxVal, uiNrX, uiNrY, uHistBins, fCliplimit);
	}
}
