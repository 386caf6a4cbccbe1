/*
 * Lists the comments on one media item, one page at a time. Each page is fetched by GetComments on
 * a single-thread executor, and its rows are added to commentsLayout on the UI thread. setSource
 * stores the media id and calls refresh, which clears the list, bumps requestGeneration and
 * fetches page 1. A tappable load-more row at the end fetches the next page. The executor is shut
 * down when the view is detached and recreated on the next fetch.
 */
package com.priberio.screen.mediascreen;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Comment;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.ThumbsImageLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetComments;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaScreenCommentsComponent extends LinearLayout {

	/**
	 * Tag used to find the load-more row inside commentsLayout.
	 */
	private static final int LOAD_MORE_VIEW_TAG = 1984;
	/**
	 * With one thread, page requests run one after another in the order they are submitted.
	 */
	private static final int MAXIMUM_ONE_THREAD_CAN_RUN_AT_A_TIME = 1;

	private int totalCommentsCount;
	private int commentsLoadedCount;
	private int currentPage;
	/**
	 * Each refresh increments this. A fetch records the value when it is queued, and its UI
	 * callback drops the result once the value has changed.
	 */
	private int requestGeneration;

	private long mediaId;

	private LinearLayout commentsLayout;
	private ViewGroup titleWrapper;

	private ImageLoader imageLoaderComments;
	private ImageLoader commentWithMediaThumbLoader;

	private Context context;
	private LayoutInflater inflater;

	private ExecutorService runningThreadsPool;

	public MediaScreenCommentsComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = ((Activity) getContext()).getApplicationContext();
		inflater = ((Activity) getContext()).getLayoutInflater();

		inflater.inflate(R.layout.media_screen_comments_component, this, true);

		imageLoaderComments = new UserThumbsImageLoader(this.context, R.id.user_thumb, R.id.user_thumb_progress_bar);
		commentWithMediaThumbLoader = new ThumbsImageLoader(this.context, R.id.response_media_thumb);

		commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
		titleWrapper = (ViewGroup) findViewById(R.id.comments_title_wrapper);

		currentPage = 1;
		runningThreadsPool = Executors.newFixedThreadPool(MAXIMUM_ONE_THREAD_CAN_RUN_AT_A_TIME);
	}

	/**
	 * This constructor sets up none of the layout, loaders or pool that setSource and refresh
	 * need; those come only from the two-argument constructor.
	 */
	public MediaScreenCommentsComponent(Context context) {
		super(context);
	}

	public void setSource(long mediaId) {
		this.mediaId = mediaId;

		refresh();
	}

	/**
	 * A mediaId of 0 counts as no source: the list is cleared and nothing is requested.
	 */
	public void refresh() {
		commentsLayout.removeAllViews();
		requestGeneration++;

		if (mediaId != 0) {
			titleWrapper.removeAllViews();
			View loadingCommentsView = inflater.inflate(R.layout.loading_comments_view, null);
			titleWrapper.addView(loadingCommentsView);

			// Resetting to 0 makes the next getComments request page 1.
			currentPage = 0;
			commentsLoadedCount = 0;

			getComments();
		}
	}

	private void getComments() {
		final int generation = requestGeneration;
		// The page number is fixed when the request is queued. currentPage advances only when a
		// page's comments are added.
		final int page = currentPage + 1;
		Runnable getCommentsRunnable = new Runnable() {

			@Override
			public void run() {
				List<Comment> pageOfComments = null;
				GetComments getComments = new GetComments(context, mediaId, page);

				try {
					pageOfComments = getComments.getListOfComments();

					if (page == 1) {
						totalCommentsCount = getComments.getTotalCommentsCount();
					}
				} catch (Exception e) {
					// a failed request leaves pageOfComments null
				}

				final List<Comment> loadedComments = pageOfComments;
				((Activity) getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A refresh since this request was queued makes the result stale, and
						// dropping it keeps old pages out of the new list.
						if (generation != requestGeneration) {
							return;
						}
						// This replaces the loading view; the title is added back only when the
						// total is above zero.
						titleWrapper.removeAllViews();

						if (totalCommentsCount > 0) {
							View commentsTitle = inflater.inflate(R.layout.comments_title_view, null);
							titleWrapper.addView(commentsTitle);
						}

						if (loadedComments != null && !loadedComments.isEmpty()) {
							addCommentsToLayout(loadedComments);
						} else if (loadedComments == null) {
							View stuckLoadMoreView = commentsLayout.findViewWithTag(LOAD_MORE_VIEW_TAG);
							if (stuckLoadMoreView != null) {
								commentsLayout.removeView(stuckLoadMoreView);
								commentsLayout.addView(getLoadMoreView());
							}
						}
					}
				});
			}
		};

		// After a detach the pool is shut down, so a new one is made to let later fetches run.
		if (runningThreadsPool.isShutdown()) {
			runningThreadsPool = Executors.newFixedThreadPool(MAXIMUM_ONE_THREAD_CAN_RUN_AT_A_TIME);
		}
		runningThreadsPool.execute(getCommentsRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (runningThreadsPool != null) {
			runningThreadsPool.shutdown();
		}
	}

	/**
	 * When called from the UI callback this is already on the UI thread, and runOnUiThread then
	 * runs the block at once.
	 */
	private void addCommentsToLayout(final List<Comment> pageOfComments) {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The old load-more row is removed first so the new comments follow the earlier
				// ones, and a new row is appended after them if needed.
				commentsLayout.removeView(commentsLayout.findViewWithTag(LOAD_MORE_VIEW_TAG));

				for (int i = 0; i < pageOfComments.size(); i++) {
					Comment comment = pageOfComments.get(i);
					// The numbers count down across pages: with a total of 50 and 20 loaded, the
					// next page's first comment is #30, then #29.
					View commentView = getCommentView(comment, totalCommentsCount - commentsLoadedCount - i);
					commentsLayout.addView(commentView);
				}

				commentsLoadedCount += pageOfComments.size();
				currentPage++;

				// The load-more row is added only while fewer comments are loaded than the total
				// from page 1.
				if (commentsLoadedCount < totalCommentsCount) {
					commentsLayout.addView(getLoadMoreView());
				}
			}
		});
	}

	private View getLoadMoreView() {
		View loadMoreView = inflater.inflate(R.layout.load_more_comments_view, null);

		loadMoreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((TextView) v.findViewById(R.id.load_more)).setText(R.string.media_screen_comments_loading_comments_text);
				// Blocks repeated taps from queuing extra requests. The row is replaced when a
				// non-empty page arrives or the request fails.
				v.setClickable(false);

				getComments();
			}
		});

		// This tag is what getComments' callback and addCommentsToLayout look up to find and
		// replace the row.
		loadMoreView.setTag(LOAD_MORE_VIEW_TAG);

		return loadMoreView;
	}

	private View getCommentView(final Comment comment, int position) {
		View vi = inflater.inflate(R.layout.comment_item, null);

		TextView description = (TextView) vi.findViewById(R.id.text);
		TextView authorName = (TextView) vi.findViewById(R.id.author_name);
		TextView creationTime = (TextView) vi.findViewById(R.id.creation_time);
		TextView commentsCounter = (TextView) vi.findViewById(R.id.comments_counter);

		View imageWrapper = vi.findViewById(R.id.thumb_wrapper);
		ViewGroup responseMediaThumbWrapper = (ViewGroup) vi.findViewById(R.id.response_media_thumb_wrapper);

		String imageThumbURL = APIConstants.getUserThumbURL(comment.getUser().getID());

		description.setText(comment.getText());

		Linkify.addLinks(description, Linkify.ALL);

		authorName.setText(comment.getUser().getUsername());

		creationTime.setText(comment.getCreationTimeAgoFromNow());

		commentsCounter.setText("#" + position);

		// A comment that carries media gets a square thumbnail keyed by the comment id; tapping it
		// opens the media screen for that id.
		if (comment.isResponseWithMedia()) {
			String thumbUrl = APIConstants.getImageThumbSquareURL(comment.getID());

			responseMediaThumbWrapper.setTag(thumbUrl);
			responseMediaThumbWrapper.setVisibility(VISIBLE);
			commentWithMediaThumbLoader.displayImage(thumbUrl, responseMediaThumbWrapper);

			responseMediaThumbWrapper.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ScreenStack.getInstance().showNewScreen(((Activity) getContext()), ScreenStack.SCREEN_MEDIA_SCREEN, 30, comment.getID(), 0);
				}
			});
		}

		imageWrapper.setTag(imageThumbURL);

		OnClickListener userOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				long userId = comment.getUser().getID();

				ScreenStack.getInstance().showNewScreen(((Activity) getContext()), ScreenStack.SCREEN_USER, userId);
			}
		};

		// The avatar and the author name share one listener, so both open the commenter's user
		// screen.
		imageWrapper.setOnClickListener(userOnClickListener);
		authorName.setOnClickListener(userOnClickListener);

		imageLoaderComments.displayImage(imageThumbURL, imageWrapper);

		return vi;
	}
}
