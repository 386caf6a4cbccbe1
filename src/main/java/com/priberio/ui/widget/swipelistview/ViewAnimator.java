/*
 * Hands out one chainable animator per view: of() returns the cached animator for a view, or on a
 * miss builds a ViewPropertyAnimatorWrapper and caches it.
 */
package com.priberio.ui.widget.swipelistview;

import android.animation.Animator;
import android.view.View;

import java.util.WeakHashMap;

public abstract class ViewAnimator {

	/**
	 * Weak keys let an entry drop once nothing else holds the view, so the cache does not keep
	 * views alive.
	 */
	private static final WeakHashMap<View, ViewAnimator> cache = new WeakHashMap<View, ViewAnimator>(0);

	public static ViewAnimator of(View view) {
		ViewAnimator animator = cache.get(view);

		if (animator == null) {
			animator = new ViewPropertyAnimatorWrapper(view);
			cache.put(view, animator);
		}

		return animator;
	}

	public abstract ViewAnimator setAlpha(float alpha);

	public abstract ViewAnimator setDuration(long duration);

	public abstract ViewAnimator setListener(final Animator.AnimatorListener listener);

	public abstract ViewAnimator setTranslationX(float x);

}
