package com.priberio.screen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are moved by dragging: each row crossed is reported to the DragListener, and
 * the drop (from the row picked up to the row let go on) to the DropListener.
 */
public class DraggableListView extends ListView {

	public interface DragListener {
		void drag(int currentPosition, int newPosition);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	private DragListener dragListener;

	private DropListener dropListener;

	private int startPosition = INVALID_POSITION;

	private int currentPosition = INVALID_POSITION;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	/**
	 * A touch that begins on a row goes to the row (a tap opens it) until a move reaches another row:
	 * from then on the list drags.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startPosition = currentPosition = pointToPosition((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && drag(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startPosition = currentPosition = pointToPosition((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				drag(event);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startPosition != INVALID_POSITION && currentPosition != startPosition && dropListener != null) {
					dropListener.drop(startPosition, currentPosition);
				}
				startPosition = currentPosition = INVALID_POSITION;
				break;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the dragged row to the row under the touch; true when it moved. */
	private boolean drag(MotionEvent event) {
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		if (currentPosition == INVALID_POSITION || position == INVALID_POSITION || position == currentPosition) {
			return false;
		}
		if (dragListener != null) {
			dragListener.drag(currentPosition, position);
		}
		currentPosition = position;
		return true;
	}
}
