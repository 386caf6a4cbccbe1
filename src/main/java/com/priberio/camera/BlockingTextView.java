package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.priberio.widget.PriberioTextView;

/**
 * A text view which disallows requesting layout during a call to {@link #setTextWithoutLayout(CharSequence)}.
 * 
 */
public class BlockingTextView extends PriberioTextView {

  /**
   * Whether layout should be suppressed.
   */
  private boolean suppressLayout;

  /**
   * Instantiates a new blocking text view.
   * 
   * @param context the context
   */
  public BlockingTextView(Context context) {
    super(context);
  }

  /**
   * Instantiates a new blocking text view.
   * 
   * @param context the context
   * @param attrs the attrs
   */
  public BlockingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Instantiates a new blocking text view.
   * 
   * @param context the context
   * @param attrs the attrs
   * @param defStyle the def style
   */
  public BlockingTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Sets the text without calling {@link #requestLayout()} when the text length is unchanged.
   * 
   * @param text The text.
   */
  public final void setTextWithoutLayout(final CharSequence text) {
    // Layout is suppressed only when both texts are non-null and have equal length, e.g. "0:09"
    // becoming "0:10". Any length change still requests layout so the view can resize.
    if (getText() != null && text != null && text.length() == getText().length()) {
      suppressLayout = true;
    }
    setText(text);
    // Reset right after setText so later requestLayout calls are not swallowed.
    suppressLayout = false;
  }

  @Override
  public void requestLayout() {
    if (!suppressLayout) {
      super.requestLayout();
    }
  }
}
