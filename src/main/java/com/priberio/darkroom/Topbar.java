/*
 * Top bar with back and use buttons that forwards use to the host's onDoneClicked and back to its
 * cancel, casting its context to DarkRoom.
 */
package com.priberio.darkroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.ui.widget.FrameLayoutThatInterceptcAllTouchEvents;

public class Topbar extends FrameLayoutThatInterceptcAllTouchEvents implements View.OnClickListener {

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		addView(LayoutInflater.from(getContext()).inflate(R.layout.darkroom_topbar, null),
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		findViewById(R.id.use_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.use_btn:
			((DarkRoom) getContext()).onDoneClicked();
			break;

		case R.id.go_back_btn:
			((DarkRoom) getContext()).cancel();
			break;

		default:
			break;
		}
	}
}
