/*
 * Header and feed for the signed-in user's own profile. bindUser fills the cover, userpic, names
 * and counters from a PriberioMe and wires the click handlers. onPrepare fetches a fresh user with
 * GetMeRequest and rebinds on the UI thread. The posts counter stays current through feedCallback,
 * which onControllerAttached hands to the adapter. Follower taps on a private account first query
 * pending requests behind a dialog, which handleFollowersTap dismisses.
 */
package com.priberio.ui.widget.switchablefeed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PendingRequestsRequest;
import com.priberio.network.conversation.UserIdListResponse;
import com.priberio.network.response.MeResult;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.TabLifecycleListener;
import com.priberio.ui.fragmenttabs.VisibilityListener;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.imageview.RecyclingOnlyPreviousDrawableImageView;
import com.priberio.ui.widget.topbar.TopBarListener;

import java.text.NumberFormat;

public final class MeHeaderFeed extends UserHeader implements View.OnClickListener
{
	/**
	 * Header root cached by bindUser; updatePostsCounter reads it, so that method needs a prior
	 * bind.
	 */
	View headerView3;
	/**
	 * Counts loadCover retries from onShow and is reset to 0 whenever a final visibility result is
	 * reported.
	 */
	int scrollAttempts;

	/**
	 * Applied to the cover only when non-null at bind time, so setting it after bindUser has no
	 * effect until the next bind.
	 */
	private View.OnClickListener coverClickListener;
	private View.OnClickListener userpicClickListener;

	private TopBarListener topBar;
	/**
	 * Kept so handleFollowersTap can dismiss the dialog shown while pending requests load.
	 */
	private ProgressWorkingDialog privateDialog;

	/**
	 * Given to the adapter in onControllerAttached; each execute rewrites the posts counter from
	 * the current entity.
	 */
	public ActionItem feedCallback = new ActionItem()
	{
		@Override
		public final void execute()
		{
			updatePostsCounter();
		}
	};

	public MeHeaderFeed(Context context)
	{
		super(context);
	}

	@Override
	protected final View configure()
	{
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_user, null);
		// Cover height is set from a ratio once at inflation, not on every bind.
		Navigation.setHeightToRatio((RecyclingOnlyPreviousDrawableImageView) headerView.findViewById(R.id.cover_image));
		return headerView;
	}

	@Override
	public final void bind(BaseEntity2 basePosts, boolean getLastSyncTimes, boolean force)
	{
		// The entity must be a PriberioMe, or the cast throws a ClassCastException.
		bindUser((PriberioMe) basePosts);
	}

	public final void bindUser(PriberioMe me)
	{
		this.entity = me;

		headerView3 = getHeaderView();
		setCounterWidths();

		showHeaderViews();

		ImageLoader bigImageLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
		ImageLoader smallImageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);

		((Button) headerView3.findViewById(R.id.follow_btn)).setVisibility(View.GONE);

		RecyclingOnlyPreviousDrawableImageView cover = (RecyclingOnlyPreviousDrawableImageView) headerView3
				.findViewById(R.id.cover_image);
		RecyclingOnlyPreviousDrawableImageView userpic = (RecyclingOnlyPreviousDrawableImageView) headerView3
				.findViewById(R.id.userpic);

		cover.setImageSource(me.getCoverImageUrl(), ImageSize.BIG);
		userpic.setImageSource(me.getUserPicUrl(), ImageSize.SMALL);
		if(coverClickListener != null)
		{
			cover.setOnClickListener(coverClickListener);
		}
		cover.setImageSource(me.getCoverImageUrl(), ImageSize.BIG);

		bigImageLoader.load(me.getCoverImageUrl(), cover);
		smallImageLoader.load(me.getUserPicUrl(), userpic);
		// The listener is set even when null, and View.setOnClickListener(null) clears any earlier
		// userpic listener.
		headerView3.findViewById(R.id.userpic).setOnClickListener(userpicClickListener);

		((TextView) headerView3.findViewById(R.id.header_username)).setText(me.getUsername());
		((TextView) headerView3.findViewById(R.id.header_user_full_name)).setText(me.getFullName() + " / ");
		// Name widths are known only after layout, so each name view keeps the largest width seen.
		// Once both widths are non-zero it calls layoutUsername and detaches, so layoutUsername
		// may run from both listeners.
		headerView3.findViewById(R.id.header_user_full_name).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public final void onGlobalLayout()
					{
						// Math.max keeps the widest value seen, so a later, narrower layout pass
						// does not shrink it.
						fullNameWidth = Math.max(fullNameWidth, headerView.findViewById(R.id.header_user_full_name)
								.getWidth());
						if ((usernameWidth != 0) && (fullNameWidth != 0))
						{
							layoutUsername();
							headerView3.findViewById(R.id.header_user_full_name).getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		headerView3.findViewById(R.id.header_username).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public final void onGlobalLayout()
					{
						usernameWidth = Math.max(usernameWidth, headerView.findViewById(R.id.header_username).getWidth());
						if ((usernameWidth != 0) && (fullNameWidth != 0))
						{
							layoutUsername();
							headerView3.findViewById(R.id.header_username).getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});

		((TextView) headerView3.findViewById(R.id.header_username)).setText(me.getUsername());
		// Tapping the posts label scrolls to the first feed item.
		headerView3.findViewById(R.id.posts_text_container_like_view).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				smoothScrollToPosition(1);
			}
		});

		((Button) headerView3.findViewById(R.id.go_to_followers_btn_container_like_view)).setOnClickListener(this);
		((Button) headerView3.findViewById(R.id.go_to_following_users_btn_container_like_view))
				.setOnClickListener(this);
		((TextView) headerView3.findViewById(R.id.posts_counter)).setText(NumberFormat.getIntegerInstance().format(
				((PriberioMe) entity).getPostsCount()));
		((TextView) headerView3.findViewById(R.id.following_counter)).setText(NumberFormat.getIntegerInstance().format(
				((PriberioMe) entity).getFollowingUsersCount()));
		((TextView) headerView3.findViewById(R.id.followers_counter)).setText(NumberFormat.getIntegerInstance().format(
				((PriberioMe) entity).getFollowersCount()));

		// Branded accounts hide both names and the userpic; the verified badge is shown only for
		// verified accounts that are not branded.
		if (me.isBranded())
		{
			headerView3.findViewById(R.id.header_user_full_name).setVisibility(View.GONE);
			headerView3.findViewById(R.id.header_username).setVisibility(View.GONE);
			headerView3.findViewById(R.id.userpic_wrapper).setVisibility(View.GONE);
		}
		else if (me.isVerified())
		{
			headerView3.findViewById(R.id.is_verified_v_icon).setVisibility(View.VISIBLE);
		}

		if (topBar != null)
		{
		}
	}

	/**
	 * Loads the session user's cover and reports to listener. onHide reports true; onShow retries
	 * the load while scrollAttempts is below 5, then reports false. For example, five onShow calls
	 * raise the count from 0 to 5, and the sixth posts false and resets it to 0.
	 */
	public final void loadCover(final VisibilityListener listener)
	{
		GlobalContext.getImageCacheForSize(ImageSize.BIG).load(
				UserSession.getInstance().getMe().getCoverImageUrl(),
				(ImageView) headerView.findViewById(R.id.cover_image), new TabLifecycleListener()
				{

					@Override
					public void onHide()
					{
						// Results go through postToUiThread, so listener is called on the UI
						// thread.
						postToUiThread(new SafeRunnable()
						{

							@Override
							public void safeRun()
							{
								listener.onVisibilityChanged(true);
								scrollAttempts = 0;
							}
						});
					}

					@Override
					public void onShow()
					{
						if (scrollAttempts < 5)
						{
							// The count is shared by all nested loads and is increased only after
							// the new load is started.
							loadCover(listener);
							scrollAttempts++;
						}
						else
						{
							postToUiThread(new SafeRunnable()
							{

								@Override
								public void safeRun()
								{
									listener.onVisibilityChanged(false);
									scrollAttempts = 0;
								}
							});
						}
					}
				});
	}

	@Override
	public final void refreshFeed(boolean hideProgress)
	{
		// Only a refresh with hideProgress true clears the session's cached images before the base
		// refresh runs.
		if (hideProgress)
		{
			UserSession.getInstance().clearCachedImages();
		}
		super.refreshFeed(hideProgress);
	}

	@Override
	public final void onPrepare()
	{
		// getContext() is cast to Activity to reach the UI thread; a null result or one without a
		// user leaves the header unchanged.
		new GetMeRequest(new Callback()
		{
			@Override
			public void onDone(ParsedResponse response)
			{
				final MeResult meResult = (MeResult) response;
				if ((meResult != null) && (meResult.getMe() != null))
				{
					((Activity) MeHeaderFeed.this.getContext()).runOnUiThread(new SafeRunnable()
					{
						@Override
						public void safeRun()
						{
							// entity is assigned before bindUser, which then sets it again to the
							// same object.
							bindUser((PriberioMe) (entity = meResult.getMe()));
						}
					});
				}
			}
		}, UserSession.getInstance().getPrivateAccessToken(), true);
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.go_to_followers_btn_container_like_view:
				((PriberioMe) entity).refresh();
				// For private accounts, pending follow requests are added to the follower count,
				// so a private user with no followers but pending requests can still open the
				// list.
				if(((PriberioMe)entity).isPrivate())
				{
					privateDialog = new ProgressWorkingDialog(getContext());
					privateDialog.setCancelBehavior(false, false);
					privateDialog.show();
					new PendingRequestsRequest(new Callback()
					{
						@Override
						public void onDone(ParsedResponse response)
						{
							UserIdListResponse requests = (UserIdListResponse) response;
							// A null response counts as zero pending requests.
							if (requests == null)
							{
								handleFollowersTap(0);
							}
							else
							{
								handleFollowersTap(requests.count);
							}
						}
					});
				}
				else 
				{
					handleFollowersTap(0);
				}
				break;
			case R.id.go_to_following_users_btn_container_like_view:
				// With nothing followed, a long toast is shown and slim mode is opened; otherwise
				// the user fragment opens for this user's id.
				if (!((PriberioMe) entity).isFollowingAnyChannelOrUser())
				{
					Navigation.showToastResource((RootTabActivity) getContext(),
							R.string.following_screen_empty_following_list, Toast.LENGTH_LONG);
					Navigation.openSlimMode((RootTabActivity) getContext(), false);
				}
				else
				{
					Navigation.openUserFragment((RootTabActivity) getContext(), ((PriberioMe) entity).getId());
				}
				break;
		}
	}


	/**
	 * Opens the followers screen when followers plus pending requests is above zero: 0 followers
	 * and 2 requests opens it, while 0 and 0 shows a short toast. Any dialog created earlier is
	 * dismissed afterwards.
	 */
	private void handleFollowersTap(int importantRequests)
	{
		if ((((PriberioMe) entity).getFollowersCount() + importantRequests) == 0)
		{
			Navigation.showToastResource((RootTabActivity) getContext(),
					R.string.followers_screen_empty_followers_list, Toast.LENGTH_SHORT);
		}
		else
		{
			Navigation.openEntityFragment((RootTabActivity) getContext(), ((PriberioMe) entity).getId());
		}
		
		if(privateDialog != null)
		{
			privateDialog.dismiss();
		}
	}

	@Override
	protected final void findMostVisiblePosition()
	{
	}

	@Override
	protected final void onControllerAttached(SwitchableFeedAdapter2 adapter)
	{
		// Only these two adapter types receive the callback; with any other adapter the posts
		// counter is not refreshed by the feed.
		if (adapter instanceof SwitchableFeedAdapter)
		{
			((SwitchableFeedAdapter) adapter).setActionItem(feedCallback);
		}
		else if (adapter instanceof SwitchableFeedAdapter3)
		{
			((SwitchableFeedAdapter3) adapter).setActionItem(feedCallback);
		}
	}

	/**
	 * The count comes from the stored entity, not a fresh request, so it shows whatever the entity
	 * holds when execute fires.
	 */
	public final void updatePostsCounter()
	{
		((TextView) headerView3.findViewById(R.id.posts_counter)).setText(NumberFormat.getIntegerInstance().format(
				((PriberioMe) entity).getPostsCount()));
	}

	@Override
	public final void onFeedReset()
	{
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
				new EventParam("view_type", "me_feed"),
				new EventParam("layout", listMode ? "list" : "grid"));
	}

	public final void setCoverClickListener(View.OnClickListener listener)
	{
		coverClickListener = listener;
	}

	public final void setUserpicClickListener(View.OnClickListener listener)
	{
		userpicClickListener = listener;
	}

	@Override
	protected final boolean isDefaultListMode()
	{
		// Defaults to grid (false) when DataSource.ME_POSTS.PreferredFeedPresentationIsList is
		// unset.
		String cfg = "DataSource." + FeedType.ME_POSTS.name() + ".PreferredFeedPresentationIsList";
		return ConfigurationManager.getInstance().getBoolean(cfg, false);
	}

	@Override
	protected final String getFullName2()
	{
		// Returns an empty string instead of null before any entity is bound.
		return entity != null ? ((PriberioMe) entity).getFullName() : "";
	}

	@Override
	protected final String getUsername2()
	{
		return entity != null ? ((PriberioMe) entity).getUsername() : "";
	}
}
