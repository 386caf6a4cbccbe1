/*
 * Runs a text search in one of four categories (people, channels, places or media), chosen by a
 * row of tab buttons, and shows the results in one list. A tab click, the search button or the
 * keyboard's search action leads to performSearchByTabId. That starts a background thread which
 * fetches results, builds row views and posts them to the UI thread. Each thread's id is stored in
 * currentThreadId before it starts, and isValidThread checks it together with activeTabId, so
 * results from an older search or a tab the user has left are dropped. People, channel and place
 * rows are prebuilt views served by UniversalAdapter from listOfViews, while media results get a
 * ListOfSmallItemsAdapter of their own.
 */
package com.priberio.screen;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.adapter.ListOfSmallItemsAdapter;
import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.Place;
import com.priberio.data.ScreenStack;
import com.priberio.data.SearchMediasList;
import com.priberio.data.User;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.ThumbsImageLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetSearchListOfChannels;
import com.priberio.request.GetSearchListOfPlaces;
import com.priberio.request.GetSearchListOfUsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchScreen extends ScreenWithContextMenu implements View.OnClickListener {	
	private Button allTheTabs[];

	private Button mediasTab;
	private Button channelsTab;
	private Button placesTab;
	private Button peopleTab;
	private Button searchButton;
		
	private ListView listView;	
	private BaseAdapter adapter;
	
	private View searchingView;
	private View noResultsFoundView;
	
	private EditText searchInput;
	
	private LayoutInflater inflater;
	/**
	 * View id of the selected tab button. It is also the search category, because
	 * performSearchByTabId and isValidThread switch on these button ids.
	 */
	private int activeTabId;	
	/**
	 * Created only by the first place or user search that returns results, so either may stay
	 * null. onDestroy recycles only those that exist.
	 */
	private ImageLoader placeIconsLoader;
	private ImageLoader userThumbsLoader;
	
	/**
	 * Prebuilt row views that UniversalAdapter reads. It is null when no list has been shown,
	 * replaced by displaySearchResults, and emptied in place when a new search starts.
	 */
	private List<View> listOfViews;
	
	/**
	 * Id of the only thread whose results may still be shown. Each start method sets it to the
	 * thread it creates; onClick sets -1 on empty input, which matches no thread because thread
	 * ids are positive, so any running search is ignored.
	 */
	private long currentThreadId;
		
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.search_screen);
		
	    inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    mediasTab = (Button) this.findViewById(R.id.medias_tab);
	    channelsTab = (Button) this.findViewById(R.id.channels_tab);
	    placesTab = (Button) this.findViewById(R.id.places_tab);
	    peopleTab = (Button) this.findViewById(R.id.people_tab);
	    searchButton = (Button) this.findViewById(R.id.search_button);
	    
	    listView = (ListView) this.findViewById(R.id.list);	    
	    searchingView = this.findViewById(R.id.loading_view);
	    noResultsFoundView = this.findViewById(R.id.no_results_found);
	    

	    searchInput = (EditText) this.findViewById(R.id.search_input);

	    // OnClickListeners
	    peopleTab.setOnClickListener(this);
	    mediasTab.setOnClickListener(this);
	    channelsTab.setOnClickListener(this);
	    placesTab.setOnClickListener(this);
	    searchButton.setOnClickListener(this);
	    // The keyboard search key reruns the active tab's search. Unlike onClick it does not check
	    // for empty text. Returning true consumes the action; other actions return false and get
	    // the default handling.
	    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					performSearchByTabId(activeTabId);
					result = true;
				}
				
				return result;
			}
		});
	    
        // set specific tab width for every device size		
		int displayWidthPixels = this.getResources().getDisplayMetrics().widthPixels;
		
		// Splits the width into quarters. With a width of 1082 pixels, 270.5 rounds to 271, the
		// three tabs take 813 and media gets 1082 - 813 = 269, so the four always add up to the
		// full width whatever the rounding.
		int oneTabWidthPixels = Math.round((float) displayWidthPixels/4);		
		
		peopleTab.setWidth(oneTabWidthPixels);
		channelsTab.setWidth(oneTabWidthPixels);
		placesTab.setWidth(oneTabWidthPixels);		
		mediasTab.setWidth(displayWidthPixels - (oneTabWidthPixels*3));
        
        // ListView and its data handling
		adapter = new UniversalAdapter();
		// Starts with an empty UniversalAdapter; getCount returns 0 while listOfViews is null.
		listView.setAdapter(adapter);
		
		// Must be filled before the chooseTab call below, which loops over this array to restyle
		// every tab.
		allTheTabs = new Button[] { mediasTab, channelsTab, placesTab, peopleTab	};
		
		// people is default tab here		
		chooseTab(R.id.people_tab);
    }
        
    /**
     * Recycles only the loaders that a search created, before the activity is torn down.
     */
    @Override
	protected void onDestroy() {
	    if (placeIconsLoader!=null) {
	    	placeIconsLoader.recycle();
	    }
	    
	    if (userThumbsLoader!=null) {
	    	userThumbsLoader.recycle();
	    }
		
		super.onDestroy();
	}

	/**
	 * Hides the keyboard of the search field's window; called when results arrive so the keyboard
	 * does not cover the list.
	 */
	private void hideSoftKeyboard() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);    
    }
    
    /**
     * Marks tabId active and restyles all tabs. The chosen tab is also disabled, so it cannot be
     * clicked again and onClick only gets tab clicks that change the tab. Changing activeTabId
     * also makes any running search for another tab fail isValidThread.
     */
    private void chooseTab(int tabId) {
    	activeTabId = tabId;
    	    	
    	// select appropriate tab button    	
    	for (Button tab : allTheTabs) {   
 
    		if (tab.getId()==tabId) {
    			tab.setSelected(true);
    			tab.setEnabled(false);
	   	     
    			tab.setTextAppearance(this.getApplicationContext(), R.style.SearchScreenSelectedFont); 
			
    		 } else {
    			 tab.setSelected(false);
    			 tab.setEnabled(true);
    			 
    			 tab.setTextAppearance(this.getApplicationContext(), R.style.SearchScreenUnselectedFont);		 
    		} 	    		 
    		
    		// set tab icon according to its state
    		tab.setCompoundDrawablesWithIntrinsicBounds(0, this.mapTabIdToDrawableId(tab.getId(), tab.isSelected()), 0, 0);
	   	}    	   	
    }
    
    /**
     * Picks the pressed ("down") or normal ("up") icon for a tab. An unknown id leaves 0, which
     * setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
     */
    private int mapTabIdToDrawableId(int tabId, boolean isActiveTab) {
    	int result = 0;
    	
    	switch (tabId) {
    	
    		case R.id.people_tab:
    			result = isActiveTab ? R.drawable.search_people_down : R.drawable.search_people_up;
    			break;    	
    		case R.id.channels_tab:
    			result = isActiveTab ? R.drawable.search_channels_down : R.drawable.search_channels_up;
    			break;    			
    		case R.id.places_tab:
    			result = isActiveTab ? R.drawable.search_places_down : R.drawable.search_places_up;
    			break;    			
    		case R.id.medias_tab:
    			result = isActiveTab ? R.drawable.search_media_down : R.drawable.search_media_up;
    			break;    			
    	}
    	
    	    	
    	return result;
    }
      
	/**
	 * The search button is mapped to the active tab's id, so both paths go through
	 * performSearchByTabId. A tab click first switches tabs, then searches the new category if the
	 * field holds text.
	 */
	@Override
	public void onClick(View v) {
		int clickedButtonId = v.getId();
		
		if (clickedButtonId==R.id.search_button) {
			clickedButtonId = activeTabId;
		} else {
			chooseTab(v.getId());
		}
		
		// Empty text cancels instead of searching: resetting currentThreadId makes every running
		// thread fail isValidThread, and a fresh empty adapter clears the list.
		if (TextUtils.isEmpty(searchInput.getText().toString())) {
			// if search input empty cancel the search
			currentThreadId = -1;
			listOfViews = null;
			searchingView.setVisibility(View.GONE);
			noResultsFoundView.setVisibility(View.GONE);
			adapter = new UniversalAdapter();
			listView.setAdapter(adapter);
		} else {
			performSearchByTabId(clickedButtonId);
		}
	}
	
	/**
	 * Dispatches on a tab button id; any other id starts nothing.
	 */
	public void performSearchByTabId(int clickedButtonId) {
		
		switch (clickedButtonId) {
			case R.id.people_tab:
				startSearchPeople();
				break;
			case R.id.channels_tab:
				startSearchChannels();
				break;
			case R.id.places_tab:
				startSearchPlaces();
				break;
			case R.id.medias_tab:
				startSearchMedia();
				break;	
			default:
				break;
		}
	}
	
	private void startSearchPlaces() {
		this.hidePreviousViewsAndShowProgressView();
						
		// Three validity checks guard the work: after the request returns, after the row views are
		// built, and again on the UI thread, since the user may switch tabs or start a new search
		// at any point. Only the last check decides whether results are shown; the earlier ones
		// skip building and posting.
		Thread getSearchResults = new Thread() {
			public void run() {				
				GetSearchListOfPlaces getSearchListOfPlaces = new GetSearchListOfPlaces(SearchScreen.this.getApplicationContext(), searchInput.getText().toString());	
				List<Place> listOfPlaces = getSearchListOfPlaces.getListOfPlaces();
				// Kept for the check on the UI thread, where Thread.currentThread() would be the
				// UI thread instead.
				final long threadId = Thread.currentThread().getId();
				
				if (isValidThread(Thread.currentThread().getId(), R.id.places_tab)) {
					// this needs to running only if "real" search (same string as entered in search input) is not canceled  					
					List<View> placesView = initPlacesViews(listOfPlaces);	
					
					if (isValidThread(Thread.currentThread().getId(), R.id.places_tab)) {
						// this needs to running only if "real search is not canceled  
						
						runOnUiThread(new Runnable() {	
							@Override
							public void run() {
								if (isValidThread(threadId, R.id.places_tab)) {
									displaySearchResults(placesView);
								}
							}
						});
					}
				}
			}
		};
		
		// Set before start, so the thread's own checks already see its id. A later search
		// overwrites it and so supersedes this one.
		currentThreadId = getSearchResults.getId();		
		getSearchResults.start();
	}
	
	/**
	 * Builds one clickable row per place. It returns null for a null or empty list, which
	 * displaySearchResults shows as "no results".
	 */
	private List<View> initPlacesViews(List<Place> listOfPlaces) {
		
		List<View> result = null;
		
		if (listOfPlaces!=null && !listOfPlaces.isEmpty()) {
			result = new ArrayList<View>();		
			
			if (placeIconsLoader==null) {
				placeIconsLoader = new ThumbsImageLoader(this.getApplicationContext(), R.id.place_thumb);
			}
			
			for (final Place place : listOfPlaces) {
		    	
		    	View viewToAdd = inflater.inflate(R.layout.place_item, null);
		    	
		    	TextView placeName = (TextView)viewToAdd.findViewById(R.id.place_name);
		    	TextView postsNum = (TextView)viewToAdd.findViewById(R.id.posts_number);
		    	View placeThumbWrapper = viewToAdd.findViewById(R.id.place_thumb_wrapper);
		    	
		    	placeName.setText(place.getName());		    	
		    	// Post count text, then a space, then the localized suffix string.
		    	postsNum.setText(new StringBuilder(String.valueOf(place.getStringPostsNum())).append(" ").append(this.getResources().getString(R.string.place_posts_number_end_text)).toString());    		    	
		    	
		    	viewToAdd.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						long placeId = place.getID();
						
						// The place screen code and the place id are handed to ScreenStack as they
						// stand.
						ScreenStack.getInstance().showNewScreen(SearchScreen.this, ScreenStack.SCREEN_PLACE, placeId);
					}
				});
		    			    	
		    	String placeIconUrl = place.getIconUrl();
		    	
		    	// Tags the thumbnail wrapper with its URL before the loader is asked to display
		    	// into that view.
		    	placeThumbWrapper.setTag(placeIconUrl);		    		    	
		    	placeIconsLoader.displayImage(placeIconUrl, placeThumbWrapper);
		    	
		    	result.add(viewToAdd);
		    }
			
			// Rows are shown in the reverse order of the fetched list.
			Collections.reverse(result);
		}
		
		return result;
	}	
	
	/**
	 * Same three-check flow as startSearchPlaces, for users on the people tab.
	 */
	private void startSearchPeople() {
		this.hidePreviousViewsAndShowProgressView();
						
		Thread getSearchResults = new Thread() {
			public void run() {				
				GetSearchListOfUsers getSearchListOfChannels = new GetSearchListOfUsers(SearchScreen.this.getApplicationContext(), searchInput.getText().toString());	
				
				List<User> listOfUsers = getSearchListOfChannels.getListOfUsers();
				final long threadId = Thread.currentThread().getId();
				
				if (isValidThread(Thread.currentThread().getId(), R.id.people_tab)) {
					// this needs to running only if "real" search (same string as entered in search input) is not canceled  					
					List<View> usersViews = initUsersViews(listOfUsers);	
					if (isValidThread(Thread.currentThread().getId(), R.id.people_tab)) {
						// this needs to running only if "real search is not canceled  
						
						runOnUiThread(new Runnable() {	
							@Override
							public void run() {
								if (isValidThread(threadId, R.id.people_tab)) {
									displaySearchResults(usersViews);
								}
							}
						});
					}
				}
			}
		};
		
		currentThreadId = getSearchResults.getId();		
		getSearchResults.start();
	}	
	
	/**
	 * One row per user with name, follower count and post count; null on null or empty input. The
	 * thumbnail URL is built from the user id by APIConstants.
	 */
	private List<View> initUsersViews(List<User> listOfUsers) {
		
		List<View> result = null;
		
		if (listOfUsers!=null && !listOfUsers.isEmpty()) {
			result = new ArrayList<View>();
			
			
			if (userThumbsLoader==null) {
				userThumbsLoader = new UserThumbsImageLoader(this.getApplicationContext(), R.id.user_thumb);
			}
		    
		    for (final User user : listOfUsers) {
		    	
		    	View viewToAdd = inflater.inflate(R.layout.user_item_search_screen, null);
		    	
		    	TextView userFullName = (TextView)viewToAdd.findViewById(R.id.user_name);
		    	TextView followersNumber = (TextView)viewToAdd.findViewById(R.id.number_of_watchers);
		    	TextView mediasNumber = (TextView)viewToAdd.findViewById(R.id.number_of_medias);
		    	View userThumbWrapper = viewToAdd.findViewById(R.id.user_thumb_wrapper);

		    	userFullName.setText(user.getFullName());
		    	followersNumber.setText(user.getStringFollowersNum());
		    	mediasNumber.setText(user.getStringPostsNum());
		    	
		    	viewToAdd.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						long username = user.getID();
						
						// The user screen code and the user id are handed to ScreenStack as they
						// stand.
						ScreenStack.getInstance().showNewScreen(SearchScreen.this, ScreenStack.SCREEN_USER, username);
					}
				});
		    	
		    	String userThumbUrl = APIConstants.getUserThumbURL(user.getID());		    	
		    	
		    	userThumbWrapper.setTag(userThumbUrl);		    		    	
		    	userThumbsLoader.displayImage(userThumbUrl, userThumbWrapper);
		    	
		    	result.add(viewToAdd);
		    }
		    
		    // Reversed like the place rows; channel rows keep the fetched order.
		    Collections.reverse(result);
		}
		
		return result;
	}
	
	/**
	 * Same three-check flow as startSearchPlaces, for channels.
	 */
	private void startSearchChannels() {
		this.hidePreviousViewsAndShowProgressView();
							
		Thread getSearchResults = new Thread() {
			public void run() {
				GetSearchListOfChannels getSearchListOfChannels = new GetSearchListOfChannels(SearchScreen.this.getApplicationContext(), searchInput.getText().toString());	
				
				List<Channel> listOfChannels = getSearchListOfChannels.getListOfChannels();	
				final long threadId = Thread.currentThread().getId();
				
				if (isValidThread(Thread.currentThread().getId(), R.id.channels_tab)) {
					// this needs to running only if "real" search (same string as entered in search input) is not canceled  					
					List<View> channelsViews = initChannelsViews(listOfChannels);	
					if (isValidThread(Thread.currentThread().getId(), R.id.channels_tab)) {
						// this needs to running only if "real search is not canceled  
						
						runOnUiThread(new Runnable() {	
							@Override
							public void run() {
								if (isValidThread(threadId, R.id.channels_tab)) {
									displaySearchResults(channelsViews);
								}
							}
						});
					}
				}
			}
		};	
		
		currentThreadId = getSearchResults.getId();		
		getSearchResults.start();
	}
	
	/**
	 * One row per channel; null on null or empty input. Channel rows use no image loader: each
	 * gets a swatch in the channel's background colour and opens the channel through Utils when
	 * clicked.
	 */
	private List<View> initChannelsViews(List<Channel> listOfChannels) {
		
		List<View> result = null;		
		
		if (listOfChannels!=null && !listOfChannels.isEmpty()) {
			result = new ArrayList<View>();
			
			for (final Channel channel : listOfChannels) {        	
				
		    	
		    	View viewToAdd = inflater.inflate(R.layout.channel_item_search_screen, null);
		    	
		    	ImageView channelColor = (ImageView)viewToAdd.findViewById(R.id.channel_color);
		    	TextView channelName = (TextView)viewToAdd.findViewById(R.id.channel_name);
		    				    	
		    	PaintDrawable paintDrawable = new PaintDrawable(channel.getBackgroundColor());
		    	// Radius in pixels, rounding the swatch's corners.
		    	paintDrawable.setCornerRadius(5);
		    	
		    	channelColor.setBackgroundDrawable(paintDrawable);
		    	
		    	channelName.setText(channel.getName());		    	
		    	
		    	viewToAdd.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						Utils.openChannelScreen(SearchScreen.this, channel);
					}
				});
		    	
		    	result.add(viewToAdd);
		    }
		}
		
		return result;
	}
	
	/**
	 * Unlike the other searches, this one fetches through the Data singleton and builds no views.
	 * So there is one check before posting and one on the UI thread.
	 */
	private void startSearchMedia() {
		this.hidePreviousViewsAndShowProgressView();				
					
		Thread getSearchResults = new Thread() {
			public void run() {
				SearchMediasList getSearchListOfMedia = Data.getInstance(SearchScreen.this.getApplicationContext()).getSearchMedias(searchInput.getText().toString());
				final long threadId = Thread.currentThread().getId();
				
				if (isValidThread(Thread.currentThread().getId(), R.id.medias_tab)) {
					// this needs to running only if "real" search (same string as entered in search input) is not canceled  
					
					runOnUiThread(new Runnable() {	
						@Override
						public void run() {
							if (isValidThread(threadId, R.id.medias_tab)) {
								displaySearchResultsForMedias(getSearchListOfMedia);
							}
						}
					});
				}
			}
		};	
		
		currentThreadId = getSearchResults.getId();		
		getSearchResults.start();	
	}
	
	/**
	 * Runs on the UI thread before each search thread starts. Emptying listOfViews in place and
	 * notifying makes a UniversalAdapter report no rows while the progress view shows.
	 */
	private void hidePreviousViewsAndShowProgressView() {
		searchingView.setVisibility(View.VISIBLE);	    
		noResultsFoundView.setVisibility(View.GONE);	    	    
		listView.setVisibility(View.GONE);
		// clear previous results before starting new search
		if (listOfViews!=null && !listOfViews.isEmpty()) {
			listOfViews.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Media results get their own ListOfSmallItemsAdapter, built from the list and the maximum
	 * count in SearchMediasList; listOfViews is left as it was. A null result, a null list or an
	 * empty list shows the "no results" view.
	 */
	private void displaySearchResultsForMedias(SearchMediasList getSearchListOfMedia) {
		this.hideSoftKeyboard();
		
		// make search results (or "not found" message) visible
		noResultsFoundView.setVisibility(View.GONE);	    
		searchingView.setVisibility(View.GONE);
		
		if (getSearchListOfMedia!=null && getSearchListOfMedia.getListOfMedia()!=null && !getSearchListOfMedia.getListOfMedia().isEmpty()) {
			adapter = new ListOfSmallItemsAdapter(this, getSearchListOfMedia.getListOfMedia(), getSearchListOfMedia.getMaxNumberOfMedia(), 1, 15, 0L);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		} else {			
			noResultsFoundView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A new UniversalAdapter is installed on every call. listOfViews is replaced only for
	 * non-empty results; otherwise it keeps its earlier emptied or null value and only the "no
	 * results" view appears.
	 */
	private void displaySearchResults(List<View> newListOfViews) {
		this.hideSoftKeyboard();
		
		// make search results (or "not found" message) visible
		noResultsFoundView.setVisibility(View.GONE);
		searchingView.setVisibility(View.GONE);	    
		adapter = new UniversalAdapter();
		listView.setAdapter(adapter);
		
		if (newListOfViews!=null && !newListOfViews.isEmpty()) {	
			listOfViews = newListOfViews;			
			adapter.notifyDataSetChanged();    
			listView.setVisibility(View.VISIBLE);	
		} else {   
			noResultsFoundView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A search thread may act only while it is the latest one started and its tab is still active.
	 * This is called from background threads and from the UI thread.
	 */
	private boolean isValidThread(long threadId, int tabId) {		
		return (this.activeTabId == tabId && this.currentThreadId==threadId);
	}
	
	/**
	 * Serves the prebuilt views in listOfViews as they are. getView ignores convertView, getItem
	 * returns null because each row carries its own click handling, and the item id is the
	 * position.
	 */
	private class UniversalAdapter extends BaseAdapter { 
		@Override
		public int getCount() {
			return listOfViews == null ? 0 : listOfViews.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return listOfViews.get(position);
		}
	}
	
}
