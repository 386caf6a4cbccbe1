/*
 * Profile screen for one user, with two pager pages: a posts feed and an info page. onCreateView
 * reads the arguments, inflates both pages and starts FeedLoader.loadFeed. The loader's callbacks
 * store the user and bind the feed. bindFeed then reinstalls the top bar action listener. The
 * action button and the tab refresh listener both build the action menu from the parallel arrays
 * menuTitles and menuListeners. The entries are rearranged according to whether the user is
 * private and whether they are blocked. Share, report, block and unblock send network requests,
 * show toasts and update the stored user.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.database.DaoQueries;
import com.priberio.database.FeedListener;
import com.priberio.database.FeedLoader;
import com.priberio.database.FeedRequest;
import com.priberio.database.MeStore;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostMeBlockUserRequest;
import com.priberio.network.request.StatusResponse;
import com.priberio.network.request.UnblockUserRequest;
import com.priberio.network.request.UserReportRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.network.feed.UserFeedLoader;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.mediapage.PostAction;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.TabRefreshListener;
import com.priberio.ui.widget.mediaatom.MediaPageCallback;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshFeed;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshInfo;
import com.priberio.ui.widget.pulltorefresh.UserType;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.switchablefeed.SwitchableUserFeed;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.topbar.DefaultTopBar;
import com.priberio.ui.widget.topbar.UserTopBar;

import java.util.ArrayList;
import java.util.List;

public class UserScreenFragment extends PagedPostListFragment {
  private PullToRefreshFeed feedRefresh;
  /**
   * Info screen container.
   */
  private ViewGroup infoContainer;
  /**
   * Info page refresher; onResult and setupTabs call loadUser on it to fill the info page.
   */
  PullToRefreshInfo infoRefresh;

  private FrameLayout postsContainer;
  /**
   * Filled only in getLatestPosition from the stored user's own posts.
   */
  private List<PriberioPost> ownPosts;
  private UserTopBar topBar;

  SwitchableUserFeed feed;
  private List<View> pageViews;

  /**
   * Set by the loader callbacks and replaced by DaoQueries lookups whenever a menu is built, so it
   * can be null until one of these runs; setBlockMenuItem dereferences it.
   */
  PriberioUser user;

  /**
   * Parallel to menuListeners by index: 0 share, 1 report, 2 block or unblock, 3 change view.
   * Entries are overwritten in place, and the changes persist between menu builds. A 0 title marks
   * a slot that is left out of the menu.
   */
  int[] menuTitles = new int[] {
    R.string.action_btn_user_screen_share_this,
    R.string.action_btn_user_screen_report_this_user,
    R.string.action_btn_user_screen_block_this_user,
    R.string.action_btn_change_view,
  };

  /**
   * Running this rebinds the feed and re-arms the top bar action button through bindFeed.
   */
  ProfileAction refreshListener = new ProfileAction(this) {
    @Override
    public void perform() {
      bindFeed();
    }
  };

  /**
   * The "reported" toast is shown immediately, before the request completes; reportUser logs
   * analytics only if the response reports success.
   */
  protected OnClickListener reportListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      logActionSheetTap("user", "report");
      Navigation.showToastResource(getActivity(), R.string.action_btn_reported_msg,
          Toast.LENGTH_SHORT);
      updateTopBar();
      reportUser();
    }
  };

  /**
   * The show-to-all option gets a listener only when the current account is verified; otherwise
   * null is passed for it.
   */
  protected OnClickListener shareListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      MeStore.getInstance();
      PriberioMe me = MeStore.getMe();
      logActionSheetTap("user", "share");

      ((RootTabActivity) getActivity()).getTopBar()
          .showShareOptions(
              EntityType.USER,
              sourceId,
              me.isVerified() ? showToAllClickListener : null,
              showToListener,
              mediaListener);
      updateTopBar();
    }
  };

  /**
   * Receives the share sheet's chosen action and logs its value against the "user" object.
   */
  MediaPageCallback mediaListener = new MediaPageCallback() {

    @Override
    public void onPageUpdate(PostAction action) {
      logShare("user", action.getValue());
    }

  };

  /**
   * UNBLOCK.
   */
  View.OnClickListener unblockListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      clearTopBarState();
      // Same flow as FilteredTabFragment's unblock listener, but it targets sourceId and updates
      // this screen's user object directly. On success the tap is recorded both through
      // logActionSheetTap and through a direct AnalyticsTracker event.
      Callback doneListener = new Callback() {

        @Override
        public void onDone(ParsedResponse response) {
          StatusResponse status = (StatusResponse) response;
          if (status != null && status.success) {
            logActionSheetTap("user", "unblock");
          }
          updateTopBar();
          if (status == null) {
            Navigation.showToastResource(getActivity(),
                FilteredTabFragment.unblockMessages[1], Toast.LENGTH_SHORT);
          } else {
            if (status.success) {
              AnalyticsTracker.getInstance();
              AnalyticsTracker.logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP,
                  new EventParam("object", "user"),
                  new EventParam("action", "unblock"));
              // setBlockMenuItem reads isBlocked, so once this is stored the next menu build
              // offers block again.
              user.setIsBlocked(false);
              user.update();
              Navigation.showToastResource(getActivity(),
                  FilteredTabFragment.unblockMessages[0], Toast.LENGTH_SHORT);
            } else {
              Navigation.showToastText(getActivity(),
                  status.errorMessage, Toast.LENGTH_SHORT);
            }
          }
          resetTopBar();
        }
      };
      new UnblockUserRequest(doneListener, sourceId);
    }
  };

  /**
   * BLOCK.
   */
  View.OnClickListener blockListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      clearTopBarState();

      // Mirrors the unblock callback, with blockMessages, the "block" action and isBlocked set to
      // true.
      Callback doneListener = new Callback() {

        @Override
        public void onDone(ParsedResponse response) {
          StatusResponse status = (StatusResponse) response;
          if (status != null && status.success) {
            logActionSheetTap("user", "block");
          }
          updateTopBar();
          if (status == null) {
            Navigation.showToastResource(getActivity(),
                FilteredTabFragment.blockMessages[1], Toast.LENGTH_SHORT);
          } else {
            if (status.success) {
              AnalyticsTracker.getInstance();
              AnalyticsTracker.logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP,
                  new EventParam("object", "user"),
                  new EventParam("action", "block"));
              user.setIsBlocked(true);
              user.update();
              Navigation.showToastResource(getActivity(),
                  FilteredTabFragment.blockMessages[0], Toast.LENGTH_SHORT);
            } else {
              Navigation.showToastText(getActivity(),
                  status.errorMessage, Toast.LENGTH_SHORT);
            }
          }
          resetTopBar();
        }
      };
      new PostMeBlockUserRequest(doneListener, sourceId);
    }
  };

  /**
   * Hides the action sheet before opening the pair screen for this user id, with the user
   * broadcast type.
   */
  protected OnClickListener showToListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      logActionSheetTap("user", "show_to");
      ((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
      Navigation.openPairScreen((RootTabActivity) getActivity(), sourceId, BroadcastRequest.userType);
    }
  };

  /**
   * Built when the object is constructed, from listener fields that Java has already initialized
   * in textual order above. Indexes match menuTitles. setBlockMenuItem and the private-user branch
   * replace slots in place.
   */
  OnClickListener[] menuListeners = new OnClickListener[] {
    shareListener,
    reportListener,
    blockListener,
    actionSheetClickListener,
  };

  @Override
  protected final SwitchableFeedListView getFeedSwitcher() {
    return feed;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Reads entity_id, refresh_by_id and single_post_id from the arguments, so this fragment must
    // be created with an arguments bundle.
    setSource(
        getArguments().getLong("entity_id"),
        getArguments().getBoolean("refresh_by_id"),
        getArguments().getLong("single_post_id"));

    rootView = inflater.inflate(R.layout.snaptab_fragment_user, container, false);

    // Inflated without a parent because these views become pager pages through getPageViews.
    postsContainer = (FrameLayout) inflater.inflate(R.layout.user_posts_container, null);
    feedRefresh = (PullToRefreshFeed) postsContainer.findViewById(R.id.user_screen_pull_to_refresh);
    infoContainer = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_user_info, null);
    infoRefresh = (PullToRefreshInfo) infoContainer.findViewById(R.id.pull_to_refresh_user_info);
    infoRefresh.setInfoListener(UserType.USER);
    feedRefresh.setFeedListener(scrollCallbacks);
    // The feed view is looked up by a fixed numeric id rather than a generated resource id.
    feed = (SwitchableUserFeed) feedRefresh.findViewById(7891);
    feed.setProfileClickListener(privateUserListener);

    // With a pending cursor the feed starts in list mode; bindFeed also skips its normal binding
    // in that case.
    if (hasPendingCursor) {
      feed.enableListMode();
    }

    // A new list is made on each view creation; getPageViews appends the two pages to it.
    pageViews = new ArrayList<View>();

    FeedRequest feedRequest = new FeedRequest(FeedType.USER_FEED,
        sourceId,
        pendingCursor,
        hasPendingCursor);

    // onLoaded switches to the UI thread before touching views, while onResult and
    // onLoadedWithPost act directly on the thread that calls them.
    FeedListener awesomeListener = new FeedListener() {
      @Override
      public void onLoaded(final BaseEntity2 e) {
        // Run on the UI thread through the activity so the assignment and rebind run there
        // (rootView, often not attached yet, could lose a post).
        ((Activity) rootView.getContext()).runOnUiThread(new SafeRunnable() {
          @Override
          public void safeRun() {
            user = (PriberioUser) e;
            feed.clearHeaderImageCache(user);
            bindFeed();
          }
        });
      }

      @Override
      public void onResult(final BaseEntity2 entity) {
        // Only an entity whose class is exactly PriberioUser counts as the user; anything else is
        // handed on as a post.
        if (entity.getClass().equals(PriberioUser.class)) {
          user = (PriberioUser) entity;
          // Shows the user in the feed, then loads the info page for the same entity id.
          feed.setEntity(user, true);
          infoRefresh.loadUser(entity.getId());
        } else {
          submitPost((PriberioPost) entity);
        }
      }

      @Override
      public void onLoadedWithPost(final BaseEntity2 entity, PriberioPost post) {
        user = (PriberioUser) entity;
        // Remembers the anchor post for getScreenInfo and feeds from a loader anchored at that
        // post instead of from the top.
        cursorPostId = post.getId();
        postSender = new UserFeedLoader(sourceId, post);
        feed.bindFeedAndRefresh(user, postSender);
      }
    };

    FeedLoader.loadFeed(feedRequest, awesomeListener, getActivity());

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected final void onFeedRefresh() {
    // Clears the cached header image before refreshing, so the user's header is fetched again.
    feed.clearHeaderImageCache(user);
    feed.refreshFeed(false);
  }

  private OnClickListener privateUserListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      Navigation.showToastResource(getActivity(),
          R.string.user_page_private_user_error_msg, Toast.LENGTH_SHORT);
    }
  };

  /**
   * The slot index differs by case: 2 for public users and 1 for private users, where the report
   * entry is moved to slot 0. A blocked user gets the unblock title and listener; otherwise the
   * block pair is used.
   */
  final void setBlockMenuItem(int i) {
    if (user.isBlocked()) {
      menuTitles[i] = R.string.action_btn_user_screen_unblock_this_user;
      menuListeners[i] = unblockListener;
    } else {
      menuTitles[i] = R.string.action_btn_user_screen_block_this_user;
      menuListeners[i] = blockListener;
    }
  }

  @Override
  protected final int[] getTabTitleIds() {
    return new int[] {
      R.string.tiny_tabs_titles_user_page_1st,
      R.string.tiny_tabs_titles_user_page_2nd
    };
  }

  /**
   * Any exception from installing the action listener is ignored and the header is still returned;
   * bindFeed installs the listener again later.
   */
  @Override
  protected final View createHeaderView() {
    topBar = new UserTopBar(getActivity());
    try {
      setTopBarListener();
    } catch (Exception e) {
      // ignored
    }
    return topBar;
  }

  /**
   * Sets the listener for the top bar's action button.
   */
  private void setTopBarListener() {
    // Nothing is installed before createHeaderView has created the top bar.
    if (topBar != null) {
      topBar.setActionButtonListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The user is read from the database by sourceId on every tap, so the menu reflects the
          // latest stored blocked state. If no user is stored, an empty menu is shown.
          menuItems = new ArrayList<ListItem>();
          DaoQueries.getInstance();
          user = DaoQueries.getUser(sourceId);
          if (user != null) {
            // A public, unblocked user keeps share, report, block and change view. A private,
            // unblocked user becomes [report, block, 0, 0], so the menu shows two items.
            if (!user.isPrivate()) {
              setBlockMenuItem(2);
            } else {
              menuTitles[0] = R.string.action_btn_user_screen_report_this_user;
              menuListeners[0] = reportListener;
              setBlockMenuItem(1);
              for (int i = 2; i < menuTitles.length; i++) {
                menuTitles[i] = 0;
              }
            }
            // Zero titles are skipped, and the matching listeners with them.
            for (int i = 0; i < menuTitles.length; i++) {
              if (menuTitles[i] != 0) {
                menuItems.add(new ListItem(menuTitles[i], menuListeners[i]));
              }
            }
          }
          ((RootTabActivity) getActivity()).getTopBar().showActions(menuItems);
        }
      });
    }
  }

  /**
   * Adds the posts page and the info page to the pager's views.
   *
   * @return The pager's views.
   */
  @Override
  protected final List<View> getPageViews() {
    // Page 0 is posts and page 1 is info, matching getTabTitleIds and the page check in
    // getScreenInfo; each call appends both pages to the same list again.
    pageViews.add(postsContainer);
    pageViews.add(infoContainer);
    return pageViews;
  }

  @Override
  protected final void refreshFeed() {
    // A refresh of this screen only scrolls the feed back to the top.
    feed.scrollToTop();
  }

  @Override
  protected final void bindFeed() {
    // With a pending cursor the feed isn't rebound here; the top bar listener is reinstalled
    // either way.
    if (!hasPendingCursor) {
      feed.bindFeedWithListener(user, new UserFeedLoader(sourceId), postIdListener);
    }
    setTopBarListener();
  }

  @Override
  public final com.priberio.ui.binding.FeedRequest getScreenInfo() {
    com.priberio.ui.binding.FeedRequest request;

    // Page 0 reports the user feed along with its cursor state; any other page reports the user
    // info type, without that flag.
    if (viewPager.getCurrentItem() == 0) {
      request = new com.priberio.ui.binding.FeedRequest(FeedType.USER_FEED,
          sourceId, cursorPostId, hasPendingCursor);
    } else {
      request = new com.priberio.ui.binding.FeedRequest(FeedType.USER_INFO,
          sourceId, cursorPostId);
    }

    // Side effect: every call, including the one from shouldShowNewItems, updates the shared feed
    // listener's type.
    feedListener.setFeedType(request.feedType);

    return request;
  }

  @Override
  protected final void onTabChanged(int newPage) {
    // Only page 0 counts as showing the feed.
    boolean isShowingFeed = (newPage == 0);
    showFeed(isShowingFeed, true);
  }

  @Override
  protected final void onTabsReady() {
    ((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
  }

  @Override
  public final void onTabHidden() {
    // The action button listener is removed while the tab is hidden; bindFeed puts it back.
    super.onTabHidden();
    // Removes the action button listener while hidden; bindFeed installs it again.
    if (headerView != null) {
      ((DefaultTopBar) headerView).setActionButtonListener((View.OnClickListener) null);
    }
  }

  @Override
  public final void setupTabs() {
    super.setupTabs();
    ((RootTabActivity) getActivity()).setTabRefreshListener(new TabRefreshListener() {
      @Override
      public void refresh() {
        // Builds the action menu with the same steps as the top bar button's listener, reloading
        // the user by sourceId each time.
        menuItems = new ArrayList<ListItem>();
        DaoQueries.getInstance();
        user = DaoQueries.getUser(sourceId);
        if (user != null) {
          if (!user.isPrivate()) {
            setBlockMenuItem(2);
          } else {
            menuTitles[0] = R.string.action_btn_user_screen_report_this_user;
            menuListeners[0] = reportListener;
            setBlockMenuItem(1);
            for (int i = 2; i < menuTitles.length; i++) {
              menuTitles[i] = 0;
            }
          }
          for (int i = 0; i < menuTitles.length; i++) {
            if (menuTitles[i] != 0) {
              menuItems.add(new ListItem(menuTitles[i], menuListeners[i]));
            }
          }
        }
        ((RootTabActivity) getActivity()).getTopBar().showActions(menuItems);
      }
    });
    // The info page is loaded only when a user has already been set by the loader or a menu build.
    if (user != null) {
      infoRefresh.loadUser(sourceId);
    }
  }

  /**
   * Sends a report request for this user and logs the report once it succeeds.
   */
  protected final void reportUser() {
    Callback onDone = new Callback() {
      @Override
      public void onDone(ParsedResponse response) {
        ApiResult result = (ApiResult) response;
        // A null or unsuccessful response logs nothing; the user already saw the toast in
        // reportListener.
        if (result != null && result.success) {
          AnalyticsTracker.getInstance();
          AnalyticsTracker.logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP,
            new EventParam("object", "user"), new EventParam("action", "report"));
        }
      }
    };
    new UserReportRequest(onDone, sourceId);
  }

  @Override
  protected final void onAfterRefresh() {
    // After a refresh the feed's content is reloaded.
    feed.reloadFeed();
  }

  @Override
  protected final NamedId getCurrentChannelInfo() {
    // Identifies this channel as a user channel with this screen's id.
    return new NamedId(BroadcastRequest.userType, sourceId);
  }

  @Override
  protected final boolean shouldShowNewItems() {
    // Calling getScreenInfo here also sets feedListener's feed type.
    com.priberio.ui.binding.FeedRequest request = getScreenInfo();

    //Show new items if we're on a user feed,
    //and this is not the owner's feed
    return (request.feedType == FeedType.USER_FEED) && (sourceId != UserSession.getInstance().getId());
  }

  @Override
  protected final long getLatestPosition() {
    // A pending cursor wins. Otherwise, -1 leads to the stored user's own posts, and the larger of
    // the first and last post ids is used. For example, ids [40, 12, 55] give max(40, 55) = 55. An
    // empty list gives 0, and any exception, such as a missing stored user, also gives 0.
    long ret = 0;

    try {
      ret = consumePendingCursor();
      if (ret == -1) {
        DaoQueries.getInstance();
        user = DaoQueries.getUser(sourceId);
        ownPosts = user.getUserToOwnPosts();
        if (ownPosts.size() == 0) {
          ret = 0;
        } else if (ownPosts.size() == 1) {
          ret = ownPosts.get(0).getId();
        } else {
          long first = ownPosts.get(0).getId();
          long last = ownPosts.get(ownPosts.size() - 1).getId();
          ret = java.lang.Math.max(first, last);
        }
      }
    } catch (Exception e) {
      ret = 0;
    }

    return ret;
  }

  @Override
  protected final String getFeedName() {
    // Fixed name this fragment reports for its feed.
    return "user_feed";
  }


}
