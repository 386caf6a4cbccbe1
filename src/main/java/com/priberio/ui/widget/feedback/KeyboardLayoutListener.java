/*
 * Raises the soft keyboard for the comment box once. On each global layout pass it checks that the
 * box has nonzero width and height and the fragment is visible. It then focuses the box, forces
 * the keyboard open and detaches itself, so later layouts do nothing.
 */
package com.priberio.ui.widget.feedback;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FeedbackFragment owner;
	
	KeyboardLayoutListener(final FeedbackFragment ff) {
		owner = ff;
	}
	
   @Override
   public final void onGlobalLayout() {
	   /* wait until the comment box is laid out and the fragment is visible */
       if (owner.commentBox.getWidth() != 0 && owner.commentBox.getHeight() != 0 && owner.isVisible()) {
       	owner.commentBox.requestFocus();
       	final InputMethodManager mgr = (InputMethodManager) owner.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(owner.commentBox, InputMethodManager.SHOW_FORCED);
			owner.removeLayoutListener(this);
       }
   }

}
