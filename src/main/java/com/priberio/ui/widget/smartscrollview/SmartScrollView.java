/*
 * Scroll view that records whether a finger is on it and its latest vertical scroll position, and
 * derives a parallax offset from each scroll change before passing touch and scroll events on to
 * the standard ScrollView handling.
 */
package com.priberio.ui.widget.smartscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.priberio.ui.widget.switchablefeed.FeedTouchListener;

public class SmartScrollView extends ScrollView {

  private int scrollY;
  private int parallaxOffset;
  private boolean isTouching;

  private FeedTouchListener   listener;

  public SmartScrollView(Context context) {
    super(context);

  }

  public SmartScrollView(Context context, AttributeSet attr) {
    super(context, attr);

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      isTouching = true;
      if (listener != null) {
      }
      break;
    case MotionEvent.ACTION_CANCEL:
      isTouching = false;
      if (listener != null) {
      }
      break;
    case MotionEvent.ACTION_UP:
      isTouching = false;
      if (listener != null) {
      }
      break;
    case MotionEvent.ACTION_MOVE:
      // A move keeps the flag set, so a gesture counts as touching until an up or cancel event
      // arrives.
      isTouching = true;
      break;
    }

    return super.onTouchEvent(event);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {

    scrollY = t;
    // half of the scroll delta, or 0 when either position is at the top
    if (t != 0 && oldt != 0) {
      // Integer division truncates toward zero: t=100 and oldt=60 give 20, while a one-pixel move
      // from 60 to 61 gives 0.
      parallaxOffset = (t - oldt) / 2;

    } else {
      parallaxOffset = 0;
    }

    if (listener != null) {
    }

    super.onScrollChanged(l, t, oldl, oldt);
  }
}
