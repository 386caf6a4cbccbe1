package com.priberio.ui.widget.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priberio.StyleableIds;

/**
 * ListView whose rows can be swiped to reveal a back view. The front and back
 * views are given by the swipeFrontView and swipeBackView attributes or by the
 * swipelist_frontview and swipelist_backview ids.
 */
public class SwipeListView extends ListView {

  /** Listener triggered when you are swiping the rows. **/
  private SwipeListener                   swipeListener;

  /**
   * This listener set all data for swipe listview and manages touch interference
   * with the listview
   **/
  SwipeListViewTouchListener  touchListener;

  /**
   * 0 while undecided, 1 while the user is swiping a row, 2 while the user is
   * scrolling the list
   **/
  private int                             interceptState                     = 0;

  /** Id of front layout **/
  int                         frontViewId                        = 0;

  /** Id of back layout **/
  int                         backViewId                         = 0;

  /**
   * While true, dispatchDraw paints the cached bitmap instead of the children.
   * scrollToPositionWithCache sets it and its posted runnable clears it.
   */
  boolean                     drawingFromCache                   = false;

  private float downX;
  private float downY;

  /**
   * Paging touch slop in pixels. A move must exceed it on an axis before the gesture counts as a
   * swipe or a scroll.
   */
  private int touchSlop;

  /** Scrolls the list back to the top **/
  private Runnable scrollToTopRunnable = new Runnable() {
    @Override
    public void run() {
      SwipeListView.this.smoothScrollToPositionFromTop(0, 0);
    }
  };

  /**
   * Compared with the first child's top in scrollToPositionWithCache. It is never reassigned in
   * this class, so it stays 0.
   */
  private int                             firstChildTop                      = 0;

  /** Whether swiping is enabled **/
  private boolean                         swipeEnabled                       = true;

  public SwipeListView(Context context, int swipeBackView, int swipeFrontView) {
    super(context);
    frontViewId = swipeFrontView;
    backViewId = swipeBackView;
    // With null attrs these ids are kept. If either is 0, initAttributes falls back to the named
    // ids.
    initAttributes(null);
  }

  /** {@inheritDoc}} **/
  public SwipeListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  /** {@inheritDoc}} **/
  public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(attrs);
  }

  /**
   * initialize all attributes
   *
   * @param attrs the XML attributes, or null
   */
  private void initAttributes(AttributeSet attrs) {
    // In the layout editor nothing is set up and touchListener stays null.
    if (!isInEditMode()) {
      int swipeMode = 1;
      boolean swipeOpenOnTouch = true;
      boolean swipeCloseOnTouch = true;
      long animationTime = 0;
      float leftOffset = 0;
      float rightOffset = 0;

      int swipeBackViewId = 0;
      int swipeAltBackViewId = 0;
      int swipeActionLeft = 0;
      int swipeActionRight = 0;
      if (attrs != null) {
        TypedArray styled = getContext().obtainStyledAttributes(attrs,
            StyleableIds.SwipeListView);

        // The numeric indices address entries of StyleableIds.SwipeListView and must stay in step
        // with its order.
        swipeMode = styled.getInt(7, 1);
        swipeActionLeft = styled.getInt(8, 0);
        swipeActionRight = styled.getInt(9, 0);
        leftOffset = styled.getDimension(2, 0);
        rightOffset = styled.getDimension(3, 0);
        swipeOpenOnTouch = styled.getBoolean(0, true);
        animationTime = styled.getInteger(1, 0);
        swipeCloseOnTouch = styled.getBoolean(4, true);
        swipeBackViewId = styled.getResourceId(10, 0);
        swipeAltBackViewId = styled.getResourceId(11, 0);
        frontViewId = styled.getResourceId(5, 0);
        backViewId = styled.getResourceId(6, 0);
        styled.recycle();
      }

      // If either id is missing, both are looked up again by name. Ids set earlier are replaced.
      if (frontViewId == 0 || backViewId == 0) {
        String swipeBackViewIdStr = "swipelist_backview";
        String swipeFrontViewIdStr = "swipelist_frontview";

        frontViewId = getContext().getResources().getIdentifier(
            swipeFrontViewIdStr, "id", getContext().getPackageName());
        backViewId = getContext().getResources().getIdentifier(
            swipeBackViewIdStr, "id", getContext().getPackageName());
        // A RuntimeException is thrown when neither attributes nor named ids supply both views.
        if (frontViewId == 0 || backViewId == 0) {
          throw new RuntimeException(String.format(
              "You forgot the attributes swipeFrontView or swipeBackView. You can add this attributes or use '%s' and '%s' identifiers",
              swipeFrontViewIdStr, swipeBackViewIdStr));
        }
      }

      touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
      touchListener = new SwipeListViewTouchListener(this,
          frontViewId, backViewId);

      // An animationTime of 0 or less leaves the listener's own duration in place.
      if (animationTime > 0) {
        touchListener.setAnimationTime(animationTime);
      }
      touchListener.setRightOffset(rightOffset);
      touchListener.setLeftOffset(leftOffset);
      touchListener.setSwipeActionLeft(swipeActionLeft);
      touchListener.setSwipeActionRight(swipeActionRight);
      touchListener.setSwipeMode(swipeMode);
      touchListener.initSwipeMode();
      touchListener.setSwipeCloseOnTouch(swipeCloseOnTouch);
      touchListener.setSwipeOpenOnTouch(swipeOpenOnTouch);
      touchListener.setSwipeBackViewId(swipeBackViewId);
      touchListener.setSwipeAltBackViewId(swipeAltBackViewId);

      // One listener object receives both the row touches and the list scroll events.
      setOnTouchListener(touchListener);
      setOnScrollListener(touchListener.makeScrollListener());
    }
  }

  /**
   * @return true if swipe are enabled, false otherwise
   */
  public final boolean isSwipeEnabled() {
    return swipeEnabled;
  }

  /**
   * Call this for every row bound by the adapter, so the listener maps the row's front view to its
   * position.
   */
  public final void bindSwipeRow(View view, int position) {
    final View front = view.findViewById(frontViewId);
    touchListener.bindFrontView(front, position);
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    // adapter must not be null. A new observer is registered on every call, and each data change
    // resets both the rows and the listener's items.
    super.setAdapter(adapter);
    touchListener.resetItems();
    adapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        resetRows();
        touchListener.resetItems();
      }
    });
  }

  protected final void notifyAllClosed() {
    if (swipeListener != null) {
    }
  }

  /**
   * Notifies the listener that the row at the given position was opened.
   */
  protected final void notifyOpened(int position) {
    // Notifications are dropped for INVALID_POSITION or when no listener is set.
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
      swipeListener.onOpened(position);
    }
  }

  /**
   * Notifies the listener that the row at the given position was closed.
   */
  protected final void notifyClosed(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
      swipeListener.onClosed(position);
    }
  }

  protected final void notifyStartOpenAll() {
    if (swipeListener != null) {
    }
  }

  protected final void notifyStartOpen(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
    }
  }

  public final void closeAllRows() {
    if (swipeListener != null) {
    }
  }

  protected final void notifyStartClose(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
    }
  }

  public final void openAllRows() {
    if (swipeListener != null) {
    }
  }

  protected final void notifyStartDismiss(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
    }
  }

  public final void dismissAllRows() {
    if (swipeListener != null) {
    }
  }

  protected final void notifyDismissed(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
    }
  }

  protected final void notifyRowsClosed() {
    if (swipeListener != null) {
    }
  }

  /**
   * Notifies the listener of a click on the front view of the row.
   */
  protected final void notifyClickedRow(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
      swipeListener.onClickFrontView(position);
    }
  }

  protected final void notifyRowsOpened() {
    if (swipeListener != null) {
    }
  }

  /**
   * Notifies the listener of a click on the back view of the row.
   */
  protected final void notifyBackClicked(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
      swipeListener.onClickBackView(position);
    }
  }

  protected final void notifyRowsDismissed() {
    if (swipeListener != null) {
    }
  }

  protected final void notifyStartDismissed(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
    }
  }

  protected final void notifyRowsReset() {
    if (swipeListener != null) {
    }
  }

  protected final void notifyRowRemoved(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
    }
  }

  /**
   * Called when the list view data has changed.
   */
  protected final void resetRows() {
    if (swipeListener != null) {
    }
  }

  protected final int getSwipeAction(int position) {
    if (swipeListener != null && position != ListView.INVALID_POSITION) {
    }
    // Always returns -1.
    return -1;
  }

  /**
   * Set the listener to be notified by swipe events.
   *
   * @param swipeListener Listener
   */
  public final void setSwipeListener(SwipeListener swipeListener) {
    this.swipeListener = swipeListener;
  }

  /**
   * restart to begin touch events
   */
  public final void resetInterceptState() {
    // Returns to the undecided state, so the next move decides again between swipe and scroll.
    interceptState = 0;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    int action = MotionEventCompat.getActionMasked(ev);
    float x = ev.getX();
    float y = ev.getY();

    // When the list or swiping is disabled, ListView's default interception applies.
    if (isEnabled() && touchListener.isSwipeEnabled()) {
      // Once a swipe is recognized, every later event goes to touchListener and its result decides
      // interception.
      if (interceptState == 1) {
        //the user is swiping
        return touchListener.onTouch(this, ev);
      }

      switch (action) {
      case MotionEvent.ACTION_DOWN:
        // ListView sees DOWN so it can still start a scroll later. Returning false lets the rows
        // receive the press.
        super.onInterceptTouchEvent(ev);
        touchListener.onTouch(this, ev);
        interceptState = 0;

        downX = x;
        downY = y;

        return false;
      case MotionEvent.ACTION_UP:
        touchListener.onTouch(this, ev);
        // UP is taken from the children only if the gesture had become a scroll.
        return interceptState == 2;
      case MotionEvent.ACTION_MOVE:
        int dx = (int) Math.abs(x - downX);
        int dy = (int) Math.abs(y - downY);

        // a horizontal move past the slop is a swipe, a vertical one a scroll
        boolean isScroll = dy > touchSlop;
        // Both axes are checked, and the vertical test runs second, so scroll wins when both pass.
        // With slop 16, dx 20 and dy 30 give state 2. The down point moves to the current point.
        if (dx > touchSlop) {
          interceptState = 1;
          downX = x;
          downY = y;
        }
        if (isScroll) {
          interceptState = 2;
          downX = x;
          downY = y;
        }
        return interceptState == 2;
      // Cancel resets the state and falls through to ListView's handling.
      case MotionEvent.ACTION_CANCEL:
        interceptState = 0;
        break;
      }
    }

    return super.onInterceptTouchEvent(ev);
  }

  /**
   * close all unlocked rows
   */
  public final void closeOpenRows() {
    touchListener.closeOpenedItems();
  }

  /**
   * Refreshes the adapter while drawing from a cached bitmap, then restores the
   * scroll position moved by the given number of rows.
   */
  public final void scrollToPositionWithCache(final int offset) {
    // True when the list is not at its top, that is, the first visible row is not 0 or the first
    // child is offset.
    boolean scrollToInitialPosition = (getChildCount() != 0)
        && (getFirstVisiblePosition() != 0 || getChildAt(0).getTop() != firstChildTop);
    // Until the posted runnable runs, the snapshot is drawn while the refreshed rows are rebuilt.
    setDrawingCacheEnabled(true);
    buildDrawingCache();
    drawingFromCache = true;

    // Read before the refresh. With first visible 5 and offset 2 the target is 7, keeping the
    // first child's pixel top.
    final int targetPosition = getFirstVisiblePosition() + offset;
    View child = getChildAt(0);
    final int invalidViewTop = (child != null) ? child.getTop() : 0;

    ((BaseAdapter) getAdapter()).notifyDataSetChanged();

    clearFocus();
    // Posted so it runs after the layout pass triggered by the data change.
    post(new Runnable() {
      public void run() {
        setSelectionFromTop(targetPosition, invalidViewTop);
        destroyDrawingCache();
        drawingFromCache = false;
        invalidate();
      }
    });

    // When the list was at its top, it scrolls smoothly back to the top 200 ms later.
    if (!scrollToInitialPosition) {
      postDelayed(scrollToTopRunnable, 200);
    }
  }

  /**
   * Falls back to normal drawing when no cache bitmap is available.
   */
  protected void dispatchDraw(Canvas canvas) {
    if (drawingFromCache) {
      Bitmap bitmap = getDrawingCache();
      if (bitmap != null) {
        canvas.drawBitmap(bitmap, 0, 0, null);
      } else {
        super.dispatchDraw(canvas);
      }
    } else {
      super.dispatchDraw(canvas);
    }
  }
}
