/*
 * Shows the users who loved one media item as a grid of square thumbnails, fetched page by page in
 * the background. onCreate reads the media id from the intent, sizes each cell from the screen
 * width and requests page 1. Each page is fetched by GetMediaLovers on a new thread, then merged
 * into listOfLovers on the UI thread. The adapter shows one cell per loaded user, plus a trailing
 * load-more cell while fewer users are loaded than the total reported with page 1. Tapping that
 * cell requests page currentPage + 1; listOfLovers, totalLoversCount and currentPage are shared by
 * the fetch callback and the adapter.
 */
package com.priberio.screen.mediascreen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersThumbsLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetMediaLovers;
import com.priberio.screen.ScreenWithContextMenu;

import java.util.ArrayList;
import java.util.List;

public class LoversScreen extends ScreenWithContextMenu {

	/**
	 * Intent extra key for the media id; MediaScreenLovesComponent puts the id under this key in
	 * the extras it hands to ScreenStack.
	 */
	public static final String MEDIA_ID = "media_id";

	private List<User> listOfLovers;
	private LoversThumbsAdapter loversThumbsAdapter;
	private ViewGroup loadingView;
	private GridView gridView;

	private long mediaId;
	/**
	 * Set only from the page 1 response; the adapter compares it with the loaded count to decide
	 * whether a load-more cell is appended.
	 */
	private int totalLoversCount;
	private int userThumbWidth;
	/**
	 * Last page merged into the list. It starts at 1 and grows only when a later page adds users,
	 * so a failed or empty request is retried with the same page number.
	 */
	private int currentPage;

	private Handler handler;

	private ImageLoader thumbsLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lovers_screen);

		currentPage = 1;

		handler = new Handler();
		// A missing extra gives 0, which is still sent with the request.
		mediaId = this.getIntent().getLongExtra(MEDIA_ID, 0);
		thumbsLoader = new RoundedCornersThumbsLoader(this.getApplicationContext(), R.id.user_thumb, R.id.thumb_progress_bar);
		gridView = (GridView) findViewById(R.id.gridview);
		loadingView = (ViewGroup) findViewById(R.id.loading_view);

		int width = this.getResources().getDisplayMetrics().widthPixels;

		// Cells are square, at 1/3.2 of the screen width: for example, 1080 px gives 337 px cells.
		userThumbWidth = (int) (width / 3.2);

		getLovers();
	}

	/**
	 * Clears the list before page 1, so the first page is merged into an empty list.
	 */
	private void getLovers() {
		listOfLovers = new ArrayList<User>();

		getLovers(1);
	}

	private void getLovers(final int pageNum) {
		Thread thread = new Thread() {

			@Override
			public void run() {
				final GetMediaLovers getMediaLovers = new GetMediaLovers(getApplicationContext(), mediaId, pageNum);
				final List<User> newLoversPage = getMediaLovers.getListOfUsers();

				// The total is written on the worker thread and read by the adapter on the UI
				// thread.
				if (pageNum == 1) {
					totalLoversCount = getMediaLovers.getTotalLoversCount();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The loading view is hidden after every result, whether it succeeded or
						// failed.
						loadingView.setVisibility(View.GONE);

						if (newLoversPage != null && newLoversPage.size() > 0) {
							listOfLovers.addAll(newLoversPage);

							// Page 1 creates and attaches the adapter. currentPage is not bumped
							// for page 1 because it already starts at 1.
							if (pageNum == 1) {
								loversThumbsAdapter = new LoversThumbsAdapter();
								gridView.setAdapter(loversThumbsAdapter);
							} else {
								loversThumbsAdapter.notifyDataSetChanged();
								currentPage++;
							}
						} else {
							// A null or empty page shows a toast. Notifying the adapter rebinds
							// the load-more cell, which the tap left unclickable with its spinner
							// showing, so it becomes tappable again.
							ScreenStack.getInstance().showNetworkErrorToastMessage(handler, LoversScreen.this);

							if (loversThumbsAdapter != null) {
								loversThumbsAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		};

		thread.start();
	}

	private class LoversThumbsAdapter extends BaseAdapter {

		public LoversThumbsAdapter() {

		}

		@Override
		public int getCount() {
			// For example, 30 of 45 loaded gives 31 cells, the last being load-more; with all 45
			// loaded it gives 45.
			int displayedLoversCount = listOfLovers.size();

			if (displayedLoversCount < totalLoversCount) {
				return (displayedLoversCount + 1);
			} else {
				return displayedLoversCount;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup userThumbButton;
			ViewHolder viewHolder;

			// Recycled cells reuse the ViewHolder stored in their tag, which avoids repeating the
			// child lookups.
			if (convertView == null) {
				userThumbButton = (ViewGroup) getLayoutInflater().inflate(R.layout.grid_view_user_item, null);
				userThumbButton.setLayoutParams(new GridView.LayoutParams(userThumbWidth, userThumbWidth));

				viewHolder = new ViewHolder();
				viewHolder.thumbWrapper = (ViewGroup) userThumbButton.findViewById(R.id.thumb_wrapper);
				viewHolder.userThumb = (ImageView) userThumbButton.findViewById(R.id.user_thumb);
				viewHolder.loadMoreIcon = (ImageView) userThumbButton.findViewById(R.id.load_more_icon);
				viewHolder.progressBar = (ProgressBar) userThumbButton.findViewById(R.id.thumb_progress_bar);

				userThumbButton.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				userThumbButton = (ViewGroup) convertView;
			}

			// Clickability is reset because a recycled load-more cell may have been disabled by an
			// earlier tap.
			userThumbButton.setClickable(true);

			// The picture is hidden on every bind, including recycled cells that showed another
			// user.
			viewHolder.userThumb.setVisibility(View.INVISIBLE);

			// A position equal to the list size can only be the extra cell that getCount adds.
			if (position == listOfLovers.size()) {
				viewHolder.progressBar.setVisibility(View.INVISIBLE);
				viewHolder.loadMoreIcon.setVisibility(View.VISIBLE);

				viewHolder.thumbWrapper.setTag("blablabla");

				userThumbButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disabling the cell and showing the spinner stops a second tap from
						// starting a duplicate request before the result rebinds the cell.
						userThumbButton.setClickable(false);

						viewHolder.progressBar.setVisibility(View.VISIBLE);
						viewHolder.loadMoreIcon.setVisibility(View.INVISIBLE);

						getLovers(currentPage + 1);
					}
				});
			} else {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.loadMoreIcon.setVisibility(View.INVISIBLE);

				// The id is captured here so the click opens this user even after more pages grow
				// the list.
				final long userId = listOfLovers.get(position).getID();
				String userThumbUrl = APIConstants.getUserThumbURL(userId);

				viewHolder.thumbWrapper.setTag(userThumbUrl);

				thumbsLoader.displayImage(userThumbUrl, viewHolder.thumbWrapper);

				userThumbButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ScreenStack.getInstance().showNewScreen(LoversScreen.this, ScreenStack.SCREEN_USER, userId);
					}
				});
			}

			return userThumbButton;
		}
	}

	/**
	 * Caches the child views of one grid cell; each cell keeps its holder as its tag.
	 */
	public static class ViewHolder {
		public ViewGroup thumbWrapper;
		public ImageView userThumb;
		public ImageView loadMoreIcon;
		public ProgressBar progressBar;
	}
}
