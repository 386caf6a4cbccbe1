/*
 * Holds the views of a feed row: a left and a right cell, each with text and an icon, plus an
 * avatar and a divider.
 */
package com.priberio.ui.widget.switchablefeed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public ViewGroup container;

	public FeedItemViewsPair leftCell;
	public TextView leftText;
	public ImageView leftIcon;

	public FeedItemViewsPair rightCell;
	public TextView rightText;
	public ImageView rightIcon;

	public ImageView avatar;
	public View divider;
}
