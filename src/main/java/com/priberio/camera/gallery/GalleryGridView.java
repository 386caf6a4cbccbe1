/*
 * Gallery grid that works with a sliding panel. It reports whether its content is at the very top,
 * so the panel may expand or collapse. It also maps raw taps forwarded by the panel to cells, and
 * forwards item clicks only while the panel is settled. Taps through onTap are honoured only while
 * tapEnabled is true, and scroll-to-top requests wait until scrolling stops.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.priberio.config.ConfigurationManager;

/**
 * The view of the gallery grid.
 */
public class GalleryGridView extends GridView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PanelTapCallback {
	/**
	 * Delay before taps are re-enabled, read from configuration with 1500 ms as the fallback.
	 */
	protected final static int CELL_TAP_DELAY_MS = ConfigurationManager.getInstance().getInt("Misc.GalleryGridViewEnableCellTappingDelayTimeInMs", 1500);

	private boolean pendingScrollToTop;
	
	private GalleryItemListener selectionListener;	
	
	private GallerySlidingUpPanelLayout slidingPanel;
	
	/**
	 * Reference top of the first child; the real value replaces it on the first touch event, and
	 * isExpandable compares against it.
	 */
	private int savedFirstChildTop = 11; 
	private boolean topCaptured = false;
	
	private int scrollState;

	public GalleryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

	public GalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	
	public GalleryGridView(Context context) {
        super(context);
        init();
    }
	
	private void init() {		
		setOverScrollMode(OVER_SCROLL_NEVER);
		setScrollingCacheEnabled(false);
		setOnScrollListener(this);
		tapEnabled = true;
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {						
			@Override
			public boolean onPreDraw() {
				scheduleTapEnable();
				return true;
			}
		});
		setOnItemClickListener(this);
	}
	
	public final void setSlidingPanel(GallerySlidingUpPanelLayout framingPanel) {
		this.slidingPanel = framingPanel;
	}	
	
    @Override
    public final boolean isExpandable()
    {
    	// An empty grid reports true. Otherwise the first row must be showing at its captured
    	// offset, not scrolled part way.
    	if (getChildCount() == 0)
    		return true;
    	
    	boolean isTop = getFirstVisiblePosition() == 0;
    	if (isTop) {    	
    		View topItem = getChildAt(0);    	
    		int top = topItem.getTop();
    		return (top == savedFirstChildTop);
    	}
    	
    	return false;
    }
    
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (slidingPanel != null && isExpandable())
        {
        	slidingPanel.notifyContentAtTop();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (!topCaptured && getChildCount() > 0) {
    		savedFirstChildTop = getChildAt(0).getTop();
    		topCaptured = true;
    	}
    	
    	return super.onTouchEvent(event);
    }
    
    public final void setSelectionListener(GalleryItemListener selectionListener) {
    	this.selectionListener = selectionListener;
    }

	@Override
	public final boolean isCollapsible() {		
		// The grid is collapsible once the first visible position passes the column count squared;
		// with 3 columns, that is from position 10 on.
		return getFirstVisiblePosition() > getNumColumns() * getNumColumns();
	}

	// whether taps on grid cells are handled
	boolean tapEnabled;
	
	@Override
	public final void onTap(float x, float y)
	{
		if (!tapEnabled)
		{
			return;
		}
				
		// Cells are treated as square, so the row height equals this width. The division happens
		// in integers before widening, so a width of 301 over 3 columns gives 100.
		float columnWidth = getWidth() / getNumColumns();
		
		int index = 0;
		
		for(int i = 0; i < getNumColumns(); i++)
		{
			if (x <= (i + 1) * columnWidth)
			{
				break;
			}
			index++;
		}
		
		// a tap beyond the last column falls back to the first one
		if (index >= getNumColumns())
		{
			index = 0;
		}
		
		int row = 0;
		
		float rowHeight = columnWidth;
		
		while (true)
		{
			if ((row + 1) * rowHeight > y)
			{
				break;
			}
			
			row++;
		}
		
		// With width 300 and 3 columns, a tap at (250, 150) gives column 2 and row 1, so index 5.
		// It becomes -1 when the adapter holds 5 or fewer items.
		index += row * getNumColumns();

		if (getAdapter().getCount() <= index)
		{
			index = -1;
		}
		
		// getChildAt returns null for -1, so an out-of-range tap presses nothing and notifies
		// nothing.
		View selectedView = getChildAt(index);
		if (selectedView != null)
		{
			selectedView.setPressed(true);
		}
		
		if (index >= 0 && selectionListener != null)
		{
			selectionListener.notifyItemSelected(index);
		}
	}
	
	public final void scheduleTapEnable()
	{
		// Runs on every pre-draw, but only a disabled grid posts the delayed re-enable.
		if (!isEnabled())
		{
			Runnable r = new Runnable() {
				public void run() {
					tapEnabled = true;
				}
			};
			
			this.postDelayed(r, CELL_TAP_DELAY_MS);
		}
	}
	
	public final void scrollToTopWhenIdle()
	{
		// While scrolling, the jump is recorded, and onScrollStateChanged performs it once the
		// state turns idle.
		if (scrollState != SCROLL_STATE_IDLE)
		{
			pendingScrollToTop = true;
		}
		else
		{
			setSelection(0);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pendingScrollToTop && scrollState == SCROLL_STATE_IDLE)
		{
			pendingScrollToTop = false;
			setSelection(0);
		}
		
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Requires setSlidingPanel to have been called first, because the panel is used without a
		// null check. Clicks during a slide or an intercepted touch are dropped.
		boolean panelIdle = slidingPanel.isExpanded() && !slidingPanel.isSliding();
		
		if (panelIdle && selectionListener != null && !slidingPanel.isTouchIntercepted())
		{
			selectionListener.notifyItemSelected(position);
		}
	}
}
