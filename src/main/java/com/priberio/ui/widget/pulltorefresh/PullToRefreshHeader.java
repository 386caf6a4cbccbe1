/*
 * Inflates a header layout into this frame and switches it among three looks: pull, release and
 * loading. Each show method sets the main label from one of the texts given at construction. It
 * also toggles the three-points view and the two arrow images so only one indicator is visible.
 * The caller decides which state to show; the header holds no state beyond its texts and views.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;

/**
 * Handles the actual pull-down to refresh header view.
 */
public final class PullToRefreshHeader extends FrameLayout {

	/**
	 * These labels are fixed at construction; each show method copies one of them into the main
	 * text view.
	 */
	private String releaseText, pullText, loadingText;

	private final TextView pullToRefreshText;
	private final TextView threePointsView;
	private final ImageView topArrow;
	private final ImageView bottomArrow;

	public PullToRefreshHeader(Context context, String releaseText, String pullText, String loadingText) {
		super(context);

		// Passing this as the root attaches the layout and returns this frame itself, so the
		// lookups below search its newly inflated children.
		ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);

		pullToRefreshText = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
		threePointsView = (TextView) layout.findViewById(R.id.three_points);

		topArrow = (ImageView) layout.findViewById(R.id.top_arrow);
		bottomArrow = (ImageView) layout.findViewById(R.id.bottom_arrow);

		this.releaseText = releaseText;
		this.pullText = pullText;
		this.loadingText = loadingText;

		// Starts on the pull text, while the indicators keep their layout-defined visibility until
		// a show method runs.
		pullToRefreshText.setText(pullText);
	}

	public final void showPullState() {
		pullToRefreshText.setText(pullText);
		threePointsView.setVisibility(View.INVISIBLE);
		topArrow.setVisibility(View.INVISIBLE);
		bottomArrow.setVisibility(View.VISIBLE);
	}

	public final void showReleaseState() {
		pullToRefreshText.setText(releaseText);
		threePointsView.setVisibility(View.INVISIBLE);
		topArrow.setVisibility(View.VISIBLE);
		bottomArrow.setVisibility(View.INVISIBLE);
	}

	public final void showLoadingState() {
		pullToRefreshText.setText(loadingText);
		threePointsView.setVisibility(View.VISIBLE);
		topArrow.setVisibility(View.INVISIBLE);
		bottomArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Gives the same result as showPullState: pull text, with only the bottom arrow visible.
	 */
	public final void showPullStateWithBottomArrow() {
		pullToRefreshText.setText(pullText);
		threePointsView.setVisibility(View.INVISIBLE);
		topArrow.setVisibility(View.INVISIBLE);
		bottomArrow.setVisibility(View.VISIBLE);
	}

	/**
	 * Change text color of the header's main text view.
	 */
	public final void setTextColor(int color) {
		// Only the main label changes color; the three-points view keeps its own.
		pullToRefreshText.setTextColor(color);
	}

}
