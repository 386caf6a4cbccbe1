/*
 * Shows a user's profile details, such as names, view and loved counts, location, biography and
 * picture, inside an inflated scroll view that can be pulled to refresh. The refresh action
 * requests data for either the session user or userId. It then rebinds the views on the UI thread
 * through loadUser and calls setRefreshing. loadUser reads the session for the current user and
 * the local database for anyone else. For a private, unfollowed user it hides the statistics and
 * shows an InformationView instead.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageSize;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UserRequest;
import com.priberio.network.response.MeResult;
import com.priberio.network.response.UserResult;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.smartscrollview.SmartScrollView;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;

import java.text.NumberFormat;

public class PullToRefreshInfo extends PullToRefreshScrollView {


	private PriberioUser user;
	/**
	 * Set by loadUser and reused by the refresh request for users other than ME_USER.
	 */
	long userId;


	/**
	 * Set through setInfoListener and compared only against UserType.ME_USER.
	 */
	UserType infoListener;



	@Override
	protected final View createRefreshableView(final Context context, final AttributeSet attrs) {

		return createScrollView();
	}

	public PullToRefreshInfo(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// infoView is created after super returns, so it is null during createRefreshableView;
		// loadUser is its first user.
		infoView = new InformationView(getContext());
		infoView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 16));
		infoView.setState(FeedState.PRIVATE_FEED);
	}

	private InformationView infoView;

	@Override
	protected final ScrollView createScrollView() {
		// Inflated with no parent; the cast requires the layout's root to be a SmartScrollView.
		final SmartScrollView newView = (SmartScrollView) LayoutInflater.from(getContext()).inflate(R.layout.me_tab_info_filter_wrapper, null);
		scrollOffset = newView.getScrollY();
		return newView;
	}



	/**
	 * ME_USER fetches through the session's private token and every other type fetches by userId.
	 * With a null response or no user, the refresh is only completed.
	 */
	@Override
	protected final OnRefreshAction createRefreshAction() {
		return new OnRefreshAction() {

			@Override
			public void perform() {



				if(infoListener == UserType.ME_USER){
					new GetMeRequest(new Callback() {

						@Override
						public void onDone(final ParsedResponse response) {
							final MeResult meResponse = (MeResult) response;
							// Every branch posts to the UI thread through the host activity, so
							// the context must be a RootTabActivity; a missing result only calls
							// setRefreshing.
							if(meResponse == null  || meResponse.getMe() == null){
								((RootTabActivity)getContext()).runOnUiThread(new SafeRunnable() {

									@Override
									public void safeRun() {
										setRefreshing();
									}

								});
								return;
							}else{

								((RootTabActivity)getContext()).runOnUiThread(new SafeRunnable() {

									@Override
									public void safeRun() {
										// Reloads with the session id, so loadUser takes its
										// current-user branch.
										loadUser(UserSession.getInstance().getId());
										setRefreshing();
									}

								});
							}


						}
					},UserSession.getInstance().getPrivateAccessToken());
				}else{
					new UserRequest(new Callback() {

						@Override
						public void onDone(final ParsedResponse response) {
							final UserResult userResponse = (UserResult) response;
							if(userResponse == null  || userResponse.getUser() == null){
								((RootTabActivity)getContext()).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										setRefreshing();
									}
								});
								return;
							}
							((RootTabActivity)getContext()).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The response is only checked, not passed on; loadUser reads
									// this user from DaoQueries.
									loadUser(userId);
									setRefreshing();

								}
							});


						}
					},userId);


				}

			}
		};
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.me_tab_info_filter_wrapper;
	}

	/**
	 * Touches views, so it must run on the UI thread; the refresh callbacks post it there.
	 */
	public final void loadUser(final long userId) {


		this.userId = userId;
		String fullName;
		String username;
		String pLocation;
		String pAbout;
		String pUserpic;
		String friendsCount;
		String followersCount;
		// Comparing against the session id picks the data source: session fields for the current
		// user, DaoQueries for anyone else.
		final long currentUserId = UserSession.getInstance().getId();

		if(userId == currentUserId){
			final UserSession ourUser = UserSession.getInstance();
			fullName = ourUser.getFullName();
			username = ourUser.getUsername();
			final long viewCount = ourUser.getViewCount();
			// friendsCount and followersCount hold the formatted view and loved counts;
			// getIntegerInstance groups digits by locale, so 12345 becomes 12,345 in an English
			// locale.
			friendsCount = NumberFormat.getIntegerInstance().format(viewCount);
			final long heartbeatCount = ourUser.getLovedCount();
			followersCount = NumberFormat.getIntegerInstance().format(heartbeatCount);
			pLocation = ourUser.getLocation();
			pAbout = ourUser.getBiographyText();
			pUserpic = ourUser.getUserPicUrl();
		}else{
			user = DaoQueries.getInstance().getUser(userId);
			fullName = user.getFullName();
			username = user.getUsername();
			final long viewCount = user.getTotalViews();
			friendsCount = NumberFormat.getIntegerInstance().format(viewCount);
			final long heartbeatCount = user.getLovedCount();
			followersCount = NumberFormat.getIntegerInstance().format(heartbeatCount);
			pLocation = user.getLocation();
			pAbout = user.getBiographyText();
			pUserpic = user.getUserpicUrl();
		}

		((TextView)findViewById(R.id.user_full_name)).setText(fullName);
		((TextView)findViewById(R.id.username)).setText(username);

		if(userId != currentUserId){
			user = DaoQueries.getInstance().getUser(userId);

			// A private user who is not followed (not FOLLOW_STATE) has stats, location and about
			// hidden and shows infoView instead.
			if(user.isPrivate() && user.isFollowed() != PriberioUser.FOLLOW_STATE){
				findViewById(R.id.total_views).setVisibility(View.GONE);
				findViewById(R.id.total_loves).setVisibility(View.GONE);
				findViewById(R.id.total_loves_title).setVisibility(View.GONE);
				findViewById(R.id.total_views_title).setVisibility(View.GONE);
				findViewById(R.id.location_title).setVisibility(View.GONE);
				findViewById(R.id.user_location).setVisibility(View.GONE);
				findViewById(R.id.about_title).setVisibility(View.GONE);
				findViewById(R.id.about).setVisibility(View.GONE);
				// The parent check keeps infoView from being added twice across repeated loads,
				// which Android rejects.
				if(infoView.getParent() == null){
					((FrameLayout)findViewById(R.id.feed_optional_textview_container)).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					((FrameLayout)findViewById(R.id.feed_optional_textview_container)).addView(infoView);
				}
			}else{
				((TextView)findViewById(R.id.total_views)).setText(friendsCount);
				((TextView)findViewById(R.id.total_loves)).setText(followersCount);
				findViewById(R.id.total_views).setVisibility(View.VISIBLE);
				findViewById(R.id.total_loves).setVisibility(View.VISIBLE);
				findViewById(R.id.total_loves_title).setVisibility(View.VISIBLE);
				findViewById(R.id.total_views_title).setVisibility(View.VISIBLE);
				findViewById(R.id.location_title).setVisibility(View.VISIBLE);
				findViewById(R.id.user_location).setVisibility(View.VISIBLE);
				findViewById(R.id.about_title).setVisibility(View.VISIBLE);
				findViewById(R.id.about).setVisibility(View.VISIBLE);
				bindLocationAndAbout(pLocation, pAbout);
				// Reverses the private layout: infoView is removed and the container gets full
				// width and the tab-height dimension back.
				if(infoView.getParent() != null){
					((FrameLayout)findViewById(R.id.feed_optional_textview_container)).removeView(infoView);
					((FrameLayout)findViewById(R.id.feed_optional_textview_container)).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.snaptabs_height)));
				}
			}
		}else{
			((TextView)findViewById(R.id.total_views)).setText(friendsCount);
			((TextView)findViewById(R.id.total_loves)).setText(followersCount);
			// For the current user the statistic views are filled, but their visibility is not
			// changed here.
			bindLocationAndAbout(pLocation, pAbout);
		}






		GlobalContext.getImageCacheForSize(ImageSize.SMALL).load(pUserpic, (ImageView)findViewById(R.id.userpic));

		// The widget becomes visible only once data is bound.
		setVisibility(View.VISIBLE);

	}

	public final void setInfoListener(final UserType infoListener) {
		this.infoListener = infoListener;
	}

	private void bindLocationAndAbout(final String pLocation, final String pAbout){
		// TextUtils.isEmpty treats null and empty alike, so a missing value hides both its title
		// and its value view.
		if(TextUtils.isEmpty(pLocation)){
			findViewById(R.id.location_title).setVisibility(View.GONE);
			findViewById(R.id.user_location).setVisibility(View.GONE);
		}else{
			findViewById(R.id.location_title).setVisibility(View.VISIBLE);
			findViewById(R.id.user_location).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.user_location)).setText(pLocation);
		}
		if(TextUtils.isEmpty(pAbout)){
			findViewById(R.id.about_title).setVisibility(View.GONE);
			findViewById(R.id.about).setVisibility(View.GONE);
		}else{
			findViewById(R.id.about_title).setVisibility(View.VISIBLE);
			findViewById(R.id.about).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.about)).setText(pAbout);
		}
	}

	@Override
	protected final void onReset() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH, new EventParam("view_type", "user_info"));
	}






}
