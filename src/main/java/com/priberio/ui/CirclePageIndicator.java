/*
 * Draws a row of dots, one per page of a bound ViewPager, with a filled dot that follows the
 * current page and, unless snap is set, slides between dots as the pager scrolls. Page state
 * reaches the view only through its PageChangeListener methods, which update currentPage,
 * positionOffset and selectedPage and invalidate; setViewPager binds the pager but does not attach
 * this view to it. Touch input drives the pager back: a horizontal drag past the touch slop is
 * replayed as a fake drag, and a tap in the outer thirds steps one page. Measuring and drawing
 * both read the adapter count, so the pager must have an adapter before binding.
 */
package com.priberio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.priberio.R;
import com.priberio.StyleableIds;
import com.priberio.ui.welcomescreen.PageChangeListener;

public class CirclePageIndicator extends View implements PageChangeListener {

    private static final int INVALID_POINTER = -1;
    private static final int HORIZONTAL = 0;
    private final Paint pagePaint;
    private final Paint strokePaint;
    private final Paint fillPaint;
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private int currentPage;
    /**
     * Fraction of the way from currentPage toward the next page, as reported by onPageScrolled;
     * only drawn when snap is off.
     */
    private float positionOffset;
    /**
     * Last ViewPager scroll state; onPageSelected checks it to decide whether to move the fill at
     * once.
     */
    private int scrollState;
    private boolean centered;
    private boolean isDragging;
    private float lastTouchX = -1.0f;
    private int activePointerId = INVALID_POINTER;
    private int touchSlop;
    private boolean snap;
    private int orientation;
    /**
     * Page the fill rests on when snap is on; it changes only in onPageSelected or on a state
     * restore, so the fill jumps instead of sliding.
     */
    private int selectedPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // In the layout editor the paints exist but keep their defaults, and no attributes or
        // resources are read.
        if (isInEditMode()) return;

        //Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = true;
        final boolean defaultSnap = false;

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CirclePageIndicator, defStyle, 0);

        centered = a.getBoolean(StyleableIds.CirclePageIndicator_centered, defaultCentered);
        orientation = a.getInt(StyleableIds.CirclePageIndicator_android_orientation, HORIZONTAL);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(StyleableIds.CirclePageIndicator_pageColor, defaultPageColor));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(StyleableIds.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(StyleableIds.CirclePageIndicator_strokeWidth, defaultStrokeWidth));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(StyleableIds.CirclePageIndicator_fillColor, defaultFillColor));

        radius = a.getDimension(StyleableIds.CirclePageIndicator_radius, defaultRadius);

        snap = a.getBoolean(StyleableIds.CirclePageIndicator_snap, defaultSnap);

        Drawable background = a.getDrawable(StyleableIds.CirclePageIndicator_android_background);
        if (background != null) setBackgroundDrawable(background);

        // Recycled only after every attribute has been read, since the array can't be used
        // afterwards.
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The paging slop is the distance a finger must travel before onTouchEvent treats movement
        // as a drag rather than a tap.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) return;
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) return;
        // Happens when the adapter shrank below the stored page; the pager is moved to the last
        // page, and this pass draws nothing and schedules a redraw.
        if (currentPage >= count) {
            // move back onto the last existing page
            final int lastPage = count - 1;

            if (viewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            viewPager.setCurrentItem(lastPage);

            currentPage = lastPage;
            invalidate();

            return;
        }

        // The long axis runs along the row of dots and the short axis across it, so one drawing
        // path serves both orientations.
        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Distance between neighbouring dot centres, 3.5 radii.
        final float threeRadius = (float) (radius * 3.5);
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Shifts the row toward the middle of the padded area: width 300, no padding, radius
            // 10 and 4 pages give threeRadius 35 and longOffset 10 + 150 - 70 = 90, so centres
            // fall at 90, 125, 160 and 195.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float dW, dH;
        float drawLong = longOffset;
        float drawShort = shortOffset;
        float pageRadius = radius;
        // Shrinks the page dot by half the stroke width so the outline drawn at the full radius
        // surrounds it; with no stroke the radii stay equal and no outline is drawn.
        if (strokePaint.getStrokeWidth() > 0) {
            pageRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawStart = (iLoop * threeRadius) + drawLong;
            if (orientation == HORIZONTAL) {
                dW = drawStart;
                dH = drawShort;
            } else {
                dW = drawShort;
                dH = drawStart;
            }
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dW, dH, pageRadius, pagePaint);
            }
            if (pageRadius != radius) {
                canvas.drawCircle(dW, dH, radius, strokePaint);
            }
        }

        //Draw the filled circle according to the current scroll
        float cx = (snap ? selectedPage : currentPage) * threeRadius;
        if (!snap) {
            cx += positionOffset * threeRadius;
        }
        if (orientation == HORIZONTAL) {
            dW = longOffset + cx;
            dH = shortOffset;
        } else {
            dW = shortOffset;
            dH = longOffset + cx;
        }
        canvas.drawCircle(dW, dH, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches the base View consumes are not handled here; with no pager or no pages the event
        // is declined.
        if (super.onTouchEvent(ev)) return true;
        if ((viewPager == null) || (viewPager.getAdapter().getCount() == 0)) return false;

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();
                break;

            // Only X is read, whatever the orientation, so dragging always follows horizontal
            // finger movement. Once the slop is crossed, every later move feeds its delta to the
            // pager's fake drag, starting the fake drag on first use.
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                final float deltaX = x - lastTouchX;

                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastTouchX = x;
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap: with width 300, x below 100 goes to
                // the previous page and x above 200 to the next, while the middle third falls
                // through. A cancel in an outer third is consumed without changing page.
                if (!isDragging) {
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                        return true;
                    }
                }

                // Resets drag state and ends any fake drag so the pager settles on a page.
                isDragging = false;
                activePointerId = INVALID_POINTER;
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
                break;

            // A new finger becomes the active pointer, and lastTouchX restarts from its position
            // so the next delta doesn't jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                lastTouchX = x;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                // When the active finger lifts, the other of the first two pointers takes over;
                // lastTouchX is then reloaded from whichever pointer is active.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
        }

        return true;
    }

    public final void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. A new pager without an adapter is rejected before
        // any field changes, though the old pager's listener has already been cleared by then.
        if (viewPager != view) {
            if (viewPager != null) {
                viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
            }
            if (view.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

            viewPager = view;
            invalidate();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Drives the sliding fill: each scroll callback stores the page and offset and redraws.
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Without snap, a selection made during a scroll (state other than SCROLL_STATE_IDLE) is left to
        // onPageScrolled so the fill does not jump ahead of the animation.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            selectedPage = position;
            invalidate();
        }

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a vertical indicator the dot row lies along the height, so the width spec is
        // measured as the short axis and the height spec as the long one.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    private int measureWidth(int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // Without a pager the page count is unknown, so the full spec size is taken.
        if ((specMode == MeasureSpec.EXACTLY) || (viewPager == null)) {
            result = specSize;
        } else {
            final int count = viewPager.getAdapter().getCount();
            // Three radii per dot plus one radius per gap and a pixel of rounding slack: 4 pages
            // at radius 10 give 120 + 30 + 1 = 151 plus padding, capped by the spec size under
            // AT_MOST.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 3 * radius) + (count - 1) * radius + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            // Three radii plus one pixel across the row: radius 10 gives 31 plus padding.
            result = (int) (1 + getPaddingTop() + getPaddingBottom() + (3 * radius));
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state is taken to be the SavedState written below; both page fields are restored
        // from the one saved value, and a new layout is requested.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        selectedPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentPage is saved; selectedPage is set from it on restore.
        savedState.currentPage = currentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the superclass state first and then the page, matching the order writeToParcel
         * writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
