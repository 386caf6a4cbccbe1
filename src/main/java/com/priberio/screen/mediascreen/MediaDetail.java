/*
 * Builds a horizontal row that shows an icon and a count for one media detail, with large counts
 * abbreviated.
 */
package com.priberio.screen.mediascreen;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;

public class MediaDetail extends LinearLayout {

	public MediaDetail(Activity activity, int iconResourceId, int detailNumber) {
		super(activity.getApplicationContext());

		Context context = activity.getApplicationContext();

		// The row height comes from a dimension resource; the icon is a square of that same
		// height.
		int detailHeight = (int) activity.getResources().getDimension(R.dimen.media_screen_media_detail_height);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, detailHeight);
		lp.setMargins(5, 0, 5, 0);

		setLayoutParams(lp);
		setOrientation(HORIZONTAL);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconResourceId);
		// The icon is given a layout weight of 16 inside the row.
		lp = new LinearLayout.LayoutParams(detailHeight, detailHeight, 16.0f);
		lp.setMargins(2, 0, 2, 0);

		icon.setLayoutParams(lp);

		addView(icon);

		TextView detailNumberView = new TextView(context);
		detailNumberView.setTextAppearance(context, R.style.MediaScreenDetailsFont);

		String shortenedDetailNumber = getShortenedNumber(detailNumber);

		detailNumberView.setText(shortenedDetailNumber);

		addView(detailNumberView);
	}

	/**
	 * Counts are truncated, not rounded: 99999 stays "99999", 250000 gives "250k", and 3450000
	 * gives "3.4m" (3450000 / 1000000 = 3, then 450000 / 100000 = 4). Negative values fall into
	 * the first branch and are shown unchanged.
	 */
	private String getShortenedNumber(int number) {
		String shortenedNumber;

		if (number < 100000) {
			shortenedNumber = String.valueOf(number);
		} else if (number < 1000000) {
			shortenedNumber = String.valueOf(number / 1000) + "k";
		} else {
			shortenedNumber = String.valueOf(number / 1000000) + ".";
			shortenedNumber += String.valueOf((number % 1000000) / 100000) + "m";
		}

		return shortenedNumber;
	}
}
