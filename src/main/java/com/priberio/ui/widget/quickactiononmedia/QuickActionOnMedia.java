package com.priberio.ui.widget.quickactiononmedia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.StyleableIds;
import com.priberio.log.ErrorLogger;

/**
 * A {@link View} component that enables an action possible to be performed on a media.
 */
public class QuickActionOnMedia extends LinearLayout {

	// Views and icons.
	private final Drawable selectedIcon;
	private final Drawable unselectedIcon;

	private TextView counterView;
	private ImageView iconView;

	public QuickActionOnMedia(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Readying attributes.
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.MediaQuickAction);
		// Indices 0 and 1 follow the order of the MediaQuickAction styleable array.
		this.selectedIcon = styledAttrs.getDrawable(0);
		this.unselectedIcon = styledAttrs.getDrawable(1);
		// Recycled before the check, so the TypedArray is released even when the constructor
		// throws.
		styledAttrs.recycle();

		// Sanity check.
		if (this.selectedIcon == null || this.unselectedIcon == null) {
			String error = "Required attribute \"selectedIconResId\" or \"unselectedIconResId\" invalid or not passed for QuickActionOnMedia widget.";
			ErrorLogger.logError("QuickActionOnMedia", error);
			throw new IllegalArgumentException(error);
		}

		// Initializing.
		LayoutInflater.from(context).inflate(R.layout.list_big_item_quick_action_btn, this);
		counterView = (TextView) findViewById(R.id.counter);
		iconView = (ImageView) findViewById(R.id.icon);
		// Starts unselected until setSelected(true) is called.
		iconView.setImageDrawable(this.unselectedIcon);

		// Making it look good.
		this.setBackgroundResource(R.drawable.selector_list_big_item_love_comment_bckg);
	}

	/**
	 * Defines the counter this quick action button shall display, hiding it when not positive, and applies the
	 * right padding matching whether a counter is shown.
	 */
	public final void setCounter(long counter) {
		// Zero and negative counts hide the counter, and GONE frees its space.
		counterView.setVisibility(((counter > 0) ? View.VISIBLE : View.GONE));
		boolean hasCounter = (counter > 0);
		int rightPaddingNoCounter = this.getResources().getDimensionPixelSize(R.dimen.quick_action_buttons_right_padding_without_counter);
		int leftPadding = this.getResources().getDimensionPixelSize(R.dimen.media_atom_left_padding);
		int rightPadding = this.getResources().getDimensionPixelSize(R.dimen.media_atom_right_padding_with_counter);

		// Padding tracks counter visibility so the button width fits its content. Top and bottom
		// are always reset to 0.
		if (hasCounter) {
			setPadding(leftPadding, 0, rightPadding, 0);
		} else {
			setPadding(leftPadding, 0, rightPaddingNoCounter, 0);
		}

		if (counter > 0)
			counterView.setText(String.valueOf(counter));
		else
			counterView.setText(null);
	}

	@Override
	public void setSelected(boolean selected) {
		// Only swaps the icon; super is not called, so the view's own selected state is left
		// unchanged here.
		iconView.setImageDrawable(selected ? selectedIcon : unselectedIcon);
	}

}
