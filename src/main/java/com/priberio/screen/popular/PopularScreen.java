/*
 * Shows a screen with three swipeable pages: featured medias, trending medias and most active
 * users, each as a grid of square thumbnails. onCreate inflates one wrapper per page, holding a
 * grid and a loading view, and the pager adapter adds these same wrappers by page index. Three
 * background threads fetch the lists from Data. Each then posts to the UI thread, which hides that
 * page's loading view and attaches a grid adapter only when the list is non-empty. While the user
 * scrolls, the indicator title of the page that is more than half visible is highlighted, and
 * onDestroy recycles the three image loaders.
 */
package com.priberio.screen.popular;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersThumbsLoader;
import com.priberio.request.APIConstants;
import com.priberio.screen.ScreenWithContextMenu;

import java.util.List;

public class PopularScreen extends ScreenWithContextMenu {
	
	/**
	 * Page count reported by the pager adapter; it has to agree with the three cases in
	 * instantiateItem, selectIndicatorTitle and getCurrentPage.
	 */
	private static int NUMBER_OF_PAGES = 3;
	
	/**
	 * Width and height in pixels of every grid cell, set in onCreate before any adapter exists;
	 * e.g. a 1080 px wide screen gives 1080 / 3.2 = 337.5, truncated to 337.
	 */
	private int itemThumbWidth;

	private ViewPager viewPager;

	private TextView indicatorTitleTrending;
	private TextView indicatorTitleFeatured;
	private TextView indicatorTitlePeople;
	/**
	 * Written by the loading threads and read on the UI thread by the adapters, so no adapter may
	 * be built before its list is assigned.
	 */
	private List<Media> listOfFeaturedMedias;
	private List<Media> listOfTrendingMedias; 
	private List<User> listOfPopularUsers;
	
	private PopularPagerAdapter popularPagerAdapter;
	private GridView gridViewTrendingMedias;
	private GridView gridViewFeaturedMedias;
	private GridView gridViewUsers;

	/**
	 * Page roots built once in onCreate and kept for the screen's lifetime, so the pager can
	 * remove and re-add the same view without rebuilding the grid.
	 */
	private ViewGroup gridViewWrapperFeaturedMedias;

	private ViewGroup loadingViewFeaturedMedias;

	private ViewGroup loadingViewTrendingMedias;

	private ViewGroup loadingViewUsers;

	private ViewGroup gridViewWrapperTrendingMedias;

	private ViewGroup gridViewWrapperUsers;

	/**
	 * One loader per grid, each built with the ids of the thumb and progress bar views inside a
	 * cell; all three are recycled in onDestroy.
	 */
	private ImageLoader imageLoaderFeaturedMedias;

	private ImageLoader imageLoaderTrendingMedias;

	private ImageLoader imageLoaderUsers;

	/**
	 * Child views of one media cell, stored as the cell's tag so a recycled cell needs no new
	 * findViewById lookups.
	 */
	private static class MediaViewHolder {
		public ViewGroup thumbWrapper;
		public ImageView mediaThumb;
		public ProgressBar progressBar;
		public ImageView videoIcon;
	}
	
	private static class UserViewHolder {
		public ViewGroup thumbWrapper;
		public ImageView userThumb;
		public ProgressBar progressBar;
	}
	
	/**
	 * Serves the three pre-built wrappers rather than inflating pages, and uses each wrapper
	 * itself as the page key.
	 */
	private class PopularPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((ViewGroup) view);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return NUMBER_OF_PAGES;
		}

		/**
		 * Adds the wrapper matching the page index to the pager and returns it as the key that
		 * isViewFromObject later compares by identity.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			ViewGroup mediaGridView;
			switch (position) {
			case 0:
				((ViewPager) collection).addView(gridViewWrapperFeaturedMedias, 0);
				mediaGridView = gridViewWrapperFeaturedMedias;
				break;
			case 1:
				((ViewPager) collection).addView(gridViewWrapperTrendingMedias, 1);
				mediaGridView = gridViewWrapperTrendingMedias;
				break;
			case 2:
				((ViewPager) collection).addView(gridViewWrapperUsers, 2);
				mediaGridView = gridViewWrapperUsers;
				break;
			// Unreached in practice, since getCount limits positions to 0, 1 and 2.
			default:
				mediaGridView = null;
				return mediaGridView;
			}
			

			return mediaGridView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ViewGroup) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved, because the pages are rebuilt from the activity's fields and not from
		 * saved pager state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	/**
	 * The flag picks, at construction, which list and loader the adapter keeps, so a later
	 * reassignment of the list field is not seen by an existing adapter.
	 */
	private class MediasThumbsAdapter extends BaseAdapter {

		private List<Media> listOfMedias;
		private ImageLoader imageLoader;
		private final int mediaListType;

		public MediasThumbsAdapter(boolean featuredMediasList) {

			if (featuredMediasList) {
				listOfMedias = listOfFeaturedMedias;
				imageLoader = imageLoaderFeaturedMedias;
				// Passed unchanged to the media screen on tap, so that screen receives the source
				// list type together with the media id and position.
				mediaListType = 27;
			} else {
				listOfMedias = listOfTrendingMedias;
				imageLoader = imageLoaderTrendingMedias;
				mediaListType = 26;
			}

			return;
		}

		@Override
		public int getCount() {
			// Throws if the list is null; onCreate attaches this adapter only after checking the
			// list is non-null and non-empty.
			return listOfMedias.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			MediaViewHolder holder;
			ViewGroup mediaThumbWrapper;

			if (convertView == null) {
				mediaThumbWrapper = ((ViewGroup) getLayoutInflater().inflate(R.layout.grid_view_media_item, null));
				// Square cells: both sides are itemThumbWidth.
				mediaThumbWrapper.setLayoutParams(new AbsListView.LayoutParams(itemThumbWidth, itemThumbWidth));

				holder = new MediaViewHolder();
				holder.thumbWrapper = (ViewGroup) mediaThumbWrapper.findViewById(R.id.thumb_wrapper);
				holder.mediaThumb = (ImageView) mediaThumbWrapper.findViewById(R.id.media_thumb);
				holder.videoIcon = (ImageView) mediaThumbWrapper.findViewById(R.id.video_icon);
				holder.progressBar = (ProgressBar) mediaThumbWrapper.findViewById(R.id.thumb_progress_bar);
				mediaThumbWrapper.setTag(holder);
			} else {
				holder = (MediaViewHolder) convertView.getTag();
				mediaThumbWrapper = (ViewGroup) convertView;
			}

			// Each bind hides the thumb and shows the progress bar, because a recycled cell may
			// still display the previous item's image; the loader is given the wrapper and finds
			// these views by the ids it was built with.
			mediaThumbWrapper.setClickable(true);
			holder.mediaThumb.setVisibility(View.INVISIBLE);
			// Set in both branches so a recycled cell does not keep the video icon of the item it
			// showed before.
			if (listOfMedias.get(position).getMediaType() == Media.PriberioMediaType.Video) {
				holder.videoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.videoIcon.setVisibility(View.GONE);
			}

			holder.progressBar.setVisibility(View.VISIBLE);
			
			final long mediaId = listOfMedias.get(position).getMediaToDisplayId();

			final String mediaSquareThumbUrl = APIConstants.getImageThumbSquareURL(mediaId);

			// The wrapper is tagged with its current item's URL before loading starts, so a
			// recycled cell carries the new URL and not the old one.
			holder.thumbWrapper.setTag(mediaSquareThumbUrl);
			imageLoader.displayImage(mediaSquareThumbUrl, holder.thumbWrapper);
			
			// A fresh listener on every bind, so the captured mediaId and position belong to the
			// item shown now and not to the one the recycled cell held before.
			mediaThumbWrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenStack.getInstance().showNewScreen(PopularScreen.this,
						ScreenStack.SCREEN_MEDIA_SCREEN, mediaListType, mediaId, position);
				}
			});

			return mediaThumbWrapper;
		}
	}
	
	/**
	 * Unlike the media adapter, this reads listOfPopularUsers from the activity field on every
	 * call instead of keeping its own reference.
	 */
	private class UsersThumbsAdapter extends BaseAdapter {

		public UsersThumbsAdapter() {

			return;
		}

		@Override
		public int getCount() {
			return listOfPopularUsers.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			UserViewHolder holder;
			ViewGroup userThumbWrapper;

			if (convertView == null) {
				userThumbWrapper = ((ViewGroup) getLayoutInflater().inflate(R.layout.grid_view_user_item, null));
				userThumbWrapper.setLayoutParams(new AbsListView.LayoutParams(itemThumbWidth, itemThumbWidth));

				holder = new UserViewHolder();
				holder.thumbWrapper = (ViewGroup) userThumbWrapper.findViewById(R.id.thumb_wrapper);
				holder.userThumb = (ImageView) userThumbWrapper.findViewById(R.id.user_thumb);
				holder.progressBar = (ProgressBar) userThumbWrapper.findViewById(R.id.thumb_progress_bar);
				userThumbWrapper.setTag(holder);
			} else {
				holder = (UserViewHolder) convertView.getTag();
				userThumbWrapper = (ViewGroup) convertView;
			}

			userThumbWrapper.setClickable(true);
			// Same reset as for media cells: the old thumb is hidden and the progress bar is shown
			// until the loader replaces them.
			holder.userThumb.setVisibility(View.INVISIBLE);

			holder.progressBar.setVisibility(View.VISIBLE);
			
			final long userId = listOfPopularUsers.get(position).getID();

			final String userThumbUrl = APIConstants.getUserThumbURL(userId);

			holder.thumbWrapper.setTag(userThumbUrl);
			imageLoaderUsers.displayImage(userThumbUrl, holder.thumbWrapper);

			// Rebound on each call so the captured userId matches the current row.
			userThumbWrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenStack.getInstance().showNewScreen(PopularScreen.this, ScreenStack.SCREEN_USER,
						userId);	
				}
			});
			
			return userThumbWrapper;
		}
	}

	/**
	 * Loaders, wrappers, indicator views and itemThumbWidth are all set before the threads start,
	 * because the posted UI updates and the adapters use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final LayoutInflater inflater = getLayoutInflater();
		setContentView(R.layout.popular_screen);

		imageLoaderTrendingMedias = new RoundedCornersThumbsLoader(this, R.id.media_thumb, R.id.thumb_progress_bar);
		imageLoaderFeaturedMedias = new RoundedCornersThumbsLoader(this, R.id.media_thumb, R.id.thumb_progress_bar);
		imageLoaderUsers = new RoundedCornersThumbsLoader(this, R.id.user_thumb, R.id.thumb_progress_bar);

		gridViewWrapperTrendingMedias = ((ViewGroup) inflater.inflate(R.layout.popular_screen_gridview_wrapper, null));
		gridViewWrapperFeaturedMedias = ((ViewGroup) inflater.inflate(R.layout.popular_screen_gridview_wrapper, null));
		gridViewWrapperUsers = ((ViewGroup) inflater.inflate(R.layout.popular_screen_gridview_wrapper, null));

		gridViewTrendingMedias = (GridView) gridViewWrapperTrendingMedias.findViewById(R.id.gridview);
		gridViewFeaturedMedias = (GridView) gridViewWrapperFeaturedMedias.findViewById(R.id.gridview);
		gridViewUsers = (GridView) gridViewWrapperUsers.findViewById(R.id.gridview);

		loadingViewTrendingMedias = (ViewGroup) gridViewWrapperTrendingMedias.findViewById(R.id.loading_view);
		loadingViewFeaturedMedias = (ViewGroup) gridViewWrapperFeaturedMedias.findViewById(R.id.loading_view);
		loadingViewUsers = (ViewGroup) gridViewWrapperUsers.findViewById(R.id.loading_view);
		
		// Indicators
		indicatorTitleFeatured = (TextView) findViewById(R.id.indicator_title_featured);
		indicatorTitleTrending = (TextView) findViewById(R.id.indicator_title_trending);
		indicatorTitlePeople = (TextView) findViewById(R.id.indicator_title_people);

		// Three cells per row use 3/3.2 of the width, e.g. 3 × 337 = 1011 of 1080 px, which leaves
		// 69 px for spacing.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		itemThumbWidth = (int) (screenWidth / 3.2);

		popularPagerAdapter = new PopularPagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(popularPagerAdapter);
		// The indicator is driven from onPageScrolled instead of onPageSelected, so the highlight
		// moves mid-swipe as soon as the next page passes halfway.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int pixelsOffset) {
				
				selectIndicatorTitle(getCurrentPage(position, offset));
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
		});

		// The fetch runs off the UI thread and the grid is updated on the UI thread; if the fetch
		// throws, the thread just returns and the loading view stays visible.
		new Thread() {
			@Override
			public void run() {
				// Load Featured Medias
				try {
					listOfFeaturedMedias = Data.getInstance(getApplicationContext()).getFeaturedMedias();
				} catch (Exception e) {
					return;
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A null or empty list leaves the loading view showing and no adapter
							// attached; a NullPointerException during this update is swallowed.
							if (listOfFeaturedMedias == null || listOfFeaturedMedias.isEmpty()) {
								return;
							}
							loadingViewFeaturedMedias.setVisibility(View.INVISIBLE);
							gridViewFeaturedMedias.setAdapter(new MediasThumbsAdapter(true));
						} catch (NullPointerException e) {
							return;
						}
					}
				});
			}
		} .start();
		
		new Thread() {
			@Override
			public void run() {
				// Load Trending Medias
				try {
					// Only NetworkException is caught here, unlike the featured thread, which
					// catches every Exception.
					listOfTrendingMedias = Data.getInstance(getApplicationContext()).getPopularMedias();
				} catch (NetworkException e) {
					return;
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (listOfTrendingMedias == null || listOfTrendingMedias.isEmpty()) {
								return;
							}
							loadingViewTrendingMedias.setVisibility(View.INVISIBLE);
							gridViewTrendingMedias.setAdapter(new MediasThumbsAdapter(false));
						} catch (NullPointerException e) {
							return;
						}
					}
				});
			}
		} .start();

		new Thread() {
			@Override
			public void run() {
				// Load Most active users
				try {
					listOfPopularUsers = Data.getInstance(getApplicationContext()).getMostActiveUsers();
				} catch (NetworkException e) {
					return;
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (listOfPopularUsers == null || listOfPopularUsers.isEmpty()) {
								return;
							}
							loadingViewUsers.setVisibility(View.INVISIBLE);
							gridViewUsers.setAdapter(new UsersThumbsAdapter());
						} catch (NullPointerException e) {
							return;
						}
					}
				});
			}
		} .start();
		
		return;
	}
	
	/**
	 * Gives one title the selected style and background and the other two the not-selected style
	 * with a transparent background; any position other than 0, 1 or 2 changes nothing.
	 */
	private void selectIndicatorTitle(int position) {
		
		if (position == 0) {
			indicatorTitleFeatured.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleSelectedFont);
			indicatorTitleFeatured.setBackgroundResource(R.drawable.popular_screen_indicator_selected_bckg);
			
			indicatorTitleTrending.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleNotSelectedFont); 
			indicatorTitleTrending.setBackgroundResource(R.color.transparent);
			indicatorTitlePeople.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleNotSelectedFont);
			indicatorTitlePeople.setBackgroundResource(R.color.transparent);
		} else if (position == 1) {
			indicatorTitleFeatured.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleNotSelectedFont); 
			indicatorTitleFeatured.setBackgroundResource(R.color.transparent);
			
			indicatorTitleTrending.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleSelectedFont);
			indicatorTitleTrending.setBackgroundResource(R.drawable.popular_screen_indicator_selected_bckg);
			indicatorTitlePeople.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleNotSelectedFont);
			indicatorTitlePeople.setBackgroundResource(R.color.transparent);
		} else if (position == 2) {
			indicatorTitleFeatured.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleNotSelectedFont);
			indicatorTitleFeatured.setBackgroundResource(R.color.transparent);
			
			indicatorTitleTrending.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleNotSelectedFont); 
			indicatorTitleTrending.setBackgroundResource(R.color.transparent);
			indicatorTitlePeople.setTextAppearance(getApplicationContext(), R.style.PopularScreenCategoryTitleSelectedFont);
			indicatorTitlePeople.setBackgroundResource(R.drawable.popular_screen_indicator_selected_bckg);
		}
	}
	
	/**
	 * Maps the left visible page and the fraction scrolled toward the next page to the page that
	 * is more than half visible; e.g. (0, 0.7) gives 1, (1, 0.3) gives 1, (1, 0.5) gives 2, and
	 * any position from 2 up gives 2.
	 */
	private int getCurrentPage(int position, float offset) {
		
		int currentPage;
		
		if (position == 0) {
			if (offset < 0.5F) {
				currentPage = 0;
			} else {
				currentPage = 1;
			}
		} else if (position == 1) {
			if (offset < 0.5F) {
				currentPage = 1;
			} else {
				currentPage = 2;
			}
		} else {
			currentPage = 2;
		}
		
		return currentPage;
	}
	
	/**
	 * Loaders are recycled before the superclass teardown runs.
	 */
	@Override
	public void onDestroy() {
		
		imageLoaderFeaturedMedias.recycle();
		imageLoaderTrendingMedias.recycle();
		imageLoaderUsers.recycle();
		super.onDestroy();
	}
}
