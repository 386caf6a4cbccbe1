/*
 * Shows one row of thumbnails of users who loved a media item, with as many slots as fit the
 * screen width. setSource hides the component and calls refresh, which runs GetMediaLovers on a
 * single-thread executor. If users come back, addLoversToLayout rebuilds the row on the UI thread
 * and the component is made visible; otherwise it is hidden. When there are more users than slots,
 * the last slot becomes a button that opens LoversScreen with the media id. The executor is shut
 * down on detach and recreated on the next refresh.
 */
package com.priberio.screen.mediascreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersThumbsLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetMediaLovers;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaScreenLovesComponent extends LinearLayout {

	/**
	 * Every thumbnail view is given this id, and the loader is built with the same id.
	 */
	private static final int THUMB_ID = 19840202;
	private static final int MAXIMUM_ONE_THREAD_CAN_RUN_AT_A_TIME = 1;

	private int loversCount;
	private int loversCountDisplayCanContain;
	private int thumbEdgeLength;
	private int paddingBetweenThumbs;
	private int componentPaddingLeftAndRight;
	private int screenWidth;

	private long mediaId;

	private List<User> listOfLovers;

	private LinearLayout loversLayout;

	private ImageLoader loversThumbsLoader;

	private ExecutorService runningThreadsPool;

	public MediaScreenLovesComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		((Activity) getContext()).getLayoutInflater().inflate(R.layout.media_screen_loves_component, this, true);

		screenWidth = ((Activity) getContext()).getResources().getDisplayMetrics().widthPixels;

		loversLayout = (LinearLayout) findViewById(R.id.lovers_layout);

		loversThumbsLoader = new RoundedCornersThumbsLoader(getContext(), THUMB_ID);
		runningThreadsPool = Executors.newFixedThreadPool(MAXIMUM_ONE_THREAD_CAN_RUN_AT_A_TIME);

		thumbEdgeLength = getContext().getResources().getDimensionPixelSize(R.dimen.media_screen_lovers_control_thumb_edge_height);
		paddingBetweenThumbs = getContext().getResources().getDimensionPixelSize(R.dimen.media_screen_lovers_control_padding_between_thumbs);
		componentPaddingLeftAndRight = getContext().getResources().getDimensionPixelSize(R.dimen.media_screen_lovers_control_margin);

		// The left padding reserves one thumbnail width plus two gaps before the first thumbnail.
		loversLayout.setPadding(thumbEdgeLength + paddingBetweenThumbs * 2, paddingBetweenThumbs, 0, paddingBetweenThumbs);

		// The number of slots is the width left after both margins and the reserved left space,
		// divided by one thumbnail plus one gap. For example, 1080 px with 20 px margins, 100 px
		// thumbnails and 10 px gaps gives (1080 - 40 - 100 - 20) / 110 = 8.
		loversCountDisplayCanContain = (screenWidth - (componentPaddingLeftAndRight * 2) - thumbEdgeLength - paddingBetweenThumbs * 2) / (thumbEdgeLength + paddingBetweenThumbs);
	}

	public MediaScreenLovesComponent(Context context) {
		super(context);
	}

	public void setSource(long mediaId) {
		this.mediaId = mediaId;

		// The component stays hidden until a fetch returns at least one user.
		this.setVisibility(GONE);

		refresh();
	}

	public void refresh() {
		// With no media id, nothing is fetched and the visibility is left as it is.
		if (this.mediaId != 0) {

			Runnable getLoversRunnable = new Runnable() {

				@Override
				public void run() {
					// This runs on the pool thread; getLovers replaces listOfLovers there.
					boolean hasLovers = getLovers();

					if (hasLovers) {
						loversCount = listOfLovers.size();

						addLoversToLayout();

						((Activity) getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setVisibility(VISIBLE);
							}
						});
					} else {
						((Activity) getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setVisibility(GONE);
							}
						});
					}
				}
			};

			if (runningThreadsPool.isShutdown()) {
				runningThreadsPool = Executors.newFixedThreadPool(MAXIMUM_ONE_THREAD_CAN_RUN_AT_A_TIME);
			}

			runningThreadsPool.execute(getLoversRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (runningThreadsPool != null) {
			runningThreadsPool.shutdown();
		}
	}

	private void addLoversToLayout() {
		// Captured into finals so the UI runnable draws from the list and count of this fetch.
		final List<User> lovers = listOfLovers;
		final int count = loversCount;

		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loversLayout.removeAllViews();

				// With 8 slots and 20 users, this gives 7 thumbnails plus the load-more slot. With
				// 5 users it gives 5 thumbnails, and the remaining slots stay empty.
				for (int i = 0; i < loversCountDisplayCanContain; i++) {

					if (i == loversCountDisplayCanContain - 1 && count > loversCountDisplayCanContain) {
						View loadMoreView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.media_screen_loves_component_load_more, null, true);

						loadMoreView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle extras = new Bundle();

								extras.putLong(LoversScreen.MEDIA_ID, mediaId);

								ScreenStack.getInstance().showNewScreen((Activity) getContext(), ScreenStack.SCREEN_LOVERS, extras);
							}
						});

						loversLayout.addView(loadMoreView);
					} else if (i < count) {
						final ImageView userThumb = new ImageView(getContext());
						LinearLayout.LayoutParams thumbLayoutParams = new LinearLayout.LayoutParams(thumbEdgeLength, thumbEdgeLength);

						thumbLayoutParams.setMargins(0, 0, paddingBetweenThumbs, 0);
						userThumb.setLayoutParams(thumbLayoutParams);
						userThumb.setBackgroundResource(R.drawable.list_item_thumb_background);

						final User user = lovers.get(i);
						String userThumbUrl = APIConstants.getUserThumbURL(user.getID());

						userThumb.setTag(userThumbUrl);
						userThumb.setId(THUMB_ID);

						loversThumbsLoader.displayImage(userThumbUrl, userThumb);

						userThumb.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ScreenStack.getInstance().showNewScreen((Activity) getContext(), ScreenStack.SCREEN_USER, user.getID());
							}
						});

						loversLayout.addView(userThumb);
					}
				}
			}
		});
	}

	private boolean getLovers() {
		// Unlike in LoversScreen, no page number is passed here.
		GetMediaLovers getMediaLovers = new GetMediaLovers(getContext(), mediaId);
		listOfLovers = getMediaLovers.getListOfUsers();

		// A null or empty result returns false, which keeps the component hidden.
		return (listOfLovers != null && listOfLovers.size() > 0);
	}

}
