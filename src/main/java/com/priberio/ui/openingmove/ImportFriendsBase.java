/*
 * Shared base for onboarding screens where the user picks people or channels to follow. It holds
 * the selections as two id sets and keeps the current user's following count in step with them
 * through setFollowed. It also provides a pair of follow-all and unfollow-all listeners that swap
 * places on the follow-all button. Subclasses supply the layout id, how a row shows its follow
 * state, and how a batch of ids is followed; followSet turns a selection into an array for that
 * last step. onStop may pause fetching and refreshes the current user, and back presses are
 * ignored.
 */
package com.priberio.ui.openingmove;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.SmartActivity;

import java.util.List;
import java.util.TreeSet;

public abstract class ImportFriendsBase extends SmartActivity {
    
    protected LayoutInflater inflater;
    protected ViewGroup listContainer;    
    protected TreeSet<Long> followedUserIds;
    protected TreeSet<Long> followedChannelIds;
    protected List<UserItem> celebs;
    protected List<ChannelItem> channels;
    protected List activeItems;
    protected Button followAllButton;
    boolean showingCelebs;
    protected PriberioMe currentUser;

    /*#########################
    #SYSTEM
    ##################### */
    
    abstract protected int layoutResId();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; setFollowed and onStop use it without a null check.
        currentUser  = UserSession.getInstance().getMe();
    }
    
    /*
     * Tracking for click 'SKIP'
     */
    protected static void trackEvent(AnalyticsEvent analyticsEvent){
		AnalyticsTracker.getInstance().logEvent(analyticsEvent);
    }
    
    /*
     * Tracking for click 'Follow Channels' or 'Follow Celebrities'
     */
    protected final void trackFollowEvent(AnalyticsEvent analyticsEvent){
    	// Nothing is logged when the follow-all button is absent. The reported count is always the
    	// size of followedUserIds, and follow_all mirrors the button's selected state.
    	if (followAllButton!=null){
    		AnalyticsTracker.getInstance().logEvent(analyticsEvent, 
    				new EventParam("number_of_users_followed", String.valueOf(followedUserIds.size())),
    				new EventParam("follow_all", followAllButton.isSelected() ? "yes" : "no"));
    	}
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // Fetching is paused only if the user already follows something, but the user record is
        // updated on every stop.
        if (currentUser.isFollowingAnyChannelOrUser()) FetchingManager.getInstance().setPaused(true);
        currentUser.update();
    }
    
    /*#########################
    #ACTIONS
    ##################### */
    
	protected final void setFollowed(Object item, boolean value){
		// Any item that is not a UserItem is cast to ChannelItem, so only these two types may be
		// passed.
		final boolean changed;
		if (item instanceof UserItem) {
			if (value) changed = followedUserIds.add(((UserItem)item).id);
			else       changed = followedUserIds.remove(((UserItem)item).id);
		} else {
			if (value) changed = followedChannelIds.add(((ChannelItem)item).id);
			else       changed = followedChannelIds.remove(((ChannelItem)item).id);
		}

        // The counter changes by one only when the set actually changed.
        if (changed && value) currentUser.setFollowingCount(currentUser.getFollowingCount() + 1);
        else if (changed)     currentUser.setFollowingCount(currentUser.getFollowingCount() - 1);
    }
	
	View.OnClickListener followAllListener = new View.OnClickListener() { @Override
		public final void onClick(View v) {
    	
    	// The layout id the subclass returns picks the list: the channel layout selects channels,
    	// and any other layout selects celebs.
    	if (layoutResId() == R.layout.import_channels_screen){
    		showingCelebs = false;
    		activeItems = channels; 
    	} else {
    		showingCelebs = true;
    		activeItems = celebs;
    	}
    	
    	if (activeItems!=null){
	    	// Row i of listContainer must show item i, so rows have to be added in list order from
	    	// child 0.
	    	for (int i=0, size=activeItems.size(); i<size; i++) {
	    		if (showingCelebs){
	    			final UserItem item = celebs.get(i);
	    			setFollowed(item, true);
	    			// Private users get mode 2 with clicked set; others get mode 1.
	    			updateItemView((ViewGroup)listContainer.getChildAt(i), item.isPrivate ? 2 : 1, item.isPrivate);
	    		} else {
	    			final ChannelItem item = channels.get(i);
	    			setFollowed(item, true);
	    			updateItemView((ViewGroup)listContainer.getChildAt(i), 1, false);
	    		}
	    	}
	    	
	        // The button only flips when a list exists; after that, follow-all and unfollow-all
	        // alternate on each tap.
	        followAllButton.setSelected(true);
	        followAllButton.setOnClickListener(unfollowAllListener);
	        followAllButton.setText(getString(R.string.opening_move_unfollow_all));
    	}
    }};

    View.OnClickListener unfollowAllListener = new View.OnClickListener() { @Override
		public final void onClick(View v) {
    	
    	if (layoutResId() == R.layout.import_channels_screen){
    		showingCelebs = false;
    		activeItems = channels; 
    	} else {
    		showingCelebs = true;
    		activeItems = celebs;
    	}
    	
        // activeItems is read here without a null check; this listener is only installed after
        // follow-all ran with a non-null list.
        for (int i=0, size=activeItems.size(); i<size; i++) {
        	if (showingCelebs){
        		final UserItem item = celebs.get(i);
        		setFollowed(item, false);
        	} else {
        		final ChannelItem item = channels.get(i);
        		setFollowed(item, false);
        	}
            
            updateItemView((ViewGroup)listContainer.getChildAt(i), 0, false);
        }

        followAllButton.setSelected(false);
        followAllButton.setOnClickListener(followAllListener);
        followAllButton.setText(getString(R.string.opening_move_follow_all));
    }};
    
    protected abstract void setItemFollowState(ViewGroup itemLyt, int mode, boolean clicked);
    
    /**
     * Routes the listeners' view updates through the subclass hook, which decides what each mode
     * looks like.
     */
    protected final void updateItemView(ViewGroup itemViewGroup, int mode, boolean clicked) {
    	setItemFollowState(itemViewGroup, mode, clicked);
    }
	
    /*
     * Convert set to array and follow the ids
     */
	protected final void followSet(TreeSet<Long> idsSet){
		
		// The TreeSet is iterated in ascending order, so {42, 7} becomes [7, 42]. An empty set
		// gives a zero-length array that is still passed to followIds.
		final long[] idsArr =  new long[idsSet.size()];
        int counter = 0;
        for (long itemId : idsSet){
            idsArr[counter] = itemId;
            ++counter;
        }
        
        followIds(idsArr);
	}
	
	abstract protected void followIds(final long[] ids);
	
    /**
     * The empty body keeps the back key from closing these screens.
     */
    @Override
    public void onBackPressed()
    {
       //do nothing
    }
}
