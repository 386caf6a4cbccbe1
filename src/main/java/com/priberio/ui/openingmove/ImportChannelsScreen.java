/*
 * Onboarding step that lists recommended channels, lets the user pick some, follows them in one
 * request and then moves on to the share teaser or the main tabs. onCreate takes the channel list
 * from the intent extras, or from the discovery endpoint when none was passed. renderChannels
 * inflates one row per channel into listContainer. Row taps and the inherited follow-all listener
 * record choices in the follow sets. The top-bar button logs the choice, shows progress and sends
 * followedChannelIds through followSet to followIds. When that request returns, the local
 * following count is raised and navigateOnAfterFollow picks the next screen, forwarding the same
 * extras.
 */
package com.priberio.ui.openingmove;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DiscoveryChannelsRequest;
import com.priberio.network.request.FollowedChannelsRequest2;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.network.conversation.ChannelListResponse;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SocNetwksCompatScreen;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.listviewadapters.ChannelListAdapter;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.DisplayUtils;

import java.util.List;
import java.util.TreeSet;

public class ImportChannelsScreen extends ImportUsers {	

    Bundle extras;

	 /*#########################
	  #SYSTEM
	  ##################### */
	
	@Override 
	protected final int layoutResId(){ return R.layout.import_channels_screen; }
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // listContainer and inflater must be set before renderChannels runs, which can happen
        // synchronously later in this method.
        listContainer = (LinearLayout) findViewById(R.id.channels_items_layout);
        inflater      = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        followAllButton  = (Button) findViewById(R.id.watch_all_channels_button);
        
        followAllButton.setOnClickListener(followAllListener);
        // A TreeSet keeps ids unique and sorted, so repeated adds of one id do not change its size
        // and followSet emits the ids in ascending order.
        followedChannelIds = new TreeSet<Long>();
        extras = getIntent().getExtras();
        
        
        /**************************************************************************************/
        //TODO Must be singleton
        if (extras!=null){
        	// Unchecked cast: the value under this key must be a list of ChannelItem. It is the
        	// list ImportCelebsScreen stores before starting this screen.
        	channels = (List<ChannelItem>) extras.getSerializable("get_attached_channel_list");
        } else {
        	extras = new Bundle();
        }
        /**************************************************************************************/
        
        if (channels==null || channels.isEmpty()){
            showProgress(true);
            
            // On an empty or null response nothing is rendered, but progress is still hidden on
            // the UI thread.
            new DiscoveryChannelsRequest(new Callback() {@Override
				public final void onDone(ParsedResponse parsedResponse) {
                    final ChannelListResponse response = (ChannelListResponse) parsedResponse;
                    if (response!=null && response.getItems() != null && !response.getItems().isEmpty())
                    {
                        channels = UserChannelMapper.toChannelItems(response.getItems());
                    }
                    
                    runOnUiThread(new SafeRunnable() {@Override
						public final void safeRun() {
                    		if (channels != null && !channels.isEmpty())
                            {
                                renderChannels();
                            }
                            hideProgress();
                        }
                    });
                }
            });
        } 
        else
        {
            renderChannels();
        }
      
        
        View skipButton = findViewById(R.id.top_bar_action_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {@Override
			public final void onClick(View view) {            
            	
            	// Only the size of followedChannelIds decides whether the follow or the skip event
            	// is logged.
            	boolean isFollow = (followedChannelIds!=null && followedChannelIds.size() > 0);
        		if (isFollow){
        			trackFollowEvent(AnalyticsEvent.SIGNUP_FOLLOW_RECOMMENDED_CHANNELS);
        		} else {
        			trackEvent(AnalyticsEvent.SIGNUP_SKIP_FOLLOW_RECOMMENDED_CHANNELS);
        		}

            	// The set is sent even when it is empty, as a zero-length array. Progress stays
            	// visible until the followIds callback hides it and navigates away.
            	showProgress(true);
            	followSet(followedChannelIds);
            }
        });
    }
	
    /*#########################
    #VISUAL & ACTIONS
    ##################### */
        
    final void renderChannels(){
    	if (channels!=null){
    		// At most 200 rows are built; isFirst and isLast only control the outer padding below.
    		final int size = Math.min(200, channels.size());
    		
    		for (int j=0; j<size; j++) {
    			ChannelItem item = channels.get(j);
    			final boolean isFirst = j==0;
    			final boolean isLast  = j==size-1;
    			
                // Inflating with a null parent ignores the row root's own layout params, so the
                // row takes listContainer's defaults when it is added.
                View v = inflater.inflate(R.layout.list_channel_item, null);
                final TextView text = (TextView) v.findViewById(R.id.channel_name);
                final TextView counters = (TextView) v.findViewById(R.id.channel_counters);
                final Button followButton = (Button) v.findViewById(R.id.follow_btn);
                final ViewGroup mostExternalLayout = (ViewGroup) v.findViewById(R.id.channel_item_most_external_container);
                
                final Resources resources = getResources();
                
                followButton.setSelected(false);
                // Every row starts in the unfollowed look, whatever the user already follows.
                ChannelListAdapter.updateFollowButton((ViewGroup)followButton.getParent(), false, this);

                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The current state comes from followedChannelIds; setFollowed then adds
                        // or removes the id there and moves the local following count by one.
                        final boolean wasSelected = followedChannelIds.contains(item.id);
                        followedUserIds.add(item.id);
                        setFollowed(item, !wasSelected);
                        followButton.setSelected(!wasSelected);
                        ChannelListAdapter.updateFollowButton((ViewGroup)v.getParent(), !wasSelected, ImportChannelsScreen.this);
                    }
                });
                
                // Counts are narrowed to int for the text helpers. For example, 12 posts and 340
                // followers become the two localized phrases joined by " / ".
                int countPosts = (int) item.postsCount;
                int countFollows = (int) item.followersCount;
                String postsText = CommonUtils.getPostsText(resources, countPosts) + " / " + CommonUtils.getFollowersText(resources, countFollows);
                counters.setText(postsText);
                text.setText(item.name);
                
                
                
                /***********************************
                 *MARGIN around first#last list items
                 ***********************************/
                int externalPadding = resources.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
                int top = 0, bottom = 0;

                // Because of the else-if, a one-row list counts as first and gets top padding
                // only.
                if (isFirst){ //for first item expand top (like ':before' in web)
                	top = externalPadding;
                } else if (isLast){
                	bottom = externalPadding;
                }
                // Side padding is applied to every row; only the first row gets extra top space
                // and only the last row extra bottom space.
                mostExternalLayout.setPadding(externalPadding, top, externalPadding, bottom);
                
                listContainer.addView(v);
            }
    	}
    }
  
    
    /*#########################
    #ACTIONS
    ##################### */
    
    @Override
	protected final void setItemFollowState(ViewGroup v, int state, boolean clicked) {
    	// Only mode 1 counts as followed; modes 0 and 2 both render as unfollowed.
    	final boolean isSelected = state==1;
    	((Button) v.findViewById(R.id.follow_btn)).setSelected(isSelected);
        ChannelListAdapter.updateFollowButton((ViewGroup)v.findViewById(R.id.follow_btn).getParent(), isSelected, this);
    };
	
    @Override
	protected final void followIds(final long[] ids) {
    	// The ids array is the request payload. The callback moves its view work onto the UI
    	// thread through SafeRunnable.
    	new FollowedChannelsRequest2(new Callback() {
    		@Override
    		public final void onDone(ParsedResponse parsedResponse) {
                final ApiResult response = (ApiResult) parsedResponse;
    			runOnUiThread(new SafeRunnable() {
                    @Override
					public final void safeRun() {
                        //fix counters
                        if (response != null && response.success && ids!=null && ids.length!=0)
                        {
                            // The count rises by the number of ids sent only on a reported success
                            // with at least one id. For example, 3 followed channels add 3.
                            currentUser.setFollowingCount(currentUser.getFollowingCount() + ids.length);
                        }
                        
                        // Progress is hidden and navigation happens whatever the result, so a
                        // failed or null response still leaves this screen.
                        hideProgress();
                        navigateOnAfterFollow();
                    }
                });
            }
        }, ids);
    }
    
    private void navigateOnAfterFollow ()
    {
        Class activityClass;
        // The teaser is chosen only on screens that are not small and when SocNetwksCompatScreen
        // reports support; otherwise the user goes straight to the main tabs.
        if(!DisplayUtils.isSmallScreen() && SocNetwksCompatScreen.isSupported(getApplicationContext()))
        {
            activityClass = FacebookTeaserActivity.class;
        }
        else 
        {
            activityClass = MainTabActivity.class;
        }
        
        Navigation.newActivityBuilder(this, activityClass).setExtras(extras).setFinishAfter(true).start();
    }
	
}
