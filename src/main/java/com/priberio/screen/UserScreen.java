package com.priberio.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersLargeImagesLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetUserDetails;
import com.priberio.request.UnWatchUser;
import com.priberio.request.WatchUser;
import com.priberio.screen.clicklistener.VerifySignStatusOnClickListener;

/**
 * This activity is the screen of any user except logged in user.
 * The differences between this screen and UserLoggedInScreen are:
 *     - This screen contains the "follow" button
 *     - There are no "My Feed" and "My Favorites" tabs
 * 
 */
public class UserScreen extends ScreenWithSwitchableFeed {
	
	/**
	 * Same key that setObjectId reads and the watchers click handler writes.
	 */
	public static final String USER_ID = "user_id";
	
	/** Button that on click displays the list of users that watch this user */
    private Button watchersButton;
    /** Button that on click watches this user  */
    private Button watchButton;
    /** View that should display this user avatar */
    private View userThumbWrapper;
    /** This view displays the number of posts by this user */
    private TextView mediaNumberView;
    /** This view displays the name of this user */
    private TextView userName;
    /**  This view displays the icon of this user if this user is verified */
    private ImageView verifiedIcon;
    
    /** Image loader that is responsible for rendering user avatar */
    private ImageLoader imageLoader;
    
    /** Information on user */
    private User user;
	
	/**
	 * Create a new instance of UserScreen
	 * 
	 * Perform necessary initializations, display the cached user details
	 * and request fresh details of this user.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Perform necessary initializations
		super.onCreate(savedInstanceState);
		
		// Unlike UserLoggedInScreen, the layout is set after super.onCreate.
		setContentView(R.layout.user_screen);
		
		//User avatar displayed as rounded and most suitable for large screen resolutions.
		imageLoader = new RoundedCornersLargeImagesLoader(getApplicationContext(), R.id.user_avatar);
		// Details of this user must be displayed 
		user = Data.getInstance(getApplicationContext()).getUser(objectId);
		if (user == null) {
			// Known by id only (a notification's user): the details below fill it in.
			user = Data.getInstance(getApplicationContext()).proceedUserWithoutDetails(new User(objectId));
		}
		
		// Retrieve views from UserScreen layout
		userThumbWrapper = findViewById(R.id.user_avatar_wrapper);
        watchButton = (Button) findViewById(R.id.user_watch_button);
        watchersButton = (Button) findViewById(R.id.watchers_counter_button);
        
        mediaNumberView = (TextView) findViewById(R.id.medias_counter);
        verifiedIcon = (ImageView) findViewById(R.id.verified_icon);
        userName = (TextView) findViewById(R.id.user_name);
        // Requires Data to already hold a User for objectId; the name is shown from the cache
        // before fresh details arrive.
        userName.setText(user.getFullName()); // This information is on the top of the screen
        
        // User details obtained by request should populate follow button which is by default disabled
        watchButton.setEnabled(false);
        
        // Request user details from PriberioAPI
        getUserDetails();
        
        // Draw avatar of this user
        String userThumbUrl = APIConstants.getUserThumbURL(user.getID());
        userThumbWrapper.setTag(userThumbUrl);
        imageLoader.displayImage(userThumbUrl, userThumbWrapper);
		
		// On click on follow button the user is watched or unwatched, for logged in users
		watchButton.setOnClickListener(new VerifySignStatusOnClickListener(){
			@Override
			public void onClickOfLoggedInUser(View view) {
				// Toggle watching once the user details are known
				if(user!=null){
					// The direction of the toggle depends on the followed flag, which only changes
					// after a successful request.
					if(user.isFollowed()){
						unWatchUser();
					}else{
						watchUser();
					}
				}
			}
		});
        
        // On click on the number of watchers opens the list of users who watch this user
        watchersButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle parameters = new Bundle();
				parameters.putLong("user_id", user.getID());
				ScreenStack.getInstance().showNewScreen(UserScreen.this, ScreenStack.SCREEN_WATCHERS_OF_USERS, parameters);
			}
		});
	}// onCreate
	
	@Override
	public void onDestroy() {
		// imageLoader is created unconditionally in onCreate, so it is not checked for null here.
		imageLoader.recycle();
		super.onDestroy();
	}
	
	/**
	 * This method updates user personal details.
	 */
	private void populateControls() {
		// Update user details information
		watchButton.setEnabled(true);
		// Text, style and selected state all follow isFollowed and must be changed together.
		if(user.isFollowed()){
			watchButton.setText(R.string.user_screen_unwatch_btn_text); // depending on state
			watchButton.setTextAppearance(getApplicationContext(), R.style.UserScreenUnWatchButtonFont);
			watchButton.setSelected(true);
		}else{
			watchButton.setText(R.string.user_screen_watch_btn_text);  // depending on state
			watchButton.setTextAppearance(getApplicationContext(), R.style.UserScreenWatchButtonFont);
			watchButton.setSelected(false);
		}
		userName.setText(user.getFullName()); // populate user name field
        watchersButton.setText(user.getStringFollowersNum());
        mediaNumberView.setText(user.getStringPostsNum());
        verifiedIcon.setVisibility((user.isVerified())?  View.VISIBLE : View.GONE);
        // After this screen was populated hide the progress bar on the watch button
        hideProgressBarOnWatchButton();
    }
	
	/**
	 * Shows the progress bar on the 'Watch' button
	 */
	private void showProgressBarOnWatchButton(){
		try{
			// The progress bar is looked up among the watch button's siblings; if it is missing,
			// the exception is swallowed and the button keeps its text.
			View progressBar = ((View)watchButton.getParent()).findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.VISIBLE);
			// The text is cleared so only the progress bar shows; callers set the text again when
			// the request finishes.
			watchButton.setText("");
		}catch(Exception any){
			// If failed just ignore and don't show progress bar, and button text remain the same 
		}
	}
	
	/**
	 * Hides the progress bar on the 'Watch'  button
	 */
	private void hideProgressBarOnWatchButton(){
		try{
			View progressBar = ((View)watchButton.getParent()).findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.INVISIBLE);
		}catch(Exception any){
			// If failed just ignore.
		}
	}
	
	/**
	 * Loads user details (photos number and follow number) from PriberioAPI,
	 * and populates the controls after details were received 
	 */
	private void getUserDetails(){
		Thread thread = new Thread(){
			@Override
			public void run() {
				final User freshUser;
				try {
					// Get details of this user from Priberio API
					freshUser = new GetUserDetails(getApplicationContext(), user.getID()).getUser();
				} catch (NetworkException networkExceptionObj) {
					// If there is a network problem - display error toast on the screen.
					ScreenStack.getInstance().showNetworkErrorToastMessage(handler, UserScreen.this);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(freshUser!=null){
							user = freshUser;
							populateControls();
						}
					}
				});
			}
		};
		thread.start();
	}
	
	/**
	 * Follow button is pressed and it is necessary to send a request to PriberioAPI
	 * to follow current user.
	 */
	private void watchUser(){		
		// Disabled while the request is in flight so that a second tap cannot send a second
		// request; it is re-enabled on the UI thread when the request ends.
		watchButton.setEnabled(false);
		showProgressBarOnWatchButton();
		Thread thread = new Thread(){
			public void run() {
				final WatchUser watchUserObject = new WatchUser(getApplicationContext(), user.getID());
				final boolean requestResult = watchUserObject.getRequestResult();
				int buttonNewTextResource;
				int buttonNextTextStyle;
				if(requestResult){
					// The followed flag flips only on success, so on failure the button goes back
					// to the watch text and the flag is unchanged.
					user.toggleFollowed();
					buttonNewTextResource = R.string.user_screen_unwatch_btn_text;
					buttonNextTextStyle = R.style.UserScreenUnWatchButtonFont;
				}else{
					buttonNewTextResource = R.string.user_screen_watch_btn_text;
					buttonNextTextStyle = R.style.UserScreenWatchButtonFont;
				}
				// Copied into final locals because the anonymous Runnable can only capture final
				// local variables.
				final int textResource = buttonNewTextResource;
				final int textStyle = buttonNextTextStyle;
				runOnUiThread(new Runnable() {
					public void run() {
						watchButton.setText(textResource);
						watchButton.setEnabled(true);
						if(requestResult){
							// The count is adjusted locally instead of being fetched again.
							// Example: 10 followers become 11.
							user.setFollowersNum(user.getFollowersNum() + 1);
							watchersButton.setText(user.getStringFollowersNum());
							watchButton.setSelected(true);
						}else{
							watchButton.setSelected(false);
						}
						watchButton.setTextAppearance(getApplicationContext(), textStyle);
						hideProgressBarOnWatchButton();
					}
				});
			}
		};
		thread.start();
	}
	
	
	/**
	 * UnWatch button is pressed and it is necessary to send a request to PriberioAPI
	 * to Unwatch current user.
	 */
	private void unWatchUser(){
		watchButton.setEnabled(false);
		showProgressBarOnWatchButton();
		Thread thread = new Thread(){
			public void run() {
				final UnWatchUser unWatchUser = new UnWatchUser(getApplicationContext(), user.getID());
				final boolean requestResult = unWatchUser.getRequestResult();
				int buttonNewTextResource;
				int buttonNextTextStyle;
				if(requestResult){
					user.toggleFollowed();
					buttonNewTextResource = R.string.user_screen_watch_btn_text;
					buttonNextTextStyle = R.style.UserScreenWatchButtonFont;
				}else{
					buttonNewTextResource = R.string.user_screen_unwatch_btn_text;
					buttonNextTextStyle = R.style.UserScreenUnWatchButtonFont;
				}
				final int textResource = buttonNewTextResource;
				final int textStyle = buttonNextTextStyle;
				runOnUiThread(new Runnable() {
					public void run() {
						watchButton.setText(textResource);
						watchButton.setEnabled(true);
						if(requestResult){
							// The local count drops by one. Example: 11 followers become 10.
							user.setFollowersNum(user.getFollowersNum() - 1);
							watchersButton.setText(user.getStringFollowersNum());
							watchButton.setSelected(false);
						}else{
							watchButton.setSelected(true);
						}
						watchButton.setTextAppearance(getApplicationContext(), textStyle);
						hideProgressBarOnWatchButton();
					}
				});
			}
		};
		thread.start();
	}
	
	@Override
	protected void initData(boolean loadFromNetwork) throws NetworkException{
		User user = Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, loadFromNetwork);
		if(user!=null){
			listOfMedia = user.getListOfMedia();
			totalMediasCount = user.getMaxNumberOfMedia();
		}
	}

	@Override
	protected Runnable getNextPageOfMediaRunnable() {
		return getNextPageRunnable;
	}
	
	private Runnable getNextPageRunnable = new Runnable(){

		@Override
		public void run() {
			try {
				// Fetches the page after the adapter's current one; on a network error the adapter
				// is not updated.
				User user = Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, adapter.getCurrentPage()+1);
				listOfMedia = user.getListOfMedia();
			} catch (NetworkException e) {
				ScreenStack.getInstance().showNetworkErrorToastMessage(handler, UserScreen.this);
				return;
			}
			adapter.setListOfMedia(listOfMedia);
		}
	};

	@Override
	protected void setScreenWithMediaListType() {
		// This screen only shows the user's own medias, the same type as My Feed on
		// UserLoggedInScreen.
		screenWithMediaListType = 1;
	}

	@Override
	protected void setObjectId() {
		objectId = getIntent().getExtras().getLong("user_id");
	}

	@Override
	protected boolean isThereCachedListOfMedia(long ID) throws NetworkException {
		return Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, false)!=null;
	}

	@Override
	protected void getFreshScreenContents() throws NetworkException {
		listOfMedia = Data.getInstance(getApplicationContext()).getUserWithMedia(objectId, true).getListOfMedia();
	}
	
}// class UserScreen
