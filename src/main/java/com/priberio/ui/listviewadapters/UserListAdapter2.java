package com.priberio.ui.listviewadapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.search.SearchState;
import com.priberio.ui.widget.rounduserpic.RoundUserpic;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;
import com.priberio.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom implementation of a list, representing a list of users.<br>
 * The list supports batches and progress bar if there are more items to load.<br>
 * A single click on a user item opens the "user page" screen.
 */
public class UserListAdapter2 extends BaseCustomAdapter {

	/** The number of items in each page. */
	private int pageSize;

	/** the users array list. */
	protected List<PriberioUser> users;

	/** Does the list supposed to have "more". */
	private boolean hasMore = false;

	/** Reference to inflater */
	protected LayoutInflater inflater;

	/**
	 * A shared cache of small-size images, used both for recycled and for new rows.
	 */
	protected final ImageLoader imageLoader;

	protected InformationView infoView;

	
	/**
	 * Chooses the row layout. When false, the counters are not bound and the follow button is
	 * hidden.
	 */
	protected final boolean showCounters;
	
	/**
	 * Static and shared by all instances. Each constructor resets it to null, and the most recent
	 * setup() call decides its value.
	 */
	private static FeedScreen listSource;

	protected FragmentActivity activity;
	/**
	 * Static; read by ItemClickListener, which marks it dismissed on a click.
	 */
	static SearchState tabState;
	

	// The search mode
	static int searchMode;
	/**
	 * Instantiates a new UserListAdapter2.
	 * 
	 * @param activity
	 *            the parent activity
	 * @param showCounters
	 *            determines if the user counters and follow button are shown or not
	 */	
	public UserListAdapter2(final FragmentActivity activity, final boolean showCounters) {

		super();

		inflater = LayoutInflater.from(activity);
		this.showCounters = showCounters;
		this.activity = activity;
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);

		infoView = new InformationView(activity);
		infoView.setState(FeedState.LOADING);

		// Resetting these statics affects every existing adapter, not just this one.
		listSource = null;
		//By default feed content
		searchMode = 0;
	}


	/**
	 * Instantiates a new UserListAdapter2.
	 * 
	 * @param activity
	 *            the parent activity
	 */	
	public UserListAdapter2(final FragmentActivity activity) {
		this(activity, true);
	}

	/**
	 * Adds a batch of users.
	 * 
	 * @param usersList
	 *            the users list
	 * @param isFirstPage
	 *            is this the first page
	 */
	public final void addUsers(final List<PriberioUser> usersList, boolean isFirstPage) {

		// A first page or an unset list starts a new ArrayList, and later pages are appended to
		// it. This method does not notify.
		if (users == null || isFirstPage) {
			users = new ArrayList<PriberioUser>();
		}

		if (usersList != null) {
			// With a pageSize of 20, a batch of 20 sets hasMore and a batch of 19 clears it.
			// Before setup() pageSize is 0, so any batch sets hasMore. A null batch leaves hasMore
			// unchanged.
			hasMore = usersList.size() >= pageSize;
			users.addAll(usersList);
		}
	}

	/**
	 * Clear the has more flag, so no loading more view will be shown.
	 */
	public final void stopLoadingMore() {
		hasMore = false;
		notifyDataSetChanged();
	}

	/**
	 * Returns the item at this location.
	 * 
	 * @see android.widget.BaseAdapter#getItem(int)
	 * 
	 * @param position
	 *            the position of the item
	 * 
	 * @return the item in position
	 */
	@Override
	public Object getItem(final int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 * 
	 * @param position
	 *            the user item position
	 * 
	 * @return the position
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Returns the view type count: 0 - the item view, 1 - the loading more item
	 * view.
	 * 
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 * 
	 * @return the view type count
	 */
	@Override
	public int getViewTypeCount() {
		// Type 0 is a user row, 1 is the loading-more row and 2 is the information view.
		return 3;
	}

	/**
	 * Returns the view type for the given position.
	 * 
	 * @see android.widget.Adapter#getItemViewType(int)
	 * 
	 * @param position
	 *            the given position
	 * 
	 * @return the view type of the item
	 */
	@Override
	public int getItemViewType(final int position) {
		// With 20 users and hasMore, getCount is 21 and position 20 is the loading-more row.
		return ((users == null) || users.isEmpty()) ? 2 : ((position == (getCount() - 1)) && hasMore) ? 1 : 0;
	}

	/**
	 * Returns the count of the followed users.
	 * 
	 * @see android.widget.Adapter#getCount()
	 * 
	 * @return the users count
	 */
	@Override
	public int getCount() {
		// The information view is counted only while users is null. A non-empty list counts its
		// users plus one loading row when hasMore is set, and an empty list with hasMore clear
		// counts 0.
		return (users == null) ? (infoView.getVisibility() == View.VISIBLE ? 1 : 0) : (users.size() + (hasMore ? 1 : 0));
	}

	/**
	 * Returns the view in position which is a user view or the loading more view.
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 * 
	 * @param position
	 *            the view position
	 * @param convertView
	 *            the convert view
	 * @param parent
	 *            the parent view
	 * 
	 * @return the view with the item / loading more view.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final View retView;
		final int itemViewType = getItemViewType(position);

		if (itemViewType == 2) {
			retView = infoView;
			// Making it visible is what lets getCount report 1 while users is null.
			infoView.setVisibility(View.VISIBLE);
		} else {
			// Handle the view of the "loading more" item
			if (itemViewType == 1) {
				retView = (convertView == null || convertView == infoView) ? inflater.inflate(R.layout.loading_more_view, null) : convertView;
			}
			else {
				// View holder pattern
				final UserViewHolder vh;
				final View itemView;

				// If the view is not inflated yet
				if ((convertView == null) || (convertView == infoView)) {
					vh = new UserViewHolder();

					itemView = inflater.inflate(showCounters ? R.layout.list_user_item : R.layout.list_user_item_without_counters, null);

					vh.userpic = (RoundUserpic) itemView.findViewById(R.id.userpic);
					vh.nameView = (TextView) itemView.findViewById(R.id.username);
					vh.followButton =  (Button) itemView.findViewById(R.id.follow_btn);
					vh.badge = (ImageView) itemView.findViewById(R.id.is_verified_v_icon);
					vh.container = (RelativeLayout) itemView.findViewById(R.id.user_item_most_external_container);
					if (showCounters) {
						vh.countersView = (TextView) itemView.findViewById(R.id.user_counters);					
					} else {
						vh.followButton.setVisibility(View.GONE);
					}
					// Set the view tag
					itemView.setTag(vh);
				} else {
					vh = (UserViewHolder) convertView.getTag();
					itemView = convertView;
					// Clears the old picture so a recycled row does not briefly show the previous
					// user.
					vh.userpic.setImageBitmap(null);
				}

				// Initialize the view
				final List<PriberioUser> userList = users;
				final boolean showCounters = this.showCounters;


				bindUserItem(itemView, imageLoader, inflater, vh, userList,
						position, showCounters,listSource
				);



				// Set the return view
				retView = itemView;
			}
			// Any real row hides the information view.
			infoView.setVisibility(View.GONE);
		}

		return retView;
	}

	/**
	 * Static so MixedItemsAdapter can reuse it. The entity at position must be a PriberioUser and vh
	 * a UserViewHolder, or the casts throw.
	 */
	public static void bindUserItem(final View view, final ImageLoader imageLoader, LayoutInflater inflater, final ViewHolder vh, final List<? extends BaseEntity2> entityList, final int position, final boolean showCounters,final FeedScreen source) {
		// Initialize the view
		final PriberioUser user = (PriberioUser) entityList.get(position);
		final UserViewHolder viewHolder = (UserViewHolder) vh;
		final Resources resources = view.getContext().getResources();

		imageLoader.loadImage(user.getUserpicUrl(), viewHolder.userpic);

		viewHolder.nameView.setText(user.getUsername());
		viewHolder.badge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);

		if (showCounters) {
			int postsCountValue = user.getPostsCount().intValue();
			int followersCountValue = user.getFollowersCount().intValue();
			String postsCount = CommonUtils.getPostsText(resources, postsCountValue);
			String followersCount = CommonUtils.getFollowersText(resources, followersCountValue);
			viewHolder.countersView.setText(postsCount + " / " + followersCount);			


			// isFollowed() is an int state, which FollowButtonStateUpdater shows as 0 follow, 1
			// unfollow and 2 requested.
			setFollowButtonState(viewHolder.followButton, user.isFollowed(), (FrameLayout) view.findViewById(R.id.follow_btn_overlay), (ImageView) view.findViewById(R.id.follow_btn_dialog_progress_bar), inflater.getContext());
			// No follow button on the current user's own item
			if (user.getId().longValue() == UserSession.getInstance().getId())
				viewHolder.followButton.setVisibility(View.GONE);
			else
				viewHolder.followButton.setVisibility(View.VISIBLE);
			viewHolder.followButton.setOnClickListener(new UserFollowClickListener(user));
		}
		// The whole row and the counters line open the user page with the same listener.
		final ItemClickListener onClickListener = new ItemClickListener(entityList,position,source);
		view.setOnClickListener(onClickListener);
		if (showCounters) {
			viewHolder.countersView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * The context must be an Activity. The update is posted to its UI thread, so it runs later
	 * when called off the UI thread.
	 */
	public static void setFollowButtonState(final Button button, final int state, final FrameLayout overlayView, final ImageView progressView, final Context context) {
		final Resources resources = context.getResources();
		((Activity) context).runOnUiThread(new FollowButtonStateUpdater(state, button, resources, overlayView, progressView));
	}

	/**
	 * Update the follow button according to the follow state of the user
	 * 
	 * @param container
	 * @param followedState
	 * @param isItemDownloadUser
	 * @param context
	 */
	public static void updateFollowButton(final ViewGroup container,final int followedState, final Boolean isItemDownloadUser, final Context context) {

		final FrameLayout overlayView = (FrameLayout) container.findViewById(R.id.follow_btn_overlay);
		final ImageView progressView = (ImageView) container.findViewById(R.id.follow_btn_dialog_progress_bar);

		int followedState1 = followedState;
		
		// For a download user, state 0 stays 0 and any other state becomes 2, e.g. 1 becomes 2. A
		// null flag leaves the state unchanged.
		if (isItemDownloadUser != null && isItemDownloadUser) {followedState1 = (followedState == 0) ? 0 : 2;}
		setFollowButtonState((Button) container.findViewById(R.id.follow_btn), followedState1, overlayView, progressView, context);
	}


	public final void setFeedState(final FeedState feedState) {
		infoView.setState(feedState);
	}
public final List<PriberioUser> getUsers(){
	return users;
}
public final void setup(final FeedScreen source,final FeedType feed){
	listSource = source;
	final FeedLoader mFeedLoader = (FeedLoader) FeedLoaderRegistry.getInstance().getFeedLoaders().get(feed);
	// Falls back to AppConfig.maxPostsPerPage when no loader is registered for this feed.
	pageSize = (mFeedLoader == null) ? AppConfig.maxPostsPerPage : (mFeedLoader.getPageSize());
	// The empty text is replaced only for the two feedback feeds; all others keep the information
	// view's default.
	if (feed == FeedType.FEEDBACK_LOVES_SCREEN) {
		infoView.setEmptyTextRes(R.string.feedback_screen_no_loves);
	} else if (feed == FeedType.FEEDBACK_REPOSTS_SCREEN) {
		infoView.setEmptyTextRes(R.string.feedback_screen_no_reposts);
	}
}
/**
 * Set Search state for this list
 * @param mode
 */
public static void setSearchMode(int mode){searchMode = mode;}

/**
 * Set search tab state, which contains the search icon
 * @param state
 */

public static void setTabState(final SearchState state){tabState=state;}
}
