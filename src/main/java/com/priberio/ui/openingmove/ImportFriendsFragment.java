/*
 * Builds a screen that gathers people from social networks and the address book and shows them as
 * followable rows. onCreateView wires one connect button per source in both the inner and outer
 * button containers; a source already connected is marked and fetched at once, and the others wait
 * for a click. Each start method raises that source's pending flag, posts a UI update and starts
 * its fetch. showFoundUsers takes a fetched page of users, adds rows through addUserView and hides
 * the progress once isConnecting finds no source pending. followedUserIds records the selected ids
 * and also filters repeats across sources.
 */
package com.priberio.ui.openingmove;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.request.DiscoveryChannelsRequest;
import com.priberio.network.request.DiscoveryPeopleRequest;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.ui.Navigation;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.BaseFeedFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.UserFollowClickListener;
import com.priberio.ui.listviewadapters.UserListAdapter2;
import com.priberio.ui.widget.topbar.TopBarFindFriendsBackScreen;
import com.priberio.ui.widget.topbar.TopBarFindFriendsScreen;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class ImportFriendsFragment extends BaseFeedFragment  {

    /**
     * Holds one inflated list_user_item row per shown user; addUserView scans these children by
     * username text to avoid duplicate rows.
     */
    protected ViewGroup friendsContainer;
    protected ImageLoader imageCache;
    protected LayoutInflater inflater;
    /**
     * Read only by logImportEvent, which logs nothing while this is null.
     */
    protected Button followAllButton;
    protected PriberioMe currentUser;
    private TopBarFindFriendsBackScreen topBar;
    /**
     * Each connect button exists in both containers and gets the same listener in each; the outer
     * container's parent is hidden as soon as a user row is added.
     */
    ViewGroup innerButtonsContainer;
    ViewGroup outerButtonsContainer;
    
    List<PriberioUser> contactsUsers;
	List<PriberioUser> vkontakteUsers;
	List<PriberioUser> odnoUsers;
	List<PriberioUser> facebookUsers;
	List<PriberioUser> gplusUsers;
	List<PriberioUser> twitterUsers;

    /** Pictures of the listed users, shown through the image cache */
    ArrayList<UserPicLoad> pendingPics;
    
    protected List<UserItem> userItems;
    protected List<ChannelItem> channels;
	/** IDs of the users selected for following */
	protected TreeSet<Long> followedUserIds;
	
	ArrayList<String> selectedNames = new ArrayList<String>(0);
	/**
	 * One flag per source, raised by its start method before any work begins so that isConnecting
	 * already counts it; showFoundUsers hides the progress only when every flag is false.
	 */
	boolean vkontaktePending;
	boolean odnoPending;
	boolean facebookPending;
	boolean gplusPending;
	boolean twitterPending;
	boolean contactsPending;
	PagesListener socialListener = new SocialListener(this);
	
	/**
	 * Set to true in onCreateView; while true, found users are shown unselected and their ids are
	 * not added to followedUserIds, and when false they are pre-selected and recorded.
	 */
	boolean loadOnly;
	
    /**
     * Fixed screen descriptor of type IMPORT_FRIENDS, handed out unchanged by getScreenInfo.
     */
    FeedRequest feedRequest = new FeedRequest(FeedType.IMPORT_FRIENDS, 0);

    /**
     * A null response or null item list only shows failedMessageId. Otherwise, holding the
     * response's monitor, the source button is marked connected, an empty list shows
     * emptyMessageId, and each user whose id is not yet in followedUserIds gets a row. Example:
     * items [A, B] with A's id already recorded yields one row for B, passed isFirst=false and
     * isLast=true.
     */
    final void showFoundUsers(UserPageResponse response, int failedMessageId, int buttonId, int emptyMessageId) {
        if (response != null && response.getItems() != null) {
            synchronized (response) {
                markConnected(buttonId);
                if (response.getItems().isEmpty()) {
                    Navigation.showToastResource(getActivity(), emptyMessageId, Toast.LENGTH_LONG);
                } else {
                    List<PriberioUser> users = response.getItems();
                    for (int i = 0; i < users.size(); i++) {
                        // Ids are recorded only when loadOnly is false, so while it is true this
                        // check passes everyone and the username check in addUserView is what
                        // stops repeated rows.
                        if (!followedUserIds.contains(users.get(i).getId())) {
                            if (!loadOnly) {
                                followedUserIds.add(users.get(i).getId());
                            }
                            addUserView(users.get(i), !loadOnly, i == 0, i == users.size() - 1);
                        }
                    }
                }
                // Wakes any thread waiting on this same response object; notifyAll must run inside
                // the synchronized block or Java throws IllegalMonitorStateException.
                response.notifyAll();
            }
        } else {
            Navigation.showToastResource(getActivity(), failedMessageId, Toast.LENGTH_LONG);
        }
        // Runs on the failure path too, so whichever source finishes last hides the progress
        // whether it succeeded or not.
        if (!isConnecting()) {
            ((RootTabActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Inflates one row for user and appends it to friendsContainer unless a row with the same
     * username text is already there; selected drives the button's state and styling, and both the
     * button and the whole row get listeners bound to this user.
     */
    private void addUserView(final PriberioUser user, final boolean selected, final boolean isFirst, final boolean isLast) {
        final String username = user.getUsername();
        // skip users whose name is already listed
        boolean userAlreadyAdded = false;
        int count = friendsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView userName = (TextView) friendsContainer.getChildAt(i).findViewById(R.id.username);
            // Exact string equality, so one person listed under two different names by two sources
            // gets two rows.
            if (userName.getText().toString().equals(username)) {
                userAlreadyAdded = true;
                break;
            }
        }
        if (!userAlreadyAdded) {
            View view = inflater.inflate(R.layout.list_user_item, null);
            ImageView userPic = (ImageView) view.findViewById(R.id.userpic);
            ImageView isVerifiedIcon = (ImageView) view.findViewById(R.id.is_verified_v_icon);
            TextView userTitle = (TextView) view.findViewById(R.id.username);
            TextView userCounters = (TextView) view.findViewById(R.id.user_counters);
            Button followBtn = (Button) view.findViewById(R.id.follow_btn);
            ViewGroup mostExternalContainer = (ViewGroup) view.findViewById(R.id.user_item_most_external_container);
            Resources res = view.getContext().getResources();

            UserPicLoad picLoad = new UserPicLoad(user.getUserpicUrl(), userPic);
            // Nothing here clears pendingPics, so each new row reverses the whole list and
            // re-issues display for every picture queued so far.
            pendingPics.add(picLoad);
            if (!pendingPics.isEmpty()) {
                Collections.reverse(pendingPics);
                for (UserPicLoad pending : pendingPics) {
                    imageCache.display(pending.picUrl, pending.picView);
                }
            }
            userTitle.setText(user.getUsername());
            int postsCount = user.getPostsCount().intValue();
            int followersCount = user.getFollowersCount().intValue();
            String postsText = CommonUtils.getPostsText(res, postsCount);
            String followersText = CommonUtils.getFollowersText(res, followersCount);
            // Counter text has the form "posts / followers", each phrase worded by CommonUtils
            // from its count.
            userCounters.setText(postsText + " / " + followersText);

            followBtn.setSelected(selected);
            // The button is styled through its parent using the selected state, with the private
            // flag always passed as false on this screen.
            UserListAdapter2.updateFollowButton((ViewGroup) followBtn.getParent(), selected ? 1 : 0, false, getActivity());
            followBtn.setOnClickListener(new UserFollowClickListener(user));
            // Tapping the row outside the follow button goes to UserRowClickListener.
            mostExternalContainer.setOnClickListener(new UserRowClickListener(this, user));
            isVerifiedIcon.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);

            // padding above the first item and below the last one
            int externalContainerPadding = res.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
            // Example with padding p: the first row gets (p, p, p, 0), the last row (p, 0, p, p),
            // middle rows (p, 0, p, 0); a lone row counts as first, so it gets top padding only.
            int topPadding = 0;
            int bottomPadding = 0;
            if (isFirst) {
                topPadding = externalContainerPadding;
            } else if (isLast) {
                bottomPadding = externalContainerPadding;
            }
            mostExternalContainer.setPadding(externalContainerPadding, topPadding, externalContainerPadding, bottomPadding);
            // After the row is added, the parent of the outer button container is hidden.
            friendsContainer.addView(view);
            ((ViewGroup) outerButtonsContainer.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Clears gplusPending and posts the failed-state UI; the toast is shown directly rather than
     * through runOnUiThreadSafely.
     */
    final void onGplusConnectFailed() {
        gplusPending = false;
        this.runOnUiThreadSafely(new GplusFailedUi(this));
        Navigation.showToastResource(getActivity(), R.string.opening_move_gplus_failed_connection, Toast.LENGTH_LONG);
    }

    /**
     * Every field that addUserView and showFoundUsers use is set before any discovery or connect
     * work starts, because an already connected source begins fetching inside this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentUser = UserSession.getInstance().getMe();
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.import_friends_screen, container, false);
        this.rootView = v;
        friendsContainer = (LinearLayout) v.findViewById(R.id.friends_items_layout);
        this.inflater = inflater;
        followedUserIds = new TreeSet<Long>();
        pendingPics = new ArrayList<UserPicLoad>();
        imageCache = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
        innerButtonsContainer = (ViewGroup) v.findViewById(R.id.connect_btns_container_inner);
        outerButtonsContainer = (ViewGroup) v.findViewById(R.id.connect_btns_container_outer);
        this.contactsPending = false;
        this.loadOnly = true;
        
        TopBarFindFriendsScreen bar = (TopBarFindFriendsScreen) v.findViewById(R.id.top_bar_action_friends_screen);
        bar.setVisibility(View.GONE);
        
        // suggested people and channels
        new DiscoveryPeopleRequest(new PeopleDiscoveryCallback(this));
        new DiscoveryChannelsRequest(new ChannelDiscoveryCallback(this));
        
		// Only when SocialHelper reports the CIS region are the VKontakte and Odnoklassniki
		// buttons made visible in both containers and wired like the other sources.
		if (SocialHelper.isCisRegion()) {
			innerButtonsContainer
					.findViewById(R.id.vkontakte_connection_button_container)
					.setVisibility(View.VISIBLE);
			outerButtonsContainer
					.findViewById(R.id.vkontakte_connection_button_container)
					.setVisibility(View.VISIBLE);

			innerButtonsContainer
					.findViewById(R.id.odno_connection_button_container)
					.setVisibility(View.VISIBLE);
			outerButtonsContainer
					.findViewById(R.id.odno_connection_button_container)
					.setVisibility(View.VISIBLE);

			// Per source: if not connected, both copies of the button share one click listener; if
			// already connected, the button is marked connected and the fetch starts without a
			// click.
			if (UserSession.getInstance().getVkontakteAccessToken() == null) {
				final VkontakteClickListener cl = new VkontakteClickListener(this);
				innerButtonsContainer
						.findViewById(R.id.vkontakte_connection_button)
						.setOnClickListener(cl);
				outerButtonsContainer
						.findViewById(R.id.vkontakte_connection_button)
						.setOnClickListener(cl);
			} else {
				markConnected(R.id.vkontakte_connection_button);
				startVkontakteConnect();
			}
			if (!UserSession.getInstance().isOdnoklassnikiLoggedIn()) {
				final OdnoClickListener cl = new OdnoClickListener(this);
				innerButtonsContainer
						.findViewById(R.id.odno_connection_button)
						.setOnClickListener(cl);
				outerButtonsContainer
						.findViewById(R.id.odno_connection_button)
						.setOnClickListener(cl);
			} else {
				markConnected(R.id.odno_connection_button);
				startOdnoConnect();
			}
		}
		if (!UserSession.getInstance().isFacebookSessionOpen()) {			
			final FacebookClickListener cl = new FacebookClickListener(this);
			innerButtonsContainer
					.findViewById(R.id.facebook_connection_button)
					.setOnClickListener(cl);
			outerButtonsContainer
					.findViewById(R.id.facebook_connection_button)
					.setOnClickListener(cl);
		} else {
			markConnected(R.id.facebook_connection_button);
			startFacebookConnect();
		}
		if (UserSession.getInstance().getTwitterTokens() == null) {
			final TwitterClickListener cl = new TwitterClickListener(this);
			innerButtonsContainer
					.findViewById(R.id.twitter_connection_button)
					.setOnClickListener(cl);
			outerButtonsContainer
					.findViewById(R.id.twitter_connection_button)
					.setOnClickListener(cl);

		} else {
			markConnected(R.id.twitter_connection_button);
			startTwitterConnect();
		}
		if (!UserSession.getInstance().isGplusConnected()) {
			final GplusClickListener cl = new GplusClickListener(this);
			innerButtonsContainer
					.findViewById(R.id.gplus_connection_button)
					.setOnClickListener(cl);
			outerButtonsContainer
					.findViewById(R.id.gplus_connection_button)
					.setOnClickListener(cl);
		} else {
			markConnected(R.id.gplus_connection_button);
			startGplusConnect();
		}

		// The contacts button has no already-connected path and always waits for a click.
		final ContactsClickListener cl = new ContactsClickListener(this);
		innerButtonsContainer
				.findViewById(R.id.contacts_connection_button)
				.setOnClickListener(cl);
		outerButtonsContainer
				.findViewById(R.id.contacts_connection_button)
				.setOnClickListener(cl);

        return v;
    }

    /**
     * Logs eventKey with the number of selected ids and whether followAllButton is in its selected
     * state.
     */
    protected final void logImportEvent(AnalyticsEvent eventKey) {
        if (followAllButton != null) {
            AnalyticsTracker.getInstance().logEvent(eventKey,
                    new EventParam("number_of_users_followed", String.valueOf(followedUserIds.size())),
                    new EventParam("follow_all", followAllButton.isSelected() ? "yes" : "no"));
        }
    }
    
    /**
     * Raises odnoPending first so isConnecting counts this source, posts the loading UI, then runs
     * the connection on a new thread.
     */
    final void startOdnoConnect() {
		odnoPending = true;
		this.runOnUiThreadSafely(new OdnoStartUi(this));
		new Thread(new OdnoConnectThread(this)).start();
	}
    
    protected static void logEvent(AnalyticsEvent eventKey) {
        AnalyticsTracker.getInstance().logEvent(eventKey);
    }

    
    /**
     * Same sequence as startOdnoConnect, for VKontakte.
     */
    final void startVkontakteConnect(){
		vkontaktePending = true;
		this.runOnUiThreadSafely(new VkontakteStartUi(this));
		new Thread(new VkontakteConnectThread(this)).start();
	}
    
    /**
     * Posts the connected look for button id through runOnUiThreadSafely instead of touching the
     * view directly.
     */
    final void markConnected(final int id){
		this.runOnUiThreadSafely(new MarkConnectedUi(this, id));
	}
    
    /**
     * True while any of the six sources is still pending; showFoundUsers uses it to decide when to
     * hide the progress.
     */
    public final boolean isConnecting() {
		return this.vkontaktePending || this.odnoPending || this.facebookPending || this.twitterPending
				|| this.contactsPending || this.gplusPending;
	}
    
    /**
     * Asks the Graph API for me/friends of the active Facebook session, with only the id field and
     * up to 5000 entries, as one GET run in a RequestAsyncTask; FacebookFriendsCallback receives
     * the reply.
     */
    final void startFacebookConnect(){
		facebookPending = true;
		this.runOnUiThreadSafely(new FacebookStartUi(this));
		Bundle params = new Bundle();
		params.putString("fields", "id");
		params.putString("limit", "5000");
		Request fbFriends = new Request(Session.getActiveSession(),
				"me/friends", params, HttpMethod.GET,
				new FacebookFriendsCallback(this));
		new RequestAsyncTask(fbFriends).execute();
	} 
    
    /**
     * Same pattern as the other sources: raise the flag, post the loading UI, then start the
     * connect object.
     */
    final void startTwitterConnect() {
		twitterPending = true;
		this.runOnUiThreadSafely(new TwitterStartUi(this));
		new TwitterConnectThread(this).start();
	}
    
    public final void startGplusConnect(){
		this.gplusPending = true;
		this.runOnUiThreadSafely(new GplusStartUi(this));
		new GplusConnectThread(this).start();
	}

    /**
     * The BaseFeedFragment feed hooks do nothing or return null or false here, because the list is
     * built by showFoundUsers and not by a feed.
     */
    @Override
    protected final void onTabsReady() {
        // empty
    }
    @Override
    protected final void refreshFeed() {
        // empty
    }

    @Override
    protected final String getFeedName() {
        return null;
    }

    @Override
    protected final void onTabChanged(int tabIndex) {
        // empty
    }

    @Override
    public final FeedRequest getScreenInfo() {
        return feedRequest;
    }

    @Override
    protected final boolean shouldShowNewItems() {
        return false;
    }

    @Override
    protected final List<View> getPageViews() {
        return null;
    }

    /**
     * Clicking topBar runs HeaderBackClickListener before the base class handles back; topBar
     * exists only once createHeaderView has run.
     */
    @Override
    public final boolean handleBackPressed() {
        topBar.performClick();
        return super.handleBackPressed();
    }

    @Override
    protected final void bindFeed() {
        // empty
    }

    /**
     * Builds the back-style top bar and keeps it in topBar so handleBackPressed can click it.
     */
    @Override
    protected final View createHeaderView() {
        topBar = new TopBarFindFriendsBackScreen(getActivity());
        topBar.setOnClickListener(new HeaderBackClickListener(this));
        return topBar;
    }
}
