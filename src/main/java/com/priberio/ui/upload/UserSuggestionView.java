/*
 * Builds one tappable cell of the mention picker in code, without a layout file; the constructor
 * sets no image, so the caller loads the userpic through getIconView.
 */
package com.priberio.ui.upload;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One suggested user of the mention picker: the userpic over the name; a tap picks the name.
 */
public class UserSuggestionView extends LinearLayout {
	private final ImageView iconView;

	public UserSuggestionView(Context context, final String username, final TagSelectedListener listener) {
		super(context);
		setOrientation(VERTICAL);
		iconView = new ImageView(context);
		// Height 0 with weight 1 lets the icon take whatever height the name leaves.
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
		TextView name = new TextView(context);
		name.setText(username);
		addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTagSelected(username);
			}
		});
	}

	public final ImageView getIconView() {
		return iconView;
	}
}
