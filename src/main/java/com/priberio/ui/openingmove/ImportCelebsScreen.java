/*
 * First onboarding step: it lists recommended people to follow and then hands over to the channel
 * import step. onCreate reads celeb and channel lists passed in the intent extras. When either
 * list is missing, it requests it from the discovery endpoints; celebs are rendered once they
 * arrive, and channels are only stored for the next screen. The top-bar button follows the chosen
 * users if there are any and logs whether the user followed or skipped. It then puts the channel
 * list into the extras, starts ImportChannelsScreen and finishes this screen.
 */
package com.priberio.ui.openingmove;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DiscoveryChannelsRequest;
import com.priberio.network.request.DiscoveryPeopleRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.ChannelListResponse;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.listviewadapters.UserListAdapter2;

import java.io.Serializable;
import java.util.List;

public class ImportCelebsScreen extends ImportUsers {

    /**
     * Replaced by an empty Bundle when the intent has no extras, so the skip handler can always
     * store the channel list in it before navigating.
     */
    Bundle extras;
	
	/*#########################
	  #SYSTEM
	  ##################### */
	
    @Override 
    protected final int layoutResId() {return R.layout.import_cool_users_screen;}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        followAllButton = (Button) findViewById(R.id.watch_all_button);
        extras = getIntent().getExtras();
        
        /**************************************************************************************/
        //TODO Must be singleton
        if (extras!=null){
        	// Unchecked casts: the values under these keys must be lists of UserItem and
        	// ChannelItem. A missing key yields null, which triggers the network requests below.
        	celebs   = (List<UserItem>)    extras.getSerializable("get_attached_celeb_list");
        	channels = (List<ChannelItem>) extras.getSerializable("get_attached_channel_list");
        } else {
        	extras = new Bundle();
        }        
        /**************************************************************************************/
        
        //Request celebs
        if (celebs==null || celebs.isEmpty()){
            showProgress(true);
            new DiscoveryPeopleRequest(new Callback() { @Override
				public final void onDone(ParsedResponse parsedResponse) {
            		// A null response or an empty item list leaves celebs as it was, so nothing is
            		// rendered, but the progress indicator is still hidden on the UI thread.
            		final UserPageResponse response = (UserPageResponse) parsedResponse;
                    if (response!=null && response.getItems() != null && !response.getItems().isEmpty())
                    {
                        celebs = UserChannelMapper.toUserItems(response.getItems());
                    }

                    runOnUiThread(new SafeRunnable() {@Override
						public final void safeRun() {
                    		if (celebs!=null && !celebs.isEmpty()) {
                                renderCelebs();
                            }
                    		
                    		hideProgress();
                        }
                    });
                }
            });
        } else {
            renderCelebs();
        }
        
        //Request channels
        if (channels==null || channels.isEmpty()){
            // Channels are fetched with no progress indicator and no rendering, only to hand them
            // to ImportChannelsScreen. If skip is pressed before this returns, the list passed on
            // is null and the next screen makes its own request.
            new DiscoveryChannelsRequest(new Callback() {@Override
				public final void onDone(ParsedResponse parsedResponse) {
            		final ChannelListResponse response = (ChannelListResponse) parsedResponse;
                    if (response!=null && response.getItems() != null && !response.getItems().isEmpty())
                    {
                        channels = UserChannelMapper.toChannelItems(response.getItems());
                    }
                }
            });
        }

        followAllButton.setOnClickListener(followAllListener);
        
        View skipButton = findViewById(R.id.top_bar_action_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {@Override
			public final void onClick(View view) {
        		
        		// Following is decided only by whether any user id has been collected in
        		// followedUserIds.
        		boolean isFollow = (followedUserIds!=null && followedUserIds.size() > 0);
        		if (isFollow){
        			trackFollowEvent(AnalyticsEvent.SIGNUP_FOLLOW_RECOMMENDED_USERS);
        		} else {
        			trackEvent(AnalyticsEvent.SIGNUP_SKIP_FOLLOW_RECOMMENDED_USERS);
        		}

                if (isFollow)
                {
                    followSet(followedUserIds);
                }
                // The list is stored as a Serializable so ImportChannelsScreen can read it back
                // under the same key; a null list is stored as null.
                extras.putSerializable("get_attached_channel_list", (Serializable)channels);
                Navigation.newActivityBuilder(ImportCelebsScreen.this, ImportChannelsScreen.class).setExtras(extras).setFinishAfter(true).start();
            }
        });
    }
    
    /*#########################
    #VISUAL & ACTIONS
    ##################### */
    
    @Override
	protected final void setItemFollowState(ViewGroup v, int state, boolean clicked){
    	((Button)v.findViewById(R.id.follow_btn)).setSelected(state==1);
        // Mode 1 marks the button selected and every other mode leaves it unselected, while the
        // full mode and the clicked flag go to UserListAdapter2 to style the button's container.
        UserListAdapter2.updateFollowButton((ViewGroup)v.findViewById(R.id.follow_btn).getParent(), state, clicked, this);
    };
        
    final void renderCelebs(){
    	if (celebs!=null){
	        // At most 100 celebs are shown. With 3 celebs, index 0 is flagged first and index 2
	        // last; a single celeb is flagged both first and last.
	        int size = Math.min(100, celebs.size());
	        
	        for (int i=0; i<size; i++) {
	        	addUserItem(celebs.get(i),false, i==0, i==size-1);
	        }
    	}
    }

	
}
