/*
 * Shows the feedback for one post as three pager pages: a comment list with a text box, then two
 * user lists. Each page has its own loader keyed by the post id taken from the arguments. Each
 * list's PositionListener writes into commentsCursor, lovesCursor or repostsCursor. getScreenInfo,
 * getFeedName and FeedbackPositionTracker read these by pager index 0, 1 or 2. setupTabs registers
 * a receiver for upload broadcasts and switches the window to adjust-resize, and onTabHidden
 * undoes both. While a media comment uploads, UploadReloadCallback sets refreshPending, which
 * keeps the receiver registered until RefreshBroadcastReceiver clears the flag.
 */
package com.priberio.ui.widget.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostRequest;
import com.priberio.network.response.PostResult;
import com.priberio.network.feed.CommentCollection;
import com.priberio.network.feed.PostLoversFeed;
import com.priberio.network.feed.RepostersLoader;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.BaseFeedFragment;
import com.priberio.ui.fragmenttabs.PositionListener;
import com.priberio.ui.fragmenttabs.PositionTracker;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfComments;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfUsers;
import com.priberio.ui.widget.searchtabs.OnTabSelectedListener;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.textbox.TextBox;
import com.priberio.ui.widget.textbox.TextBoxCallback;
import com.priberio.ui.widget.textbox.TextBoxType;
import com.priberio.ui.widget.topbar.TopBarFeedbackScreen;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseFeedFragment implements OnTabSelectedListener {
	
	/* id of the post whose feedback is shown */
	long postId;
	
	/**
	 * Comment loader for postId; the send callback reads its post id, and RefreshBroadcastReceiver
	 * flags it for refresh.
	 */
	CommentCollection commentsLoader;
	private PostLoversFeed lovesLoader;
	private RepostersLoader repostsLoader;
	/**
	 * EditText taken from the comment page's TextBox in getPageViews; null until then, which
	 * removeLayoutListener checks for.
	 */
	EditText commentBox;
	
	PullToRefreshListOfComments commentsList;
	PullToRefreshListOfUsers lovesList;
	PullToRefreshListOfUsers repostsList;
	
	/* set while a media comment is uploading; the refresh receiver
	 * stays registered until the upload broadcast arrives
	 */
	boolean refreshPending;
	
	/**
	 * From the "keyboard_up" argument; when true, getPageViews attaches layoutListener so the
	 * keyboard opens once the box is laid out.
	 */
	private boolean keyboardUp;
	
	/**
	 * Put into the TextBox options bundle as a Serializable; running it sets refreshPending.
	 */
	private ReloadCallback uploadListener = new UploadReloadCallback(this);
	private BroadcastReceiver refreshReceiver = new RefreshBroadcastReceiver(this);
	private ProgressHideCallback tabListener = new FeedbackProgressHideCallback(this);
	private OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);
	/**
	 * Guards registerReceiver in setupTabs so repeated calls do not register twice; onTabHidden
	 * clears it when it unregisters.
	 */
	private boolean receiverRegistered;
	/**
	 * Built in onCreateView, so setupTabs must not run before it.
	 */
	private IntentFilter refreshFilter;
	
	public PositionTracker pageProvider = new FeedbackPositionTracker(this);
	
	/**
	 * Per-page id of the first item last delivered, e.g. a comments feed whose first entry has id
	 * 812 leaves commentsCursor at 812.
	 */
	long commentsCursor, lovesCursor, repostsCursor;
	
	/* ---------Lifecycle override------------ */

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    						 Bundle savedInstanceState) {
		
		// postId and keyboardUp are read before the base onCreateView runs, so anything it
		// triggers already sees them.
		postId = getArguments().getLong("post_id");
		int openTab = getArguments().getInt("open_tab");
		keyboardUp = getArguments().getBoolean("keyboard_up");
		
		// The layout goes into rootView before the base call, and viewPager is only touched after
		// that call.
		rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_feedback_screen, container, false);
        
        super.onCreateView(inflater, container, savedInstanceState);
        
        // A limit of 2 keeps all three pages (the current one plus both others) alive, so
        // switching tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(2);
        // "open_tab" defaults to 0 when absent, which is the comments page; 1 is loves and 2 is
        // reposts.
        viewPager.setCurrentItem(openTab);
		
        // Fetches the post; on a null result or a result without a post, falls back to the locally
        // stored copy before handing it to the comment list.
        new PostRequest(new Callback() {
            public final void onDone(ParsedResponse responseObject) {
                PostResult result = (PostResult) responseObject;
                PriberioPost post;
                if (result != null && result.getPost() != null) {
                    post = result.getPost();
                }
                else {
                    final DaoQueries dq = DaoQueries.getInstance();
                    post = dq.getPost(postId);
                }
                commentsList.setPost(post);
            }
        }, postId);
        
		refreshFilter = new IntentFilter();
		// Only this action reaches refreshReceiver once setupTabs registers it.
		refreshFilter.addAction("refresh_after_upload_action");
		
        return rootView;
    }
	
	/* ---------Implement base abstract methods------------ */
	
	@Override
	protected final View createHeaderView() {
		final TopBarFeedbackScreen header = new TopBarFeedbackScreen(hostActivity);
		return header;
	}

	@Override
	protected final int[] getTabTitleIds() {
		// Title order must match the page order in getPageViews and the index checks in
		// getScreenInfo.
		return new int[] {
			R.string.feedback_screen_bar_comments, R.string.feedback_screen_bar_loves, R.string.feedback_screen_bar_reposts
		};
	}
	
	@Override
	public final void setCurrentTab(final int position) {
        viewPager.setCurrentItem(position);
	}

	void removeLayoutListener(final OnGlobalLayoutListener listener) {
		if (commentBox != null) {
			// removeOnGlobalLayoutListener exists only from API 16, so older devices use the
			// deprecated name.
			if (android.os.Build.VERSION.SDK_INT < 16) {
				commentBox.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
			}
			else {
				commentBox.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
			}
		}
	}
	
	@Override
	protected final List<View> getPageViews() {
		// Pages are added as comments, loves, reposts, giving pager indexes 0, 1 and 2.
		final List<View> pendingViews = new ArrayList<View>();
		
		final View comments = inflater.inflate(R.layout.feedback_comments_screen, null);
		pendingViews.add(comments);
		
		commentsList = (PullToRefreshListOfComments) comments.findViewById(R.id.comments_container);
		
		final TextBox box = (TextBox) comments.findViewById(R.id.textbox);
		
		final Bundle postCommentOptions = new Bundle();
		postCommentOptions.putLong("post_id", postId);
		// The send button starts enabled; the feedback listener below calls unblockSend to
		// re-enable it.
		postCommentOptions.putBoolean("block_send_btn", false);
		postCommentOptions.putSerializable("upload_media_in_comment_listener", uploadListener);
		
		// commentBox is assigned here, so every later use of it depends on getPageViews having
		// run.
		commentBox = box.getEditText();
		
		box.configure(hostActivity, null, TextBoxType.COMMENT,
				new TextBoxCallback() {
					@Override
					public final void onResult(final boolean success, final Object argument) {
						// On a successful send, the stored comment count goes up by one (4 becomes
						// 5) and is saved. This is skipped if the post is not in the local
						// database.
						if (success) {
							final DaoQueries dq = DaoQueries.getInstance();
							final PriberioPost p = dq.getPost(commentsLoader.getPostId());
							if (p != null) {
								p.setCommentsCount(p.getCommentsCount() + 1);
								p.update();
							}
						}
						
						// After 200 ms, a success reloads the adapter, clears the box and hides
						// the keyboard. Progress is hidden either way, so a failed send still
						// clears the spinner.
						rootView.postDelayed(new Runnable() {
							public final void run() {
								if (success) {
									commentsList.setupAdapter();
									commentsList.notifyRefreshListener();
									commentBox.setText("");
									final InputMethodManager mgr = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
									mgr.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
								}
								((SmartActivity)hostActivity).hideProgress();
							}
						}, 200);
					}
				}, 
				postCommentOptions);
		
				
		
		// Created after configure; the send callback reads it only when a send completes.
		commentsLoader = new CommentCollection(postId);
		
		commentsList.setFeedbackState(new MentionListener() {
			@Override
			public final void onMention(final String name) {
				// Clearing first, then writing "@name ", puts the cursor after the trailing space:
				// name "ana" gives "@ana " and selection 5 = 3 + 2.
				commentBox.setText(null);
				commentBox.invalidate();
				commentBox.setText("@" + name + " ");
				commentBox.setSelection(name.length() + 2);
				// One-shot listener: once a layout pass shows the mention text applied, it focuses
				// the box, forces the keyboard open and removes itself.
				commentBox.getViewTreeObserver().addOnGlobalLayoutListener ( 
						new OnGlobalLayoutListener() {
							
							@Override
							public void onGlobalLayout() {
								if (commentBox.getText().toString().equals("@" + name + " ")) {
									commentBox.requestFocus();
									final InputMethodManager mgr = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						        	mgr.showSoftInput(commentBox, InputMethodManager.SHOW_FORCED); 
						        	removeLayoutListener(this);
								}
							}
						});
			}
		});

		// When the comment list reports progress done, FeedbackProgressHideCallback hides the
		// activity's progress.
		commentsList.setRefreshListener(tabListener);
		
		commentsList.setFeedbackListener(new ActionCallback() {
			@Override
			public final void onAction() {
				box.unblockSend();
			}
		});
		
	
		// The string key names the comment list; each position change stores its cursor for
		// getScreenInfo.
		commentsList.bindComments(commentsLoader, "post_comments_list", new PositionListener() {
			@Override
			public void onPositionChanged(final long cursor) {
				commentsCursor = cursor;
			}
		});
		
		
		// Skipped when the argument is false, so the keyboard then stays down until the user taps.
		if (keyboardUp) {
			commentBox.getViewTreeObserver().addOnGlobalLayoutListener ( layoutListener );
		}
		
		commentBox.setHint(getResources().getString(R.string.feedback_comment_hint));
		
		lovesLoader = new PostLoversFeed(postId);
		// The user lists are built in code rather than inflated, and each is bound to its own
		// loader and cursor field.
		lovesList = new PullToRefreshListOfUsers(hostActivity);
		lovesList.bindLoaderWithListener(lovesLoader, "post_lovers_list", new PositionListener() {
			@Override
			public void onPositionChanged(final long cursor) {
				lovesCursor = cursor;
			}
		});
		lovesList.applyDetail(FeedScreen.FEEDBACK_LOVES_SCREEN, FeedType.FEEDBACK_LOVES_SCREEN);
		
		repostsLoader = new RepostersLoader(postId);
		repostsList = new PullToRefreshListOfUsers(hostActivity);
		repostsList.bindLoaderWithListener(repostsLoader, "post_reposters_list", new PositionListener() {
			@Override
			public void onPositionChanged(final long cursor) {
				repostsCursor = cursor;
			}
		});
		repostsList.applyDetail(FeedScreen.FEEDBACK_REPOSTS_SCREEN, FeedType.FEEDBACK_REPOSTS_SCREEN);
		
		// Added after the comments page so loves is index 1 and reposts index 2.
		pendingViews.add(lovesList);
		pendingViews.add(repostsList);
		
		return pendingViews;
	}
	
	@Override
	protected final void onTabsReady() {
	
	}
	
    @Override
    public final void setupTabs() {
    	super.setupTabs();
    	
    	if (!receiverRegistered) {
    		hostActivity.registerReceiver(refreshReceiver, refreshFilter);
    		receiverRegistered = true;
    	}
    	
    	/* set soft input mode to adjust-resize */
    	hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	
    	// Turning focusability off drops focus while the text is cleared.
    	// setFocusableInTouchMode(true) then makes the box focusable again.
    	if (refreshPending) {
    		commentBox.setFocusable(false);
			commentBox.setText("");
			commentBox.setFocusableInTouchMode(true);
    	}

    	// Clears the refresh flag that RefreshBroadcastReceiver sets when an upload finishes.
    	commentsLoader.setRefreshRequired(false);
    }

    @Override
    public final void onTabHidden() {
    	super.onTabHidden();
    	
    	removeLayoutListener(layoutListener);
    	
		// While an upload is pending the receiver stays registered, so the finished broadcast
		// still arrives after the tab is hidden.
		if (!refreshPending) {
			hostActivity.unregisterReceiver(refreshReceiver);
			receiverRegistered = false;
		}
    	
    	/* reset soft input mode to adjust-pan */
    	hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    	
    	// Hides the keyboard when leaving, since it may have been forced open by a mention or
    	// keyboardUp.
    	if (hostActivity != null && commentBox != null) {
	    	final InputMethodManager mgr = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	mgr.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
    	}
    }
    
    @Override
    public final FeedRequest getScreenInfo() {
    	// Any pager index outside 0 to 2 leaves this null.
    	FeedRequest toReturn = null;
    	
    	if (viewPager.getCurrentItem() == 0) {
    		toReturn = new FeedRequest(FeedType.FEEDBACK_COMMENTS_SCREEN, postId, commentsCursor);
    	}
    	else if (viewPager.getCurrentItem() == 1) {
    		toReturn = new FeedRequest(FeedType.FEEDBACK_LOVES_SCREEN, postId, lovesCursor);
    	}
    	else if (viewPager.getCurrentItem() == 2) {
    		toReturn = new FeedRequest(FeedType.FEEDBACK_REPOSTS_SCREEN, postId, repostsCursor);
    	}
    	
    	return toReturn;
    }

    @Override
    protected final boolean shouldShowNewItems() {
    	return false;
    }
    
	@Override
	protected final void onFeedUpdated(final List feed, final FeedType feedType) {
		/* check if the screen is relevant */
		if (feed == null || feed.isEmpty() || feedType != getScreenInfo().feedType) {
			return;
		}
		
		// The list updates run on the UI thread because this method may be called from elsewhere.
		hostActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
		/* assignment part */
		final long cursor = ((BaseEntity2)feed.get(0)).getId();
    	if (feedType == FeedType.FEEDBACK_COMMENTS_SCREEN) {
    		commentsList.setCommentList(feed);
    		commentsCursor = cursor;
    		
    	}
    	else if (feedType == FeedType.FEEDBACK_LOVES_SCREEN) {
    		lovesList.updateUsers(feed);
    		lovesCursor = cursor;
    	}
    	else {
    		repostsList.updateUsers(feed);
    		repostsCursor = cursor;
    	}
			}
		});
	}

	@Override
	public final PositionTracker getPositionProvider() {
		return pageProvider;
	}

	@Override
	protected final void onTabChanged(final int position) {
		showFeed(false, false);
	}

	@Override
	protected final String getFeedName() {
		// Index 0 maps to comments and 1 to loves; any other index maps to reposters.
		return (viewPager.getCurrentItem() == 0 ? "feedback_comments_screen" : 
				(viewPager.getCurrentItem() == 1 ? "feedback_loves_screen" : "feedback_reposters_screen"));
	}

	@Override
	protected final boolean hasSnapTabs() {
		return true;
	}

	@Override
	protected final void bindFeed() {
	}

	@Override
	protected final boolean hasTopBar() {
		return true;
	}

	@Override
	protected final SwitchableFeedListView getFeedSwitcher() {
		/* we do not have a feed switcher in feedback */
		return null;
	}

	@Override
	protected final void refreshFeed() {
	}

	
}
