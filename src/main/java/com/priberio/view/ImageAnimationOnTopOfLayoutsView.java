/*
 * Animates a copy of an ImageView's drawable in an overlay layout, between the view's place on
 * screen and a given rectangle. The constructor creates one overlay ImageView, and both animate
 * methods reuse it. Each method places it with absolute layout params, sets a starting scale and
 * translation, then animates them back to 1 and 0 over 300 ms. animateFrom grows the image from
 * the rectangle into the view, which stays hidden until the end. animateFromWithCallback moves it
 * from the view into the rectangle, then notifies a listener. The rectangle's right and bottom are
 * used as width and height.
 */
package com.priberio.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.priberio.ui.bounds.TimedBounds;

/**
 * The layout is made visible when an animation starts, and set GONE when it ends or when there is
 * nothing to draw.
 */
public class ImageAnimationOnTopOfLayoutsView extends AbsoluteLayout {

	/**
	 * This image view will be created and positioned dynamically according to
	 * the animation we want to show.
	 */
	ImageView overlayImage;

	public ImageAnimationOnTopOfLayoutsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		overlayImage = new ImageView(context);
		// The animate methods cast these params to AbsoluteLayout.LayoutParams and change x, y,
		// width and height in place.
		overlayImage.setLayoutParams(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		addView(overlayImage);
	}

	/**
	 * totalOffsetX and totalOffsetY turn screen coordinates into this layout's coordinates.
	 */
	@SuppressWarnings("deprecation")
	public final void animateFrom(final ImageView view, final TimedBounds rect, final int totalOffsetY, final int totalOffsetX) {
		final int[] location = new int[2];

		view.getLocationOnScreen(location);

		// Starting translation from the view's screen spot to rect's corner; for example,
		// rect.left 100 with the view at x 40 gives 60.
		final int yDelta = rect.top - location[1];
		final int xDelta = rect.left - location[0];

		// rect.right and rect.bottom act as the target size; a 400-wide rect over a 200-wide view
		// starts at scale 2.
		final float scaleX = ((float) rect.right) / view.getWidth();
		final float scaleY = ((float) rect.bottom) / view.getHeight();

		setVisibility(VISIBLE);

		final int verticalPadding = view.getPaddingTop() + view.getPaddingBottom();
		final int horizontalPadding = view.getPaddingLeft() + view.getPaddingRight();

		final AbsoluteLayout.LayoutParams animationStartAndEndPosition = (AbsoluteLayout.LayoutParams) overlayImage.getLayoutParams();

		// Adding the padding puts the overlay's resting box on the view's content area.
		animationStartAndEndPosition.x = location[0] - totalOffsetX + view.getPaddingLeft();
		animationStartAndEndPosition.y = location[1] - totalOffsetY + view.getPaddingTop();

		overlayImage.setLayoutParams(animationStartAndEndPosition);
		overlayImage.getLayoutParams().height = view.getHeight() - verticalPadding;
		overlayImage.getLayoutParams().width = view.getWidth() - horizontalPadding;
		overlayImage.setScaleType(view.getScaleType());
		// With no drawable there is nothing to copy, so the overlay hides and the view keeps its
		// visibility.
		if (view.getDrawable() == null) {
			setVisibility(GONE);
		} else {
			overlayImage.setImageDrawable(view.getDrawable().getCurrent());

			invalidate();

			// A top-left pivot makes scaling grow from the same corner that the translation
			// places.
			overlayImage.setPivotX(0);
			overlayImage.setPivotY(0);

			overlayImage.setScaleX(scaleX);
			overlayImage.setScaleY(scaleY);

			overlayImage.setTranslationX(xDelta);
			overlayImage.setTranslationY(yDelta);

			// Only the moving copy is seen until onAnimationEnd shows the view again.
			view.setVisibility(INVISIBLE);

			overlayImage.animate().setDuration(300).scaleX(1).scaleY(1).translationX(0).translationY(0).setInterpolator(createInterpolator()).setListener(new Animator.AnimatorListener() {

				@Override
				public final void onAnimationStart(final Animator animation) {
				}

				@Override
				public final void onAnimationRepeat(final Animator animation) {
				}

				@Override
				public final void onAnimationEnd(final Animator animation) {
					setVisibility(GONE);
					view.setVisibility(VISIBLE);
				}

				@Override
				public final void onAnimationCancel(final Animator animation) {
				}
			});
		}
	}

	/**
	 * The overlay rests at rect with rect's size. The starting translation and scale lay it over
	 * the view, so it ends in rect. The view is hidden and not shown again here.
	 */
	@SuppressWarnings("deprecation")
	public final void animateFromWithCallback(final ImageView view, final TimedBounds rect, final int totalOffsetY, final int totalOffsetX, final AnimationEndListener animationEndListener) {
		final int[] location = new int[2];

		view.getLocationOnScreen(location);

		// The signs are the reverse of animateFrom because the overlay now rests at rect and
		// starts over the view.
		final int yDelta = location[1] - rect.top;
		final int xDelta = location[0] - rect.left;

		// For example, a 200-wide view and a 400-wide rect start at scale 0.5, so the overlay
		// first matches the view's size.
		final float scaleX = ((float) view.getWidth()) / rect.right;
		final float scaleY = ((float) view.getHeight()) / rect.bottom;

		setVisibility(VISIBLE);
		final AbsoluteLayout.LayoutParams animationStartAndEndPosition = (AbsoluteLayout.LayoutParams) overlayImage.getLayoutParams();

		animationStartAndEndPosition.x = rect.left - totalOffsetX;
		animationStartAndEndPosition.y = rect.top - totalOffsetY;

		overlayImage.setLayoutParams(animationStartAndEndPosition);
		overlayImage.getLayoutParams().height = rect.bottom;
		overlayImage.getLayoutParams().width = rect.right;
		overlayImage.setScaleType(view.getScaleType());
		if (view.getDrawable() == null) {
			// The listener is told it finished even though nothing animated.
			if (animationEndListener != null) {
				animationEndListener.onFinished();
			}

			setVisibility(GONE);
		} else {
			overlayImage.setImageDrawable(view.getDrawable().getCurrent());

			invalidate();

			overlayImage.setPivotX(0);
			overlayImage.setPivotY(0);

			overlayImage.setScaleX(scaleX);
			overlayImage.setScaleY(scaleY);

			overlayImage.setTranslationX(xDelta);
			overlayImage.setTranslationY(yDelta);

			view.setVisibility(INVISIBLE);
			overlayImage.animate().setDuration(300).scaleX(1).scaleY(1).translationX(0).translationY(0).setInterpolator(createInterpolator()).setListener(new Animator.AnimatorListener() {

				@Override
				public final void onAnimationStart(final Animator animation) {
				}

				@Override
				public final void onAnimationRepeat(final Animator animation) {
				}

				@Override
				public final void onAnimationEnd(final Animator animation) {
					// The listener may be null, so it is checked before it is called.
					ImageAnimationOnTopOfLayoutsView.this.setVisibility(GONE);
					if (animationEndListener != null) {
						animationEndListener.onFinished();
					}
				}

				@Override
				public final void onAnimationCancel(final Animator animation) {
				}
			});
		}
	}

	public static Interpolator createInterpolator() {
		return new OvershootInterpolator();
	}
}
