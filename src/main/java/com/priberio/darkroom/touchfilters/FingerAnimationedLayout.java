/*
 * Shows a tip bubble whose hand graphic starts animating about 1.2 seconds after it appears.
 * show() moves to the UI thread, clears the children and calls init(). init() styles this layout
 * at once and starts a worker thread that sleeps, then posts back to the UI thread to build the
 * hand views and start the animation. A generation counter shared by init() and the posted task
 * means only the newest init() builds views.
 */
package com.priberio.darkroom.touchfilters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.priberio.R;
import com.priberio.ui.SafeRunnable;

public class FingerAnimationedLayout extends FrameLayout {

	/**
	 * Null until the delayed task in init() builds it; performZigzagAnimation() needs it set.
	 */
	protected FrameLayout fingerWrapper;

	/**
	 * Every init() raises this, and its delayed task compares the value it captured. E.g. two
	 * init() calls 0.5 s apart capture 1 and 2, so only the second task adds views.
	 */
	private int initGeneration;

	public FingerAnimationedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FingerAnimationedLayout(Context context) {
		super(context);
	}

	public void show() {
		((Activity) getContext()).runOnUiThread(new SafeRunnable() {

			@Override
			public void safeRun() {
				// Clearing first keeps a repeated show() from stacking a new set of views on the
				// old one.
				removeAllViews();
				init();
			}
		});
	}

	public void init() {
		final int padding = getResources().getDimensionPixelSize(R.dimen.finger_animation_padding);
		final int generation = ++initGeneration;
		
		final Resources res = getResources();
		final Context context = getContext();
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		setLayoutParams(params);
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cam_tip_bg));
		setPadding(padding, padding, 0, 0);

		Thread t = new Thread(new SafeRunnable() {
			@Override
			public void safeRun() {
				try {
					// An interrupted sleep is swallowed, so the views then appear early rather
					// than not at all.
					Thread.sleep(1200);
				} catch (Exception e) {

				}

				((Activity) context).runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						if (generation != initGeneration) {
							return;
						}
						LayoutParams fingerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
						fingerWrapper = new FrameLayout(context);
						fingerWrapper.setLayoutParams(new LayoutParams(res.getDimensionPixelSize(R.dimen.finger_animation_finger_wrapper_size),
								res.getDimensionPixelSize(R.dimen.finger_animation_finger_wrapper_size), Gravity.LEFT | Gravity.TOP));

						ImageView background = new ImageView(context);
						background.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
								Gravity.CENTER));
						background.setScaleType(ScaleType.CENTER_CROP);
						background.setBackgroundDrawable(res.getDrawable(R.drawable.cam_tip_bg));
						fingerWrapper.addView(background, new LayoutParams(res.getDimensionPixelSize(R.dimen.finger_animation_finger_background_size), res
								.getDimensionPixelSize(R.dimen.finger_animation_finger_background_size), Gravity.LEFT |
								Gravity.TOP));

						ImageView hand = new ImageView(context);
						hand.setLayoutParams(fingerParams);
						hand.setScaleType(ScaleType.FIT_XY);
						hand.setBackgroundDrawable(res.getDrawable(R.drawable.cam_tip_hand));
						fingerWrapper.addView(hand, fingerParams);

						ImageView stripe = new ImageView(context);
						stripe.setLayoutParams(fingerParams);
						stripe.setScaleType(ScaleType.FIT_XY);
						stripe.setBackgroundDrawable(res.getDrawable(R.drawable.cam_tip_stripe));
						// The stripe goes straight into this layout, outside the wrapper, so the
						// animation started on the wrapper does not move it.
						addView(stripe, fingerParams);

						// Added after the stripe, so the wrapper draws on top of it.
						addView(fingerWrapper);

						performZigzagAnimation();
					}
				});

			}
		});
		t.start();

	}

	public void performZigzagAnimation() {
		Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.finger_animation);
		rotate.reset();
		// Clearing first makes a running animation start over from its beginning.
		fingerWrapper.clearAnimation();	
 		fingerWrapper.startAnimation(rotate);
	}
}
