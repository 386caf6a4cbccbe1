/*
 * Runs the screen where a logged-in user composes a photo, video or live post: a media thumbnail,
 * a caption with a length limit and hashtag tracking, a location and place picker, invited
 * followers and per-network share toggles. onCreate reads the media either from a shared video
 * (ACTION_SEND) or from an explicit post type plus data URI, picks a layout by screen shape and
 * wires the views. The top-bar action button goes through onClick, which may show a dialog, to
 * submitUpload. Live posts hand a MediaUpload built by buildUploadParams to LiveBroadcastScreen;
 * other posts upload the file in chunks and build and send the MediaUpload once the chunk upload
 * reports success. Share-button state is written through setShareButtonSelected so the button and
 * the session preference always change together.
 */
package com.priberio.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.config.ConfigurationManager;
import com.priberio.database.MeStore;
import com.priberio.global.GlobalContext;
import com.priberio.image.ImageCacheUtil;
import com.priberio.livebroadcast.LiveBroadcastScreen;
import com.priberio.log.ErrorLogger;
import com.priberio.network.NetworkUtils;
import com.priberio.network.places.LongStringPair;
import com.priberio.network.places.PlaceInfo;
import com.priberio.network.places.PlaceLookup;
import com.priberio.network.request.Callback;
import com.priberio.network.request.MediaType;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.LocationResult;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.SocialNetwork;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SafeThread;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.WelcomeScreen;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.hints.MediaUploadHints;
import com.priberio.ui.mention.HashtagMentionWatcher;
import com.priberio.ui.widget.backpresslayout.BackPressListener;
import com.priberio.ui.widget.backpresslayout.FrameLayoutThatInterceptsBackPressWithOpenedSoftKeyboard;
import com.priberio.ui.widget.invitedfollowerswidget.InvitedFollowersListener;
import com.priberio.ui.widget.invitedfollowerswidget.InvitedFollowersWidget;
import com.priberio.ui.widget.topbar.TopBarMediaUploadScreen;
import com.priberio.util2.DisplayUtils;
import com.priberio.util2.SocialHelper;
import com.priberio.video.orientation.Orientation;
import com.priberio.video.orientation.VideoRotationReader;
import com.priberio.widget.FontToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the share buttons and the top-bar action button, and as the
 * invited-followers listener that drives the group icon.
 */
public class MediaUploadScreen extends SmartActivity implements View.OnClickListener, UploadCallback, InvitedFollowersListener {

	private ImageButton shareFacebookButton;
	private ImageButton shareTwitterButton;
	private ImageButton shareVkButton;
	private ImageButton shareOdnoklassnikiButton;
	private ImageButton shareGplusButton;
	/**
	 * Assigned only in the non-wide layout, so it stays null on wide screens; buildUploadParams
	 * checks it before reading the loop state.
	 */
	private MediaUploadScreenLoopButton loopButton;
	/**
	 * Assigned only in the wide-screen layout, where it opens the invited-followers widget and
	 * reflects whether anyone is invited.
	 */
	private ImageButton groupIconButton;
	private EditText captionEditText;
	private TextView captionCounter;
	/**
	 * Holds the uuid reported by the chunk upload and is passed into MediaUpload; on the live path
	 * the params are built before any chunk upload, so it is still unset there.
	 */
	protected String uploadKey;
	private PriberioChannelsOrUsersPicker channelsPicker;
	MediaUploadScreenLocationAndPlacePicker locationPicker;
	private PriberioMe currentUser;

	private TopBarMediaUploadScreen topBar;
	private SharedPreferences preferences;
	/**
	 * One-time confirmation shown to private users; its cancel button clears dialogPending, and
	 * its OK button submits.
	 */
	TwoButtonDialog dialog;
	/**
	 * Guards the action button against repeated submits: it is set on the first accepted click and
	 * cleared only by the dialog's cancel button or by a failure to open the media file in
	 * submitUpload.
	 */
	boolean dialogPending;

	/**
	 * -1 stands for no filter chosen; the value comes from the "chosen_filter_id" extra and goes
	 * into MediaUpload unchanged.
	 */
	private long filterIdValue  = -1;
	/**
	 * -1 means a normal post; any other value marks a reply to that media and switches the caption
	 * limit to the comment limit.
	 */
	private long responseId = -1;

	private FrameLayoutThatInterceptsBackPressWithOpenedSoftKeyboard backPressContainer;
	private ArrayList<PlaceInfo> placesList;
	private String mediaForComment;

	MediaUpload uploadParams;


	private int mediaWidth;
	private int mediaHeight;

	private Uri mediaUri;

	String mediaPath;

	MediaType postType;
	private int rotation;


	/**
	 * Maximum caption length, enforced by a LengthFilter and passed to the hashtag watcher
	 * together with the counter view.
	 */
	private int captionLimit;
	InvitedFollowersWidget invitedFollowersWidget;

	/**
	 * Exists only in the wide layout, where the five share buttons live inside this popup instead
	 * of the main layout.
	 */
	PopupWindow sharePopup;

	private boolean uploading;

	private HashtagMentionWatcher hashtagWatcher;

	/**
	 * Hashtag cap handed to the hashtag watcher; it falls back to 5 when the configuration has no
	 * value.
	 */
	private final int maxHashtags = ConfigurationManager.getInstance().getInt("Upload.MaxUploadMediaHashTag",5);

	/**
	 * Carries the media source name from the intent extras into MediaUpload; it is left unset when
	 * the extra is absent.
	 */
	private final UploadTarget statistics = new UploadTarget();

	/**
	 * Place data either passed in through the intent or fetched by a new PlaceLookup for the media
	 * URI; applyRecommendations and openPlacePicker both read its response.
	 */
	PlaceLookup recommendations;

	/**
	 * Maps the Facebook connection steps onto the button: onStart and onLoading deselect it, with
	 * onStart also showing the failed-auth toast, and onFinish selects it.
	 */
	private PagesListener facebookAuthListener = new PagesListener(){

		@Override
		public final void onStart(){
			setShareButtonSelected(shareFacebookButton, SocialNetwork.FACEBOOK, false);
			Navigation.showToastResource( MediaUploadScreen.this, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG );
		}

		@Override
		public final void onLoading(){
			setShareButtonSelected(shareFacebookButton, SocialNetwork.FACEBOOK, false);
		}

		@Override
		public final void onFinish(){
			setShareButtonSelected(shareFacebookButton, SocialNetwork.FACEBOOK, true);
		}
	};

	/**
	 * Selects the Google+ button on connection, deselects it with a toast on failure, and leaves
	 * resolution handling to the activity's startGplusResolution.
	 */
	private GPlusAuthListener gplusAuthListener = new GPlusAuthListener(this, false){

		@Override
		public final void onConnected(){
			setShareButtonSelected(shareGplusButton, SocialNetwork.GPLUS, true);
		}

		@Override
		public final void onConnectionFailed(){
			Navigation.showToastResource( MediaUploadScreen.this, R.string.gplus_failed_auth_toast_text, Toast.LENGTH_LONG );
			setShareButtonSelected(shareGplusButton, SocialNetwork.GPLUS, false);
		}


		@Override
		public final void onResolutionRequired(){
			MediaUploadScreen.this.startGplusResolution();
		}

	};


	/**
	 * Both outcomes are posted with runOnUiThread, so the button update runs on the main thread
	 * whichever thread delivers the callback.
	 */
	private AuthCallback twitterAuthListener = new AuthCallback(){

		@Override
		public final void onCancel(){
			runOnUiThread( new SafeRunnable(){

				@Override
				public final void safeRun(){
					setShareButtonSelected(shareTwitterButton, SocialNetwork.TWITTER, false);
				}
			});
		}

		@Override
		public final void onAuthorized( final String token, final String clientKey ){
			runOnUiThread( new SafeRunnable(){

				@Override
				public final void safeRun(){
					setShareButtonSelected(shareTwitterButton, SocialNetwork.TWITTER, true);
				}
			});
		}
	};


	private VkontakteAuthCallback vkontakteAuthListener = new VkontakteAuthCallback(){

		@Override
		public final void onAuthFailed() {
			setShareButtonSelected(shareVkButton, SocialNetwork.VKONTAKTE, false);
			Navigation.showToastResource( MediaUploadScreen.this, R.string.vkontakte_failed_auth_toast_text, Toast.LENGTH_LONG );
		}

		@Override
		public final void onAuthSucceeded(){
			setShareButtonSelected(shareVkButton, SocialNetwork.VKONTAKTE, true);
		}
	};


	/**
	 * A failed login deselects the button and shows a toast; a cancelled login leaves the button
	 * and the session preference unchanged.
	 */
	private OdnoklassnikiAuthCallback odnoklassnikiAuthListener = new OdnoklassnikiAuthCallback(){

		@Override
		public final void onAuthFailed(){
			setShareButtonSelected(shareOdnoklassnikiButton, SocialNetwork.ODNOKLASSNIKI, false);
			Navigation.showToastResource( MediaUploadScreen.this, R.string.odno_failed_auth_toast_text, Toast.LENGTH_LONG );
		}

		@Override
		public final void onAuthSucceeded(){
			setShareButtonSelected(shareOdnoklassnikiButton, SocialNetwork.ODNOKLASSNIKI, true);
		}

		@Override
		public final void onAuthCancelled(){
		}
	};

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		// Without a session the screen redirects to the welcome screen and finishes, and none of
		// the fields below are initialised.
		if( !UserSession.getInstance().isLoggedIn() ){
			Navigation.showToastResource( this, R.string.common_login_prompt_text, Toast.LENGTH_LONG );
			Navigation.newActivityBuilder( this, WelcomeScreen.class ).setFinishAfter( true ).start();
		}
		else{

			hashtagWatcher = new HashtagMentionWatcher( this );

			currentUser = UserSession.getInstance().getMe();

			preferences = GlobalContext.getPreferencesFor(MediaUploadScreen.class);

			Intent intent = getIntent();

			Bundle bundle = intent.getExtras();

			// Every later step reads extras, so a missing bundle closes the screen with an error
			// toast.
			if ( bundle == null )
			{
				FontToast.makeFontToast( this, R.string.media_upload_screen_error_while_loading_media_text, Toast.LENGTH_LONG ).show();
				finish();
			}
			else
			{
				String action = intent.getAction();
				String type = intent.getType();

				// Media shared from another app must be a video: a MIME type starting with "video"
				// is accepted, and anything else, a null type included, ends the screen.
				if (Intent.ACTION_SEND.equals(action) && bundle.containsKey(Intent.EXTRA_STREAM))
				{
					if (type != null && type.startsWith("video"))
					{
						postType = MediaType.VIDEO;
						mediaUri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
					}
					else
					{
						FontToast.makeFontToast( this, R.string.media_upload_screen_incorrect_video_file_to_share_text, Toast.LENGTH_LONG ).show();
						finish();
						return;
					}
				}
				else{
					// The "post_type" string must match a MediaType constant name; Enum.valueOf
					// throws on an unknown name and on null.
					postType = MediaType.valueOf( bundle.getString( "post_type" ) );
					mediaUri = intent.getData();
				}

				mediaForComment = bundle.getString( "is_media_for_comment" );

				if(bundle.containsKey( "flurry_statistic_image_source" ))
				{
					statistics.name= bundle.getString( "flurry_statistic_image_source" );
				}

				// Resolves the content URI to a file path, telling the helper whether the media is
				// a video; a null result is handled by the existence check below.
				mediaPath = ImageCacheUtil.getRealPathFromUri(this, mediaUri,postType == MediaType.VIDEO);

				filterIdValue = bundle.getLong( "chosen_filter_id", -1 );

				responseId = bundle.getLong( "response_to_media_id", -1 );

				// For example, a reply gets the "Misc.MaxCommentCharacters" limit, 150 by default,
				// while a new post gets "Upload.MaxCharsCountInMediaCaption", 120 by default.
				if (responseId != -1){
					captionLimit = ConfigurationManager.getInstance().getInt("Misc.MaxCommentCharacters", 150);
				}
				else{
					captionLimit = ConfigurationManager.getInstance().getInt("Upload.MaxCharsCountInMediaCaption", 120);
				}

				// Stops early when the resolved file is gone, so the views, the thumbnail thread
				// and the place lookup below are never set up.
				if ((mediaPath == null) || !fileExists(mediaPath)) {
					FontToast.makeFontToast( this, R.string.media_upload_screen_error_while_loading_media_text, Toast.LENGTH_LONG ).show();
					finish();
				} else {

					boolean isVideo = postType == MediaType.VIDEO;

					boolean wideScreen = DisplayUtils.isWideScreenDevice();

					// The wide layout puts back, group and share icons in the top bar, moves the
					// share buttons into a popup and has no loop button or top-bar view.
					if (wideScreen){

						setContentView( R.layout.media_upload_screen_quadratic_device );

						FrameLayout backBtn = (FrameLayout)findViewById( R.id.top_bar_back_btn );
						backBtn.setOnClickListener( new View.OnClickListener(){

							@Override
							public final void onClick( View v ){
								onBackPressed();
							}
						} );

						groupIconButton = (ImageButton)findViewById( R.id.media_upload_screen_group_icon );
						groupIconButton.setOnClickListener( new View.OnClickListener(){

							@Override
							public final void onClick( View v ){
								invitedFollowersWidget.onClick( invitedFollowersWidget );
							}
						} );

						ImageButton shareIconButton = (ImageButton)findViewById( R.id.media_upload_screen_share_icon );
						shareIconButton.setOnClickListener( new View.OnClickListener(){

							@Override
							public final void onClick( View v ){
								// Toggles the share popup: a second tap on the icon hides it, and
								// otherwise it drops down below the icon.
								if( sharePopup.isShowing() ){
									sharePopup.dismiss();
								}
								else{
									sharePopup.showAsDropDown( v );
								}
							}
						} );

						// The popup view is inflated with no parent because the PopupWindow, not
						// the activity layout, hosts it.
						LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService( LAYOUT_INFLATER_SERVICE );
						View popupView = inflater.inflate( R.layout.popup_window_share_providers, null );
						sharePopup = new PopupWindow( popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
						shareFacebookButton = (ImageButton)popupView.findViewById( R.id.share_on_fb_btn );
						shareTwitterButton = (ImageButton)popupView.findViewById( R.id.share_on_tw_btn );
						shareVkButton = (ImageButton)popupView.findViewById( R.id.share_on_vkontakte_btn );
						shareOdnoklassnikiButton = (ImageButton)popupView.findViewById( R.id.share_on_odnoklassniki_btn );
						shareGplusButton = (ImageButton)popupView.findViewById( R.id.share_on_gplus_btn );

						// The five share-button fields must be assigned before this call, since
						// setupShareButtons reads and configures each of them.
						setupShareButtons();
					}

					else{
						setContentView( R.layout.media_upload_screen );
						topBar = (TopBarMediaUploadScreen)findViewById( R.id.top_bar );
						shareFacebookButton = (ImageButton)findViewById( R.id.share_on_fb_btn );
						shareTwitterButton = (ImageButton)findViewById( R.id.share_on_tw_btn );
						shareVkButton = (ImageButton)findViewById( R.id.share_on_vkontakte_btn );
						shareOdnoklassnikiButton = (ImageButton)findViewById( R.id.share_on_odnoklassniki_btn );
						shareGplusButton = (ImageButton)findViewById( R.id.share_on_gplus_btn );
						loopButton = (MediaUploadScreenLoopButton)findViewById( R.id.media_upload_screen_loop_button );
						loopButton.setListener(this);
						// The loop toggle is offered only for video; for photo and live posts it
						// is removed from the layout.
						loopButton.setVisibility( isVideo ? View.VISIBLE : View.GONE );

						setupShareButtons();
					}

					captionEditText = (EditText)findViewById( R.id.post_caption );
					channelsPicker = (PriberioChannelsOrUsersPicker)findViewById( R.id.channels_or_users_picker );
					locationPicker = (MediaUploadScreenLocationAndPlacePicker)findViewById( R.id.location_and_place_picker );

					backPressContainer = (FrameLayoutThatInterceptsBackPressWithOpenedSoftKeyboard)findViewById(R.id.container_that_intercepts_backpress);
					backPressContainer.setBackPressListener( new BackPressListener()
					{
						@Override
						public void handleBackPress() {
							onBackPressed();
						}
					} );

					// A photo on the standard layout has no loop button, so the share buttons are
					// centred; a video on the wide layout narrows every share button to the tight
					// width.
					if( !isVideo && !wideScreen ){
						LinearLayout shareBarShareButtonsContainer = (LinearLayout)findViewById( R.id.sharing_bar_share_buttons_container );
						RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams)shareBarShareButtonsContainer.getLayoutParams();
						// Passing 0 as the anchor removes the left-alignment rule so that the
						// centring rule can take effect.
						containerLp.addRule( RelativeLayout.ALIGN_PARENT_LEFT, 0 );
						containerLp.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
					}
					else if( isVideo && wideScreen ){
						int buttonWidth = getResources().getDimensionPixelSize( R.dimen.media_upload_screen_share_btn_width_tight );
						shareFacebookButton.getLayoutParams().width = buttonWidth;
						shareTwitterButton.getLayoutParams().width = buttonWidth;
						shareVkButton.getLayoutParams().width = buttonWidth;
						shareOdnoklassnikiButton.getLayoutParams().width = buttonWidth;
						shareGplusButton.getLayoutParams().width = buttonWidth;
					}

					if( MediaUploadHints.getInstance().shouldShowHint() ){
						// Hint text is the title line and the tag line joined by a newline, shown
						// only while MediaUploadHints says the hint is due.
						CharSequence captionHintText =  TextUtils.concat( getText( R.string.media_upload_introduction_hint_title ), "\n", getText( R.string.media_upload_introduction_hint_tag ) );

						captionEditText.setHint( captionHintText );
					}

					String initialCaptionText = null;
					boolean addTagForVideoAndLive = false;

					if( postType == MediaType.VIDEO ){
						addTagForVideoAndLive = ConfigurationManager.getInstance().getBoolean("Misc.ToAddHashtagForVideoInMediaUpload", false );
						initialCaptionText = getResources().getString( R.string.media_upload_screen_caption_initial_video );
					}
					else
						if( postType == MediaType.LIVE ){
							addTagForVideoAndLive = ConfigurationManager.getInstance().getBoolean("Misc.ToAddHashtagForLiveInMediaUpload", false );
							initialCaptionText = getResources().getString( R.string.media_upload_screen_caption_initial_live );

							if( !wideScreen ){
								topBar.init();
							}
					}


					// For example, with the flag on and an initial text of "#video", the caption
					// becomes "#video " and the cursor sits at index 7, just after the trailing
					// space.
					if( addTagForVideoAndLive && !TextUtils.isEmpty( initialCaptionText ) ){
						captionEditText.setText( initialCaptionText + " " );
						captionEditText.setSelection( initialCaptionText.length() + 1 );
					}

					// Media-for-comment text is appended after any initial caption, separated by a
					// space, or used alone when the editor has no text.
					if( mediaForComment != null ){
						Editable text = captionEditText.getText();

						if( text == null ){
							captionEditText.setText( mediaForComment );
						}
						else{
							captionEditText.setText( text + " " + mediaForComment );
						}
					}

					// On the standard layout the widget comes from XML and gets a different
					// upper-case button label for photo and video posts; on wide screens it is
					// created in code with this activity as its listener.
					if (!wideScreen){
						this.invitedFollowersWidget = (InvitedFollowersWidget)findViewById( R.id.media_upload_invite_followers_widget );
						if(postType == MediaType.PHOTO || postType == MediaType.VIDEO ){
							InvitedFollowersWidget widget = invitedFollowersWidget;
							((Button)widget.findViewById( R.id.invite_followers )).setText( widget.getResources().getString( R.string.media_upload_screen_invite_friends_btn_for_non_live_post ).toUpperCase() );
						}
					}
					else{
						this.invitedFollowersWidget = new InvitedFollowersWidget(this, this);
					}


					// Private users get no channel or location picker and, below, no hashtag
					// watcher on the caption.
					if( currentUser.isPrivate() ){
						channelsPicker.setVisibility(View.GONE);
						locationPicker.setVisibility(View.GONE);
					}

					// The LengthFilter cuts off input past captionLimit, so the caption can never
					// exceed the limit, pasted text included.
					captionEditText.setFilters( new InputFilter[]
							{ new InputFilter.LengthFilter( captionLimit )

							} );

				if (!currentUser.isPrivate())
					captionEditText.addTextChangedListener( hashtagWatcher );

				// Decoding the thumbnail runs on a background thread, and only setting the bitmap
				// is posted back to the UI thread; a null bitmap leaves the thumbnail empty.
				new SafeThread(){

					@Override
					public final void doWork(){

					if( postType != MediaType.VIDEO && postType != MediaType.LIVE && mediaPath == null ){
						Navigation.showToastResource( MediaUploadScreen.this, R.string.media_upload_screen_error_while_loading_media_text, Toast.LENGTH_LONG );
						finish();
					}
					else{
						final ImageView mediaThumb = (ImageView)findViewById( R.id.media_thumb );
						final Bitmap bitmap;
						if( postType == MediaType.VIDEO ){
							bitmap = ImageCacheUtil.getVideoThumbnail( getApplicationContext(), mediaPath );
						}
						else{
							// Photos are decoded at a scaled size, with 700 passed as the target,
							// instead of at full resolution.
							bitmap = ImageCacheUtil.decodeScaled(mediaPath, 700);
						}

						if( bitmap != null ){
							runOnUiThread( new Runnable(){

								@Override
								public final void run(){
									// Any exception thrown while setting the bitmap is swallowed,
									// so a failed thumbnail never affects the rest of the screen.
									try{
										mediaThumb.setImageBitmap( bitmap );
									}
									catch( Exception e ){
									}
								}
							} );
						}
					}
				}
				}.start();

					findViewById(R.id.top_bar_action_btn).setOnClickListener( this );

					captionCounter = (TextView)findViewById( R.id.caption_limit_counter );
					// The counter starts at the full limit; the hashtag watcher receives this view
					// in setUp below and updates it as the caption changes.
					captionCounter.setText( String.valueOf( captionLimit ) );

					// Set location picker.
					recommendations = (PlaceLookup)bundle.getSerializable( "channel_and_places_recommendations" );

					// Recommendations passed in with places are applied at once; otherwise a
					// PlaceLookup is started for the media URI, and its callback either applies
					// the result or hides the location picker.
					if( recommendations != null && recommendations.hasPlaces() ){
						applyRecommendations();

					}
					else{
						recommendations = new PlaceLookup( getApplicationContext(), mediaUri, new Callback(){

							@Override
							public final void onDone( ParsedResponse parsedResponse ){
								// The lookup callback is moved to the UI thread before it touches
								// the location picker.
								runOnUiThread( new SafeRunnable(){

									@Override
									public final void safeRun(){
										if( recommendations.hasPlaces() ){
											applyRecommendations();
										}
										else{
											locationPicker.setVisibility( View.GONE );
										}
									}
								} );
							}
						} );
					}

					// Receives the channels picker, the caption editor, its counter, the caption
					// limit and the hashtag cap; a null is passed for its second argument.
					hashtagWatcher.setUp( channelsPicker, null ,captionEditText,captionCounter, captionLimit,maxHashtags);
				}
			}
		}
	}

	/**
	 * Fills the location picker from the lookup response and hides the picker when the response
	 * has no location name or no places.
	 */
	final void applyRecommendations(){
		List<String> groupNames = new ArrayList<String>();
		LocationResult locationResult = recommendations.getResponse();

		for( LongStringPair group : locationResult.groups ){
			groupNames.add( group.label );
		}

		// The response fields are read across as they stand: id becomes the location name, name
		// the address and address the country.
		String locationName = locationResult.id;
		String address = locationResult.name;
		String country = locationResult.address;
		placesList = locationResult.items;

		double latitude = locationResult.latitude;
		double longitude = locationResult.longitude;

		if( locationName != null && placesList != null && !placesList.isEmpty() ){
			
			// The final setup argument is false for a private account and true otherwise; the
			// privacy flag comes from MeStore here, not from currentUser.
			if (MeStore.getInstance().getMe().isPrivate())
				locationPicker.setup( locationName, address, country, placesList, latitude, longitude, false);
			else
				locationPicker.setup( locationName, address, country, placesList, latitude, longitude, true);

		}
		else{
			locationPicker.setVisibility( View.GONE );
		}
	}

	/**
	 * Chooses one of three outcomes: a non-cancelable error dialog when the media file has
	 * disappeared, a hand-off to the live broadcast screen for live posts, or a chunked upload for
	 * all other posts.
	 */
	final void submitUpload(){
		if (( mediaPath == null) || !fileExists( mediaPath )) {

			TwoButtonDialog errorDialog = new TwoButtonDialog( this,
					0,
					R.string.media_upload_screen_media_file_was_deleted,
					R.string.ok,
					0,
					new View.OnClickListener(){

						@Override
						public final void onClick( View v ){
							MediaUploadScreen.this.finish();
						}
					}, null );

			// The error dialog cannot be dismissed by back or by an outside tap, so its OK button,
			// which finishes the screen, is the only way out.
			errorDialog.setCancelBehavior( false, false );
			errorDialog.show();
		}
		else if(postType == MediaType.LIVE)
		{
			// Live posts skip the chunk upload, so the params are built at once and passed on
			// together with the file path.
			buildUploadParams();
			setResult(RESULT_OK);
			
			// Hides the soft keyboard from whatever view has focus before leaving for the
			// broadcast screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getCurrentFocus();
			if (view != null)
			{
				imm.hideSoftInputFromWindow(view.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			Bundle args = new Bundle();
			args.putSerializable( "MEDIA_FILE_METADATA_UPLOADER", uploadParams );
			args.putString( "MEDIA_FILE_PATH_TO_UPLOAD", mediaPath );
			
			// Clears the activities above the broadcast screen in the back stack and finishes this
			// one.
			Navigation.newActivityBuilder( this, LiveBroadcastScreen.class ).clearTop().setExtras( args ).setFinishAfter( true ).start();
		}
		else{
			UploadParams params = null;
			try
			{
				// Opening the media for a chunked upload can throw IOException; that failure is
				// logged, dialogPending is cleared so the user can retry, and the screen stays
				// open.
				params = new UploadParams( postType, mediaPath);
			}
			catch ( IOException e )
			{
				ErrorLogger.logError("MediaUploadScreen", "file path incorrect in UploadChunksRequestParams");
				dialogPending = false;
				Navigation.showToastResource( MediaUploadScreen.this, R.string.media_upload_screen_error_while_loading_media_text, Toast.LENGTH_LONG );
				return;
			}

			// The callback stores the upload uuid first, so that buildUploadParams copies it into
			// MediaUpload before upload() is called.
			new UploadInChunksController(params,new UploadCallback2() {
				@Override
				public void onUploadFinished(boolean isOk, String uuid) {
					uploadKey = uuid;
					if (isOk)
					{
						buildUploadParams();
						uploadParams.upload();
					}
					else
					{
						// A failed chunk upload records a failure analytics event and shows a
						// short toast for non-live posts.
						AnalyticsTracker.getInstance().logEvent( AnalyticsEvent.POST_MEDIA_FAILED );

						if( postType == MediaType.LIVE ){
							GlobalContext.getCurrentTabActivity().startActivity(
									new Intent(GlobalContext.getCurrentTabActivity(), LiveBroadcastScreen.class).
									putExtra( "MEDIA_FILE_METADATA_POST_ERR", (byte)0xff ) );
						}
						else{
							Navigation.showToastResource( MediaUploadScreen.this, R.string.toast_upload_failed, Toast.LENGTH_SHORT );
						}
					}
				}
			} );

			// The start toast shows and the screen closes right away, while the upload keeps going
			// in the controller and finishes in the callback above.
			Navigation.showToastResource( MediaUploadScreen.this, R.string.toast_start_upload, Toast.LENGTH_SHORT );

			MainTabActivity tabActivity = GlobalContext.getCurrentTabActivity();

			if( tabActivity != null )
			{
				tabActivity.markPaused();
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Collects the media size, rotation, share flags, place data, caption and invited users into
	 * uploadParams.
	 */
	final void buildUploadParams(){
		if (postType == MediaType.VIDEO)
		{
			try
			{
				// The "video_metadata" extra is read as width, height and rotation in degrees;
				// without it, those values are read from the file.
				int[] data = this.getIntent().getIntArrayExtra("video_metadata");

				if (data != null)
				{
					this.mediaWidth = data[0];
					this.mediaHeight = data[1];
					int angleRotation = data[2];

					// Rotation is sent as the number of quarter turns.
					if (angleRotation == 90){
						// For example, {1920, 1080, 90} gives width 1920, height 1080 and rotation
						// 1; 180 gives 2, 270 gives 3, and any other angle gives 0.
						this.rotation = 1;
					}
					else if (angleRotation == 270){
						this.rotation = 3;
					}
					else if (angleRotation == 180){
						rotation = 2;
					}
					else{
						this.rotation = 0;
					}
				}else{
					VideoRotationReader metaDataReader = new VideoRotationReader(mediaPath);

					Orientation orientation = metaDataReader.getOrientation();

					// Maps device orientation to quarter turns: buttons down gives 1, buttons up
					// gives 3, buttons left gives 2, and anything else gives 0.
					if (orientation == Orientation.BUTTONS_DOWN){
						this.rotation = 1;
					}
					else if (orientation == Orientation.BUTTONS_UP){
						this.rotation = 3;
					}
					else if (orientation == Orientation.BUTTONS_LEFT){
						this.rotation = 2;
					}
					else
					{
						this.rotation = 0;
					}

					this.mediaWidth = metaDataReader.getWidth();
					this.mediaHeight = metaDataReader.getHeight();
				}
			}
			catch ( Exception e )
			{
			}
		}
		else
		{
			int[] size = readImageSize();

			if (size != null)
			{
				this.mediaWidth = size[0];
				this.mediaHeight = size[1];
			}
			else
			{
				// finish() only schedules the screen to close; the method keeps going and builds
				// the params with the size left unchanged.
				finish();
			}
		}


		boolean facebookShare = shareFacebookButton.isSelected();
		boolean gplusShare = shareGplusButton.isSelected();
		boolean twitterShare = shareTwitterButton.isSelected();
		// The VK and Odnoklassniki buttons are checked for null before being read; they count as
		// not shared when null.
		boolean vkontakteShare = shareVkButton == null ? false : shareVkButton.isSelected();
		boolean odnoklassnikiShare = shareOdnoklassnikiButton == null ? false : shareOdnoklassnikiButton.isSelected();
		// Preloop is set only for video when the loop button exists, which is the standard layout,
		// and is selected.
		boolean isPreloop = (postType == MediaType.VIDEO) && (loopButton != null) && loopButton.isSelected();

		// Place parameters and the place-enabled flag are read from the picker as they are at the
		// moment of building.
		String[] locationsAndPlaces= locationPicker.getPlaceParams();
		boolean enablePlace = locationPicker.isPlaceEnabled();

		uploadParams = new MediaUpload(this.mediaWidth,this.mediaHeight,this.rotation,uploadKey,responseId,
				facebookShare,gplusShare,twitterShare,vkontakteShare,odnoklassnikiShare,
				postType, filterIdValue,
				this.mediaPath,captionEditText.getText().toString(),locationsAndPlaces,enablePlace,invitedFollowersWidget.getInvitedUsers(),invitedFollowersWidget.isShowAllFollowers(),isPreloop,statistics);
	}

	/**
	 * A button shows as selected only when the network is connected and the user's saved share
	 * preference for that network is on.
	 */
	private static void updateShareButton( SocialNetwork social, ImageButton button ){
		if( UserSession.getInstance().isConnected( social ) ){
			button.setSelected( UserSession.getInstance().isShareButtonEnabled( social ) );
		}
		else{
			button.setSelected( false );
		}
	}

	/**
	 * Writes the preference into UserSession before updating the button, so the next screen set up
	 * through updateShareButton shows the same choice.
	 */
	static void setShareButtonSelected( ImageButton shareButton, SocialNetwork social, boolean selected ){
		UserSession.getInstance().setShareButtonEnabled( social, selected );
		shareButton.setSelected( selected );
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Puts focus back on the caption each time the screen resumes.
		captionEditText.requestFocus();
	}

	private int[] readImageSize(){
		ExifInterface exif;

		try{
			exif = new ExifInterface( mediaPath );
		}
		catch( IOException e ){
			return null;
		}

		// A missing EXIF tag reads as the default 0; for example, width 0 with height 800 makes
		// the method return null.
		int width = exif.getAttributeInt( ExifInterface.TAG_IMAGE_WIDTH, 0 );
		int height = exif.getAttributeInt( ExifInterface.TAG_IMAGE_LENGTH, 0 );

		return ( ( width != 0 ) && ( height != 0 ) ) ? new int[]{ width, height } : null;
	}
	/**
	 * Returns false both when the file is absent and when creating or checking the File throws, a
	 * null path included.
	 */
	private static boolean fileExists(String path)
	{
		boolean result = false;
		try
		{
			File file = new File(path);
			result = file.exists();
		}
		catch(Exception e)
		{
		}
		return result;
	}

	@Override
	public void onClick( View v ){
		switch( v.getId() ){
			// Every share button follows the same steps: a selected button is turned off; an
			// unselected one is turned on when the network is already connected, and otherwise a
			// login flow starts whose listener selects the button on success.
			case R.id.share_on_fb_btn:{
				if( shareFacebookButton.isSelected() ){
					setShareButtonSelected( shareFacebookButton, SocialNetwork.FACEBOOK, false );
				}
				else if( UserSession.getInstance().isFacebookSessionOpen() ){
					setShareButtonSelected( shareFacebookButton, SocialNetwork.FACEBOOK, true );
				}
				else{
					connectFacebook( facebookAuthListener );
				}

				break;
			}

			case R.id.share_on_tw_btn:{
				if( shareTwitterButton.isSelected() ){
					setShareButtonSelected( shareTwitterButton, SocialNetwork.TWITTER, false );
				}
				else{
					// Twitter counts as connected when session tokens exist, and VK below when an
					// access token exists.
					boolean twitterConnected = UserSession.getInstance().getTwitterTokens() != null;

					if( twitterConnected ){
						setShareButtonSelected( shareTwitterButton, SocialNetwork.TWITTER, true );
					}
					else{
						connectTwitter( twitterAuthListener );
					}
				}

				break;
			}

			case R.id.share_on_vkontakte_btn:{
				if( shareVkButton.isSelected() ){
					setShareButtonSelected( shareVkButton, SocialNetwork.VKONTAKTE, false );
				}
				else{
					boolean vkontakteConnected = UserSession.getInstance().getVkontakteAccessToken() != null;

					if( vkontakteConnected ){
						setShareButtonSelected( shareVkButton, SocialNetwork.VKONTAKTE, true );
					}
					else{
						connectVkontakte( vkontakteAuthListener );
					}
				}

				break;
			}

			case R.id.share_on_odnoklassniki_btn:{
				if( shareOdnoklassnikiButton.isSelected() ){
					setShareButtonSelected( shareOdnoklassnikiButton, SocialNetwork.ODNOKLASSNIKI, false );
				}
				else{
					if( UserSession.getInstance().isOdnoklassnikiLoggedIn() ){
						setShareButtonSelected( shareOdnoklassnikiButton, SocialNetwork.ODNOKLASSNIKI, true );
					}
					else{
						connectOdnoklassniki( odnoklassnikiAuthListener );
					}
				}

				break;
			}

			case R.id.share_on_gplus_btn:{
				if( shareGplusButton.isSelected() ){
					setShareButtonSelected( shareGplusButton, SocialNetwork.GPLUS, false );
				}
				else if( UserSession.getInstance().isGplusConnected() ){
					setShareButtonSelected( shareGplusButton, SocialNetwork.GPLUS, true );
				}
				else{
					connectGplus( gplusAuthListener );
				}

				break;
			}

			case R.id.top_bar_action_btn: {

				// Without a network connection only a toast is shown, and dialogPending stays
				// unchanged.
				if( NetworkUtils.isNetworkAvailable()){

					if(!dialogPending){
						dialogPending = true;

						// "show_dialog_key" defaults to true and is set to false as the dialog is
						// shown, so a private user sees the confirmation at most once.
						boolean cancelDialog = preferences.getBoolean("show_dialog_key", true);

						// The user is refreshed before the privacy check so that a recent change
						// to the account's privacy is taken into account.
						currentUser.refresh();
						
						if(cancelDialog && currentUser.isPrivate() ){

							dialog = new TwoButtonDialog(this, 0, R.string.mediapage_upload_media_for_the_first_time_dialog, R.string.mediapage_upload_media_for_the_first_time_dialog_cancel_btn, R.string.mediapage_upload_media_for_the_first_time_dialog_ok_btn, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialogPending = false;

								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The dialog's OK path submits without clearing dialogPending;
									// submitUpload either finishes the screen or clears the flag
									// on a file error.
									submitUpload();
								}
							});

							preferences.edit().putBoolean("show_dialog_key", false).apply();
							dialog.show();

						} else {
							submitUpload();
						}
					}
				}
				else{
					Navigation.showToastResource( this, R.string.media_upload_screen_error_no_internet_before_trying_to_upload, Toast.LENGTH_LONG );
				}

				break;
			}
		}
	}

	/**
	 * Opens the place chooser with request code 1, passing the lookup coordinates and location
	 * name and the current places list.
	 */
	public final void openPlacePicker(){
		Bundle bundle = new Bundle();
		bundle.putDouble( "latitude", recommendations.getResponse().latitude );
		bundle.putDouble( "longitude", recommendations.getResponse().longitude );
		bundle.putString( "location_name", recommendations.getResponse().id );
		bundle.putSerializable( "places", placesList );

		Navigation.newActivityBuilder( this, ChoosePlaceScreen.class )
		.setExtras( bundle )
		.setRequestCode( 1 )
		.start();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){
		super.onActivityResult( requestCode, resultCode, data );

		// On success the chosen place is applied and placesList is replaced by the list the
		// chooser returns; any other result clears the place.
		if( requestCode == 1 ){
			if( resultCode == RESULT_OK ){
				PlaceInfo chosenPlace = (PlaceInfo)data.getExtras().getSerializable( "chosen_place" );
				locationPicker.setPlace( chosenPlace );
				placesList = (ArrayList<PlaceInfo>)data.getExtras().getSerializable( "places" );
			}
			else{
				locationPicker.setPlace( null );
			}
		}
		else if(resultCode == 2){
			if(data != null && data.getExtras() != null)
			{
				Bundle extras = data.getExtras();
				boolean isShowToAllSelected = extras.getBoolean("is_show_to_all_selected");
				InvitedUsers invitedUsers = (InvitedUsers) extras.getSerializable("list_of_invited_users");

				this.invitedFollowersWidget.setInvitedUsers(invitedUsers.users,isShowToAllSelected);
			}
		}
	}

	@Override
	public void onBackPressed(){
		// Backing out always reports RESULT_CANCELED; the cancel analytics event is logged unless
		// the uploading flag is set.
		setResult( RESULT_CANCELED );
		if( !uploading ){
			AnalyticsTracker.getInstance().logEvent( AnalyticsEvent.POST_MEDIA_CANCEL );
		}
		super.onBackPressed();
	}

	/**
	 * Syncs every share button with the session and registers this activity as its click listener;
	 * the Google+ button is hidden for live posts.
	 */
	private void setupShareButtons(){
		updateShareButton( SocialNetwork.FACEBOOK, shareFacebookButton );
		shareFacebookButton.setOnClickListener( this );

		if( postType != MediaType.LIVE ){
			updateShareButton( SocialNetwork.GPLUS, shareGplusButton );
			shareGplusButton.setOnClickListener( this );
		}
		else{
			shareGplusButton.setVisibility( View.GONE );
		}

		updateShareButton( SocialNetwork.TWITTER, shareTwitterButton );
		shareTwitterButton.setOnClickListener( this );

		// VK and Odnoklassniki buttons, and their parent containers, are made visible only in the
		// CIS region; elsewhere they keep the visibility set in the layout and get no click
		// listener.
		if( SocialHelper.isCisRegion() ){
			((ViewGroup)shareVkButton.getParent()).setVisibility( View.VISIBLE );
			shareVkButton.setVisibility( View.VISIBLE );
			updateShareButton( SocialNetwork.VKONTAKTE, shareVkButton );
			shareVkButton.setOnClickListener( this );

			((ViewGroup)shareOdnoklassnikiButton.getParent()).setVisibility( View.VISIBLE );
			shareOdnoklassnikiButton.setVisibility( View.VISIBLE );
			updateShareButton( SocialNetwork.ODNOKLASSNIKI, shareOdnoklassnikiButton );
			shareOdnoklassnikiButton.setOnClickListener( this );
		}}

	/**
	 * Mirrors the widget's invited state onto the group icon, which shows as selected while anyone
	 * is invited.
	 */
	@Override
	public final void onHasInvitedChanged( boolean hasInvited ){
		groupIconButton.setSelected( hasInvited );
	}
}
