/*
 * Adds pinch zoom, drag, quarter-turn rotation and square cropping to the gallery image view.
 * baseMatrix holds the fit scale, the zoom and the pan in unrotated space. ScaleListener and
 * TouchListener change it and the package-private fields directly, and applyMatrix builds the
 * displayed matrix by rotating a copy about the view centre. Each onMeasure pass resets the fit,
 * the centring and the zoom, using bitmap sizes that setImageBitmap and tryProcessDrawable record
 * beforehand. getCroppedBitmap maps the current pan back to bitmap pixels.
 */
package com.priberio.ui.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import com.priberio.StyleableIds;

public class ZoomableImageView extends GalleryImageView {
	
	/**
	 * Scratch array reused for every Matrix.getValues call.
	 */
	float[] matrixValues;
	/**
	 * Centring offsets from the last onMeasure, not the current pan.
	 */
	float translateX, translateY;
	float viewWidth, viewHeight;
	/**
	 * How far the matrix translation may go below zero on each axis.
	 */
	float maxTranslateX, maxTranslateY;
	/**
	 * Image size on screen at the fit scale, before zooming.
	 */
	float scaledWidth, scaledHeight;
	float bitmapWidth, bitmapHeight;
	ScaleGestureDetector scaleDetector;
	Context context;
	private Bitmap bitmap;
    Rotation rotation;
    OnTouchListener userTouchListener;
    private Drawable innerDrawable;
    private Matrix rotationMatrix;
    Matrix baseMatrix = new Matrix();
	
	//View state
	int touchMode = NONE;
	PointF lastTouch = new PointF();
	PointF startTouch = new PointF();
	
	/**
	 * scale is zoom relative to the fit; ScaleListener keeps it between minScale and maxScale.
	 */
	float minScale = 1f;
	float maxScale = 3f;
	float scale = 1f;
	
	/**
	 * True scales the image to cover the view, false to fit inside it.
	 */
	private final boolean fillScreen;
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
		fillScreen = false;
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ZoomableImageView);
		// Index 0 of the ZoomableImageView styleable; false when the attribute is absent.
		fillScreen = a.getBoolean(0, false);
		a.recycle();
	}
	
    @Override
    public void setOnTouchListener(OnTouchListener listener){
    	userTouchListener = listener;
    }
	
	private void init(Context context){
	    rotation = Rotation.DEGREE_0;
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		// onMeasure's setScale later replaces this translation.
		baseMatrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(baseMatrix);
		// ImageView uses the image matrix only with ScaleType.MATRIX.
		setScaleType(ScaleType.MATRIX);
		super.setOnTouchListener(new TouchListener(this));
	}
	
    @Override
    public void setImageBitmap(Bitmap bitmap) {
    	// A null bitmap is ignored, so the previous bitmap and its sizes stay.
    	if (bitmap != null) {
	    	this.bitmap = bitmap;
	        super.setImageBitmap(bitmap);
	        bitmapWidth = bitmap.getWidth();
	        bitmapHeight = bitmap.getHeight();
    	}
    }
    
    public final void applyMatrix(){
    	//Initialize?
    	if(rotationMatrix == null){
    		// Created on first use and reused afterwards.
    		rotationMatrix = new Matrix(baseMatrix);
    	}else{
    		rotationMatrix.set(baseMatrix);
    	}
    	
    	//Rotate?
    	if (rotation != Rotation.DEGREE_0) {
    		float angle = 0;
    		switch (rotation) {
    			case DEGREE_90:
    				angle = 90;
    				break;
    			case DEGREE_180:
    				angle = 180;
    				break;
    			case DEGREE_270:
    				angle = 270;
    				break;
    			default:
    				angle = 0;
					break;
    		}
    		// Rotates about the view centre, e.g. (500, 400) for a 1000x800 view.
    		rotationMatrix.postRotate(angle, viewWidth/2f, viewHeight/2f);
    	}
    	
        setImageMatrix(rotationMatrix);
    }
    
    @Override
    public Drawable tryProcessDrawable(Drawable drawable){
        if (drawable == null) {
        	drawable = null;
        }else{
        	innerDrawable = getInnerDrawable(drawable);
        	bitmap = ((BitmapDrawable)innerDrawable).getBitmap();
        	if(bitmap != null){
        		bitmapWidth = bitmap.getWidth();
        		bitmapHeight = bitmap.getHeight();
        	}
        }
        return drawable;
    }
    
    /*
     * Keep the drawable when detached from the window
     */
    @Override
    protected final void clearDrawable() {
    	
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    	// Uses the sizes from the measure specs, not the measured dimensions.
    	viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        // Resize image to fit view
        final float matrixWidth = viewWidth / bitmapWidth;
        final float matrixHeight = viewHeight / bitmapHeight;
        final float matrixScale;
        // Example: a 1000x800 view and a 2000x1000 bitmap give ratios 0.5 and 0.8. Fill picks 0.8,
        // covering the view and cropping the width; otherwise 0.5 fits it inside.
        if (fillScreen) {
        	matrixScale = Math.max(matrixWidth, matrixHeight);
        } else {
        	matrixScale = Math.min(matrixWidth, matrixHeight);
        }
        baseMatrix.setScale(matrixScale, matrixScale);
        setImageMatrix(baseMatrix);
        
        //Reset image in the view
        scale = 1f;
        
        //Position bitmap in centre of the view
        translateY = viewHeight - (matrixScale*bitmapHeight);
        translateX = viewWidth - (matrixScale*bitmapWidth);
        // Centres the image: at 0.5 it is 1000x500, so translateY is (800 - 500) / 2 = 150 and
        // translateX is 0.
        translateY /= 2;
        translateX /= 2;
        baseMatrix.postTranslate(translateX, translateY);

        //Image scaled (real) width/height
        scaledWidth = viewWidth - (2*translateX);
        // Recovers the displayed size from the offsets, e.g. 1000 and 500.
        scaledHeight = viewHeight - (2*translateY);
        
        //Limit pan drag
        maxTranslateX = viewWidth * scale - viewWidth - 2f*translateX * scale;
        // At scale 1 the limit is minus twice the centring offset, e.g. -300 for Y above, and 0 on
        // an axis the image fills.
        maxTranslateY = viewHeight * scale - viewHeight - 2f*translateY * scale;

        setImageMatrix(baseMatrix);
	}
    
    /**
     * Always uses the covering fit, whatever fillScreen says. It resets rotation and zoom, but
     * setScale drops the centring translation, and applyMatrix is not called.
     */
    public final void resetZoom() {
    	// Resize image to fit view
        final float matrixWidth = viewWidth / bitmapWidth;
        final float matrixHeight = viewHeight / bitmapHeight;
        rotation = Rotation.DEGREE_0;
        float matrixScale = Math.max(matrixWidth, matrixHeight);
        baseMatrix.setScale(matrixScale, matrixScale);
        setImageMatrix(baseMatrix);
        
        //Reset image in the view
        scale = 1f;

        //Limit pan drag
        maxTranslateX = viewWidth * scale - viewWidth - 2f*translateX * scale;
        maxTranslateY = viewHeight * scale - viewHeight - 2f*translateY * scale;
    }
	
    /**
     * clockwise steps the enum downward (0 → 270 → 180 → 90 → 0), and the other direction steps it
     * upward.
     */
    public final void rotate(boolean clockwise){
    	//Update state
    	switch(rotation){
    		case DEGREE_90:
    			if(clockwise){
    				rotation = Rotation.DEGREE_0;
    			} else {
    				rotation = Rotation.DEGREE_180;
    			}

    			break;
    		case DEGREE_180:
    			if(clockwise){
    				rotation = Rotation.DEGREE_90;
    			} else {
    				rotation = Rotation.DEGREE_270;
    			}

    			break;
    		case DEGREE_270:
    			if(clockwise){
    				rotation = Rotation.DEGREE_180;
    			} else {
    				rotation = Rotation.DEGREE_0;
    			}

    			break;
    		case DEGREE_0:
    			if(clockwise){
    				rotation = Rotation.DEGREE_270;
    			} else {
    				rotation = Rotation.DEGREE_90;
    			}
    			
    			break;
    	}

    	// Only the displayed matrix changes; baseMatrix and the pan stay in unrotated space.
    	applyMatrix();
    }

	/**
	 * Cuts a square of side min(width, height) / scale from the bitmap. Its corner is the negated
	 * pan divided by scale times the covering fit, and the crop is rotated by the current angle.
	 * Example: pan -300, scale 2 and fit 0.8 give x = round(300 / 1.6) = 188.
	 */
	public final Bitmap getCroppedBitmap() {
		Bitmap finalBitmap;
		Bitmap rotatedBitmap = null;
		
		try {
			float canvasWidth = viewWidth;
			float canvasHeight = viewHeight;
			
			final float matrixWidth = canvasWidth / bitmapWidth;
	        final float matrixHeight = canvasHeight / bitmapHeight;
	        
			Matrix rotationMatrix = new Matrix();
	    	float angle = 0;
	        switch (rotation) {
				case DEGREE_90: angle = 90; break;
				case DEGREE_180: angle = 180; break;
				case DEGREE_270: angle = 270; break;
				default: angle = 0; break;
			}
	    	rotationMatrix.setRotate(angle);
	    	
	        final float matrixScale = Math.max(matrixWidth, matrixHeight);
	        
	        baseMatrix.getValues(matrixValues);
	        
	        int bitmapX = Math.round(-matrixValues[2] / (scale*matrixScale));
	        int bitmapY = Math.round(-matrixValues[5] / (scale*matrixScale));	        
	        
	        // Example: a 2000x1000 bitmap at scale 2 gives a 500 px square.
	        int bitmapSize = Math.round(Math.min(bitmap.getWidth(), bitmap.getHeight()) / scale);
	        
	        // If this call throws, for instance because the square runs past the bitmap, the
	        // uncropped bitmap is returned.
	        rotatedBitmap = Bitmap.createBitmap(bitmap, bitmapX, bitmapY, bitmapSize, bitmapSize, rotationMatrix, true);
	        finalBitmap = rotatedBitmap;

		} catch (Exception e) {
			//Acceptable loss
			finalBitmap = bitmap;
		}
		
		return finalBitmap;
	}

}
