/*
 * Lets the user wipe clear strokes out of a dark overlay and hands the result to a
 * BitmapReadyListener as a mask bitmap. onTouch records the view-local points of each gesture
 * under its own index in paths, but only while the finger is beyond a drag radius from where it
 * went down. onDraw replays every recorded path onto the backing bitmap with a SRC-mode paint, so
 * transparent strokes punch holes in the overlay. On finger up the paths are redrawn yellow, a
 * copy goes to the listener, they are redrawn transparent and the view hides itself.
 */
package com.priberio.darkroom.touchfilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.darkroom.BitmapReadyListener;
import com.priberio.darkroom.RefreshListener;
import com.priberio.ui.widget.imageview.RecyclingImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaskImageView extends RecyclingImageView implements View.OnTouchListener {
	// drawing 
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private Paint bitmapPaint;
	
	private int width;
	private int height;

	private float moveX, downX;
	private float moveY, downY;
	
	private float strokeWidth;
	
	/**
	 * Key into paths for the current gesture; raised on every finger up, so each gesture keeps its
	 * own point list while earlier ones stay and are redrawn.
	 */
	private int currentIndex;
	private boolean isDrawing;
	
	private Point touchPoint;

	private HashMap<Integer, List<Point>> paths = new HashMap<Integer, List<Point>>();

	protected Matrix matrix = new Matrix();

	private Point prevPoint;
	private Point linePoint; 
	
	/**
	 * Drag threshold in pixels, compared on each axis against raw screen coordinates.
	 */
	private float dragRadius;
	
	private BitmapReadyListener maskDoneListener;
	private RefreshListener filtersRollerListener; 
		
	public MaskImageView(Context context, BitmapReadyListener maskDoneListener,
			FrameLayout.LayoutParams params) {
		this(context, maskDoneListener, params.width, params.height, 0);
	}
	
	public MaskImageView(Context context, BitmapReadyListener maskDoneListener,
			int width, int height, int lineW) {
		super(context);
		this.maskDoneListener = maskDoneListener;
		this.width = width;
		this.height = height;
		
		init(lineW);
	}
	
	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(int lineW) {
		// A zero width picks the default dimension; otherwise lineW is scaled by xdpi/160, e.g.
		// xdpi 320 and lineW 5 give round(2 * 5) = 10 px.
		int strokeW = (lineW == 0) ? getResources().getDimensionPixelSize(R.dimen.darkroom_touch_mask_default_line_width) :
			Math.round(getContext().getResources().getDisplayMetrics().xdpi/160f * lineW);
				
		dragRadius = ConfigurationManager.getInstance().getInt("Misc.MaskDraggingDetectionRadiusInDp", 0); 
				
		// The configured radius is in dp and 0 means unset, in which case a pixel dimension is
		// used; otherwise it is converted, e.g. 10 dp at density 2 becomes 20 px.
		if (dragRadius == 0.0f) {
			dragRadius = getResources().getDimensionPixelSize(R.dimen.mask_minimum_dragging_radius);
		} else {
			dragRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dragRadius,
                    getResources().getDisplayMetrics());
		}
		
		strokeWidth = strokeW;
		
		setLayoutParams(new FrameLayout.LayoutParams(width, height));
		setTag("view_tag");
		setDrawingCacheEnabled(true);

		// create paint
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		// SRC replaces pixels instead of blending, so strokes in a transparent color clear the
		// overlay where drawn rather than being invisible.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				
		paint.setStyle(Paint.Style.FILL);
				
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(100);
		paint.setColor(Color.TRANSPARENT);
		
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);		
        paint.setPathEffect(new CornerPathEffect(10) );
				
		resetCanvas(getResources().getColor(R.color.priberio_dark_10));
		
		setOnTouchListener(this);
	}
	
	private void resetCanvas(int color) {
		// This is the image drawable, not the background that holds the mask bitmap; its bitmap is
		// recycled before a new width x height bitmap is filled with color and set as background.
		BitmapDrawable b = (BitmapDrawable) getDrawable();
		if (b != null && b.getBitmap() != null && !b.getBitmap().isRecycled()) {
			b.getBitmap().recycle();
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color); 
		canvas = new Canvas(bitmap);
		setBackgroundDrawable(new BitmapDrawable(bitmap));
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
			
		invalidate();
	}
		
	public Bitmap getAttachedBitmap() {
		return bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap is replaced by a fresh one with all paths redrawn before anything is
		// drawn on it.
		if (bitmap.isRecycled()) {
			refreshBitmap();
		}
		Canvas c = new Canvas(bitmap);
		this.canvas = c;
		
		for (List<Point> path : paths.values()) {
			if (path != null && !path.isEmpty()) {
				if (path.size() == 1) {
					linePoint = path.get(0);
					this.canvas.drawRect(linePoint.x, linePoint.y, linePoint.x, linePoint.y, paint);
				} else {
					for (int j = 2; j <= path.size(); j++)  {
						linePoint = path.get(j - 1);
						prevPoint = path.get(j - 2);
						
						this.canvas.drawLine(prevPoint.x, prevPoint.y, linePoint.x, linePoint.y, paint);
					}
				}
			}
		}
		
		// Paths go onto the bitmap untransformed; matrix is applied only when the bitmap is drawn
		// to the view.
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
	}
	
	private boolean isDragged() {
		// True as soon as either axis moves beyond dragRadius, e.g. radius 20 with a move of (15,
		// 25) counts as a drag.
		return Math.abs(moveX - downX) > dragRadius || Math.abs(moveY - downY) > dragRadius;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP ) {
			// A tap without a drag restores the dark overlay and drops the last recorded point
			// from this gesture's path.
			if (!isDragged()) {
				resetCanvas(getResources().getColor(R.color.priberio_dark_10));
				if (paths.get(currentIndex) != null && paths.get(currentIndex).contains(touchPoint)) {
					paths.get(currentIndex).remove(touchPoint);
				}
			} 
			//draw the paths in an opaque color, hand a copy to the listener, then draw them transparent again
			prepareBitmap(Color.YELLOW);
			// The listener receives an immutable copy, so later redraws into bitmap do not change
			// it.
			maskDoneListener.onBitmapReady(bitmap.copy(Bitmap.Config.ARGB_8888, false));
			
			prepareBitmap(Color.TRANSPARENT);
			setVisibility(View.INVISIBLE);
			
			currentIndex++;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) { 	
		    //clear the canvas to TRANSPARENT color
			isDrawing = true;
			downX = event.getRawX();
			downY = event.getRawY();
			// Each new gesture starts from a fully transparent bitmap.
			resetCanvas(Color.TRANSPARENT);
			paint.setColor(Color.TRANSPARENT);
			
			setOnTouchListener(this);
		} else { //any other action, e.g. ACTION_MOVE
			moveX = event.getRawX();
			moveY = event.getRawY();
						
			boolean isMoved = isDragged();
			
			// isDrawing is true only until the first move past the radius, so the overlay reset
			// and the refresh callback fire once when a drag starts, and again only if the finger
			// comes back inside the radius and leaves it.
			if (isDrawing && isMoved) {
				resetCanvas(getResources().getColor(R.color.priberio_dark_10));
				if (filtersRollerListener != null) filtersRollerListener.onRefresh();
			}
			
			if (isMoved) {			
				// Points are stored in view coordinates, while the drag test uses raw screen
				// coordinates.
				touchPoint = new Point();
				touchPoint.x = (int) event.getX();
				touchPoint.y = (int) event.getY();
				
				if (paths.get(currentIndex) == null)
					paths.put(currentIndex, new ArrayList<Point>());
				paths.get(currentIndex).add(touchPoint);
			}	
			
			// bitmap now refers to the view's drawing cache, which the next onDraw draws the paths
			// into.
			bitmap = getDrawingCache();
			isDrawing = !isMoved;
			// show your drawing while you draw
			invalidate();
		}

		return true;
	}
	
	public void prepareBitmap(int color) {
		// Any exception while drawing is swallowed, leaving the bitmap as far as drawing got.
		try {
			paint.setColor(color);
													
			// Unlike onDraw, paths here are drawn through matrix onto the bitmap itself.
			canvas.setMatrix(matrix);

			for (List<Point> path : paths.values()) {
				if (path != null && !path.isEmpty()) {				
					if (path.size() == 1) {
						Point p = path.get(0);
						canvas.drawRect(p.x, p.y, p.x, p.y, paint);
					} else {
						for (int j = 2; j <= path.size(); j++)  {
							Point currentPoint = path.get(j - 1);
							Point previousPoint = path.get(j - 2);
							
							canvas.drawLine(previousPoint.x, previousPoint.y, currentPoint.x, currentPoint.y, paint);	
						}
					}
				}
			}
		} catch (Exception e) {}
	}
	
	public boolean capturedTouch() {
		// True once any gesture has created a point list; lists stay in paths even after a tap
		// empties them.
		return paths.size() > 0;
	}
		
	public void refreshBitmap() {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		prepareBitmap(Color.TRANSPARENT);
	}
	
	public BitmapReadyListener getOnMaskDoneListener() {
		return maskDoneListener;
	}
	
	/** 
	 * Sets the listener that is notified when a drag on the mask starts.
	 * @param filtersRoller
	 */
	public void setOnFiltersRollerVisibilityChangedListener(RefreshListener filtersRoller) {
		filtersRollerListener = filtersRoller;
	}
	
	/**
	 * Only bitmaps created later by resetCanvas or refreshBitmap use the new size; the layout
	 * params set in init keep the old one.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
}
