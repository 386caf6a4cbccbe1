/*
 * The single internal touch handler of a ZoomableImageView. Any listener set by callers is stored
 * in userTouchListener, called first, and its result ignored. Every event goes to the scale
 * detector, then the pan is read from baseMatrix. ACTION_DOWN records the start point and enters
 * DRAG. ACTION_MOVE in DRAG turns the finger delta into a translation kept within [-maxTranslate,
 * 0] on each axis. ACTION_UP ends the gesture and treats a move under 3 px as a click, and
 * ACTION_POINTER_UP ends drag mode. After every event applyMatrix adds the rotation and displays
 * the result.
 */
package com.priberio.ui.widget.imageview;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	final ZoomableImageView zoomView;
	TouchListener(ZoomableImageView view){
		zoomView = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (zoomView.userTouchListener != null) {
			zoomView.userTouchListener.onTouch(v, event);
		}
		zoomView.scaleDetector.onTouchEvent(event);        	
		// Indices 2 and 5 of a 3x3 Matrix hold the x and y translation.
		zoomView.baseMatrix.getValues(zoomView.matrixValues);
		
		float oldTranslateX = zoomView.matrixValues[2];
		float oldTranslateY = zoomView.matrixValues[5];
		
		PointF point = new PointF(event.getX(), event.getY());
		
		float translateX = 0f, translateY = 0f;
		float currentX = 0f, currentY = 0f;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: 
			zoomView.lastTouch.set(event.getX(), event.getY());
			zoomView.startTouch.set(zoomView.lastTouch);
			zoomView.touchMode = ZoomableImageView.DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			// Displayed image size at the current zoom, rounded to whole pixels.
			final float scaledWidth = Math.round(zoomView.scaledWidth * zoomView.scale);
			final float scaledHeight = Math.round(zoomView.scaledHeight * zoomView.scale);
			
			if (zoomView.touchMode == ZoomableImageView.DRAG) {
				currentX = point.x - zoomView.lastTouch.x;
				currentY = point.y - zoomView.lastTouch.y;
				
				// When the image is narrower than the view horizontal movement is dropped and
				// vertical movement is clamped. For example, oldTranslateY -50 with a step of +80
				// gives 30 > 0, so translateY becomes 50 and the top edge lands at 0.
				if (scaledWidth < zoomView.viewWidth) {
					if (oldTranslateY + currentY > 0) {
						currentX = 0;
						translateY = -oldTranslateY;
					} else if (oldTranslateY + currentY < -zoomView.maxTranslateY) {
						translateY = -(oldTranslateY + zoomView.maxTranslateY);
						currentX = 0;
					} else {
						translateY = currentY;
						currentX = 0;
					}
				} else if (scaledHeight < zoomView.viewHeight) {
					if (oldTranslateX + currentX > 0) {
						translateX = -oldTranslateX; 
					} else if (oldTranslateX + currentX < -zoomView.maxTranslateX) {
						translateX = -(oldTranslateX + zoomView.maxTranslateX);
					}
					else {
						translateX = currentX;
					}
				} else {
		        	//Handle rotated image
		        	switch (zoomView.rotation) {
		        		// For a 90° view the screen deltas are swapped into unrotated matrix
		        		// space: the negated x step drives Y and the y step drives X. A step that
		        		// would cross a limit is dropped rather than clamped.
		        		case DEGREE_90:
		        			currentX = -currentX;
		        			
		        			if (oldTranslateX + currentY > 0 || oldTranslateX + currentY < -zoomView.maxTranslateX) {
		        				currentY = 0;
		        			}
		        			
		        			if (oldTranslateY + currentX > 0 || oldTranslateY + currentX < -zoomView.maxTranslateY) {
		        				translateY = 0;
		        			} else {
		        				translateY = currentX;
		        			}
		        			
		        			translateX = currentY;
		        			break;
		        		case DEGREE_180: {
		        			// In a 180° view the edge seen on screen is the opposite one, so the
		        			// offset is mirrored against the limit and the step is negated.
		        			float mirroredX = -(oldTranslateX + zoomView.maxTranslateX);
		        			
		        			if (mirroredX + currentX > 0 || mirroredX + currentX < -zoomView.maxTranslateX) {
		        				translateX = 0;
		        			}
		        			else {
		        				translateX = -currentX;
		        			}
		        			
		        			float mirroredY = -(zoomView.maxTranslateY + oldTranslateY);
		        			
		        			if (mirroredY + currentY > 0 || mirroredY + currentY < -zoomView.maxTranslateY) {
		        				translateY = 0;
		        			}
		        			else {
		        				translateY = -currentY;
		        			}
		        			
		        			break;
		        		}
		        		case DEGREE_270:
		        			// Same mapping as 90°, but the y step is negated instead of the x
		        			// step.
		        			currentY = -currentY;
		        			
		        			if (oldTranslateX + currentY > 0 || oldTranslateX + currentY < -zoomView.maxTranslateX) {
		        				currentY = 0;
		        			}
		        			
		        			if (oldTranslateY + currentX > 0 || oldTranslateY + currentX < -zoomView.maxTranslateY) {
		        				translateY = 0;
		        			} else {
		        				translateY = currentX;
		        			}
		        			
		        			translateX = currentY;
		        			break;
		        			
		        		default:
							// With no rotation each axis is clamped exactly to the limit instead
							// of dropping the step.
							if (oldTranslateX + currentX > 0) {
								translateX = -oldTranslateX; 
							} else if (oldTranslateX + currentX < -zoomView.maxTranslateX) {
								translateX = -(oldTranslateX + zoomView.maxTranslateX);
							}
							else {
								translateX = currentX;
							}
							
							if (oldTranslateY + currentY > 0) {
								translateY = -oldTranslateY;
							} else if (oldTranslateY + currentY < -zoomView.maxTranslateY) {
								translateY = -(oldTranslateY + zoomView.maxTranslateY);
							}
							else {
								translateY = currentY;
							}
							
							break;
					}
				}
				// lastTouch moves with the finger, so the next ACTION_MOVE computes only the new
				// delta.
				zoomView.baseMatrix.postTranslate(translateX, translateY);
				zoomView.lastTouch.set(point.x, point.y);
			}
			break;
		case MotionEvent.ACTION_UP:
			zoomView.touchMode = ZoomableImageView.NONE;
			int xDiff = (int)Math.abs(point.x - zoomView.startTouch.x);
			int yDiff = (int)Math.abs(point.y - zoomView.startTouch.y);
			// A tap is a total movement under 3 px on both axes from the ACTION_DOWN point.
			if (xDiff < 3 && yDiff < 3) {
				zoomView.performClick();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger of a pinch stops panning until a new ACTION_DOWN.
			zoomView.touchMode = ZoomableImageView.NONE;
			break;
		}

		// Runs for every action, not only moves, and rebuilds the displayed matrix from
		// baseMatrix.
		zoomView.applyMatrix();
		// Consuming every event keeps the later ACTION_MOVE and ACTION_UP events coming to this
		// listener.
		return true;
	}
}
