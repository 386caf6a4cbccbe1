/*
 * Shows the signed-in user's own page as two swipeable pages: a post feed under a cover and
 * picture header, and a user info page with pull to refresh. onCreateView inflates both
 * containers, wires the header click listeners and starts a FeedLoader request. That request's
 * callbacks set the header entity, submit single posts, or bind a feed anchored on one post. An
 * action sheet built by rebuildMenu pairs title ids with click listeners by index; the listeners
 * open screens, start image pickers with request codes 1 and 3, or open profile editing with code
 * 2, and onActivityResult turns those results into update requests whose callbacks refresh the
 * header. The fields feed, progressDialog and userInfoPullToRefresh are assigned in onCreateView
 * and read by the later callbacks, so those callbacks depend on onCreateView having run first.
 */
package com.priberio.ui.fragmenttabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsSession;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.ConfigurationManager;
import com.priberio.database.FeedListener;
import com.priberio.database.FeedLoader;
import com.priberio.database.FeedRequest;
import com.priberio.global.GlobalContext;
import com.priberio.image.ImageCacheUtil;
import com.priberio.media.CacheUtils;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.GetMeSettingsRequest;
import com.priberio.network.request.GetMySubscriptionsRequest;
import com.priberio.network.request.MeSettingsResult;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.ProfileUpdateParams;
import com.priberio.network.request.UpdateCoverRequest;
import com.priberio.network.request.UpdateMeRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.network.response.MeResult;
import com.priberio.network.response.MeWrapperResult;
import com.priberio.network.conversation.UserListResponse;
import com.priberio.network.feed.MePostsFeed;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPost;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.EditProfileScreen;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.mediapage.PostAction;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.TabRefreshListener;
import com.priberio.ui.fragmenttabs.search.SearchFragment;
import com.priberio.ui.settings.SettingsFragment2;
import com.priberio.ui.widget.mediaatom.MediaPageCallback;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshFeed;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshInfo;
import com.priberio.ui.widget.pulltorefresh.UserType;
import com.priberio.ui.widget.switchablefeed.MeHeaderFeed;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.topbar.DefaultTopBar;
import com.priberio.ui.widget.topbar.SearchTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the page, header and refresh hooks of PagedPostListFragment; page index 0 is the posts
 * feed and index 1 the info page, and getPageViews, getScreenInfo and onTabChanged all rely on
 * that order.
 */
public class MeTabFragment extends PagedPostListFragment {
    /**
     * Created in onCreateView and replaced by a new instance when a cover pick returns, so a
     * dismiss in any callback acts on whichever instance the field holds at that moment.
     */
    ProgressWorkingDialog progressDialog;
    /**
     * The header feed view on page 0; it is null until onCreateView looks it up, and most
     * overrides below dereference it without a check.
     */
    MeHeaderFeed feed;
    /**
     * The pull to refresh view of the info page; it reloads the user by id in the feed result
     * callback, in setupTabs and in refreshHeaderOnUiThread.
     */
    PullToRefreshInfo userInfoPullToRefresh;
    /** The pages. */
    private List<View> pages;
    /**
     * The empty posts feed that bindFeed binds; the cover update path binds a fresh MePostsFeed
     * instead of reusing this one.
     */
    private MePostsFeed feedState;
    /** The feed container. */
    private ViewGroup feedContainer;
    /** The user info container. */
    private ViewGroup userInfoContainer;
    /** The single post id. */
    private long singlePostId;
    /** true if the feed should start in list mode. */
    private boolean hasEmptyPosts;
    
    /** The menu titles. */
    public static int[] menuTitleIds = { 
            R.string.action_btn_me_tab_share_this,
            R.string.action_btn_me_tab_change_cover, 
            R.string.action_btn_me_tab_edit_info,
            R.string.action_btn_me_tab_my_favorites,
            R.string.action_btn_change_view,
            R.string.action_btn_me_tab_import_from_instagram,
            R.string.action_btn_me_tab_settings
            };

    @Override
    protected final int[] getTabTitleIds() {
        // Titles pair by index with the pages returned by getPageViews.
        return new int[] { R.string.tiny_tabs_titles_user_page_1st, R.string.tiny_tabs_titles_user_page_2nd };
    }

    /** The edit info listener. */
    private View.OnClickListener editInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            updateTopBar();
            logActionSheetTap("me", "edit_info");
            
            // Request code 2 is the code onActivityResult treats as a finished profile edit,
            // rebinding the feed on RESULT_OK.
            Navigation.newActivityBuilder(getActivity(), EditProfileScreen.class).setRequestCode(2).setFinishAfter(false)
                    .start();
        }
    };

    /** The favorites listener. */
    private View.OnClickListener favoritesListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            logActionSheetTap("me", "my_favorites");
            
            ((RootTabActivity) getActivity()).openFragment(MyFavoritesFragment.class.getName(), null);
            // Unlike the other listeners, the top bar update here runs after the fragment is
            // opened.
            updateTopBar();
        }
    };

    /** The import from Instagram listener. */
    private View.OnClickListener importInstagramListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            logActionSheetTap("me", "import_from_instagram");
            
            updateTopBar();
            // Defaults to true, so the blocked dialog shows unless the configuration explicitly
            // sets this key to false.
            if (ConfigurationManager.getInstance().getBoolean("Misc.ShowIgBlockedThisFunctionalityDialog", true)) {
                TwoButtonDialog twoButtonDialog = new TwoButtonDialog(v.getContext(), R.string.import_from_instagram_blocked_by_ig_dialog_title, R.string.import_from_instagram_blocked_by_ig_dialog_text, R.string.ok, 0, null, null);
                twoButtonDialog.show();
            } else {
                // Started with startActivity, not for result, so onActivityResult never sees this
                // flow; the authorization response returns only through the redirect URI in the
                // link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=exampleapp://ig&response_type=code&display=touch"));
                startActivity(browserIntent);
            }
        }
    };

    /** The settings listener. */
    private View.OnClickListener settingsListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The dialog opened here is dismissed only inside the inner subscriptions callback, so
            // both requests must call back before it closes.
            progressDialog.show();
            updateTopBar();
            new GetMeSettingsRequest(new Callback() {
                @Override
                public void onDone(ParsedResponse parsedResponse) {
                    final MeSettingsResult settingsResult = (MeSettingsResult) parsedResponse;
                    // The second request starts from the UI thread, and settingsResult is captured
                    // as final so the inner callback can judge both responses together.
                    runOnUiThreadSafely(new SafeRunnable() {
                        
                        @Override
                        public final void safeRun() {
                            new GetMySubscriptionsRequest(new Callback() {
                                @Override
                                public void onDone(final ParsedResponse parsedResponse) {
                                    final UserListResponse userList = (UserListResponse) parsedResponse;

                                    // Dismissed before the branch, so the dialog closes on success
                                    // and failure alike.
                                    progressDialog.dismiss();
                                    // A null or unsuccessful settings response from the first
                                    // request still lets the second request run, but it ends in
                                    // the failure toast here.
                                    if (settingsResult != null && settingsResult.success && userList != null) {
                                        logActionSheetTap("me", "settings");

                                        PriberioMe me = UserSession.getInstance().getMe();
                                        me.getMeToSubscribedUsers();
                                        // The subscription total from the second response is
                                        // stored on the session user before the settings screen
                                        // opens.
                                        me.setSubscribedCount(userList.totalCount);
                                        me.update();

                                        ((RootTabActivity) getActivity()).openFragment(SettingsFragment2.class.getName(), null);
                                    } else {
                                        Navigation.showToastResource(getActivity(), R.string.settings_screen_failed_fetch_settings_msg, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    });
                }
            }, false);
        }
    };

    /** The change cover listener. */
    private View.OnClickListener changeCoverListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The analytics session is marked inactive while the external image picker is in
            // front.
            AnalyticsSession.getInstance().setActive(false);

            logActionSheetTap("me", "change_cover");
            
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Started on the activity rather than the fragment, so the code 1 branch of this
            // fragment's onActivityResult runs only if the activity forwards the result.
            getActivity().startActivityForResult(intent, 1);
        }
    };

    /** The user picture listener. */
    private View.OnClickListener changeCoverLibraryListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AnalyticsSession.getInstance().setActive(false);

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Attached to the user picture in onCreateView; request code 3 makes onActivityResult
            // upload the picked image as the profile picture.
            startActivityForResult(intent, 3);
        }
    };

    /** The show to listener. */
    protected View.OnClickListener showToListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            updateTopBar();
            logActionSheetTap("me", "show_to");
            
            ((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
            Navigation.openPairScreen((RootTabActivity) getActivity(), UserSession.getInstance().getId(), BroadcastRequest.userType);
        }
    };

    /** The media page listener. */
    MediaPageCallback mediaPageListener = new MediaPageCallback() {
        @Override
        public void onPageUpdate(PostAction pageInput) {
            // Each post action reported by the share sheet is logged as a share from the me
            // section.
            logShare("me", pageInput.getValue());
        }
    };

    /** The share listener. */
    protected View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The share options pass the show-to-all listener only when the session user is
            // verified; for other users null is passed in its place.
            logActionSheetTap("me", "share");
            
        	((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
            ((RootTabActivity) getActivity()).getTopBar().showShareOptions(EntityType.USER,
                    UserSession.getInstance().getId(), (UserSession.getInstance().getMe().isVerified() ? showToAllClickListener : null), showToListener,
                    mediaPageListener);
        }
    };

    /** The menu listeners. */
    private View.OnClickListener[] menuListeners = new View.OnClickListener[] { shareListener, changeCoverListener, editInfoListener, favoritesListener, actionSheetClickListener, importInstagramListener, settingsListener };

    @Override
    protected final SwitchableFeedListView getFeedSwitcher() {
        // Null until onCreateView has run.
        return feed;
    }

    @Override
    protected final NamedId getCurrentChannelInfo() {
        // The current channel is always the session user's own id with the broadcast user type.
        return new NamedId(BroadcastRequest.userType, UserSession.getInstance().getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The result of this method is whatever super.onCreateView returns at the end, after both
        // page containers and the feed are set up here.
        rootView = inflater.inflate(R.layout.snaptab_fragment_tab_me, container, false);
        // Arguments are optional; without them setSource is skipped, and Bundle getters return 0
        // and false for missing keys.
        if (getArguments() != null) {
            setSource(getArguments().getLong("entity_id"), getArguments().getBoolean("refresh_by_id"),
                    getArguments().getLong("single_post_id"));
        }
        
        progressDialog = new ProgressWorkingDialog(getActivity());
        // Needs menuListeners, which the field initializers have already built before any
        // lifecycle method runs.
        rebuildMenu();
        feedState = new MePostsFeed();
        
      //inflating the pages
        feedContainer = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_me, null);
        // Both containers are inflated with a null parent, so neither is attached here and root
        // layout params from the XML are not applied; getPageViews hands them out as the two
        // pages.
        userInfoContainer = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_user_info, null);
        
        ((PullToRefreshFeed) feedContainer.findViewById(R.id.pull_to_refresh)).setFeedListener(scrollCallbacks);
        userInfoPullToRefresh = ((PullToRefreshInfo) userInfoContainer.findViewById(R.id.pull_to_refresh_user_info));
        // Marks the info page as showing the signed-in user rather than another user.
        userInfoPullToRefresh.setInfoListener(UserType.ME_USER);
        
        //loading the feed of "me"
        feed = (MeHeaderFeed) feedContainer.findViewById(7891);
        // The cover click starts the cover picker with code 1, and the picture click starts the
        // picture picker with code 3.
        feed.setCoverClickListener(changeCoverListener);
        feed.setUserpicClickListener(changeCoverLibraryListener);
        // With hasEmptyPosts the feed starts in list mode, and bindFeed then skips binding.
        if (hasEmptyPosts) {
            feed.enableListMode();
        }
        // The request carries the own user id, the single post id and the empty-posts flag; its
        // three callbacks below are the only paths that fill the header and feed.
        FeedLoader.loadFeedWithItem(new FeedRequest(com.priberio.ui.binding.FeedType.ME_POSTS, UserSession.getInstance().getId(), singlePostId, hasEmptyPosts), new FeedListener() {

            @Override
            public void onLoaded(BaseEntity2 entity) {
                // Cached images are cleared before bindFeed rebinds the feed.
                UserSession.getInstance().clearCachedImages();
                // bindFeed does nothing when hasEmptyPosts is set, so on that path only the cache
                // clear takes effect.
                bindFeed();
            }
            
            @Override
            public void onResult(BaseEntity2 entity) {
                // This is an exact class match, not instanceof, so a subclass of PriberioMe takes the
                // post branch. Every entity that isn't exactly PriberioMe must be a PriberioPost for the
                // cast to hold.
                if (entity.getClass().equals(PriberioMe.class)) {
                    feed.setEntity((PriberioMe) entity, true);
                    // The header entity and the info page are filled from the same result, so both
                    // pages show the same user.
                    userInfoPullToRefresh.loadUser(entity.getId());
                } else {
                    // Any other entity is handed to the inherited post submission.
                    submitPost((PriberioPost) entity);
                }
            }

            @Override
            public void onLoadedWithPost(BaseEntity2 entity, PriberioPost post) {
                // Records the anchor post so getScreenInfo reports it as the cursor, and keeps the
                // anchored feed in postSender before binding and refreshing.
                cursorPostId = post.getId();
                postSender = new MePostsFeed(post);
                feed.bindFeedAndRefresh((PriberioMe)entity, postSender);
            }
        }, getActivity(), UserSession.getInstance().getMe());
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Rebuilds the action sheet items; the Instagram import item is added only when enabled in the configuration.
     */
    final void rebuildMenu() {
        // Defaults to false, so the import item stays out of the menu unless the configuration
        // enables it.
        boolean enableInstagram = ConfigurationManager.getInstance().getBoolean("Misc.EnableImportFromInstagramOption", false);
        // Cleared in place when the list exists, so any holder of this list reference sees the
        // rebuilt items, and repeated calls never duplicate entries.
        if (menuItems == null) {
            menuItems = new ArrayList<ListItem>();
        } else {
            menuItems.clear();
        }
        // menuListeners pairs with menuTitleIds by index, so both arrays must change together;
        // Java runs field initializers in text order, so the listeners the array refers to must
        // stay declared above it or it would hold nulls. With the import disabled, 7 titles give 6
        // items, and the settings item moves from index 6 to 5 while keeping its own listener.
        for (int i = 0; i < menuTitleIds.length; i++) {
            // The import entry is matched by its title id, not by position, so reordering the
            // titles does not break the check.
            if (menuTitleIds[i] == R.string.action_btn_me_tab_import_from_instagram) {
                if (enableInstagram) {
                    menuItems.add(new ListItem(menuTitleIds[i], menuListeners[i]));
                }
            } else {
                menuItems.add(new ListItem(menuTitleIds[i], menuListeners[i]));
            }
        }
    }

    @Override
    final protected List<View> getPageViews() {
        // A new list is built on each call; feed first and info second gives the index order the
        // tab titles and onTabChanged rely on.
        pages = new ArrayList<View>();
        pages.add(feedContainer);
        pages.add(userInfoContainer);
        return pages;
    }

    @Override
    protected final View createHeaderView() {
        // The action button rebuilds the menu on every tap, so a configuration change to the
        // import flag shows the next time the sheet opens.
        SearchTopBar topBar = new SearchTopBar(getActivity());
        topBar.setActionButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rebuildMenu();
                ((RootTabActivity) getActivity()).getTopBar().showActions(menuItems);
            }
        });

        final View.OnClickListener searchListener = new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                ((RootTabActivity) getActivity()).openFragment(SearchFragment.class.getName(), null);
            }
        };

        // The search button is looked up inside the top bar's own layout.
        topBar.findViewById(R.id.top_bar_search_btn).setOnClickListener(searchListener);

        return topBar;
    }

    @Override
    protected final void refreshFeed() {
        // A refresh request here only scrolls the feed to the top.
        feed.scrollToTop();
    }

    @Override
    protected final void bindFeed() {
        // Binds the shared feedState with the post id listener and marks the feed private; nothing
        // happens while hasEmptyPosts is set.
        if (!hasEmptyPosts) {
            feed.bindFeedWithListener(UserSession.getInstance().getMe(), feedState, postIdListener);
            feed.markPrivateFeed();
        }
    }

    @Override
    public final com.priberio.ui.binding.FeedRequest getScreenInfo() {
        com.priberio.ui.binding.FeedRequest result;
        // Page 0 reports the posts feed with the current cursor post; any other page reports the
        // info feed with zero ids.
        if (viewPager.getCurrentItem() == 0) {
            result = new com.priberio.ui.binding.FeedRequest(FeedType.ME_POSTS, 0L, cursorPostId, hasEmptyPosts);
        } else {
            result = new com.priberio.ui.binding.FeedRequest(FeedType.ME_INFO, 0L, 0L);
        }
        // Besides returning the request, this updates feedListener's type, so shouldShowNewItems
        // also changes it each time it calls this.
        feedListener.setFeedType(result.feedType);
        return result;
    }

    @Override
    protected final void onFeedRefresh() {
        // Rebinds the header to the current session user.
        feed.bindUser(UserSession.getInstance().getMe());
    }

    @Override
    protected final void onTabChanged(int tabIndex) {
        // Index 1 is the info page; every other index is treated as the posts page, and the logged
        // type names the direction of the switch.
        if (tabIndex == 1) {
            AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ME_SUBSECTION_TAP, new EventParam("type", "me_posts_to_me_info"));
            showFeed(false, true);
        } else {
            AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ME_SUBSECTION_TAP, new EventParam("type", "me_info_to_me_posts"));
            showFeed(true, true);
        }
    }

    /**
     * Refresh me header on ui thread.
     */
    public final void refreshHeaderOnUiThread() {
        // Runs on the current tab activity's UI thread, which may differ from this fragment's
        // activity; with no current activity nothing happens. The null checks cover calls made
        // before onCreateView.
        MainTabActivity activity = GlobalContext.getCurrentTabActivity();
        if (activity != null) {
            activity.runOnUiThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    if (userInfoPullToRefresh != null) {
                        userInfoPullToRefresh.loadUser(UserSession.getInstance().getId());
                    }
                    if (feed != null) {
                        feed.notifyEntityChanged(UserSession.getInstance().getMe());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3: user picture picked, 2: profile edited, 1: cover picked
        if (requestCode == 3 && resultCode == getActivity().RESULT_OK && data != null) {
            // The picked URI is resolved to a file path, and the path returned by loadImageInto is
            // the one sent in the update.
            String filePath = ImageCacheUtil.getRealPathFromUri(getActivity(), data.getData(), false);
            ProfileUpdateParams params = new ProfileUpdateParams();
            params.profilePicPath = filePath;
            params.profilePicPath = ImageCacheUtil.loadImageInto(params.profilePicPath, null);
            new UpdateMeRequest(new Callback() {
                @Override
                public void onDone(ParsedResponse parsedResponse) {
                    MeWrapperResult wrapper = (MeWrapperResult) parsedResponse;
                    // Success needs both a wrapper and a user in it; any other response does
                    // nothing, with no toast.
                    if (wrapper != null && wrapper.getMe() != null) {
                        EditProfileScreen.refreshProfileCaches();
                        // refreshHeaderOnUiThread posts to the UI thread itself, so the header
                        // refresh runs one more hop after this runnable.
                        getActivity().runOnUiThread(new SafeRunnable() {
                            @Override
                            public final void safeRun() {
                                refreshHeaderOnUiThread();
                            }
                        });
                    }
                }
            }, params);
        }
        // A finished profile edit only rebinds the feed; no request is made here.
        if (requestCode == 2 && resultCode == getActivity().RESULT_OK) {
            bindFeed();
        }

        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            // A missing URI returns early, which also skips the updateTopBar call at the end of
            // this method.
            if (data == null || data.getData() == null) {
                return;
            }
            try {
                String filePath = ImageCacheUtil.getRealPathFromUri(getActivity(), data.getData(), false);
                // A new dialog replaces the field, and the callbacks below dismiss this instance.
                progressDialog = new ProgressWorkingDialog(getActivity());
                progressDialog.setCancelBehavior(true, true).show();

                filePath = ImageCacheUtil.loadImageInto(filePath, null);

                // The chain is: upload the cover, then on success fetch the user again with the
                // private token, evict the old cover from the image cache, and reload the cover.
                new UpdateCoverRequest(new Callback() {
                    @Override
                    public void onDone(ParsedResponse response) {
                        ApiResult result = (ApiResult)response;
                        // A failed or missing upload response shows the error toast; the dismiss
                        // is posted to the UI thread only when the dialog is still showing.
                        if (result == null || !result.success) {
                            Navigation.showToastResource(getActivity(), R.string.user_page_change_cover_error_msg, Toast.LENGTH_SHORT);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                runOnUiThreadSafely(new SafeRunnable() {
                                    @Override
                                    public final void safeRun() {
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            // Read before GetMeRequest is sent, so the cache entry evicted is the
                            // cover URL from before the upload.
                            final String originalCoverUrl = UserSession.getInstance().getMe().getCoverImageUrl();
                            new GetMeRequest(new Callback() {
                                @Override
                                public void onDone(ParsedResponse parsedResponse) {
                                    MeResult meResult = (MeResult)parsedResponse;
                                    if (meResult != null && meResult.getMe() != null) {
                                        CacheUtils.evictCachedImage(originalCoverUrl);
                                        runOnUiThreadSafely(new SafeRunnable() {
                                            @Override
                                            public final void safeRun() {
                                                feed.loadCover(new VisibilityListener() {
                                                    @Override
                                                    public void onVisibilityChanged(boolean isVisible) {
                                                        // The feed is rebound with a fresh posts feed and
                                                        // the header refreshed only once the new cover
                                                        // becomes visible; the cover change event is logged
                                                        // at that point.
                                                        if (isVisible) {
                                                            feed.bindFeedWithListener(UserSession.getInstance().getMe(), new MePostsFeed(), postIdListener);
                                                            feed.notifyEntityChanged(UserSession.getInstance().getMe());                                                            
                                                            AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.CHANGE_COVER_PIC, new EventParam("from", "action_sheet"), new EventParam("source", "library"));
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } else if (meResult == null) {
                                        // The toast shows only when there is no response at all; a
                                        // response whose user is null falls through quietly to the
                                        // dismissal.
                                        Navigation.showToastResource(getActivity(), R.string.user_page_change_cover_error_msg, Toast.LENGTH_SHORT);
                                        
                                    }
                                    // Runs for every outcome of the user fetch, so the dialog
                                    // closes whether or not the cover reloads.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        runOnUiThreadSafely(new SafeRunnable() {
                                            @Override
                                            public final void safeRun() {
                                                progressDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            }, UserSession.getInstance().getPrivateAccessToken());
                        }
                    }
                }, filePath);
            } catch (Exception e) {
                // Catches exceptions thrown right here by path resolution, image loading or
                // request creation; failures inside the callbacks are handled by the branches
                // above.
                Navigation.showToastResource(getActivity(), R.string.user_page_change_cover_error_msg, Toast.LENGTH_SHORT);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
        // Runs for every request code except the early return for missing cover data.
        updateTopBar();
    }
    
    @Override
    protected final void hideMenu() {
        ((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
    }

    @Override
    public final void onTabHidden() {
        // The action button listener is cleared while the tab is hidden, so taps do nothing until
        // onBeforeRefresh installs a new one.
        super.onTabHidden();
        if (topBar != null) {
            ((DefaultTopBar) topBar).setActionButtonListener((View.OnClickListener) null);
        }
        getTopBar().hideActionSheet();
    }
    
    @Override
    protected final void onBeforeRefresh() {
        // topBar may be null here; when it is null, no listener is installed.
        if (topBar != null) {
            ((DefaultTopBar)topBar).setActionButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rebuildMenu();
                    ((RootTabActivity) getActivity()).getTopBar().showActions(menuItems);
                }
            });
        }
    }
    
    @Override
    public final void setupTabs() {
        // feed is dereferenced below without a check, so this must run after onCreateView.
        MainTabActivity activity = GlobalContext.getCurrentTabActivity();
        if (activity != null) {
            activity.setSourceSection("me");
        }
        feed.notifyEntityChanged(UserSession.getInstance().getMe());
        
        // On a tab refresh, an open action sheet is rebuilt and shown again with the current menu;
        // a closed one is hidden.
        TabRefreshListener tabListener = new TabRefreshListener() {            
            @Override
            public void refresh() {
                if (!((RootTabActivity) getActivity()).getTopBar().isActionSheetHidden()) {
                    rebuildMenu();
                    ((RootTabActivity) getActivity()).getTopBar().showActions(menuItems);
                } else {
                    ((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
                }
            }
        };
        
        ((RootTabActivity) getActivity()).setTabRefreshListener(tabListener);
        userInfoPullToRefresh.loadUser(UserSession.getInstance().getId());
        // The superclass setup runs last, after this tab's section, header, refresh listener and
        // info page load are in place.
        super.setupTabs();
    }
    
    @Override
    protected final long getLatestPosition() {
        long result;
        try {
            // A pending cursor wins; -1 means none is pending, and the own posts list is used
            // instead. Only the first and last ids are compared, so ids [120, 95, 40] and [40, 95,
            // 120] both give 120, and an empty list gives 0. Any exception, such as from a null
            // user or a null id, also gives 0.
            result = consumePendingCursor();
            if (result == -1) {
                List<PriberioPost> posts = UserSession.getInstance().getMe().getMeToOwnPosts();
                if (posts.size() == 0) {
                    result = 0;
                } else if (posts.size() == 1) {
                    result = posts.get(0).getId();
                } else {
                    result = Math.max(posts.get(0).getId().longValue(), posts.get(posts.size() - 1).getId().longValue());
                }
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }
    
    @Override
    protected final void onAfterRefresh() {
        // The header entity is refreshed before the posts counter.
        feed.notifyEntityChanged(UserSession.getInstance().getMe());
        feed.updatePostsCounter();
    }
    
    @Override
    protected final boolean shouldShowNewItems() {
        // Depends on the current pager page, so only page 0 shows new items.
        return getScreenInfo().feedType == FeedType.ME_POSTS;
    }
    
    @Override
    protected final String getFeedName() {
        return "me_posts_feed";
    }

    @Override
    protected final void onFeedLoaded() {
        // Logs entry into the own posts list each time the feed finishes loading.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "me_posts"));
    }
}
