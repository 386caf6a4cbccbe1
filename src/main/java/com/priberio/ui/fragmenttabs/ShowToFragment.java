/*
 * Shows a pull-to-refresh list of users to pick as recipients, laid out in one of two modes chosen
 * from the fragment arguments. With show_text_box set, a message box with its own send button
 * appears. Otherwise the bottom tabs are hidden and a button bar appears with a send button and,
 * for verified users, an invite-all toggle. The listener classes in this package hold the fragment
 * and read or write its package-private fields such as currentTab, topBar, searchTopBar and
 * usersList. Tab and selection-count events reaching TopBarTabListener end in updateInvitedWidget,
 * which keeps the invited-followers widget in step with the picks or the show-to-all flag.
 */
package com.priberio.ui.fragmenttabs;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.global.GlobalContext;
import com.priberio.network.feed.UserListLoader;
import com.priberio.session.UserSession;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.ChannelItem;
import com.priberio.ui.upload.InvitedUsers;
import com.priberio.ui.widget.invitedfollowerswidget.InviteFollowersWidget;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfShowToUsers;
import com.priberio.ui.widget.textbox.TextBox;
import com.priberio.ui.widget.topbar.TopBar;
import com.priberio.ui.widget.topbar.TopBarListener;
import com.priberio.ui.widget.topbar.TopBarSearchWithCounter;

import java.util.List;

public class ShowToFragment extends BaseFeedFragment
{
	/**
	 * Set only from the show_text_box argument; it picks which layout mode onCreateView builds.
	 */
	private boolean               showTextBox;
	
	private InviteFollowersWidget invitedFollowersWidget;
	private MainTabActivity       mainTabActivity;
	
	/**
	 * Created with the fragment and handed to the user list in onCreateView, so tab and count
	 * changes come back to this fragment.
	 */
	TopBarListener                topBarListener = new TopBarTabListener(this);
	
	//TabManagement
	int                           currentTab;
	TopBar                        topBar;
	/**
	 * Null until the search button is first clicked; each later click replaces it with a fresh
	 * bar.
	 */
	TopBarSearchWithCounter       searchTopBar;
	
	/**
	 * Assigned in onCreateView. handleBackPressed, hasSelectedUsers and clearSelectedUsers use it
	 * without a null check, so they must not run before the view exists.
	 */
	PullToRefreshListOfShowToUsers usersList;
	/**
	 * Stays null unless the button-bar mode is built and the current user is verified, which is
	 * why setShowToAll checks it.
	 */
	private CheckedTextView       inviteAllButton;
	private List<ChannelItem>     invitedUsers;
	/**
	 * Campaign name and time from the show_to_pair argument; SendClickListener sends nothing while
	 * it is null.
	 */
	TabTag                        showToPair;
	private boolean                     showToAll;
	/**
	 * Only set in text box mode; in the other mode getSearchBox returns null.
	 */
	EditText                      textInput;
	
	
	@Override
	protected final EditText getSearchBox()
	{
		return this.textInput;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final Resources resources = getResources();
		final Bundle savedArgs = getArguments();
		// Each key is read only when present, so absent keys keep the defaults: false flags and
		// null references.
		if (savedArgs != null) {
			if (savedArgs.containsKey("list_of_invited_users")) {
				final InvitedUsers invitedUsersHolder = (InvitedUsers) savedArgs.get("list_of_invited_users");
				// A null holder stored under the key still yields a null selection rather than an
				// exception.
				this.invitedUsers = invitedUsersHolder == null ? null : invitedUsersHolder.users;
			}
			if (savedArgs.containsKey("show_to_pair"))
				this.showToPair = (TabTag) savedArgs.get("show_to_pair");
			if (savedArgs.containsKey("is_show_to_all_selected"))
				this.showToAll = savedArgs.getBoolean("is_show_to_all_selected");
			if (savedArgs.containsKey("show_text_box"))
				this.showTextBox = savedArgs.getBoolean("show_text_box");
		}
		this.rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_fragment_show_to_users_lists, container, false);
		this.usersList = (PullToRefreshListOfShowToUsers) this.rootView.findViewById(R.id.list_of_users_container);
		this.usersList.setTopBar(this.topBarListener);
		this.usersList.bindLoader(new UserListLoader(), "show_to_list");
		this.usersList.setCampaign(this.showToPair);
		// Preselects the users passed in the arguments, or none when the list is null.
		this.usersList.getUserAdapter().setSelectedItems(this.invitedUsers);

		TextBox textBox = (TextBox) this.rootView.findViewById(R.id.textbox);
		// These padding and visibility changes apply in both modes, before the mode branch.
		textBox.findViewById(R.id.text_box_container).setPadding(0, 0, 0, 0);
		textBox.findViewById(R.id.shoot_btn).setVisibility(View.GONE);
		textBox.findViewById(R.id.text_box_wrapper).setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.text_box_edittext_left_right_padding), 0);
		// May be null; later uses either check it or, in onTabHidden, catch the failure.
		this.mainTabActivity = GlobalContext.getCurrentTabActivity();
		
		if (this.showTextBox) {
			textBox.setVisibility(View.VISIBLE);
			textBox.findViewById(R.id.shoot_btn).setVisibility(View.GONE);
			textBox.findViewById(R.id.text_box_wrapper).setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.text_box_edittext_left_right_padding), 0);
			this.textInput = textBox.getEditText();
			this.textInput.setHint(R.string.show_to_screen_add_msg);

			textBox.findViewById(R.id.send).setOnClickListener(new SendClickListener(this));
		} else {
			final FrameLayout showToContainer = (FrameLayout) this.rootView.findViewById(R.id.main_show_to_fragment_container);

			this.rootView.findViewById(R.id.pull_to_refresh_wraper).setPadding(0, 0, 0, 0);
			if (this.mainTabActivity != null) {
				this.mainTabActivity.setBottomTabsHidden(true);
			}
			// The top padding equals the height setupTabs gives the top bar it overlays on this
			// container, so the list starts just below it.
			int headerElementHeight = resources.getDimensionPixelSize(R.dimen.top_bar_regular_height);
			showToContainer.findViewById(R.id.pull_to_refresh_wraper).setPadding(0, headerElementHeight, 0, 0);
			this.invitedFollowersWidget = (InviteFollowersWidget) this.rootView.findViewById(R.id.media_upload_invite_followers_widget);
			this.invitedFollowersWidget.findViewById(R.id.invited_bar).setBackgroundDrawable(null);

			Button sendButton = (Button) this.rootView.findViewById(R.id.send_btn);
			// Upper-cases with the default locale, which is why the method suppresses the
			// DefaultLocale lint check.
			sendButton.setText(resources.getString(R.string.show_to_send).toUpperCase());
			sendButton.setOnClickListener(new BackOrCloseClickListener(this));

			this.rootView.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
			// Invite-all is offered only to verified users. setShowToAll then labels the button
			// from the saved flag.
			if (UserSession.getInstance().getMe().isVerified()) {
				this.inviteAllButton = (CheckedTextView) this.rootView.findViewById(R.id.invite_all_btn);
				inviteAllButton.setVisibility(View.VISIBLE);
				inviteAllButton.setOnClickListener(new InviteAllClickListener(this));
				this.setShowToAll(this.showToAll);
			}
		}
		
		return this.rootView;
	}
	
	final public boolean isShowToAll()
	{
		return this.showToAll;
	}
	
	/**
	 * Stores the flag. If the invite-all button exists, it relabels the button and refreshes the
	 * widget. Last, it selects or deselects every row in the adapter. Both null checks let it run
	 * before onCreateView has built the views.
	 */
	void setShowToAll(final boolean val)
	{
		this.showToAll = val;
		if (this.inviteAllButton != null) {
			// The label offers the reverse action: when checked (true), the button reads
			// show_to_no_followers; when unchecked, it reads show_to_all_followers.
			if (val)
				this.inviteAllButton.setText(this.getString(R.string.show_to_no_followers).toUpperCase());
			else
				this.inviteAllButton.setText(this.getString(R.string.show_to_all_followers).toUpperCase());
			this.updateInvitedWidget();
		}
		if (this.usersList != null) {
			this.usersList.getUserAdapter().setSelectAll(val);
		}
	}
	
	@Override
	protected final View createHeaderView()
	{
		// Builds a new top bar on every call. Its search and back buttons get listeners bound to
		// this fragment, and the bar itself gets no click listener.
		this.topBar = new TopBar(this.getActivity());
		this.topBar.setContent(View.inflate(this.getActivity(), R.layout.top_bar_show_to_users, null), null, null);
		this.topBar.setSearchClickListener(new SearchClickListener(this));
		this.topBar.findViewById(R.id.top_bar_back_btn).setOnClickListener(new BackClickListener(this));
		this.topBar.setOnClickListener(null);

		return this.topBar;
	}
	
    public final List<ChannelItem> getSelectedUsers()
    {
    	// Returns null, not an empty list, before the list view exists; updateInvitedWidget treats
    	// null and empty alike.
    	if (this.usersList != null && this.usersList.getUserAdapter() != null) {
    		return this.usersList.getUserAdapter().getSelectedItems();
    	}
    	return null;
    }
	
    @Override
    protected final List<View> getPageViews()
    {
    	return null;
    }
    
    @Override
    public final FeedRequest getScreenInfo()
    {
	    return new FeedRequest(FeedType.SHOW_TO, 0L);
    }
    
	@Override
	protected final void refreshFeed() { /* do nothing */ }
	/**
	 * Requires a RootTabActivity host, since the cast fails with any other activity.
	 */
	@Override
    protected final void onTabsReady()
    {
		 ((RootTabActivity) this.getActivity()).getTopBar().hideActionSheet();
    }
    @Override
	protected final void bindFeed(){}
	@Override
	protected final void onTabChanged(int position){}
	
	@Override
	public final void setupTabs()
	{
		// Inside RootTabActivity the base class builds the tabs. Elsewhere the fragment creates
		// its own header and overlays it on the container at the regular top bar height.
		if (this.hostActivity instanceof RootTabActivity) {
			super.setupTabs();
		} else {
			this.topBar = (TopBar) this.createHeaderView();
			FrameLayout container = (FrameLayout) this.rootView.findViewById(R.id.main_show_to_fragment_container);
			container.addView(this.topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.top_bar_regular_height)));
			this.topBar.findViewById(R.id.top_bar_action_btn).setVisibility(View.VISIBLE);
		}
		// Replays the current tab through the listener, so the top bar, any search counter and the
		// invited widget start in step.
		this.topBarListener.onTabChanged(this.currentTab);
	}
	
	@Override
	public final boolean hasSnapTabs()
	{
		return false;
	}
	
	@Override
	public final boolean hasTopBar()
	{
		return true;
	}
	
	@Override
	public final void onTabHidden()
	{
		// Any failure here, such as a null mainTabActivity, is swallowed so the base call below
		// still runs. The bottom padding matches what handleBackPressed sets when leaving.
		try {
			this.mainTabActivity.setSourceSection(FeedType.SHOW_TO.getWireName());
			this.mainTabActivity.setBottomTabsHidden(false);
            this.rootView.findViewById(R.id.pull_to_refresh_wraper)
                            .setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.text_box_height));
        }
        catch (Exception ignored) { }
		if (this.hostActivity instanceof RootTabActivity) {
			super.onTabHidden();
		}
	}
	
	@Override
	public final boolean handleBackPressed()
	{
		// Deselects every row first, even when the press only closes search.
		this.usersList.getUserAdapter().setSelectAll(false);
		// With a search bar open, the press closes only the search. The full list is reloaded, the
		// bar is removed, and true is returned so the screen stays.
		if (this.topBar.findViewWithTag("search_top_bar_tag") != null) {
			this.usersList.getReloadListener().onReload();
			this.topBar.removeView(this.topBar.findViewWithTag("search_top_bar_tag"));
			this.searchTopBar.getPullToRefresh().onRefreshStateChanged(true);
			return true;
		}
		
		// Without search open, the screen is being left. The bottom tabs return, the list gets
		// bottom room for the text box, and the base class decides the result.
		if (this.mainTabActivity != null) {
			this.mainTabActivity.setSourceSection(FeedType.SHOW_TO.getWireName());
			this.mainTabActivity.setBottomTabsHidden(false);
		}
		this.rootView.findViewById(R.id.pull_to_refresh_wraper).setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.text_box_height));
		return super.handleBackPressed();
	}
	@Override
	protected final boolean shouldShowNewItems()
	{
		return false;
	}
	@Override
	protected final String getFeedName()
	{
		return "show_to_screen";
	}
	@Override
	protected final void onFeedLoaded()
	{
    	//Analytics
    	AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_ENTER, new EventParam("list_name", "show_to_list"));
	}
	public final boolean hasSelectedUsers()
	{
		return this.usersList.getUserAdapter().hasSelection();
	}
	public final TopBar getShowToTopBar()
	{
		return this.topBar;
	}
	
	/**
	 * Does nothing in text box mode, where the widget is never looked up. With show-to-all on, the
	 * widget shows and selects all followers without reading the picks. Otherwise it is visible
	 * only with at least one pick: two picks make it visible, while zero or null hide it.
	 * setInvitedUsers receives the list either way.
	 */
	final void updateInvitedWidget()
	{
		if (this.invitedFollowersWidget != null) {
			if (this.showToAll) {
				this.invitedFollowersWidget.setVisibility(View.VISIBLE);
				this.invitedFollowersWidget.selectAllFollowers();
				return;
			}
			
			final List<ChannelItem> extras = this.getSelectedUsers();
			if (extras == null || extras.isEmpty()) {
				this.invitedFollowersWidget.setVisibility(View.GONE);
			} else {
				this.invitedFollowersWidget.setVisibility(View.VISIBLE);
			}
			this.invitedFollowersWidget.setInvitedUsers(extras);
		}
	}

	/**
	 * Drops every pick, as a back press with a selection does.
	 */
	public final void clearSelectedUsers()
	{
		// Clearing the adapter first means updateInvitedWidget sees no picks and hides the widget,
		// unless show-to-all is on, which keeps it visible.
		this.usersList.getUserAdapter().setSelectedItems(null);
		this.updateInvitedWidget();
	}
}
