/*
 * Inflates the libraries_in_use_screen layout and adds it as a child of this FrameLayout, with no
 * further logic.
 */
package com.priberio.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.priberio.R;

public class LibrariesInUseScreen extends FrameLayout {

	public LibrariesInUseScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(getContext(), R.layout.libraries_in_use_screen, null);
		addView(view);
	}
}
