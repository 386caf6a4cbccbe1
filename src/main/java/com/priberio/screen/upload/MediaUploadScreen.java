/*
 * Gets one photo or video from the camera, the gallery, a video picker or a share from another
 * app, then lets the user add a description, channels, a location or place and Facebook or Twitter
 * sharing before handing everything to UploadMedia. onCreate picks the media source and launches
 * it, and every result comes back through onActivityResult. For a media result, onActivityResult
 * resolves a local file path, inflates the layout and starts a background thread that fetches
 * recommended channels, nearby places and a location name. That thread posts back to the
 * main-thread handler to fill the channel list and location controls. Child screens for filters,
 * place, channels and description return through onActivityResult and update the shared fields
 * that the publish button later packs into a Bundle.
 */
package com.priberio.screen.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.util2.ImageRotator;
import com.priberio.location.LocationHelper;
import com.priberio.util2.CommonUtils;
import com.priberio.data.Channel;
import com.priberio.data.ChannelItemInUploadScreen;
import com.priberio.data.Data;
import com.priberio.data.FourSquarePlace;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.ThumbsImageLoader;
import com.priberio.imageloader.Utils;
import com.priberio.request.APIConstants;
import com.priberio.request.GetUploadRecommendations;
import com.priberio.request.StoreFacebookToken;
import com.priberio.request.StoreTwitterCredentials;
import com.priberio.request.upload.UploadMedia;
import com.priberio.screen.RecycableActivity;
import com.priberio.screen.customviews.ShareLocationCheckBox;
import com.priberio.socialnetwork.facebook.Facebook;
import com.priberio.socialnetwork.facebook.GetFacebookToken;
import com.priberio.socialnetwork.facebook.OnFacebookAuthenticationEndListener;
import com.priberio.socialnetwork.twitter.GetTwitterCredentials;
import com.priberio.socialnetwork.twitter.OnTwitterAuthenticationEndListener;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;
import com.priberio.video.MpegMetadataReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of a single upload, filled in stages by onCreate, onActivityResult, the
 * recommendations thread and the click listeners. Most view fields stay null until
 * onActivityResult has inflated the layout after a successful media result, so code that runs
 * before that point must not touch them.
 */
public class MediaUploadScreen extends RecycableActivity {
	
	/**
	 * Says how the location is attached to the upload. Only initPlaceControl sets it, and it stays
	 * null until then. Publishing adds place JSON only in the PLACE state, and only while the
	 * share-location checkbox is selected.
	 */
	private enum LocationState {
		ONLY_LOCATION, PLACE, DISABLED
	}
	
	/**
	 * Keeps the selected flag for one share button and swaps that button's icon and text style to
	 * match. The publish listener reads the flag through isSelected, not any state of the view.
	 */
	private class SocialNetworkButtonWrapper {
		private boolean isSelected;
		private int iconSelectedResId;
		private int iconUnselectedResId;
		private ViewGroup buttonWrapper;
		
		public SocialNetworkButtonWrapper(ViewGroup buttonWrapper, int iconSelectedResId, int iconUnselectedResId) {
			this.buttonWrapper = buttonWrapper;
			this.iconSelectedResId = iconSelectedResId;
			this.iconUnselectedResId = iconUnselectedResId;
		}
		
		/**
		 * Looks up the icon and text children by id on every call, so the wrapped layout must
		 * contain both R.id.icon and R.id.text.
		 */
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
			if (isSelected) {
				((ImageView)buttonWrapper.findViewById(R.id.icon)).setImageResource(iconSelectedResId);
				((TextView)buttonWrapper.findViewById(R.id.text)).setTextAppearance(getApplicationContext(), R.style.MediaUploadScreenPostToSocialNetworkSelectedFont);
			} else {
				((ImageView)buttonWrapper.findViewById(R.id.icon)).setImageResource(iconUnselectedResId);
				((TextView)buttonWrapper.findViewById(R.id.text)).setTextAppearance(getApplicationContext(), R.style.MediaUploadScreenPostToSocialNetworkUnselectedFont);
			}
		}
		
		public boolean isSelected() {
			return this.isSelected;
		}
	}
	
	// code - no place chosen, only the location is used
	private final static String NOT_AVAILABLE_LOCATION_CODE = "-1";
	// code - user did not allow application to use his coordinates.
	private final static String DISABLED_LOCATION_CODE = "-2";

	/**
	 * These codes serve two roles. Callers pass them in the MEDIA_ORIGIN_CODE extra to say where
	 * the media comes from, and onCreate reuses the same value as the startActivityForResult code.
	 * The two share codes are never launched as activities; onCreate passes them straight to
	 * onActivityResult.
	 */
	public static final int SHOOT_PHOTO_REQUEST_CODE = 1;
	public static final int SHOOT_VIDEO_REQUEST_CODE = 2;
	public static final int UPLOAD_PHOTO_REQUEST_CODE = 3;
	public static final int UPLOAD_VIDEO_REQUEST_CODE = 4;
	public static final int APPLY_FILTER_REQUEST_CODE = 5;
	public static final int SHARE_PHOTO_REQUEST_CODE = 6;
	public static final int SHARE_VIDEO_REQUEST_CODE = 7;
	private static final int CHOOSE_MORE_CHANNELS_REQUEST_CODE = 8;
	private static final int CHOOSE_PLACE_REQUEST_CODE = 9;
	private static final int COMPOSE_DESCRIPTION_REQUEST_CODE = 10;
	
	/**
	 * Caps how many rows initListControl shows, counting chosen channels first. Chosen channels
	 * are always listed even past the cap. With 2 chosen, one unchosen row is added; with 4
	 * chosen, no unchosen rows are added.
	 */
	private static final int MAX_NUMBER_OF_UNCHOSEN_CHANNELS_DISPLAYED = 3;
	/**
	 * Passed to PaintDrawable.setCornerRadius for each channel's color swatch in addChannelToList.
	 */
	public static final float CHANNELS_BOX_ROUNDED_CORNERS_RADIUS = 5;
	
	public static final String MEDIA_ORIGIN_CODE = "media_origin";
	
	public static final String RESPONSE_TO_MEDIA_ID = "response_to_media_id"; 
	
	/**
	 * Sentinel for "not a reply". When responseToMediaId keeps this value, the upload gets no
	 * media[response_to_id] and no "comment" analytics event is sent.
	 */
	public static final long RESPONSE_TO_MEDIA_ID_DEFAULT_VALUE = -1;
	
	private long responseToMediaId = -1;
	
	private UploadMedia.MediaType mediaType;
	private View locationIconWrapper;
	private ShareLocationCheckBox shareLocationCheckBox;
	/**
	 * Temp file that the camera writes into through EXTRA_OUTPUT. It is set only on the
	 * SHOOT_PHOTO path, and onActivityResult takes its path as filePath.
	 */
	private File takenMedia;
	private ViewGroup mediaPreviewWrapper;
	private ViewGroup shareLocationCheckBoxWrapper;
	private LinearLayout additionalLayout;
	private ViewGroup locationWrapper;
	private TextView locationTextView;
	private ViewGroup publishToFacebookButton;
	private ViewGroup publishToTwitterButton;
	private Button goToFiltersButton;
	private TextView choosePlaceLink;
	private LinearLayout channelsListLayout;
	private TextView chooseMoreChannelsTextView;
	private ImageLoader imageLoader;
	/**
	 * Written by the recommendations thread, then replaced by the list from Data after
	 * ChooseMoreChannels returns. The isChoosen flags, toggled in place by the list rows, are what
	 * addCheckedChannels reads when publishing.
	 */
	private List<ChannelItemInUploadScreen> recommendedChannels;
	/**
	 * Nearby places from the recommendations call. Entry 0 decides the initial place through
	 * isRecent, and initPlaceControl and the place-result branch index into this list.
	 */
	private List<FourSquarePlace> nearestPlaces;
	/**
	 * Location text from the recommendations call. When it is null or empty,
	 * initAdditionalControls disables and hides the share-location checkbox.
	 */
	private String locationName;
	private TextView title;
	private TextView mediaDescription;
	
	private LayoutInflater inflater;
	
	private SocialNetworkButtonWrapper facebookButtonWrapper;
	private SocialNetworkButtonWrapper twitterButtonWrapper;
	/**
	 * Kept as a field because one runnable creates the dialog and a later runnable dismisses it.
	 */
	private ProgressDialog twitterProgressDialog;
	private Button publishButton;
	private ViewGroup publishButtonWrapper;
	
	private int selectedMediaWidth;
	private int selectedMediaHeight;
	/**
	 * Orientation code from 0 to 3, mapped in getMediaDimensions from the reader's orientation and
	 * sent only for videos.
	 */
	private int videoOrientation;
	
	/**
	 * Created on the first Facebook click when no token is stored. Once it is set,
	 * onActivityResult forwards every result to authorizeCallback so the login flow can finish.
	 */
	private Facebook facebook;
	
	/**
	 * The source code from onCreate. It decides where getMediaCoordinate takes coordinates from
	 * and which source label the analytics report uses.
	 */
	private int mediaOriginCode;
	
	private LocationState locationState;
	private FourSquarePlace chosenPlace;
	
	/**
	 * Created on the main thread in onCreate, so runnables posted to it run on the UI thread.
	 */
	private Handler handler;
	/**
	 * Built in onCreate but started only in onActivityResult, after a media file has been resolved
	 * and found on disk. It reads filePath through getMediaLatitude, which is why it cannot start
	 * earlier. A Thread can be started only once, and only the six media-source results reach
	 * start.
	 */
	private Thread threadGetRecommendations;
	
	/**
	 * Local path of the media file. It is replaced by the rotated copy for photos and by the
	 * edited path when the filter screen returns one.
	 */
	private String filePath;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        handler = new Handler();
        
        // A logged-out user gets a toast and the login screen. No media source is launched and
        // this screen does not finish here.
        if (!UserSession.getInstance().isLoggedIn()) {
			ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
			ScreenStack.getInstance().showLoginScreen(this);
		} else {
	        Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			String action = intent.getAction();
			String intentMimeType = intent.getType();
			
			// A share from another app picks the origin from the MIME type prefix. For example,
			// "video/mp4" gives SHARE_VIDEO, and "image/jpeg" or any other prefix gives
			// SHARE_PHOTO.
			if (Intent.ACTION_SEND.equals(action) && bundle.containsKey(Intent.EXTRA_STREAM)) {
				// A share with no MIME type closes the screen before any source is chosen.
				if (intentMimeType == null) {
					finish();
					return;
				}
				if (intentMimeType.substring(0,5).equalsIgnoreCase("video")) {
					mediaOriginCode = SHARE_VIDEO_REQUEST_CODE;
				} else {
					mediaOriginCode = SHARE_PHOTO_REQUEST_CODE;
				}
			} else {	        
				mediaOriginCode = bundle.getInt(MediaUploadScreen.MEDIA_ORIGIN_CODE);
			}
			
			// Read on both entry paths, so a reply id can come with a share or with an in-app
			// launch.
			responseToMediaId = bundle.getLong(RESPONSE_TO_MEDIA_ID, RESPONSE_TO_MEDIA_ID_DEFAULT_VALUE);
			
			// Runs the recommendations network call off the UI thread. The fields it writes are
			// read by UI-thread code only after the handler post below, so the post orders the
			// writes before the reads.
			threadGetRecommendations = new Thread() {
				public void run() {
					GetUploadRecommendations recommendationsResult;
					try {
						recommendationsResult = new GetUploadRecommendations(getApplicationContext(), UserDetails.getInstance(getApplicationContext()).getId(),
								getMediaLatitude(), getMediaLongitude());
						recommendedChannels = parseToChoosableChannals(recommendationsResult.getListOfChannels());
						nearestPlaces = recommendationsResult.getListOfPlaces();
						locationName = recommendationsResult.getLocationText();
					} catch (NetworkException e) {
						ScreenStack.getInstance().showNetworkErrorToastMessage(handler, MediaUploadScreen.this);
						return;
					}
					// Moves the view work onto the main thread, since views may only be touched
					// there.
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// Fills the channel list before wiring the location controls.
									// An exception in either step is swallowed, so a missing view
									// cannot crash the screen.
									initListControl();
									
									initAdditionalControls();
								} catch (Exception e) {}
							}
						});
					}
				}
			};
	        
			// Each branch launches its source with a request code equal to mediaOriginCode, so the
			// result returns to onActivityResult under that same code.
			if (mediaOriginCode == SHOOT_PHOTO_REQUEST_CODE) {
				// The camera writes the photo into this file. For a shot photo, onActivityResult
				// takes its path from takenMedia and does not read the result intent.
				takenMedia = Utils.createPublicTempFile(getApplicationContext(), "jpg");
		        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takenMedia));
		        startActivityForResult(takePhotoIntent, SHOOT_PHOTO_REQUEST_CODE);
			} else if (mediaOriginCode == SHOOT_VIDEO_REQUEST_CODE) {
				// The value 1 for MediaStore.EXTRA_VIDEO_QUALITY asks the camera for high quality.
				int highQuality = 1;
		        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, highQuality);
				takeVideoIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        startActivityForResult(takeVideoIntent, SHOOT_VIDEO_REQUEST_CODE);
			} else if (mediaOriginCode == UPLOAD_PHOTO_REQUEST_CODE) {
				Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			    startActivityForResult(choosePhotoIntent, UPLOAD_PHOTO_REQUEST_CODE);
			} else if (mediaOriginCode == UPLOAD_VIDEO_REQUEST_CODE) {
				Intent chooseVideoIntent = new Intent(Intent.ACTION_GET_CONTENT);
				chooseVideoIntent.setType("video/*");
				startActivityForResult(chooseVideoIntent, UPLOAD_VIDEO_REQUEST_CODE);
			} else {
				// A shared item needs no child activity. Its URI is wrapped in an intent and
				// passed straight to onActivityResult with RESULT_OK, so shared media takes the
				// same path as a gallery pick.
				Uri mediaToShareUri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
				Intent intentToAnalyze = new Intent();
				intentToAnalyze.setData(mediaToShareUri);
				onActivityResult(mediaOriginCode, Activity.RESULT_OK, intentToAnalyze);
			}
		}
    }
    
    /**
     * Draws the source through a zero-saturation color matrix into a new bitmap of the same size.
     * It returns null if any step throws, and the source bitmap is left as it was.
     */
    private Bitmap getBlackAndWhiteBitmap(Bitmap source) {
    	Bitmap blackAndWhiteDest = null;
		try {
			ColorMatrix bwMatrix = new ColorMatrix();
			// A saturation of 0 maps every pixel to a grey of its luminance.
			bwMatrix.setSaturation(0);
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(bwMatrix);
			
			Paint paint = new Paint();
			paint.setColorFilter(colorFilter);
			
			// RGB_565 stores 2 bytes per pixel with no alpha, so a 500x375 preview takes 375,000
			// bytes.
			blackAndWhiteDest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(blackAndWhiteDest);
			canvas.drawBitmap(source, 0, 0, paint);
			
		} catch (Exception ex) {}
		
		return blackAndWhiteDest;
    	
    }
    
    @Override 
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
    }
    
    @Override
    protected void onDestroy() {
    	// imageLoader is null when the layout was never built, for example after a cancelled pick
    	// or a missing file.
    	if (imageLoader != null) {
    		imageLoader.recycle();
    	}
    	System.gc();
    	super.onDestroy();
    }
    
    /**
     * Wraps each Channel in a ChannelItemInUploadScreen one to one, keeping the order, in a list
     * presized to the input.
     */
    private List<ChannelItemInUploadScreen> parseToChoosableChannals(List<Channel> channelsToParse) {
    	ArrayList<ChannelItemInUploadScreen> choosableChannelsList = new ArrayList<ChannelItemInUploadScreen>(channelsToParse.size());
    	for (Channel c : channelsToParse) {
    		choosableChannelsList.add(new ChannelItemInUploadScreen(c));
    	}
    	return choosableChannelsList;
    }
    
    /**
     * Adds the ids of the chosen channels as strings under an array key. The key is added only
     * when at least one channel is chosen. For example, channels 12 (chosen), 7 (not chosen) and
     * 30 (chosen) give {"12","30"}.
     */
    private void addCheckedChannels(Bundle bundle) {
    	ArrayList<String> listOfChosenChannelsIds = new ArrayList<String>();
    	String[] arrayOfChosenChannelIds;
    	
    	if (recommendedChannels != null && !recommendedChannels.isEmpty()) {
    		for (ChannelItemInUploadScreen channel : recommendedChannels) {
    			if (channel.isChoosen()) {
    				listOfChosenChannelsIds.add(String.valueOf(channel.getID()));
    			}
    		}
    		arrayOfChosenChannelIds = new String[listOfChosenChannelsIds.size()];
    		listOfChosenChannelsIds.toArray(arrayOfChosenChannelIds);
    		
    		if (arrayOfChosenChannelIds.length > 0) {
    			bundle.putStringArray("media[channels_list][]", arrayOfChosenChannelIds);
    		}
    	}
    }
    
    /**
     * Maps Facebook to "1" and Twitter to "3". Both selected gives {"1","3"}, and neither selected
     * leaves the media[sharing][] key out entirely.
     */
    private void addCheckedSNs(Bundle bundle, boolean isFacebookSelected, boolean isTwitterSelected) {
    	String[] arrayOfChosenSNs = null;
    	if (isFacebookSelected || isTwitterSelected) {
			if (isFacebookSelected && isTwitterSelected) {
				arrayOfChosenSNs = new String[]{"1", "3"};
			} else if (isFacebookSelected) {
				arrayOfChosenSNs = new String[]{"1"};
			} else {
				arrayOfChosenSNs = new String[]{"3"};
			}
		}
    	
    	if (arrayOfChosenSNs != null) {
    		bundle.putStringArray("media[sharing][]", arrayOfChosenSNs);
    	}
    }
    
    /**
     * Shot photos and all videos use the device's last known location. Gallery or shared photos
     * use the EXIF GPS tags of the file at filePath. The result is 0 when there is no location, no
     * GPS data or the EXIF cannot be read, so 0 stands for "no coordinate".
     */
    private double getMediaCoordinate(boolean isLatitude) {
    	double result = 0;
    	
    	if (mediaOriginCode != UPLOAD_PHOTO_REQUEST_CODE && mediaOriginCode != SHARE_PHOTO_REQUEST_CODE) {
    		//photo was just shot or media is a video - get current coordinates
    		result = isLatitude ? getCurrentLatitude() : getCurrentLongitude();
    	} else {
    		//photo was picked from gallery or shared - check if its coordinates are stored in EXIF extended data
    		ExifInterface exif;
    		try {
				exif = new ExifInterface(filePath);
			} catch (IOException e) {
				return result;
			}
    	    // getLatLong fills index 0 with latitude and index 1 with longitude, and returns false
    	    // when the tags are absent.
    	    float[] imageLocation = new float[2];
    	    boolean hasLatLonData = exif.getLatLong(imageLocation);
    	    
    	    if (hasLatLonData) {
        	    result = isLatitude ? imageLocation[0] : imageLocation[1];
    	    } else {
        	    result = 0;
    	    }
    	}
    	
    	return result;
    }
    
    /**
     * Reads the width and length tags from the file's EXIF data. It returns null when the file
     * cannot be read or either tag is missing or 0. For example, 3264 by 2448 gives {3264, 2448},
     * and a missing width gives null.
     */
    private int[] getImageDimensions() {
    	ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			return null;
		}
		int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
		int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
		return (width == 0 || height == 0) ? null : new int[]{width, height};
    }
    
    private double getMediaLatitude() {
    	return getMediaCoordinate(true);
    }
    
    private double getMediaLongitude() {
    	return getMediaCoordinate(false);
    }
    
    /**
     * getLastLocation returns latitude at index 0 and longitude at index 1, or null, which becomes
     * 0. Each coordinate getter queries again, so latitude and longitude come from separate reads.
     */
    private double getCurrentLatitude() {
    	double[] currentLocation = LocationHelper.getLastLocation(getApplicationContext());
    	return currentLocation == null ? 0 : currentLocation[0];
    }
    
    private double getCurrentLongitude() {
    	double[] currentLocation = LocationHelper.getLastLocation(getApplicationContext());
    	return currentLocation == null ? 0 : currentLocation[1];
    }
    
    /**
     * Rebuilds the channel rows from recommendedChannels, which must be non-null. If the list view
     * is not found, removeAllViews throws and the method returns quietly. Chosen channels come
     * first, then unchosen ones until the total reaches the cap.
     */
    private void initListControl() {
    	channelsListLayout = (LinearLayout) findViewById(R.id.list_of_channels);
    	try {
    		channelsListLayout.removeAllViews();
    	} catch (Exception ex) {
    		return;
    	}
    	int displayedCounter = 0;
    	// First pass: every chosen channel is listed and counted, in list order.
    	for (ChannelItemInUploadScreen c : recommendedChannels) {
	    	if (c.isChoosen()) {
				addChannelToList(c);
				displayedCounter++;
	    	}
	    }
    	// Second pass shares the counter with the first. With 1 chosen channel and a cap of 3, the
    	// first two unchosen channels are added, then the loop breaks.
    	for (ChannelItemInUploadScreen c : recommendedChannels) {
    		if (displayedCounter < MAX_NUMBER_OF_UNCHOSEN_CHANNELS_DISPLAYED) {
    			if (!c.isChoosen()) {
    				displayedCounter++;
    				addChannelToList(c);
    			}
    		} else {
    			break;
    		}
    	}
    }
    
    /**
     * Inflates one row, paints the channel color into the swatch and shows a tick that matches
     * isChoosen. A click flips both the tick and the item's flag. The flag lives on the shared
     * list item, so publishing and ChooseMoreChannels see the change. inflater must already be set
     * by onActivityResult, and any exception skips the row.
     */
    private void addChannelToList(ChannelItemInUploadScreen channel) {
    	try {
			View channelItemView = inflater.inflate(R.layout.channel_item_upload_screen_transparent, null);
			ImageView channelColor = (ImageView) channelItemView.findViewById(R.id.channel_color);
			final ImageView choosenImage = (ImageView) channelItemView.findViewById(R.id.choosen_image);
			TextView channelName = (TextView) channelItemView.findViewById(R.id.channel_name);

			PaintDrawable background = new PaintDrawable(channel.getBackgroundColor());
			background.setCornerRadius(CHANNELS_BOX_ROUNDED_CORNERS_RADIUS);
			channelColor.setBackgroundDrawable(background);
			channelName.setText(channel.getName());

			if (channel.isChoosen()) {
				choosenImage.setImageResource(R.drawable.common_tick_on);
			} else {
				choosenImage.setImageResource(R.drawable.common_tick_off);
			}
			
			// Final copy so the anonymous click listener can capture the channel.
			final ChannelItemInUploadScreen channel2 = channel;
			
			channelItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (channel2.isChoosen()) {
						choosenImage.setImageResource(R.drawable.common_tick_off);
						channel2.setChoosen(false);
					} else {
						choosenImage.setImageResource(R.drawable.common_tick_on);
						channel2.setChoosen(true);
					}			
				}
			});
			channelsListLayout.addView(channelItemView);
		} catch (Exception e) {}
    }
    
    /**
     * Wires the "choose more channels" link, sets the location text and checkbox from
     * locationName, then picks the initial place. The first nearby place is chosen if it is
     * recent; otherwise only the location is used.
     */
    private void initAdditionalControls() {
    	chooseMoreChannelsTextView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Hands over the same list object through the Data singleton. The edited list
				// comes back through Data in the CHOOSE_MORE_CHANNELS branch of onActivityResult.
				Data.getInstance(getApplicationContext()).setChannelsUploadScreen(recommendedChannels);
				Intent i = new Intent(MediaUploadScreen.this, ChooseMoreChannels.class);
				startActivityForResult(i, CHOOSE_MORE_CHANNELS_REQUEST_CODE);
				overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
			}
		});

		// With no location name, the checkbox is unselected, unclickable and hidden, the place
		// link and location icon are hidden, and the no-location icon is shown.
		if (TextUtils.isEmpty(locationName)){
			locationTextView.setText(R.string.upload_screen_no_location_available);
			shareLocationCheckBox.setSelected(false);
			shareLocationCheckBox.setClickable(false);
			shareLocationCheckBox.setVisibility(View.INVISIBLE);
			choosePlaceLink.setVisibility(View.INVISIBLE);
			locationIconWrapper.setVisibility(View.GONE);
			shareLocationCheckBoxWrapper.findViewById(R.id.no_location_icon).setVisibility(View.VISIBLE);
		} else {
			locationTextView.setText(locationName);
			shareLocationCheckBox.setSelected(true);
			shareLocationCheckBox.setClickable(true);
		}
		
		// Index 0 selects the first nearby place as a PLACE; -1 means location only.
		if (uploadsFromRecentPlace()) {
			initPlaceControl(0);
		} else {
			initPlaceControl(Integer.valueOf(NOT_AVAILABLE_LOCATION_CODE));
		}
    }
    
    /**
     * True only when the list has a first entry and that entry is flagged recent.
     */
    private boolean uploadsFromRecentPlace() {
    	return nearestPlaces != null && !nearestPlaces.isEmpty() && nearestPlaces.get(0).isRecent();
    }
    
    /**
     * Takes an index into nearestPlaces, or -1 for location only, or -2 for location disabled.
     * Either negative code passes the size check for any non-empty list. With no places, it only
     * hides the place link and leaves locationState unchanged. Exceptions are swallowed.
     */
    private void initPlaceControl(int numberInListOfNearestPlaces) {
    	try {
	    	if (nearestPlaces != null && !nearestPlaces.isEmpty() && nearestPlaces.size() > numberInListOfNearestPlaces) {
	    		// nearby places exist
	    		// set listener
	    		locationWrapper.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View arg0) {
	    				// Opens the place picker only while sharing location is selected, or while
	    				// the checkbox is unclickable but a location name exists. The second case
	    				// keeps the picker reachable in the DISABLED state.
	    				if (shareLocationCheckBox.isSelected() || (!shareLocationCheckBox.isClickable() && locationName != null && locationName.length() != 0)) {
	    					// The places list goes to ChoosePlaceScreen through the Data
	    					// singleton, not the intent.
	    					Data.getInstance(getApplicationContext()).setPlacesUploadScreen(nearestPlaces);
		    				Intent i = new Intent(MediaUploadScreen.this, ChoosePlaceScreen.class);
		    				// getLocationThumbUrl receives longitude first, then latitude.
		    				String locationThumbUrl = APIConstants.getLocationThumbUrl(getMediaLongitude(), getMediaLatitude());
		    				i.putExtra("location_thumb_url", locationThumbUrl);
		    				i.putExtra("location_name", locationName);
		    				startActivityForResult(i, CHOOSE_PLACE_REQUEST_CODE);
		    				overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
	    				}
					}
				});
	    		// Integer.valueOf("-1") unboxes to -1 for the comparison with the int index.
	    		if (numberInListOfNearestPlaces == Integer.valueOf(NOT_AVAILABLE_LOCATION_CODE)) {
	    			locationState = LocationState.ONLY_LOCATION;
	    			
	    			// location only, no place chosen
	    			shareLocationCheckBox.setClickable(true);
	    			shareLocationCheckBox.setSelected(true);
	    			
	    			choosePlaceLink.setVisibility(View.VISIBLE);
	    			
	    			locationIconWrapper.setVisibility(View.VISIBLE);
	    			ImageView locationIcon = (ImageView) locationIconWrapper.findViewById(R.id.location_icon);
	    			locationIcon.setVisibility(View.VISIBLE);
	    			locationIcon.setImageResource(R.drawable.media_loc_icon);
	    			
	    			locationTextView.setText(locationName);
	    			
	    		} else if (numberInListOfNearestPlaces == Integer.valueOf(DISABLED_LOCATION_CODE)) {
	    			locationState = LocationState.DISABLED;
	    			
	    			// user did not allow location
	    			shareLocationCheckBox.setClickable(false);
	    			shareLocationCheckBox.setSelected(false);
	    			
	    			choosePlaceLink.setVisibility(View.VISIBLE);
	    			
	    			locationIconWrapper.setVisibility(View.GONE);
	
	    			locationTextView.setText(R.string.upload_screen_location_disabled_text);
	    		} else {
	    			// A real place: chosenPlace is taken by index, its name replaces the location
	    			// text, the place link is hidden and the place icon is loaded when it has a
	    			// URL.
	    			locationState = LocationState.PLACE;
	    			
	    			chosenPlace = nearestPlaces.get(numberInListOfNearestPlaces);
	   		    	
	    		    shareLocationCheckBox.setClickable(true);
	    			shareLocationCheckBox.setSelected(true);
	    			
	    			locationTextView.setText(chosenPlace.getName());
	   		    	
	    			choosePlaceLink.setVisibility(View.INVISIBLE);
	    			
	    			locationIconWrapper.setVisibility(View.VISIBLE);
	    			
	    			if (chosenPlace.getIconUrl() != null) {
	    				// The wrapper is tagged with the icon URL before imageLoader receives the
	    				// same URL and wrapper. imageLoader is already set here because this runs
	    				// only after onActivityResult has returned.
	    				locationIconWrapper.setTag(chosenPlace.getIconUrl());
	    				imageLoader.displayImage(chosenPlace.getIconUrl(), locationIconWrapper);
	    			}
	    		}
			} else {
				choosePlaceLink.setVisibility(View.INVISIBLE);
			}
    	} catch (Exception e) {}
    }
    
    /*(non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every result is forwarded to the Facebook object once it exists, whatever the request
    	// code, so its login result is handled before the branches below.
    	super.onActivityResult(requestCode, resultCode, data);
    	if (facebook != null) {
    		facebook.authorizeCallback(requestCode, resultCode, data);
    	}
    	// Set on every result before any branch, because addChannelToList inflates rows with it
    	// later.
    	inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        if (resultCode == RESULT_OK) {
        	// A picked or shared photo is resolved from its content URI to a file path. A null
        	// path shows an error toast and closes the screen.
        	if (requestCode == UPLOAD_PHOTO_REQUEST_CODE || requestCode == SHARE_PHOTO_REQUEST_CODE) {
        		filePath = Utils.getRealPathFromURI(this, data.getData(), UploadMedia.MediaType.IMAGE);
        		if (filePath == null) {
        			ScreenStack.getInstance().showToastMessage(this , R.string.upload_screen_error_while_loading_media_text);
        			finish();
        			return;
        		}
        	} else if (requestCode == UPLOAD_VIDEO_REQUEST_CODE || requestCode == SHARE_VIDEO_REQUEST_CODE || 
        						requestCode == SHOOT_VIDEO_REQUEST_CODE) {
        		filePath = Utils.getRealPathFromURI(this, data.getData(), UploadMedia.MediaType.VIDEO);
        		if (filePath == null) {
        			ScreenStack.getInstance().showToastMessage(this, R.string.upload_screen_error_while_loading_media_text);
        			finish();
        			return;
        		}
        	} else if (requestCode == SHOOT_PHOTO_REQUEST_CODE) {
        		// A shot photo was written to the temp file given to the camera, so its path is
        		// used directly.
        		filePath = takenMedia.getPath();
        	} else if (requestCode == APPLY_FILTER_REQUEST_CODE) {
        		// Adopts the edited image path if the filter screen returned one. This branch
        		// returns before the layout code, so the existing screen stays.
        		if (data != null) {
	        		String editedImageFilePath = data.getStringExtra("image_file_path");
	        		if (editedImageFilePath != null) {
	        			filePath = editedImageFilePath;
	        		}
        		}
        		return;
        	} else if (requestCode == CHOOSE_PLACE_REQUEST_CODE) {
        		
        		// hide the location icon
        		locationIconWrapper.findViewById(R.id.location_icon).setVisibility(View.INVISIBLE);
        		
        		// A missing place id counts as location only.
        		String chosenPlaceId = data.getStringExtra("chosen_place_id");
        		if (chosenPlaceId == null) chosenPlaceId = NOT_AVAILABLE_LOCATION_CODE;
        		int numberInListOfNearestPlaces = 0;
        		// The two codes become -1 or -2 directly. For example, "-2" leads initPlaceControl
        		// into the DISABLED state.
        		if (chosenPlaceId.equals(NOT_AVAILABLE_LOCATION_CODE) || chosenPlaceId.equals(DISABLED_LOCATION_CODE)) {
        			numberInListOfNearestPlaces = Integer.valueOf(chosenPlaceId);
        		} else {
	        		// Linear search by place id that counts positions. A match on the third place
	        		// gives index 2.
	        		for (FourSquarePlace place : nearestPlaces) {
	        			if (place.getFourSquareId().equals(chosenPlaceId)) {
	        				chosenPlace = place;
	        				break;
	        			}
	        			numberInListOfNearestPlaces++;
	        		}
        		}
        		initPlaceControl(numberInListOfNearestPlaces);
        		return;
        	} else if (requestCode == CHOOSE_MORE_CHANNELS_REQUEST_CODE) {
        		// Takes the channel list as ChooseMoreChannels left it in Data and redraws the
        		// rows.
        		recommendedChannels = Data.getInstance(getApplicationContext()).getChannelsUploadScreen();
        		initListControl();
        		return;
        	} else if (requestCode == COMPOSE_DESCRIPTION_REQUEST_CODE) {
        		// The composer returns the edited text, and a null result leaves the description
        		// unchanged.
        		String desc = data.getStringExtra("current_description");
        		if (desc != null) {
        			mediaDescription.setText(desc);
        		}
        		return;
        	} else {
        		// Any other code, such as the Facebook login, has already been handled by the
        		// callback above.
        		return;
        	}
        } else {
        	// A cancelled camera, gallery or picker closes the screen, since there is no media to
        	// upload. Any other cancelled screen (place, channels, filters, description, Facebook
        	// login) leaves this screen as it was.
        	if (requestCode == SHOOT_PHOTO_REQUEST_CODE || requestCode == SHOOT_VIDEO_REQUEST_CODE
        			|| requestCode == UPLOAD_PHOTO_REQUEST_CODE || requestCode == UPLOAD_VIDEO_REQUEST_CODE) {
        		finish();
        		return;
        	}
        	return;
        }
        // Only the six media-source codes reach this point, with filePath resolved.
        setMediaType(requestCode);
        // exists returns false for a null path as well as for a missing file, so both cases show
        // the error and close the screen.
        if (!exists(filePath)) {
	    	ScreenStack.getInstance().showToastMessage(this, R.string.upload_screen_error_while_loading_media_text);
			finish();
        } else {
        	// The thread starts before the views below are looked up. Its handler post runs on
        	// this same main thread, so it cannot run until this method returns and those fields
        	// are assigned.
        	threadGetRecommendations.start();
	        setContentView(R.layout.older_media_upload_screen);
	        mediaDescription = (TextView) findViewById(R.id.media_description);
	        title = (TextView) findViewById(R.id.title);
	        chooseMoreChannelsTextView = (TextView) findViewById(R.id.choose_more_channels);
	        
	        if (mediaType == UploadMedia.MediaType.IMAGE) {
	        	title.setText(R.string.upload_screen_image_title);
	        } else {
	        	title.setText(R.string.upload_screen_video_title);
	        }
	        
	        // Photos from every source are replaced by the copy that ImageRotator saves.
	        if (requestCode == SHOOT_PHOTO_REQUEST_CODE || 
	        		requestCode == UPLOAD_PHOTO_REQUEST_CODE || requestCode == SHARE_PHOTO_REQUEST_CODE) {//new photo from camera, gallery or share
	        	
				// Photos are replaced by the path ImageRotator returns; a null path closes the screen.
				filePath = new ImageRotator().saveRotatedCopy(filePath);
				
				if (filePath == null) {
        			ScreenStack.getInstance().showToastMessage(this , R.string.upload_screen_error_while_loading_media_text);
        			finish();
        			return;
        		}
			}
	        
	        final ImageView mediaThumb = (ImageView) findViewById(R.id.thumb);
	        Bitmap mediaPreview = null;
	        
	        if (mediaType == UploadMedia.MediaType.IMAGE) {
	        	mediaPreview = Utils.decodeFile(filePath, 500);
	        } else {
	        	// Videos get their preview from the MediaStore thumbnail lookup in getVideoThumb.
	        	mediaPreview = getVideoThumb(filePath);
	        }
	        
	        // The preview is shown in greyscale. A null result at either step leaves the thumbnail
	        // empty.
	        if (mediaPreview != null) {
		        mediaPreview = getBlackAndWhiteBitmap(mediaPreview);
		        if (mediaPreview != null) {
		        	mediaThumb.setImageBitmap(mediaPreview);
		        }
	        }
	        
	        goToFiltersButton = (Button) findViewById(R.id.go_to_filters_button);
	        
	        // Filters are offered only for images. For video, the button is made INVISIBLE, so it
	        // still takes up its space in the layout.
	        if (mediaType == UploadMedia.MediaType.IMAGE) {
		        goToFiltersButton.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
		        		Intent i = new Intent(MediaUploadScreen.this, FiltersScreen.class);
		        		// The filter screen gets the current path and coordinates, and its result
		        		// returns under APPLY_FILTER_REQUEST_CODE.
		        		i.putExtra("image_file_path", filePath);
		        		
		        		i.putExtra("geo_lat", getMediaCoordinate(true));
		        		i.putExtra("geo_long", getMediaCoordinate(false));
		        		
			            startActivityForResult(i, APPLY_FILTER_REQUEST_CODE);
			            overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
					}
				});
	        } else {
	        	goToFiltersButton.setVisibility(View.INVISIBLE);
	        }
	        
	        additionalLayout = (LinearLayout) findViewById(R.id.additional_layout);
	        
	        publishToFacebookButton = (ViewGroup) findViewById(R.id.publish_to_facebook_button_wrapper);
	        
	        // The "down" drawable is the selected icon and the "up" drawable is the unselected
	        // one.
	        facebookButtonWrapper = new SocialNetworkButtonWrapper(
					publishToFacebookButton, 
					R.drawable.upload_media_bar_fb_down, 
					R.drawable.upload_media_bar_fb_up);
	        
	        facebookButtonWrapper.setSelected(false);
	        
	        publishToFacebookButton.setOnClickListener(new View.OnClickListener() {	
	    		@Override
	    		public void onClick(View v) {
	    			// Selecting with a stored token takes effect at once. Without a token, the
	    			// login runs, and the button is selected only after the app's server stores
	    			// the new token. A click on a selected button deselects it.
	    			if (!facebookButtonWrapper.isSelected()) {
	    				String facebookToken = UserSession.getInstance().getFacebookAccessToken();
	    				if (facebookToken == null) {
	        				OnFacebookAuthenticationEndListener onAuthenticationEndListener = new OnFacebookAuthenticationEndListener() {
	        					public void onUnsuccessfullAuthentication() {
	        						facebookButtonWrapper.setSelected(false);
	        					}
	        					public void onTokenGotten(String accessToken) {
	        						// The dialog is shown before the storing thread starts and is
	        						// dismissed on the UI thread after the result arrives.
	        						final ProgressDialog pd = ProgressDialog.show(MediaUploadScreen.this, "", 
	        	        					getResources().getString(R.string.upload_screen_saving_facebook_credentials_text), true, true);
	        						final String accessToken2 = accessToken;
	        						new Thread() {
	        							public void run() {
	        								// The token is stored on the server off the UI thread,
	        								// and only the boolean result is carried back.
	        								final boolean didTokenStorageOnPriberioServerSucceed = new StoreFacebookToken(getApplicationContext(), accessToken2).getRequestResult();
	        								runOnUiThread(new Runnable() {
	        									public void run() {
	        										if (didTokenStorageOnPriberioServerSucceed) {
	        											facebookButtonWrapper.setSelected(true);
	        										} else {
	        		        							// On failure the session token is cleared, so the
	        		        							// next click runs the login again.
	        		        							UserSession.getInstance().setFacebookAccessToken(null);
	        		        							facebookButtonWrapper.setSelected(false);
	        		        						}
	        		        						pd.dismiss();
	        									}
	        								});
	        							}
	        						}.start();
	        					}
	        				};
	        				// Kept in a field so onActivityResult can pass the login activity's
	        				// result to authorizeCallback.
	        				facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	        				new GetFacebookToken(facebook, MediaUploadScreen.this, onAuthenticationEndListener);
	    				} else {
	    					facebookButtonWrapper.setSelected(true);
	    				}
	    			} else {
	    				facebookButtonWrapper.setSelected(false);
	    			}
	    		}
	    	});	
	        
			mediaPreviewWrapper = (FrameLayout)findViewById(R.id.media_preview_wrapper);
			// The preview height is the screen height minus the top bar, bottom bar, details
			// background, status bar and a 4-pixel margin. For example, 800 - (48 + 56 + 200) - 25
			// - 4 = 467 pixels.
			int allTheRestControlsHeight = (int)(getResources().getDimension(R.dimen.common_topbar_height) + 
		               getResources().getDimension(R.dimen.common_bottom_bar_height) +
		               getResources().getDimension(R.dimen.media_upload_screen_details_background_height));
			int statusBarHeight = (int)getResources().getDimension(R.dimen.status_bar_height);
			int margins = 4;
			int mediaPreviewWrapperHeight = getResources().getDisplayMetrics().heightPixels - allTheRestControlsHeight 
				- statusBarHeight - margins;
			mediaPreviewWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, mediaPreviewWrapperHeight));	
			
	        publishToTwitterButton = (ViewGroup) findViewById(R.id.publish_to_twitter_button_wrapper);
	        
	        twitterButtonWrapper = new SocialNetworkButtonWrapper(
					publishToTwitterButton, 
					R.drawable.upload_media_bar_tw_down, 
					R.drawable.upload_media_bar_tw_up);
	        
	        twitterButtonWrapper.setSelected(false);
	        
	        publishToTwitterButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (!twitterButtonWrapper.isSelected()) {
						// Element 0 of the stored Twitter credentials is the token, and null means
						// Twitter is not yet linked.
						String twitterToken = UserDetails.getInstance(getApplicationContext()).getTwitterCredentials()[0];
						if (twitterToken == null) {
							OnTwitterAuthenticationEndListener onTwitterAuthentication = new OnTwitterAuthenticationEndListener() {
								public void onUnsuccessfullAuthentication() {
									twitterButtonWrapper.setSelected(false);
								}
								public void onCredentialsGotten(final String token, final String secret) {
									// The callback may arrive off the UI thread, so the dialog is
									// created through runOnUiThread. That show runnable is queued
									// before the storing thread starts, so it runs before the
									// dismiss runnable, which is queued later.
									runOnUiThread(new Runnable() {
			        					public void run() {
			        						twitterProgressDialog = ProgressDialog.show(MediaUploadScreen.this, "", 
			        	        					getResources().getString(R.string.upload_screen_saving_twitter_credentials_text), true, true);
			        					}
			        				});
			        				new Thread() {
			        					public void run() {
			        						final boolean didCredentialsStorageOnPriberioServerSucceed = new StoreTwitterCredentials(getApplicationContext(), token, secret).getRequestResult();
			        						runOnUiThread(new Runnable() {
			        							public void run() {
			        								if (didCredentialsStorageOnPriberioServerSucceed) {
			        		        					twitterButtonWrapper.setSelected(true);
			        								} else {
			        		        					// On failure the session's Twitter tokens are reset
			        		        					// to a two-element array of nulls, and the button
			        		        					// stays unselected.
			        		        					UserSession.getInstance().setTwitterTokens(new String[2]);
			        		        					twitterButtonWrapper.setSelected(false);
			        		        				}
			        								twitterProgressDialog.dismiss();
			        							}
			        						});
			        					}
			        				}.start();
								}
							};
							new GetTwitterCredentials(MediaUploadScreen.this, new Handler(), onTwitterAuthentication);
						} else {
							twitterButtonWrapper.setSelected(true);
						}
					} else {
						twitterButtonWrapper.setSelected(false);
					}
				}
			});
	        
			// The location views are looked up inside additionalLayout, not the whole window.
			locationTextView = (TextView) additionalLayout.findViewById(R.id.location_text);
			locationWrapper = (ViewGroup) additionalLayout.findViewById(R.id.location_name_wrapper);
			choosePlaceLink = (TextView) additionalLayout.findViewById(R.id.choose_place_link);
			shareLocationCheckBox = (ShareLocationCheckBox) additionalLayout.findViewById(R.id.post_with_location_checkbox);
			shareLocationCheckBoxWrapper = (ViewGroup) additionalLayout.findViewById(R.id.post_with_location_checkbox_wrapper);
			locationIconWrapper = additionalLayout.findViewById(R.id.location_icon_wrapper);
			// Created only here, which is why onDestroy checks it for null before recycling it.
			imageLoader = new ThumbsImageLoader(getApplicationContext(), R.id.location_icon);
	        
	        // The checkbox starts unclickable until the recommendations decide whether a location
	        // exists.
	        shareLocationCheckBox.setClickable(false);
	        shareLocationCheckBox.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Clicks are ignored while the checkbox is unclickable. Otherwise a click
					// flips the selection and restyles the location text as active or inactive.
					if (shareLocationCheckBox.isClickable()) {
						if (shareLocationCheckBox.isSelected()) {
			    			shareLocationCheckBox.setSelected(false);
			    			locationTextView.setTextAppearance(getApplicationContext(), R.style.UploadLocationAndPlacesInactiveFont);
			    		} else {
			    			shareLocationCheckBox.setSelected(true);
			    			locationTextView.setTextAppearance(getApplicationContext(), R.style.UploadLocationAndPlacesActiveFont);
			    		}
					}
				}
			});
	        
	        // The wrapper forwards taps to the checkbox, so the same clickable rule applies to it.
	        shareLocationCheckBoxWrapper.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					shareLocationCheckBox.performClick();
				}
			});
	
	        mediaDescription.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
	        		// The composer opens with the current text, and its result returns under
	        		// COMPOSE_DESCRIPTION_REQUEST_CODE.
	        		Intent i = new Intent(MediaUploadScreen.this, ComposeDescriptionScreen.class);
	        		i.putExtra("current_description", mediaDescription.getText().toString());
	        		startActivityForResult(i, COMPOSE_DESCRIPTION_REQUEST_CODE);
	        		overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
				}
			});
	        
	        addPublishButton();
        }
    }
    
    /**
     * new File(null) throws a NullPointerException. The catch turns that, like any other
     * exception, into false.
     */
    private boolean exists(String filePath) {
    	boolean fileExists = false;
    	try {
    		File file = new File(filePath);
    		fileExists = file.exists();
    	} catch (Exception ex) {}
    	return fileExists;
    }
    
    /**
	 * Set type of the picked media: image for photo request codes, video otherwise.
	 * @param requestCode request code the media was received with
	 */
	private void setMediaType(int requestCode) {
		// For example, SHOOT_VIDEO or either video code falls through to VIDEO.
		if (requestCode == SHOOT_PHOTO_REQUEST_CODE || 
				requestCode == UPLOAD_PHOTO_REQUEST_CODE || requestCode == SHARE_PHOTO_REQUEST_CODE) {
			mediaType = UploadMedia.MediaType.IMAGE;
		} else {
			mediaType = UploadMedia.MediaType.VIDEO;
		}
	}

	/**
	 * The publish click gathers every choice into a Bundle of form-style keys, starts the upload
	 * and finishes the screen. A tap on the wrapper around the button performs the same click.
	 */
	private void addPublishButton() {
    	publishButtonWrapper = (ViewGroup) findViewById(R.id.publish_button_wrapper);
        publishButton = (Button) findViewById(R.id.publish_button);
        publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
		    	String latitude;
		    	String longitude;
		    	
		    	// Fills selectedMediaWidth, selectedMediaHeight and videoOrientation before they
		    	// are written into the bundle. An image without dimensions finishes the screen
		    	// instead, and nothing is uploaded.
		    	getMediaDimensions();
		    	if (isFinishing()) return;
		    	
		    	// Coordinates are read again at publish time. When sharing is off, both are sent
		    	// as "0".
		    	latitude = shareLocationCheckBox.isSelected() ? String.valueOf(getMediaLatitude()) : "0";
		    	longitude = shareLocationCheckBox.isSelected() ? String.valueOf(getMediaLongitude()) : "0";
		    	
		    	// Place data is sent only when sharing is on and a real place was chosen, not in
		    	// the location-only or disabled states.
		    	boolean postPlace = shareLocationCheckBox.isSelected() && locationState == LocationState.PLACE;
		    	
		    	bundle.putString("media[user_profile_id]", UserDetails.getInstance(getApplicationContext()).getId());
		    	// An image is sent as type "1" with extension "jpg"; any video is sent as type "2"
		    	// with extension "3gp", whatever its file.
		    	if (mediaType == UploadMedia.MediaType.IMAGE) {
		    		bundle.putString("media[media_type_id]", "1");
		        	bundle.putString("media[extension]", "jpg");
		    	} else {
		    		bundle.putString("media[media_type_id]", "2");
		        	bundle.putString("media[extension]", "3gp"); 
		    	}
		    	// Only videos carry the orientation code from getMediaDimensions.
		    	if (mediaType == UploadMedia.MediaType.VIDEO)
		    	bundle.putString("media[orientation]", String.valueOf(videoOrientation));
		    	String description = mediaDescription.getText().toString();
		    	bundle.putString("media[text]", description); 
		    	bundle.putString("media[geo_lat]", latitude); 
		    	bundle.putString("media[geo_long]", longitude);
		    	if (postPlace) {
		        	bundle.putString("media[place_data]", getPlaceJsonToPost(chosenPlace));
		    	} 
		    	// These come from getMediaDimensions. If a video's metadata read throws, they keep
		    	// their earlier values, which start at 0.
		    	bundle.putString("media[width]", String.valueOf(selectedMediaWidth)); 
		    	bundle.putString("media[height]", String.valueOf(selectedMediaHeight));
		    	
		    	// A reply id is sent only when one arrived with the launch intent.
		    	if (responseToMediaId != RESPONSE_TO_MEDIA_ID_DEFAULT_VALUE) {
		    		bundle.putString("media[response_to_id]", String.valueOf(responseToMediaId));
		    	}
		    	
		    	boolean isFacebookSelected = facebookButtonWrapper.isSelected();
				boolean isTwitterSelected = twitterButtonWrapper.isSelected();
				
				addCheckedSNs(bundle, isFacebookSelected, isTwitterSelected);
				addCheckedChannels(bundle);
				
				UploadMedia up;
				// A video upload also gets a thumbnail bitmap from the MediaStore lookup, which
				// may be null.
				if (mediaType == UploadMedia.MediaType.IMAGE) {
					up = new UploadMedia(getApplicationContext(), filePath, bundle, APIConstants.getUploadMediaUrl(getApplicationContext()),
		        	    		mediaType);
				} else {
					up = new UploadMedia(getApplicationContext(), filePath, bundle, APIConstants.getUploadMediaUrl(getApplicationContext()),
	        	    		mediaType, getVideoThumb(filePath));
				}
				
				// The report reads the same bundle keys, so it runs after the bundle is complete.
				sendFlurryReport(bundle);
				
		    	// The upload is handed off and the screen finishes right away without waiting for
		    	// the result.
		    	up.startUploadThread(getApplicationContext());
				finish();
				overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
			}
		});
        publishButtonWrapper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publishButton.performClick();
			}
		});
    }
    
    /**
     * Always logs an "upload" event with the media type, source and channel count. It also logs
     * "comment" for a reply, and "share" when the bundle has sharing codes.
     */
    protected void sendFlurryReport(Bundle uploadRequestParameters) {    	
    	String mediaType;
    	if (this.mediaType == UploadMedia.MediaType.IMAGE) {
    		mediaType = "photo";
    	} else {
    		mediaType = "video";
    	}
    	
    	String source;
    	
    	// Origin codes map to source labels, and any code outside the six media sources is
    	// reported as "unknown".
    	if (mediaOriginCode == MediaUploadScreen.SHOOT_PHOTO_REQUEST_CODE || 
    			mediaOriginCode == MediaUploadScreen.SHOOT_VIDEO_REQUEST_CODE) {
    		source = "camera";
    	} else if (mediaOriginCode == MediaUploadScreen.SHARE_PHOTO_REQUEST_CODE || 
    			mediaOriginCode == MediaUploadScreen.SHARE_VIDEO_REQUEST_CODE) {
    		source = "share_from_outside_the_app";
    	} else if (mediaOriginCode == MediaUploadScreen.UPLOAD_PHOTO_REQUEST_CODE || 
    			mediaOriginCode == MediaUploadScreen.UPLOAD_VIDEO_REQUEST_CODE) {
    		source = "library";
    	} else {
    		source = "unknown";
    	}
    	int channelsSelectedCountNumeric;
    	// The count is the length of the channel id array, or 0 when the key is absent. For
    	// example, {"12","30"} reports "2".
    	if (uploadRequestParameters.containsKey("media[channels_list][]")) {
        	String[] channelsSelected = uploadRequestParameters.getStringArray("media[channels_list][]");
        	channelsSelectedCountNumeric = channelsSelected == null ? 0 : channelsSelected.length;
    	} else {
    		channelsSelectedCountNumeric = 0;
    	}
    	
    	String channelsSelectedCount = String.valueOf(channelsSelectedCountNumeric);
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("type", mediaType); 
    	params.put("source", source);
    	params.put("channels_selected", channelsSelectedCount);
    	
    	FlurryAgent.onEvent("upload", params);
    	
    	if (responseToMediaId != RESPONSE_TO_MEDIA_ID_DEFAULT_VALUE) {
    		params = new HashMap<String, String>();
    		params.put("type", mediaType);
        	params.put("source", source);
        	FlurryAgent.onEvent("comment", params);
    	}
    	
    	if (uploadRequestParameters.containsKey("media[sharing][]")) {
    		
    		boolean facebookShare = false;
    		boolean twitterShare = false;
    		
			// Reads back the codes written by addCheckedSNs: "1" sets the Facebook flag and "3"
			// sets the Twitter flag.
			String[] socialNetworksArray = uploadRequestParameters.getStringArray("media[sharing][]");
    		if (null == socialNetworksArray) {
				return;
    		}
			
			for (int index = 0;index < socialNetworksArray.length; ++index) {
    			String titleOrIcon = socialNetworksArray[index];
    				
    			if (titleOrIcon.equalsIgnoreCase("1")) {
    				facebookShare = true;
    			} else if (titleOrIcon.equalsIgnoreCase("3")) {
    				twitterShare = true;
    			} 
    		}

    		params = new HashMap<String, String>();
        	params.put("type", mediaType);
        	if (facebookShare) {
            	params.put("destination", "facebook");
        	}
        	if (twitterShare) {
            	params.put("destination", "twitter");
        	}
            
    		FlurryAgent.onEvent("share", params);
    	}
    	
    }
	
	/**
	 * Takes the file name after the last "/", finds a MediaStore video with that display name and
	 * asks for the MINI_KIND thumbnail of the first match. For example, "/sdcard/DCIM/clip.3gp" is
	 * searched as "clip.3gp". Any exception, such as no matching row, returns null.
	 */
	private Bitmap getVideoThumb(String filePath) {
		Bitmap thumb = null;
		
		// getting video name
		try {
			String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA };
			
			String[] splittedFileName = filePath.split("/");
			String videoName = splittedFileName[splittedFileName.length - 1];
			
			// querying cursor for his id by video name
			Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[]{videoName}, null);
			// With several videos of the same name, the first row's id is used.
			cursor.moveToFirst();
			Long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			
			// using standard method to get thumbnail
			ContentResolver crThumb = getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// An inSampleSize of 1 decodes the thumbnail at full resolution.
			options.inSampleSize = 1;
			thumb = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
		} catch (Exception ex) {
			return thumb;
		}
		return thumb;
	}
	
	/**
	 * Images take their dimensions from EXIF. When those are absent the screen finishes, which the
	 * publish listener checks with isFinishing. Videos read orientation and edges through
	 * MpegMetadataReader, and a read failure keeps the previous values.
	 */
	private void getMediaDimensions() {
		if (mediaType == UploadMedia.MediaType.IMAGE) {
			int[] mediaDimensions = getImageDimensions();
			
			if (mediaDimensions == null) {
				// image without dimensions in its EXIF data can't be uploaded
				finish();
			} else {
				selectedMediaWidth = mediaDimensions[0];
				selectedMediaHeight = mediaDimensions[1];
			}
		} else {
			try {
				MpegMetadataReader vmr = new MpegMetadataReader(filePath);
				
				MpegMetadataReader.VideoOrientation orientation = vmr.getVideoOrientation();
				// BUTTONS_DOWN maps to 1, BUTTONS_LEFT to 2, BUTTONS_UP to 3 and anything else to
				// 0.
				if (orientation == MpegMetadataReader.VideoOrientation.BUTTONS_DOWN) {
					videoOrientation = 1;
				} else if (orientation == MpegMetadataReader.VideoOrientation.BUTTONS_UP) {
					videoOrientation = 3;
				} else if (orientation == MpegMetadataReader.VideoOrientation.BUTTONS_LEFT) {
					videoOrientation = 2;
				} else {
					videoOrientation = 0;
				}
				
				// The width is always the longer edge and the height the shorter one. A 640x480
				// clip sends 640 and 480 whatever its orientation.
				selectedMediaWidth = vmr.getVideoBigEdge();
				selectedMediaHeight = vmr.getVideoSmallEdge();
			} catch (Exception ex) {}
		}
	}
    
    // just helper method
    protected String read(InputStream is) throws IOException {
        // Joins the lines with no separator, so "a\nb" becomes "ab". The reader buffers 1000
        // characters, and the stream is closed when reading ends.
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is),1000);
        for (String line = r.readLine(); line != null; line =r.readLine()){
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }
    
    // we need to create json with place details to pass it in api
    private String getPlaceJsonToPost(FourSquarePlace place) {
    	// Builds the place JSON for media[place_data]. A null place gives "{}", and a
    	// JSONException gives an empty string.
    	JSONObject jsonObject = new JSONObject();
    	if (place != null) {
			try {
				// JSONObject.put with a null value removes the key, so a place without an icon URL
				// leaves icon_url out.
				jsonObject.put("name", place.getName());
				jsonObject.put("id", place.getFourSquareId());
				jsonObject.put("icon_url", place.getIconUrl());

				jsonObject.put("geo_lat", place.getLatitude());
				jsonObject.put("geo_long", place.getLongitude());
			} catch (JSONException e) {
				return "";
			}
    	}
		return jsonObject.toString();
    }
}
