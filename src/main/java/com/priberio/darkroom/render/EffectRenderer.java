/*
 * Draws a positioned blur effect with GPU textures. The input is blurred horizontally, then
 * vertically, into tempTexture once after creation or resetFrame, and that blurred copy is reused.
 * Each render then draws a mask from the center, radius and angle into lumaTexture and composes
 * the input, the blurred copy and the mask into the output, scaled by dimFactor. render does
 * nothing until start enables it, and a Timer thread may change dimFactor between frames.
 */
package com.priberio.darkroom.render;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.priberio.darkroom.DarkroomView;
import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;
import com.priberio.darkroom.TextureHolder;
import com.priberio.darkroom.filters.BlurComposeFilter;
import com.priberio.darkroom.filters.BlurMaskFilter;
import com.priberio.darkroom.filters.HorizontalBlurFilter;
import com.priberio.darkroom.filters.VerticalBlurFilter;

import java.util.Timer;
import java.util.TimerTask;

public final class EffectRenderer {

	private boolean enabled;
	private int lumaTexture;
	private int tempTexture;
	private boolean firstFrame;

	private HorizontalBlurFilter stageA;
	private VerticalBlurFilter stageB;
	private BlurMaskFilter stageC;
	private BlurComposeFilter stageD;
	private Size size;

	private PointF center;
	private float radius;

	private Timer animationTimer;
	private TimerTask animationTask;
	DarkroomView listener;
	float theta;
	/**
	 * Volatile because the animation timer's thread writes it and render reads it.
	 */
	volatile float dimFactor;

	public EffectRenderer(DarkroomView l, boolean is16BitVersionNeeded, Size fixedInputSize, Size outputSize) {
		super();
		listener = l;
		// Create textures
		lumaTexture = GlUtils.createTexture(fixedInputSize.width, fixedInputSize.height);
		tempTexture = GlUtils.createTexture(fixedInputSize.width, fixedInputSize.height);
		size = fixedInputSize;
		stageA = new HorizontalBlurFilter(size, is16BitVersionNeeded);
		stageB = new VerticalBlurFilter(size, is16BitVersionNeeded);
		stageC = new BlurMaskFilter(size);
		stageD = new BlurComposeFilter(size, outputSize);
		firstFrame = true;
		enabled = false;
	}

	/**
	 * Resets the mask to radius 0.05 at the image center (0.5, 0.5) and enables rendering.
	 */
	public final void start(boolean isBlurMode) {
		radius = .05f;
		center = new PointF(.5f, .5f);
		this.stageC.setBlurMode(isBlurMode);
		this.enabled = true;
	}

	public final boolean isReady() {
		return this.stageC.getBlurMode();
	}

	/**
	 * Replaces both working textures at the new input size and resizes every stage. Only the
	 * compose stage gets the new output size.
	 */
	public final void updateInput(Size newInputSize, Size newOutputSize) {
		int [] textures = new int[] { tempTexture, lumaTexture };
		GLES20.glDeleteTextures(2, textures, 0);
		GlUtils.checkGlError("glDeleteTextures");
		// Create textures
		size = newInputSize;
		lumaTexture = GlUtils.createTexture(size.width, size.height);
		tempTexture = GlUtils.createTexture(size.width, size.height);
		stageA.setSizes(size, null);
		stageB.setSizes(size, null);
		stageC.setSizes(size, null);
		stageD.setSizes(size, newOutputSize);
	}

	public final void setParams(PointF center, float radius, float theta) {
		this.center = center;
		this.radius = radius;
		this.theta = theta;
	}

	public final void render(int inputTextureId, TextureHolder outputTexture) {
		if (!enabled) {
			return;
		}
		if (!outputTexture.hasTexture()) {
			outputTexture.setTextureId(GlUtils.createTexture(size.width, size.height));
		}
		
		// The blurred copy is computed only on the first frame after creation or resetFrame. A
		// temporary texture holds the horizontal pass and is deleted once the vertical pass fills
		// tempTexture.
		if (firstFrame) {
			// Initialization
			int texture0 = GlUtils.createTexture(size.width, size.height);
			stageA.render(new int[] { inputTextureId }, texture0);
			stageB.render(new int[] { texture0 }, tempTexture);
			GLES20.glDeleteTextures(1, new int[] { texture0 }, 0);
			GlUtils.checkGlError("glDeleteTextures");
			firstFrame = false;
		}

		this.stageC.setBlurParameters(this.center, this.radius, theta);
		this.stageC.render(null, lumaTexture);

		this.stageD.setDimFactor(this.dimFactor);
		this.stageD.render(new int[] { inputTextureId, tempTexture, lumaTexture }, outputTexture.getTextureId());
	}

	/**
	 * Makes the next render recompute the blurred copy from its input instead of reusing
	 * tempTexture.
	 */
	public final void resetFrame() {
		firstFrame = true;
	}

	/**
	 * Cancels any running animation, then steps dimFactor by 0.1 every 15 ms on a new Timer,
	 * starting at once. The first step that leaves the range 0.1 to 0.7 cancels the task and the
	 * timer and keeps that out-of-range value. At that step listener.setBusy(true) is called only
	 * when restoreEnabled is set, while each in-range step calls setBusy(false).
	 */
	public final void startDimAnimation(final boolean inc, final boolean restoreEnabled) {
		if (!enabled) {
			return;
		}
		if (animationTimer != null && animationTask != null) {
			animationTimer.cancel();
			animationTimer.purge();
			animationTask.cancel();
		}
		final Timer timer = new Timer();
		animationTimer = timer;
		animationTask = new TimerTask() {
			@Override
			public final void run() {
				if (inc) {
					dimFactor += 0.1f;
				} else {
					dimFactor -= 0.1f;
				}

				// Stop once the dim factor leaves its range
				if (dimFactor < 0.1f || dimFactor > 0.7f) {
					if (restoreEnabled) {
						listener.setBusy(restoreEnabled);
					}
					this.cancel();
					timer.cancel();
				} else {
					listener.setBusy(false);
				}
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("dimFactor: ").append(dimFactor).append(". theta: ").append(theta);
			}
		};
		animationTimer.schedule(animationTask, 0, 15);
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	public final void stop() {
		enabled = false;
	}
}
