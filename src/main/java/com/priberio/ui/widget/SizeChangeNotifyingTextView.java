/*
 * A PriberioTextView whose three constructors pass straight through to the superclass and whose
 * onSizeChanged runs the superclass handling first.
 */
package com.priberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.priberio.widget.PriberioTextView;

public class SizeChangeNotifyingTextView extends PriberioTextView {
	
	private SizeChangeListener listener;

	public SizeChangeNotifyingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SizeChangeNotifyingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeChangeNotifyingTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			// the listener has no callback to notify
		}
	}
}
