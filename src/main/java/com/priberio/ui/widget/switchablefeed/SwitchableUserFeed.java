/*
 * Builds the profile header for a user's feed and wires its follow, subscribe, message and counter
 * buttons. bindUser fills an inflated header from a PriberioUser held in the inherited entity
 * field, and every listener later reads that same field. The subscribe, unsubscribe and
 * send-message listeners start network requests whose callbacks update and persist the user with
 * update(), refresh the buttons and show toasts. onPrepare asks the server for the user, then
 * reloads it from the local database and binds it again. headerView2 and the follow views are only
 * set inside bindUser, so the helpers that touch them need a prior bind with a non-null user.
 */
package com.priberio.ui.widget.switchablefeed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.config.ConfigurationManager;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.database.MeStore;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.media.CacheUtils;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.conversation.ConversationListResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DeleteSubscriptionRequest;
import com.priberio.network.request.MeConversationsRequest;
import com.priberio.network.request.MeSubscriptionsRequest2;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.SubscriptionResponse;
import com.priberio.network.request.SubscriptionResult;
import com.priberio.network.request.UserRequest;
import com.priberio.scheme.PriberioConversation;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.ConversationMessagesFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.btnwithiconandtext.BtnWithIconAndText;
import com.priberio.ui.widget.btnwithiconandtext.UserPageSubscribeBtn;
import com.priberio.ui.widget.imageview.RecyclingOnlyPreviousDrawableImageView;

import java.text.NumberFormat;
import java.util.List;

/**
 * Every method casts the inherited entity to PriberioUser, so this header only works for user
 * feeds. The class is its own click listener for the follow button and the two counter buttons,
 * which onClick tells apart by view id.
 */
public final class SwitchableUserFeed extends UserHeader implements OnClickListener
{
	/**
	 * Kept as a field so the dialog's cancel listener can dismiss it; each subscribe tap builds
	 * and stores a new dialog.
	 */
	private TwoButtonDialog subscribeDialog;
	/**
	 * Stays null until setProfileClickListener is called, and bindUser copies the current value
	 * onto buttons, so it must be set before binding.
	 */
	private OnClickListener profileClickListener;
	/**
	 * Assigned from getHeaderView() in bindUser; refreshSubscribeButton and loadMorePosts
	 * dereference it.
	 */
	private View headerView2;

	/**
	 * Handed to the feed adapter in onControllerAttached; each execute only refreshes the posts
	 * counter from the current entity.
	 */
	public ActionItem updateListener = new ActionItem()
	{
		@Override
		public void execute()
		{			
			loadMorePosts();
		}
	};

	/**
	 * Sends a delete request for the entity's id; on success the local user loses its subscription
	 * flag and leaves the current user's subscribed list.
	 */
	private OnClickListener unsubscribeListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			showProgress();
			new DeleteSubscriptionRequest(new Callback()
			{				
				@Override
				public void onDone(ParsedResponse parsedResponse)
				{
					SubscriptionResult response = (SubscriptionResult) parsedResponse;
					((RootTabActivity) (getContext())).hideProgress();
					Activity activity = (Activity) (getContext());
					// A null response means no parsed reply and gets a generic error. A failed
					// response shows the server's userInfo.
					if(response != null && response.success)
					{						
						AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP, 
								new EventParam("object", "user"), new EventParam("action", "unsubscribe"));
						MeStore.getInstance();
						PriberioMe me = MeStore.getMe();
						((PriberioUser)entity).setPriberioMemeToSubscribedUsers(0L);
						((PriberioUser)entity).setIsSubscribed(false);
						((PriberioUser)entity).update();
						me.getMeToSubscribedUsers().remove(entity);
						// refreshSubscribeButton posts its own work to the UI thread, so it can be
						// called from this callback.
						refreshSubscribeButton();
						Navigation.showToastResource(activity, R.string.action_btn_user_screen_successfully_unsubscribed, Toast.LENGTH_SHORT);
					}
					else if(response == null)
					{
						Navigation.showToastResource(activity, R.string.action_btn_user_screen_unsubscribed_error_msg, Toast.LENGTH_SHORT);
					}
					else
					{
						Navigation.showToastText(activity, response.userInfo, Toast.LENGTH_SHORT);
					}
				}
			}, ((PriberioUser) entity).getId());
		}
	};

	/**
	 * The tap only opens a confirmation dialog; the request is sent from the dialog's second
	 * listener.
	 */
	private OnClickListener subscribeListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// A fresh dialog is built on every tap and stored in subscribeDialog so the first
			// listener below can dismiss it.
			subscribeDialog = new TwoButtonDialog((Activity) getContext(), 
					R.string.action_btn_user_screen_subscribe_dialog_title, 
					R.string.action_btn_user_screen_successfully_subscribed,
					R.string.action_btn_user_screen_subscribe_dialog_cancel_btn_text,
					R.string.action_btn_user_screen_subscribe_dialog_confirmation_btn_text,
					new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							subscribeDialog.dismiss();							
						}
					},
					new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showProgress();
							new MeSubscriptionsRequest2(new Callback()
							{								
								@Override
								public void onDone(ParsedResponse parsedResponse)
								{
									final SubscriptionResponse response = (SubscriptionResponse) parsedResponse;
									((RootTabActivity) (getContext())).hideProgress();
									final Activity activity = (Activity) (getContext());
									// Subscribing also marks the user as followed, so the follow
									// button switches to its unfollow label along with the
									// subscribe button.
									if(response != null && response.success)
									{											
										AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP, 
												new EventParam("object", "user"), new EventParam("action", "subscribe"));
										
										PriberioMe me = UserSession.getInstance().getMe();
										((PriberioUser)entity).setIsSubscribed(true);
										((PriberioUser)entity).setIsFollowed(PriberioUser.FOLLOW_STATE);
										updateFollowButton(PriberioUser.FOLLOW_STATE);
										((PriberioUser)entity).update();
										// Both the current user and the subscribed user are
										// persisted after the list change.
										me.getMeToSubscribedUsers().add((PriberioUser)entity);
										me.update();										
										Navigation.showToastResource((Activity)(getContext()), R.string.action_btn_user_screen_subscribed_success_msg, Toast.LENGTH_SHORT);
										refreshSubscribeButton();
									}
									else
									{
										// Failure UI runs through runOnUiThread: a null response
										// gets a toast, a non-null failed one opens an error
										// dialog showing the server's errorMessage.
										activity.runOnUiThread(new SafeRunnable()
										{											
											@Override
											public void safeRun()
											{												
												if(response == null)
												{
													Navigation.showToastResource(activity, R.string.action_btn_user_screen_subscribed_error_msg, Toast.LENGTH_SHORT);
												}
												else
												{
													TwoButtonDialog errorDialog = new TwoButtonDialog((RootTabActivity) getContext(),
															R.string.action_btn_user_screen_subscription_failed_error_title,
															response.errorMessage,
															R.string.ok,
															0,
															null,
															null);
													errorDialog.show();
												}												
											}
										});
									}
								}
							}, ((PriberioUser) entity).getId());
						}
					});			

			subscribeDialog.setCancelBehavior(true, true);
			subscribeDialog.show();
		}
	};

	/**
	 * Shows progress first; each outcome below either hides it directly or does so in
	 * openConversation or createConversation.
	 */
	private OnClickListener sendMessageListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showProgress();
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP,
					new EventParam("object", "user"), new EventParam("action", "send_message"));
			// Every locally stored conversation is loaded and searched in order for one with this
			// user.
			List<PriberioConversation> conversations = DataManager.getInstance()
					.getConversationDao().queryBuilder().list();				
			if(conversations.isEmpty())
			{
				createConversation();						
			}
			else
			{
				// -1 means no match yet; the first conversation whose user id equals this user's
				// id is used.
				long conversationId = -1;
				long userId = ((PriberioUser)entity).getId();
				try {
					for(PriberioConversation conversation: conversations)
					{							
						if(conversation.getUserId() == userId)
						{
							conversationId = conversation.getId();
							break;
						}
					}
					if(conversationId == -1)
					{
						createConversation();
					}
					else
					{
						openConversation(conversationId);
					}
				}
				catch(Exception e)
				{							
					ErrorLogger.logError("SwitchableFeedUser", "Exception in conversation.getUserId() - conversation parsing error(currently due to a server bug) ");
					((RootTabActivity) (getContext())).hideProgress();
				}
			}
		}
	};

	/**
	 * Passed to followUser from onClick; showMessage(int) receives the resulting follow state and
	 * showMessage(String) a text to toast.
	 */
	protected MessageSink followCallback = new MessageSink()
	{
		@Override
		public void showMessage(final int result)
		{
			updateFollowButton(result);				
			boolean unfollowed = false;
			if(entity!=null)
			{
				// Counts as an unfollow only when the user was subscribed and the new state is UNFOLLOW_STATE.
				// Unfollowing therefore also drops the subscription.
				unfollowed = ((PriberioUser)entity).isSubscribed() && result == PriberioUser.UNFOLLOW_STATE;
			}
			if(unfollowed) //if unfollowed
			{
				((PriberioUser)entity).setIsSubscribed(false);
				((PriberioUser)entity).update();
				refreshSubscribeButton();
			}	
		}

		@Override
		public void showMessage(final String message)
		{
			// A null message shows nothing.
			if(message != null)
			{
				Navigation.showToastText((Activity) (getContext()), message, Toast.LENGTH_SHORT);
			}
		}
	};

	public SwitchableUserFeed(Context context)
	{
		super(context);			
	}	

	/**
	 * fromCache and isFeedReset are ignored; the item is cast to PriberioUser and bound.
	 */
	@Override
	public void bind(BaseEntity2 item, boolean fromCache, boolean isFeedReset)
	{
		bindUser((PriberioUser)item);
	}

	/**
	 * Posts to the UI thread because it is reached from request callbacks; hides the progress and
	 * opens the messages fragment with the id under "conversation_id".
	 */
	private void openConversation(final long conversationId)
	{
		((RootTabActivity) (getContext())).runOnUiThread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				((RootTabActivity) (getContext())).hideProgress();
				Bundle arguments = new Bundle();
				arguments.putLong("conversation_id", conversationId);
				((RootTabActivity) getContext()).openFragment(ConversationMessagesFragment.class.getName(), arguments);
			}
		});
	}

	/**
	 * Asks the server for a conversation with this user; only a loaded response carrying a
	 * conversation opens it, otherwise progress is hidden and a network error or the response key
	 * is toasted.
	 */
	void createConversation()
	{		
		new MeConversationsRequest(new Callback()
		{				
			@Override
			public void onDone(ParsedResponse parsedResponse)
			{
				ConversationListResponse response = (ConversationListResponse) parsedResponse;
				if(response != null && response.loaded && response.getConversation() != null)
				{
					openConversation(response.getConversation().getId());
				}
				else
				{
					((RootTabActivity) (getContext())).hideProgress();
					if(response == null)
					{
						Navigation.showToastResource((RootTabActivity)(getContext()), R.string.network_error_msg, Toast.LENGTH_SHORT);
					}
					else
					{
						Navigation.showToastText((RootTabActivity) (getContext()), response.key, Toast.LENGTH_SHORT);
					}
				}
			}
		}, ((PriberioUser) entity).getId());
	}

	/**
	 * Syncs the subscribe button with the entity's isSubscribed flag on the UI thread, reading the
	 * button from headerView2.
	 */
	void refreshSubscribeButton()
	{
		((RootTabActivity) (getContext())).runOnUiThread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				((UserPageSubscribeBtn) headerView2.findViewById(R.id.subscribe_btn)).setSubscribed(((PriberioUser)entity).isSubscribed());
			}
		});
	}

	void showProgress()
	{
		((RootTabActivity) (getContext())).showProgress(false);
	}

	/**
	 * Inflates the header without a parent and sizes the cover image by ratio before any user is
	 * bound.
	 */
	@Override
	protected View configure()
	{
		View header = LayoutInflater.from(getContext()).inflate(R.layout.header_user, null);
		Navigation.setHeightToRatio((RecyclingOnlyPreviousDrawableImageView) header.findViewById(R.id.cover_image));
		return header;
	}	

	@Override
	public void onPrepare()
	{		
		// Without an entity no request is made; bindUser must have run once with a user first.
		if(entity != null)
		{
			new UserRequest(new Callback()
			{				
				@Override
				public void onDone(ParsedResponse response)
				{
					// The entity is reloaded from the local database after the request finishes,
					// whatever the response. If the lookup yields null, bindUser leaves the entity
					// and the header unchanged.
					final PriberioUser user = DaoQueries.getInstance().getUser(((PriberioUser)entity).getId());
					((Activity)getContext()).runOnUiThread(new SafeRunnable()
					{						
						@Override
						public void safeRun()
						{
							bindUser(user);							
						}
					});
				}
			}, ((PriberioUser)entity).getId());
		}
	}

	/**
	 * A null user is ignored and leaves the header as it was. Otherwise entity is replaced first,
	 * so every listener set below and every later callback acts on this user.
	 */
	public void bindUser(PriberioUser user)
	{
		if(user != null)
		{
			entity = user;
			headerView2 = getHeaderView();
			setCounterWidths();
			showHeaderViews();

			ImageLoader bigImageCache = GlobalContext.getImageCacheForSize(ImageSize.BIG);
			ImageLoader smallImageCache = GlobalContext.getImageCacheForSize(ImageSize.SMALL); 					

			RecyclingOnlyPreviousDrawableImageView coverImage = (RecyclingOnlyPreviousDrawableImageView) headerView2.findViewById(R.id.cover_image);
			RecyclingOnlyPreviousDrawableImageView userpicImage = (RecyclingOnlyPreviousDrawableImageView) headerView2.findViewById(R.id.userpic);
			
			coverImage.setImageSource(user.getCoverImageUrl(), ImageSize.BIG);
			userpicImage.setImageSource(user.getUserpicUrl(), ImageSize.SMALL);
			
			coverImage.setImageSource(user.getCoverImageUrl(), ImageSize.BIG);
			
			// Loads each image through the cache for its size, big for the cover and small for the
			// userpic.
			bigImageCache.loadImage(user.getCoverImageUrl(), coverImage);
			smallImageCache.loadImage(user.getUserpicUrl(), userpicImage);

			// Kept in a field so findMostVisiblePosition can rewrite the followers count after
			// follow changes.
			this.followersText = ((TextView)headerView.findViewById(R.id.followers_counter));
			// The integer format groups digits by locale, for example 12345 shows as "12,345" in a
			// US locale.
			this.followersText.setText(NumberFormat.getIntegerInstance().format(user.getFollowersCount()));
			((TextView)headerView2.findViewById(R.id.posts_counter)).setText(NumberFormat.getIntegerInstance().format(user.getPostsCount()));
			((TextView)headerView2.findViewById(R.id.following_counter)).setText(NumberFormat.getIntegerInstance().format(user.getFollowingCount()));

			// For private users both counter buttons go to profileClickListener; otherwise they go
			// to this class's onClick.
			if(user.isPrivate())
			{
				((Button)headerView2.findViewById(R.id.go_to_followers_btn_container_like_view)).setOnClickListener(profileClickListener);
				((Button)headerView2.findViewById(R.id.go_to_following_users_btn_container_like_view)).setOnClickListener(profileClickListener);
			}
			else
			{
				((Button)headerView2.findViewById(R.id.go_to_followers_btn_container_like_view)).setOnClickListener(this);
				((Button)headerView2.findViewById(R.id.go_to_following_users_btn_container_like_view)).setOnClickListener(this);				
			}
			
			// && binds tighter than ?:, so this reduces to "not private, or followed". For
			// example, a private user with PENDING_FOLLOW_REQUEST_STATE gets the profile listener
			// instead of messaging.
			boolean isVisible = user.isPrivate() && (!user.isPrivate() || user.isFollowed() != PriberioUser.FOLLOW_STATE) ? false : true;
			if(isVisible)
			{
				((BtnWithIconAndText)headerView2.findViewById(R.id.send_msg_btn)).setOnClickListener(sendMessageListener);
			}
			else
			{
				((BtnWithIconAndText)headerView2.findViewById(R.id.send_msg_btn)).setOnClickListener(profileClickListener);
			}
			
			((UserPageSubscribeBtn)headerView2.findViewById(R.id.subscribe_btn)).setClickListeners(subscribeListener, unsubscribeListener);

			// Tapping the posts counter scrolls the list to position 1.
			headerView2.findViewById(R.id.posts_text_container_like_view).setOnClickListener(new OnClickListener()
			{										
				@Override
				public void onClick(View arg0)
				{
					smoothScrollToPosition(1);	
				}
			});

			//record the widths of the full name and the username and lay them out once both are measured
			((TextView)headerView2.findViewById(R.id.header_username)).setText(user.getUsername());			
			((TextView)headerView2.findViewById(R.id.header_user_full_name)).setText(user.getFullName() + " / ");
			// Each name view records its widest measured width, a zero width meaning not measured
			// yet. Whichever listener first sees both widths nonzero calls layoutUsername and
			// removes itself; the other, if still registered, does the same on its next layout
			// pass, so layoutUsername can run twice.
			headerView2.findViewById(R.id.header_user_full_name).getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() 
			{
				@Override
				public void onGlobalLayout()
				{																
					fullNameWidth = Math.max(fullNameWidth, headerView.findViewById(R.id.header_user_full_name).getWidth());						
					boolean layoutCompleted = usernameWidth != 0 && fullNameWidth != 0;
					if(layoutCompleted)
					{
						layoutUsername();		
						//make sure not to invoke the listener again 
						headerView2.findViewById(R.id.header_user_full_name).getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});

			headerView2.findViewById(R.id.header_username).getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() 
			{
				@Override
				public void onGlobalLayout()
				{					
					usernameWidth = Math.max(usernameWidth, headerView.findViewById(R.id.header_username).getWidth());	
					boolean layoutCompleted = usernameWidth != 0 && fullNameWidth != 0;
					if(layoutCompleted)
					{
						layoutUsername();		
						//make sure not to invoke the listener again 
						headerView2.findViewById(R.id.header_username).getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}					
				}
			});

			// The follows-you text is only hidden here; onUsernameLaidOut shows it again for users
			// who follow.
			if(!user.isFollowing())
			{
				headerView2.findViewById(R.id.user_is_following_you_text).setVisibility(View.GONE);
			}

			// Stored in inherited fields so updateFollowButton, showFollowLoading and onClick can
			// reach the follow views.
			followOverlay = (FrameLayout)headerView2.findViewById(R.id.follow_btn_overlay);		
			followProgress = (ImageView)headerView2.findViewById(R.id.follow_btn_dialog_progress_bar);
			followButton = (Button)headerView2.findViewById(R.id.follow_btn);
			followButton.setOnClickListener(this);		
			updateFollowButton(user.getIsFollowed());
			// The button is only enabled here, never disabled, so its enabled state otherwise
			// comes from the layout.
			if(user.isFollowedAvailable())
			{
				followButton.setEnabled(true);
			}

			headerView2.findViewById(R.id.subscribe_and_send_msg_container).setVisibility(View.VISIBLE);
			refreshSubscribeButton();

			// Branded users hide both name views, and the verified badge is only shown for users
			// who are not branded.
			if(user.isBranded())
			{
				headerView2.findViewById(R.id.header_user_full_name).setVisibility(View.GONE);
				headerView2.findViewById(R.id.header_username).setVisibility(View.GONE);							
			}
			else if(user.isVerified())
			{
				headerView2.findViewById(R.id.is_verified_v_icon).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * With clearHeaders, the user's header images are evicted from the cache before the feed
	 * refresh so they load again.
	 */
	@Override
	public void refreshFeed(final boolean clearHeaders)
	{
		if(clearHeaders)
		{			
			clearHeaderImageCache(((PriberioUser)entity));
		}				
		super.refreshFeed(clearHeaders);
	}

	/**
	 * Removes the userpic, then the cover, from the cache; any exception, including one from a
	 * null user, is logged and swallowed.
	 */
	public static void clearHeaderImageCache(final PriberioUser user)
	{
		try
		{
			CacheUtils.removeFromCache(user.getUserpicUrl());
			CacheUtils.removeFromCache(user.getCoverImageUrl());
		}
		catch(Exception e)
		{
			ErrorLogger.logError("SwitchableFeedUser", "Error occurred while trying to remove user's header images from cache");			
		}
	}

	/**
	 * Runs on the UI thread, and each of the three fixed states ends by hiding the loading overlay
	 * started in showFollowLoading.
	 */
	protected void updateFollowButton(final int result)
	{		
		((RootTabActivity) (getContext())).runOnUiThread(new SafeRunnable()
		{
			@Override
			public void safeRun()
			{				
				// Any state other than the four below leaves the button as is and only refreshes the
				// followers counter.
				switch (result)
				{				
				case PriberioUser.FOLLOW_STATE:
					followButton.setSelected(true);
					followButton.setTag(PriberioUser.FOLLOW_STATE);
					followButton.setText(R.string.user_page_unfollow_btn_text);
					hideFollowLoading();
					break;

				case PriberioUser.UNFOLLOW_STATE:
					// Unfollowing a private user clears the locally held posts and tells the feed
					// it is now private.
					if(((PriberioUser) (entity)).isPrivate())	// reset feed
					{
						((PriberioUser) (entity)).getUserToOwnPosts().clear();
						privateFeedCallback.onPrivateFeed();	
					}
					followButton.setSelected(false);
					followButton.setTag(PriberioUser.UNFOLLOW_STATE);
					followButton.setText(R.string.user_page_follow_btn_text);
					hideFollowLoading();
					break;

				case PriberioUser.PENDING_FOLLOW_REQUEST_STATE:
					followButton.setSelected(false);
					followButton.setTag(PriberioUser.PENDING_FOLLOW_REQUEST_STATE);
					followButton.setText(R.string.user_page_follow_btn_requested_text);
					hideFollowLoading();
					break;

				case PriberioUser.FOLLOW_REQUEST_IN_PROGRESS_STATE:
					// An in-progress result shows the spinner only while the entity is still in progress.
					// Otherwise it re-dispatches with the entity's stored state, which posts one
					// more UI runnable.
					if(((PriberioUser) (entity)).isFollowed() == PriberioUser.FOLLOW_REQUEST_IN_PROGRESS_STATE)
					{
						showFollowLoading();
					}
					else
					{
						updateFollowButton(((PriberioUser) (entity)).isFollowed());
					}
					break;
				}
				// Here this only rewrites the followers counter from the entity, as the override
				// below does.
				findMostVisiblePosition();
			}
		});

	}

	/**
	 * Besides the spinner, the visible overlay blocks new follow taps, since onClick only acts
	 * while the overlay is GONE.
	 */
	@Override
	protected void showFollowLoading()
	{
		// While loading, the selected look stays tied to whether the user is currently followed
		// (FOLLOW_STATE).
		followButton.setSelected(((PriberioUser)entity).isFollowed() == PriberioUser.FOLLOW_STATE);
		followOverlay.setVisibility(View.VISIBLE);
		followProgress.setVisibility(View.VISIBLE);
		followButton.setText(null);
		followProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_bar_spinner));
	}

	@Override
	public void onClick(View v)
	{
		// Clicks before a user is bound do nothing.
		if(entity!=null)
		{
			switch (v.getId())
			{
			case R.id.follow_btn:
				//only when no follow request is pending and the loading overlay is hidden
				if(((PriberioUser) entity).isFollowed() != PriberioUser.PENDING_FOLLOW_REQUEST_STATE &&
						followOverlay.getVisibility() == View.GONE)
				{
					// Loading is shown before followUser; followCallback later passes the new
					// state to updateFollowButton, which hides it again.
					showFollowLoading();
					((PriberioUser) entity).followUser(followCallback, privateFeedCallback);
				}
				break;

			case R.id.go_to_followers_btn_container_like_view:
				// A zero followers count shows a toast instead of opening the list.
				if(((PriberioUser) entity).getFollowersCount() == 0)
				{
					Navigation.showToastResource((RootTabActivity)getContext(), R.string.followers_screen_empty_followers_list, Toast.LENGTH_LONG);	
				}
				else
				{
					Navigation.openEntityFragment((RootTabActivity) getContext(), ((PriberioUser) entity).getId());
				}
				break;

			case R.id.go_to_following_users_btn_container_like_view:
				// Same check for the following count.
				if(((PriberioUser) entity).getFollowingCount() == 0)
				{
					Navigation.showToastResource((RootTabActivity)getContext(), R.string.following_screen_empty_following_list, Toast.LENGTH_LONG);	
				}
				else
				{
					Navigation.openUserFragment((RootTabActivity) getContext(), ((PriberioUser) entity).getId());
				}
				break;	

			}
		}
	}

	/**
	 * Must be called before bindUser, which copies this listener onto buttons only at bind time.
	 */
	public void setProfileClickListener(OnClickListener profileClickListener)
	{
		this.profileClickListener = profileClickListener;
	}
	
	/**
	 * Loads nothing; it only rewrites the posts counter from the entity's current count.
	 */
	public void loadMorePosts()
	{
		((TextView)headerView2.findViewById(R.id.posts_counter)).setText(NumberFormat.getIntegerInstance().format(((PriberioUser)entity).getPostsCount()));
	}
	
	/**
	 * Only these two adapter types receive updateListener; other controllers are left without it.
	 */
	@Override
	protected void onControllerAttached(SwitchableFeedAdapter2 controller)
	{
		if(controller instanceof SwitchableFeedAdapter) {
			((SwitchableFeedAdapter) controller).setActionItem(updateListener);
		}
		else if(controller instanceof SwitchableFeedAdapter3) {
			((SwitchableFeedAdapter3) controller).setActionItem(updateListener);
		}
	}
	
	/**
	 * Depends on followersText, which bindUser sets.
	 */
	@Override
	protected void findMostVisiblePosition()
	{
		this.followersText.setText(NumberFormat.getIntegerInstance().format(((PriberioUser)entity).getFollowersCount()));		
	}
	
	@Override
	protected FeedScreen createItemFactory()
	{
		return FeedScreen.USER_FEED;
	}
	
	/**
	 * Logs a refresh event with the current layout, "list" or "grid", taken from listMode.
	 */
	@Override
	public void onFeedReset()
	{
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
			new EventParam("view_type", "user_feed"),
			new EventParam("layout", listMode ? "list" : "grid"));
	}

	/**
	 * Reads the key "DataSource.USER_FEED.PreferredFeedPresentationIsList"; grid is the default
	 * when the key is missing.
	 */
	@Override
	protected boolean isDefaultListMode()
	{
		return ConfigurationManager.getInstance().getBoolean("DataSource." + FeedType.USER_FEED.name() + ".PreferredFeedPresentationIsList", false); 
	}
	
	/**
	 * Returns an empty string while no user is bound; getUsername2 below does the same.
	 */
	@Override
	protected String getFullName2()
	{
		return entity != null ? ((PriberioUser)entity).getFullName() : "";
	}
	
	@Override
	protected String getUsername2()
	{
		return entity != null ? ((PriberioUser)entity).getUsername() : "";
	}
	
	/**
	 * Called once the names are laid out; it re-shows the follows-you text that bindUser may have
	 * hidden.
	 */
	@Override
	protected void onUsernameLaidOut()
	{
		if(entity!=null && ((PriberioUser)entity).isFollowing()) {
			headerView.findViewById(R.id.user_is_following_you_text).setVisibility(View.VISIBLE);
		}
	}
}
