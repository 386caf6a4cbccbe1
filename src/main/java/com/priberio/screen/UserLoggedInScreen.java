package com.priberio.screen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.adapter.GridOfItemsAdapter;
import com.priberio.adapter.ListOfBigItemsAdapter;
import com.priberio.data.Data;
import com.priberio.data.FavoritesList;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersLargeImagesLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetUserDetails;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

/**
 * This activity is the screen of logged in user.
 * The differences between this screen and UserScreen are:
 *     - It is possible to switch between "My Feed" and "My Favorites"
 *     - This screen contains the "Edit profile" button
 *     - This screen does not contain the "follow" button
 * 
 */
public class UserLoggedInScreen extends ScreenWithSwitchableFeed {
	
	/**
	 * Current tab that is displayed on user screen. 
	 */
	private static ActiveTab activeTab;
	
	/** Button that displays medias that logged in user got as favorites */
	private Button favoritesTabButton;
	/** Button that displays the 'My Feed' tab */
	private Button myFeedTabButton;
	/** Button that on click displays user detail screen */
    private Button editProfileButton;
    
	/** Button that on click displays the list of users that follow this user */
	private Button watchersButton;
	/** View that should display logged in user avatar */
    private View userThumbWrapper;
    /** This view displays the number of posts by this user */
    private TextView mediaNumberView;
    /** This view displays the name of this user */
    private TextView userName;
    /**  This view displays the icon of this user if this user is verified */
    private ImageView verifiedIcon;
    
    /** Image loader that is responsible for rendering user avatar */
    private ImageLoader imageLoader;
    
    /** This field stores information on the current page of medias that was used to populate this screen content */
    private int currentPage = 1;
    
    /** Information on logged in user */
    private User user;
    
    /**
	 * Possible tabs in User Logged-In Screen: "My Feed" and "My Favourites"
	 */
    public enum ActiveTab{
    	MY_FEED,
    	FAVORITES
    }
	
	/**
	 * Perform necessary initializations:
	 * Decide tab that should be opened depending on current saved variable 'activeTab': my feed or my favourites.
	 * If the user is not logged in, the login screen is shown instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// activeTab is static, so the chosen tab outlives this activity and is restored the next
		// time the screen is created; it defaults to My Feed only on the very first creation.
		if(activeTab==null){
			activeTab = ActiveTab.MY_FEED;
		}
		
		// The layout is set before super.onCreate here, so the superclass initialization runs with
		// this screen's views already inflated.
		setContentView(R.layout.user_logged_in_screen);
		
		// Perform necessary initializations
		super.onCreate(savedInstanceState);
		
		// Don't show logged in user screen if the user is not logged in
		if(!UserSession.getInstance().isLoggedIn()){
			
			// In this branch no views, user or image loader are assigned, so nothing below may
			// touch them; onDestroy checks imageLoader for this reason.
			ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
			ScreenStack.getInstance().showLoginScreen(this);
			
		}else{ // Display user logged in screen if the user is logged in.
			
			//User avatar displayed as rounded and most suitable for large screen resolutions.
			imageLoader = new RoundedCornersLargeImagesLoader(getApplicationContext(), R.id.user_avatar);
			// Details of this user must be displayed 
			user = Data.getInstance(getApplicationContext()).getUser(objectId);
			
			// Retrieve views from UserLoggedInScreen layout
			userThumbWrapper = findViewById(R.id.user_avatar_wrapper);
	        editProfileButton = (Button) findViewById(R.id.user_edit_profile_button);
	        watchersButton = (Button) findViewById(R.id.watchers_counter_button);
	        myFeedTabButton = (Button) findViewById(R.id.my_feed_tab);
	        favoritesTabButton = (Button) findViewById(R.id.favorites_tab);
	        
	        mediaNumberView = (TextView) findViewById(R.id.medias_counter);
	        userName = (TextView) findViewById(R.id.user_name);
	        verifiedIcon = (ImageView) findViewById(R.id.verified_icon);
	        // Requires Data to already hold a User for objectId, since the result of getUser is
	        // dereferenced without a check.
	        userName.setText(user.getFullName()); // This information is on the top of the screen
	        
	        // Retrieves details of logged in user from priberioAPI
	        getUserDetails();
	        
	        // On click on the number of watchers opens the list of users who watch the logged in user
	        watchersButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle parameters = new Bundle();
					// The watchers list is opened for the id held by UserDetails, not for
					// objectId.
					parameters.putLong("user_id", Long.valueOf(UserDetails.getInstance(getApplicationContext()).getId()));
					ScreenStack.getInstance().showNewScreen(UserLoggedInScreen.this, ScreenStack.SCREEN_WATCHERS_OF_USERS, parameters);
				}
			});
	        
	        // Draw avatar of logged in user
	        String userThumbUrl = APIConstants.getUserThumbURL(user.getID());
	        userThumbWrapper.setTag(userThumbUrl);
	        imageLoader.displayImage(userThumbUrl, userThumbWrapper);
	        
	        // Open User Details Screen on click 'Edit profile' button
	        editProfileButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ScreenStack.getInstance().showNewScreen(UserLoggedInScreen.this,ScreenStack.SCREEN_EDIT_PROFILE);
				}
			});
	        
	        editProfileButton.setSelected(true); // This is the background of 'Edit Profile' button
	        
	        // This section reacts on click on 'My Feed' tab
	        myFeedTabButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Set My Feed tab to be currently active
					activeTab = ActiveTab.MY_FEED;
					// Change layout of the tabs
					toRefresh = true;
					// The tab is disabled by this call, so a second tap on the active tab does not
					// restart loading.
					chooseMyFeedTab();
					// Must be assigned before initAdapter, which passes it to the new adapter.
					// This value must match the one setScreenWithMediaListType gives for MY_FEED.
					screenWithMediaListType = 1;
					initAdapter(); // Adapter should be reinitialized as it also holds screen type
					// Hide medias, and instead, display loading view and progress bar, till the medias load from server
					hideListViewAndShowProgressBar();
					// If there is currently running another thread from previous tab - stop this thread
					stopAlreadyRunningThread();
					// Start new thread that loads medias for My Feed tab
					startDisplayFeedOfMediaThread();
				}
			});
	        
	        // This section reacts on click on 'My Favorites' tab
	        favoritesTabButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Set My Favorites tab to be currently active
					activeTab = ActiveTab.FAVORITES;
					// Change layout of the tabs
					toRefresh = true;
					chooseFavoritesTab();
					// Must be assigned before initAdapter. This value must match the one
					// setScreenWithMediaListType gives for FAVORITES.
					screenWithMediaListType = 13;
					initAdapter(); // Adapter should be reinitialized as it also holds screen type
					// Hide medias, and instead, display loading view and progress bar, till the medias load from server
					hideListViewAndShowProgressBar();
					// If there is currently running another thread from previous tab - stop this thread
					stopAlreadyRunningThread();
					// Start new thread that loads medias for My Favorites tab
					startDisplayFeedOfMediaThread();
				}
			});
	        
	        // Decide tab that should be opened depending on current saved variable 'activeTab': my feed or my favourites.
	        if(activeTab==ActiveTab.MY_FEED){
	        	// Only the tab buttons are updated here; the medias themselves are loaded by the
	        	// superclass according to activeTab.
	        	chooseMyFeedTab();
	        }else{
	        	chooseFavoritesTab();
	        }

		}// Displays user logged in screen if the user is logged in.
	}// onCreate
	
	@Override
	public void onDestroy() {
		// The image loader is not created when the user is not logged in
		if(imageLoader!=null)
			imageLoader.recycle();
		super.onDestroy();
	}
	
	/**
	 * Update fields user interface if 'My Feed' tab  on UserLoggedIn screen was pressed
	 */
	private void chooseMyFeedTab(){
		// The selected tab is disabled so its click listener cannot fire again, and the other tab
		// is enabled so the user can switch back.
		favoritesTabButton.setSelected(false);
		myFeedTabButton.setSelected(true);
		favoritesTabButton.setEnabled(true);
    	myFeedTabButton.setEnabled(false);
    	favoritesTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabUnselectedFont);
    	myFeedTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabSelectedFont);
	}
	
	/**
	 * Update fields user interface if 'My Favourites' tab  on UserLoggedIn screen was pressed
	 */
	private void chooseFavoritesTab(){
		myFeedTabButton.setSelected(false);
		favoritesTabButton.setSelected(true);
		myFeedTabButton.setEnabled(true);
    	favoritesTabButton.setEnabled(false);
    	myFeedTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabUnselectedFont);
    	favoritesTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabSelectedFont);
	}
	
	/**
	 * When Tab changes, it is necessary to hide medias list, and instead display 
	 * loading view and progress bar, till the medias load from server.
	 */
	private void hideListViewAndShowProgressBar(){
		// switchableFeed can still be null before the first medias are shown; in that case only
		// the loading view is made visible.
		if(switchableFeed!=null)
			switchableFeed.setVisibility(View.INVISIBLE);
		((ViewGroup) findViewById(R.id.loading_view)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * This method updates user personal details.
	 */
	private void populateControls() {
		// Called on the UI thread once fresh details have arrived, so the counters show server
		// values rather than cached ones.
		watchersButton.setText(user.getStringFollowersNum());
        mediaNumberView.setText(user.getStringPostsNum());
        verifiedIcon.setVisibility((user.isVerified())?  View.VISIBLE : View.GONE);
    }
	
	/**
	 * Init proper adapter in UserLoggedInScreen with it's corresponding parameters 
	 */
	@Override
	protected void initAdapter(){
		if(adapter!=null){
			// The presentation differing from the adapter's class means only the list/grid view
			// changed, so the current page is kept. Example: a GridOfItemsAdapter at page 3 with
			// presentation now LISTVIEW gives a ListOfBigItemsAdapter starting at page 3. The same
			// class, as after a tab switch, restarts at page 1.
			boolean isJustFeedTypeSwitched = (getMediasPresentation()==MediasPresentation.LISTVIEW && adapter instanceof GridOfItemsAdapter) || 
					(getMediasPresentation()==MediasPresentation.GRIDVIEW && adapter instanceof ListOfBigItemsAdapter);
			if(isJustFeedTypeSwitched){
				currentPage = adapter.getCurrentPage();
			}else{
				currentPage = 1;
			}
			// Stop loading thumbnails from last adapter 
			adapter.recycle();
		}
		if(getMediasPresentation()==MediasPresentation.LISTVIEW){
			adapter = new ListOfBigItemsAdapter(this, listOfMedia, totalMediasCount, currentPage, screenWithMediaListType, objectId);
		}else{
			adapter = new GridOfItemsAdapter(this, listOfMedia, totalMediasCount, currentPage, screenWithMediaListType, objectId);
		}
	}
	
	/**
	 * Loads current logged in user details from PriberioAPI, and populates the controls after details were received 
	 */
	private void getUserDetails(){
		// The request runs off the UI thread; the user field is replaced here and read later on
		// the UI thread.
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// Get details of logged in user from Priberio API
					GetUserDetails getUserDetailsResponse = new GetUserDetails(getApplicationContext(), user.getID());
					user = getUserDetailsResponse.getLoggedInUser();
					// Store user object (with its followers number and posts number)
					Data.getInstance(getApplicationContext()).proceed(user);
				} catch (NetworkException networkExceptionObj) {
					// If there is a network problem - display error toast on the screen.
					ScreenStack.getInstance().showNetworkErrorToastMessage(handler, UserLoggedInScreen.this);
					// On a network error the controls keep the cached name and the layout defaults
					// for the counters.
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// getLoggedInUser can leave user null, so the controls are only populated
						// when a user came back.
						if(user!=null)
							populateControls();
					}
				});
			}
		};
		thread.start();
	}

	@Override
	protected void initData(boolean loadFromNetwork) throws NetworkException{
		// Reads the static activeTab, so it has to be set before any reload starts. When nothing
		// is returned, listOfMedia and totalMediasCount keep their previous values.
		if(activeTab==ActiveTab.MY_FEED){
			User user = Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, loadFromNetwork);
			if(user!=null){
				listOfMedia = user.getListOfMedia();
				totalMediasCount = user.getMaxNumberOfMedia();
			}
		}else{
			FavoritesList favoritesListObj = Data.getInstance(getApplicationContext()).getFavoritesList(loadFromNetwork);
			// Favorites are taken only when both the list object and its media list exist;
			// otherwise the previous values stay.
			if(favoritesListObj!=null && favoritesListObj.getListOfMedia()!=null){
				listOfMedia = favoritesListObj.getListOfMedia();
				totalMediasCount = favoritesListObj.getMaxNumberOfMedia();
			}
		}
	}
	
	private Runnable getNextPageRunnable = new Runnable(){

		@Override
		public void run() {
			// Fetches the page after the adapter's current one. Example: with page 2 shown, page 3
			// is requested.
			int pageNum = adapter.getCurrentPage()+1;
			try {
				if(activeTab==ActiveTab.MY_FEED){
					User user = Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, pageNum);
					listOfMedia = user.getListOfMedia();
				}else{
					listOfMedia = Data.getInstance(getApplicationContext()).getFavoritesList(pageNum).getListOfMedia();
				}
			} catch (NetworkException e) {
				ScreenStack.getInstance().showNetworkErrorToastMessage(handler, UserLoggedInScreen.this);
				return;
			}
			// Reached only on success; after a network error the adapter keeps its current list.
			adapter.setListOfMedia(listOfMedia);
		}
	};

	@Override
	protected Runnable getNextPageOfMediaRunnable() {
		return getNextPageRunnable;
	}

	@Override
	protected void setScreenWithMediaListType() {
		// 1 and 13 must stay in step with the values assigned in the tab click handlers.
		screenWithMediaListType = 
				activeTab==ActiveTab.MY_FEED? 1 : 13;
	}

	@Override
	protected void setObjectId() {
		// The starting intent must carry a "user_id" extra.
		objectId = getIntent().getExtras().getLong("user_id");
	}

	@Override
	protected boolean isThereCachedListOfMedia(long ID) throws NetworkException {
		// Only the cache is checked (no network) and only for the tab that is active now.
		return activeTab==ActiveTab.MY_FEED? 
				Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, false) != null :
				Data.getInstance(getApplicationContext()).getFavoritesList(false) != null;
	}

	@Override
	protected void getFreshScreenContents() throws NetworkException {
		if(activeTab==ActiveTab.MY_FEED){
			listOfMedia = Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, true).getListOfMedia();
		}else{
			listOfMedia = Data.getInstance(getApplicationContext()).getFavoritesList().getListOfMedia();
		}
	}
	
}// class UserLoggedInScreen
