/*
 * Implements ViewAnimator by forwarding each setter to the view's ViewPropertyAnimator, held only
 * through a weak reference. Once that reference is cleared, every setter silently does nothing,
 * and all setters return this so calls can be chained.
 */
package com.priberio.ui.widget.swipelistview;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;

final class ViewPropertyAnimatorWrapper extends ViewAnimator {

	private final WeakReference<ViewPropertyAnimator> animatorRef;

	ViewPropertyAnimatorWrapper(View view) {
		// view.animate() is called once here, and every later setter reuses that same animator.
		animatorRef = new WeakReference<ViewPropertyAnimator>(view.animate());
	}

	@Override
	public final ViewAnimator setAlpha(float alpha) {
		ViewPropertyAnimator animator = animatorRef.get();

		if (animator != null) {
			animator.alpha(alpha);
		}

		// Returns this even when nothing was applied, so a chain such as
		// setAlpha(0).setDuration(300) keeps working after the animator is gone.
		return this;
	}

	@Override
	public final ViewAnimator setDuration(long duration) {
		ViewPropertyAnimator animator = animatorRef.get();

		if (animator != null) {
			animator.setDuration(duration);
		}

		return this;
	}

	@Override
	public final ViewAnimator setListener(final Animator.AnimatorListener listener) {
		ViewPropertyAnimator animator = animatorRef.get();

		if (animator != null) {
			// The caller's listener always receives null in place of the Animator, so it must not
			// use that argument. A null listener clears any listener set before.
			animator.setListener(listener == null ? null : new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					listener.onAnimationStart(null);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					listener.onAnimationRepeat(null);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onAnimationEnd(null);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					listener.onAnimationCancel(null);
				}
			});
		}

		return this;
	}

	@Override
	public final ViewAnimator setTranslationX(float x) {
		ViewPropertyAnimator animator = animatorRef.get();

		if (animator != null) {
			animator.translationX(x);
		}

		// As with the other setters, a cleared reference drops the translation without any error.
		return this;
	}

}
