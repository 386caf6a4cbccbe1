package com.priberio.darkroom.enhance;

import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;
import com.priberio.darkroom.TextureHolder;
import com.priberio.darkroom.filters.BeautifyFilter;
import com.priberio.darkroom.filters.BilateralFilter;
import com.priberio.darkroom.filters.ComposeMaskFilter;
import com.priberio.darkroom.filters.DenoiseFilter;
import com.priberio.darkroom.filters.HawkEyeComposeFilter;
import com.priberio.darkroom.filters.HorizontalBlurFilter;
import com.priberio.darkroom.filters.SkinWeightFilter;
import com.priberio.darkroom.filters.VerticalBlurFilter;

import java.nio.IntBuffer;

/**
 * A rendering pipeline for auto enhancement of images.
 */
public final class EnhancePipeline {
	/**
	 * Index 0 is the input and the last index is the output. The indices in between are
	 * temporaries: 1 skin, 2 denoise, 3 and 4 blurred skin, 5 bilateral, and with clarity 6
	 * clarity, 7 hawk eye, 8 beautify.
	 */
	private final int[] stageTextures;
	private final int[] tempTextures;
	private final boolean useClarity;
	private final int stageCount;
	private Size frameSize;
	private HorizontalBlurFilter firstPass;
	private VerticalBlurFilter secondPass;

	public EnhancePipeline(boolean isClarity) {
		useClarity = isClarity;
		// Clarity needs three extra temporaries: 10 stages with 8 temporaries, or 7 stages with 5.
		stageCount = isClarity?10:7;
		stageTextures = new int[stageCount];
		tempTextures = new int[stageCount - 2];
	}

	/**
	 * Render the enhancement passes from the input into the output.
	 * 
	 * @param input
	 *            The input image texture data.
	 * @param output
	 *            The output image texture data.
	 * @param widthInput
	 *            The image width in pixels.
	 * @param heightInput
	 *            The image height in pixels.
	 */
	public final void apply(TextureHolder input, TextureHolder output, int widthInput, int heightInput) {
		frameSize = new Size(widthInput, heightInput);
		firstPass = null;
		secondPass = null;
		// OpenGL ES 2.0 setting
		// ---------------------------------
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		// byte alignment for pixel transfers
		GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1);
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

		// Make sure output texture is allocated
		// ---------------------------------
		if (!output.hasTexture()) {
			output.setTextureId(GlUtils.createTexture(widthInput, heightInput));
		}

		// Buffers and Textures creation
		// ---------------------------------
		int texInputId = input.getTextureId();
		int texOutputId = output.getTextureId();
		// Initialize temporary textures
		GLES20.glGenTextures(stageCount - 2, tempTextures, 0);
		stageTextures[0] = texInputId;
		stageTextures[stageCount - 1] = texOutputId;
		System.arraycopy(tempTextures, 0, stageTextures, 1, stageCount - 2);

		// Specify where to paint
		GLES20.glViewport(0, 0, widthInput, heightInput);
		for (int i = 0; i < stageCount; i++) {
			// Generate and bind texture
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stageTextures[i]);
			// Filter parameters OpenGl ES 2.0
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// Wrap parameters, int only for OpenGL ES 2.0
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			// The input and output already have storage, so they are not reallocated.
			if ((i != 0) && (i != stageCount - 1)) {
				// Allocate an empty image for the intermediate textures
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, widthInput, heightInput, 0,
						GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			}
		}
		GlUtils.checkGlError("textures creation");

		// Find skin areas
		int skinTexture = stageTextures[1];
		SkinWeightFilter filterSkin = new SkinWeightFilter(frameSize);
		filterSkin.render(new int[] { input.getTextureId() }, skinTexture);

		// Blur pass over the skin weights
		int lowBlurTexture = stageTextures[3];
		runPass(skinTexture, lowBlurTexture);

		// Blur pass over the skin weights
		int mediumBlurTexture = stageTextures[4];
		runPass(lowBlurTexture, mediumBlurTexture);

 		// Bilateral filter over the input image
		BilateralFilter smoothingFilter = new BilateralFilter(frameSize);
		int bilateralTexture = stageTextures[5];
		smoothingFilter.render(new int[] { input.getTextureId(), }, bilateralTexture);

		// Denoise using the bilateral filter results and the skin areas
		int denoiseTexture = stageTextures[2];
		DenoiseFilter denoiseFilter = new DenoiseFilter(frameSize);
		denoiseFilter.render(new int[] { bilateralTexture, input.getTextureId(), skinTexture }, denoiseTexture);

		// Compose the denoised image with both blurred skin weights
		BeautifyFilter beautifyFilter = new BeautifyFilter(frameSize);
		// Without clarity, beautify writes straight to the output. With clarity it goes to stage 8
		// and is composed at the end.
		int beautifyTarget = useClarity?stageTextures[8]:output.getTextureId();
		beautifyFilter.render(new int[] { denoiseTexture, lowBlurTexture, mediumBlurTexture }, beautifyTarget);

		if (this.useClarity) {
			int clarityTexture = stageTextures[6];
			TextureHolder clarityHolder = new TextureHolder();
			clarityHolder.setTextureId(clarityTexture);
			Clarity clarity = new Clarity();
			// Clarity works on the original input, not the beautified image. Its result lands in
			// stage 6, whose storage was allocated above.
			clarity.apply(input, clarityHolder, widthInput, heightInput);

			// Hawk eye pass over the blurred skin weights
			int hawkEyeTarget = stageTextures[7];
			HawkEyeComposeFilter hawkEyeComposeFilter = new HawkEyeComposeFilter(frameSize);
			hawkEyeComposeFilter.render(new int[] { mediumBlurTexture }, hawkEyeTarget);

			// Masked composition of the beautify output, clarity and hawk eye results
			int prevResultTexture = stageTextures[8];
			int finalTarget = output.getTextureId();
			ComposeMaskFilter composingFilter = new ComposeMaskFilter(frameSize);
			composingFilter.render(new int[] { prevResultTexture, clarityTexture, hawkEyeTarget }, finalTarget);
		}

		// Unbind frame buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// Delete temporary textures
		GLES20.glDeleteTextures(stageCount - 2, IntBuffer.wrap(tempTextures));
		GlUtils.checkGlError("glDeleteTextures");
	}

	/**
	 * Run two passes of blur (horizontal and vertical)
	 * 
	 * @param input
	 *            The input texture handle.
	 * @param output
	 *            The output texture handle.
	 */
	private void runPass(int input, int output) {
		// Both blur filters are created once per apply call with its frameSize and reused
		// afterwards.
		if (firstPass == null) {
			firstPass = new HorizontalBlurFilter(frameSize, false);
		}
		if (secondPass == null) {
			secondPass = new VerticalBlurFilter(frameSize, false);
		}
		// Stage 2 is unused until the denoise pass, so it holds the horizontal result.
		int scratch = stageTextures[2];
		firstPass.render(new int[] { input }, scratch);
		secondPass.render(new int[] { scratch }, output);
	}
}
