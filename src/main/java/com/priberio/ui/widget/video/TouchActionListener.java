/*
 * Reports touch-down and touch-up to abstract hooks, then forwards every event to an optional
 * delegate listener. It always returns false, so the event is not consumed and the view's own
 * touch handling still runs.
 */
package com.priberio.ui.widget.video;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touch events and passes them on to delegate.
 */
public abstract class TouchActionListener implements View.OnTouchListener {
  protected int offsetX;
  protected int offsetY;

  private View.OnTouchListener delegate = null;

  /**
   * The parameters come as Y then X, the reverse of the field order.
   */
  public TouchActionListener(final int offsetY, final int offsetX) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public final void setDelegateTouchListener(
    final View.OnTouchListener delegateTouchListener) {
    this.delegate = delegateTouchListener;
  }

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      onTouchDown();
    }

    if (event.getAction() == MotionEvent.ACTION_UP) {
      onTouchUp();
    }

    // The delegate receives every action, including moves and cancels, after the down/up hooks
    // have run.
    if (delegate != null) {
      delegate.onTouch(v, event);
    }
    return false;
  }

  protected abstract void onTouchDown();

  protected abstract void onTouchUp();
}
