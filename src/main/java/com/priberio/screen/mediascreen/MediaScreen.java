/*
 * Shows a swipeable list of media items, one scrollable detail page per item, with top and bottom
 * bars that follow the selected page. onCreate loads the list from Data on a background thread,
 * then on the UI thread either falls back to the dashboard or installs the pager adapter, whose
 * pages are built by populateNextView. Each page wires its love, favorite, repost, show-to and
 * video controls and starts a low-priority thread that refreshes its counts from the server. Every
 * server request runs on its own thread and posts its UI result back through runOnUiThread.
 * listOfMedias and currentItemIndex are shared by the pager, the bars and the options menu, which
 * offers delete or report for the page on screen.
 */
package com.priberio.screen.mediascreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.LargeImagesImageLoader;
import com.priberio.imageloader.RoundedCornersThumbsLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.CheckWhetherVideoExists;
import com.priberio.request.DeleteMedia;
import com.priberio.request.FavoriteMedia;
import com.priberio.request.GetMedia;
import com.priberio.request.LoveMedia;
import com.priberio.request.ReportOnMedia;
import com.priberio.request.RepostMedia;
import com.priberio.request.StoreFacebookToken;
import com.priberio.request.StoreTwitterCredentials;
import com.priberio.request.UnFavoriteMedia;
import com.priberio.request.UnLoveMedia;
import com.priberio.screen.GoogleMapsScreen;
import com.priberio.screen.ScreenWithContextMenu;
import com.priberio.screen.Utils;
import com.priberio.screen.clicklistener.VerifySignStatusOnClickListener;
import com.priberio.screen.upload.ChooseMediaTypeScreen;
import com.priberio.socialnetwork.facebook.Facebook;
import com.priberio.socialnetwork.facebook.GetFacebookToken;
import com.priberio.socialnetwork.facebook.OnFacebookAuthenticationEndListener;
import com.priberio.socialnetwork.twitter.GetTwitterCredentials;
import com.priberio.socialnetwork.twitter.OnTwitterAuthenticationEndListener;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaScreen extends ScreenWithContextMenu {
	
	/**
	 * Intent extra keys; onCreate reads MEDIA_LIST_TYPE and OBJECT_ID to pick the list from Data
	 * and MEDIA_INDEX_INSIDE_MEDIA_LIST as the first page to show.
	 */
	public static final String MEDIA_LIST_TYPE = "media_list_type";
	public static final String MEDIA_INDEX_INSIDE_MEDIA_LIST = "media_index_inside_media_list";
	public static final String OBJECT_ID = "object_id";
	public static final String PUBLISH_ITEMS_LIST_WRAPPER = "publishItemsListWrapper";
	
	private ViewPager viewPager;
	private LayoutInflater inflater;
	/**
	 * Created once in onCreate and shared by every page the adapter builds, so onDestroy recycles
	 * each of them exactly once.
	 */
	private ImageLoader imageLoader;
	private ImageLoader userAvatarLoader;
	private ImageLoader responsedMediaImageLoader;
	private Button locationButton;
	private Button postCommentButton;
	private Button shareButton;
	private Button shareViaAndroidBuiltInIntentBtn;
	private Button shareInFacebookBtn;
	private Button shareInTwitterBtn;
	/**
	 * Holds only the refresh thread of the page built most recently; each populateNextView call
	 * replaces it and starts it at once.
	 */
	private Thread displayMediaDetailsThread;
	/**
	 * Assigned only when a Facebook share begins without a stored token; onActivityResult forwards
	 * results to it while it is non-null.
	 */
	private Facebook facebook;
	/**
	 * Stays null until the loading thread in onCreate finishes; the adapter, the page listener and
	 * the options menu all index into it.
	 */
	private List<Media> listOfMedias;
	/**
	 * Index of the page on screen, written only by the page change listener and read by the
	 * options menu to pick the item to delete or report.
	 */
	private int currentItemIndex;
	/**
	 * Kept as a field because it is shown in one UI runnable and dismissed in another that runs
	 * later, after the credentials request.
	 */
	private ProgressDialog twitterProgressDialog;

	@Override
	protected void onDestroy() {
		// The three loaders are built in onCreate, so they are non-null here as long as onCreate
		// reached them.
		imageLoader.recycle();
		userAvatarLoader.recycle();
		responsedMediaImageLoader.recycle();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.media_screen_wrapper);	

		// Each loader is created with the view ids it serves; the wrappers later passed to
		// displayImage contain those ids, and the large-image loader is also given the progress
		// bar id.
		imageLoader = new LargeImagesImageLoader(getApplicationContext(), R.id.image, R.id.image_progress_bar);
		userAvatarLoader = new UserThumbsImageLoader(getApplicationContext(), R.id.user_avatar);
		responsedMediaImageLoader = new RoundedCornersThumbsLoader(getApplicationContext(), R.id.in_response_to_media_icon);
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		// getExtras() returns null for an intent without extras, so this screen must be started
		// with the extras named above.
		final int mediaListType = getIntent().getExtras().getInt(MEDIA_LIST_TYPE);
		final long objectId = getIntent().getExtras().getLong(OBJECT_ID);
		
		// Loading from Data runs off the UI thread; only the assignment to listOfMedias happens
		// here, and every view change is posted back through runOnUiThread.
		new Thread() {
			
			@Override
			public void run() {
				listOfMedias = Data.getInstance(getApplicationContext()).getMediaList(mediaListType, objectId);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// The start index must lie in 0..size-1: with 5 items, indexes 0 to 4 pass
						// and 5 fails; an empty list gives -1 as the upper bound, so no index
						// passes and the dashboard is shown instead.
						int startItemPosition = getIntent().getExtras().getInt(MEDIA_INDEX_INSIDE_MEDIA_LIST);
						
						boolean hasValidSource = false;
						
						if (listOfMedias != null) {
							if ((startItemPosition >= 0) && (startItemPosition <= (listOfMedias.size() - 1))) {
								hasValidSource = true;
							}
						}
						
						
						if (hasValidSource == false) {
							ScreenStack.getInstance().showDashboard(MediaScreen.this);
						} else {
							// Setting pages
					        viewPager.setAdapter(new MediaScreenPagerAdapter());
					        
					        // Keeps currentItemIndex, the top and bottom bars and the position
					        // remembered by ScreenStack in step with the page the user swipes to.
					        viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
								
								public void onPageSelected(int position) {
									currentItemIndex = position;
									initBottomAndTopBars(listOfMedias.get(position));
									ScreenStack.getInstance().refreshItemPositionForMediaScreen(position);
								}
								
								public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
								
								public void onPageScrollStateChanged(int state) {}
							});
					        
					        // The bars are filled directly for the first page rather than left to
					        // the listener.
					        viewPager.setCurrentItem(startItemPosition);
					        
							// Setting default bottom and top bars
							initBottomAndTopBars(listOfMedias.get(startItemPosition));
						}
						
					}
				});
                
                
			}
			
		}.start();
	    
	}
	
	/**
	 * Builds one pager page for an item; it is inflated without a parent because instantiateItem
	 * adds it to the pager. All lookups and wiring sit in one try block, so any exception leaves
	 * the page partly filled but still returned.
	 */
	private ScrollView populateNextView(final Media media) {
		// Creating the media screen layout to be displayed inside the ViewPager
		ScrollView nextView = (ScrollView) inflater.inflate(R.layout.media_screen, null);

		final MediaScreenLovesComponent loversControl = (MediaScreenLovesComponent) nextView.findViewById(R.id.lovers_control);
		final MediaScreenMentionsComponent mentionsControl = (MediaScreenMentionsComponent) nextView.findViewById(R.id.mentions_control);
        final MediaScreenCommentsComponent commentsControl = (MediaScreenCommentsComponent) nextView.findViewById(R.id.comments_control);
		final TextView authorName = (TextView) nextView.findViewById(R.id.author_name);
		final TextView creationTime = (TextView) nextView.findViewById(R.id.creation_time);
		final TextView numberOfViewsView = (TextView) nextView.findViewById(R.id.views_number);
		final View imageWrapper = nextView.findViewById(R.id.image_wrapper);
		final LinearLayout channels = (LinearLayout) nextView.findViewById(R.id.channels_horizontal_scrollview);
		final LinearLayout mediaDetailsLayout = (LinearLayout) nextView.findViewById(R.id.media_details_layout);
		final View userAvatarWrapper = nextView.findViewById(R.id.user_avatar_wrapper);
		final TextView location = (TextView) nextView.findViewById(R.id.location_name);		
		final Button loveButton = (Button) nextView.findViewById(R.id.love_button);		
		final Button favoriteButton = (Button) nextView.findViewById(R.id.add_to_favorites_button);		
		final Button repostButton = (Button) nextView.findViewById(R.id.repost_button);
		final Button showtoButton = (Button) nextView.findViewById(R.id.show_to_button);
		final TextView mediaDescription = (TextView) nextView.findViewById(R.id.description);
		final ImageView locationIcon = (ImageView) nextView.findViewById(R.id.place_icon);
		final ViewGroup responsedMediaWrapperOfWrapper = (ViewGroup) nextView.findViewById(R.id.in_response_to_media_icon_wrapper_of_wrapper);
		final ViewGroup responsedMediaWrapper = (ViewGroup) nextView.findViewById(R.id.in_response_to_media_icon_wrapper);		
		final Button goToResponsedMediaButton = (Button) nextView.findViewById(R.id.go_to_responsed_media_button);		
		final ViewGroup repostButtonWrapper = (ViewGroup) nextView.findViewById(R.id.repost_button_wrapper);
		
		try {
			// The count badges first show the cached counts; the refresh thread started at the end
			// of this method may rebuild them with fresh ones.
			populateDetailsLayout(mediaDetailsLayout, media.getNumberComments(), media.getNumberFavorites(), media.getNumberLikes());
			
			ImageButton videoIcon = (ImageButton) nextView.findViewById(R.id.video_big_icon);
			// The big play icon appears only for video items; its click builds the URL from the
			// display id and file extension and goes through openVideo's availability check.
			videoIcon.setVisibility((media.getMediaType() == Media.PriberioMediaType.Video) ? View.VISIBLE : View.GONE);
			videoIcon.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					openVideo(APIConstants.getVideoURL(media.getMediaToDisplayId(), media.getExtension()));
				}
			});
			
			// Setting the Description TextView's padding, depending on whether the responded media icon is shown
			int descriptionPaddingTop = (int) getResources().getDimension(R.dimen.media_screen_description_padding_top);
			int descriptionPaddingLeft = (int) getResources().getDimension(R.dimen.media_screen_description_padding_left);
			int descriptionPaddingRightWithoutRespondedMedia = (int) getResources().getDimension(R.dimen.media_screen_description_padding_right);
			int descriptionPaddingRightWithRespondedMedia = (int) getResources().getDimension(R.dimen.media_screen_in_response_to_media_icon_wrapper_height);
			
			// Initializing the icon of the media which the displayed item is response to
			if (media.isResponseToMedia()) {
				// The thumbnail URL is set as the wrapper's tag before the loader is handed the
				// same wrapper, matching how the avatar and main image wrappers are prepared.
				final String respondedMediaThumbUrl = APIConstants.getImageThumbSquareURL(media.getRespondedMediaId());
								
				responsedMediaWrapperOfWrapper.setVisibility(View.VISIBLE);
				mediaDescription.setPadding(descriptionPaddingLeft, descriptionPaddingTop, descriptionPaddingRightWithRespondedMedia, 0);
				responsedMediaWrapper.setTag(respondedMediaThumbUrl);
				responsedMediaImageLoader.displayImage(respondedMediaThumbUrl, responsedMediaWrapper);
				goToResponsedMediaButton.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						// Opens another MediaScreen for the media this item responds to, through
						// ScreenStack so it is stacked like other screens.
						ScreenStack.getInstance().showNewScreen(MediaScreen.this, ScreenStack.SCREEN_MEDIA_SCREEN, 30, media.getRespondedMediaId(), 0);
					}
				});
				// Tapping anywhere on the outer wrapper behaves exactly like tapping the button,
				// so both routes share one navigation path.
				responsedMediaWrapperOfWrapper.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						goToResponsedMediaButton.performClick();							
					}
				});
			}
			else {
				responsedMediaWrapperOfWrapper.setVisibility(View.GONE);
				mediaDescription.setPadding(descriptionPaddingLeft, descriptionPaddingTop, descriptionPaddingRightWithoutRespondedMedia, 0);
			}
			
			// Initializing the controls with the corresponding info
			numberOfViewsView.setText(String.valueOf(media.getNumberViews()));
			mediaDescription.setText(media.getDescription());
			
			// Making the description clickable
			Linkify.addLinks(mediaDescription, Linkify.ALL);
			
			// Hiding the description if there is not content to display in it
			if (((media.getDescription() != null) && (TextUtils.isEmpty(media.getDescription()) == false)) || (media.isResponseToMedia())) {
				mediaDescription.setVisibility(View.VISIBLE);
			}
			else {
				mediaDescription.setVisibility(View.GONE);
			}
			
			authorName.setText(media.getOriginalUsername());
			creationTime.setText(media.getCreationTimeAgoFromNow());
			location.setText(media.getLocation());

			// Only a null location hides the place icon; an empty string still shows it.
			if (media.getLocation() == null) {
				locationIcon.setVisibility(View.GONE);
			} else {
				locationIcon.setVisibility(View.VISIBLE);
			}

			// Blanks the button labels and shows the progress bar over a hidden image before
			// loading; the labels are set again below once the listeners are attached.
			loveButton.setText("");
			favoriteButton.setText("");
			ImageView imageView = (ImageView) imageWrapper.findViewById(R.id.image);
			imageView.setVisibility(View.INVISIBLE);
			ProgressBar progressBar = (ProgressBar) imageWrapper.findViewById(R.id.image_progress_bar);
			progressBar.setVisibility(View.VISIBLE);
			Utils.initChannelsView(this, media, channels);
			
			// Initializing the user avatar
			final String userAvatarThumbUrl = APIConstants.getUserThumbURL(media.getPublisherUser().getID());
			userAvatarWrapper.setTag(userAvatarThumbUrl);
			hideUserAvatar(userAvatarWrapper);

			imageWrapper.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Bundle extras = new Bundle();
					extras.putLong("media_id", media.getMediaToDisplayId());
					ScreenStack.getInstance().showFullScreen(MediaScreen.this, extras);
				}
			});
			// The love or unlove branch is chosen from the item's loved flag at click time, not at
			// page build time.
			loveButton.setOnClickListener(new VerifySignStatusOnClickListener() {
				public void onClickOfLoggedInUser(View v) {
					if (media.isLoved() == true) {
						unLoveMedia(media, loveButton, mediaDetailsLayout, loversControl);
					} else {
						loveMedia(media, loveButton, mediaDetailsLayout, loversControl);
					}
				}
			});
			favoriteButton.setOnClickListener(new VerifySignStatusOnClickListener() {
				public void onClickOfLoggedInUser(View v) {
					if (media.isFavorited() == true) {
						unFavoriteMedia(media, favoriteButton, mediaDetailsLayout);
					} else {
						favoriteMedia(media, favoriteButton, mediaDetailsLayout);
					}
				}
			});
			showtoButton.setOnClickListener(new VerifySignStatusOnClickListener() {
				public void onClickOfLoggedInUser(View v) {
					Bundle parameters = new Bundle();
					parameters.putLong("mediaId", media.getMediaToDisplayId());
					parameters.putString("mediaType", "media");
					ScreenStack.getInstance().showNewScreen(MediaScreen.this, ScreenStack.SCREEN_SHOW_TO, parameters);
				}
			});

			// Labels follow the cached loved and favorited flags, and both buttons are enabled
			// after the earlier reset.
			loveButton.setText(media.isLoved() ? R.string.media_screen_love_button_loved_text : R.string.media_screen_love_button_unloved_text);
			favoriteButton.setText(media.isFavorited() ? R.string.media_screen_add_to_favorites_button_favorited_text : R.string.media_screen_add_to_favorites_button_unfavorited_text);
			loveButton.setEnabled(true);
			favoriteButton.setEnabled(true);
			
			
			
			// One listener serves both the avatar and the author name, opening the publisher's
			// user screen by id.
			View.OnClickListener userOnClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					long userId = media.getPublisherUser().getID();
					ScreenStack.getInstance().showNewScreen(MediaScreen.this, ScreenStack.SCREEN_USER, userId);
				}
			};
			userAvatarWrapper.setOnClickListener(userOnClickListener);
			authorName.setOnClickListener(userOnClickListener);
			
			repostButton.setOnClickListener(new VerifySignStatusOnClickListener() {
				public void onClickOfLoggedInUser(View v) {
					repostMedia(media, repostButton, repostButtonWrapper);
				}
			});

			// Loading starts only after all wiring is done: main image, avatar, lovers and
			// comments lists, and mentions only when the item has mentioned user ids.
			startLazyImageLoading(imageWrapper, media);
			userAvatarLoader.displayImage(userAvatarThumbUrl, userAvatarWrapper);
			loversControl.setSource(media.getMediaToDisplayId());
			commentsControl.setSource(media.getMediaToDisplayId());
			
			if (media.getMentionedUsersIds() != null) {
				mentionsControl.setSource(media.getMentionedUsersIds());
			}

			// Creating and starting are back to back because the field holds one thread at a time
			// and the next page built will replace it.
			initGetDetailsThread(media, mediaDetailsLayout, numberOfViewsView);
			startGetDetailsThread();
		} catch (Exception e) {
		}

		// Returning the populated layout
		return nextView;
	}

	/**
	 * Convenience overload that reads the three counts from the item itself; the like, favorite
	 * and unlike paths use it after changing a count.
	 */
	private void populateDetailsLayout(ViewGroup mediaDetailsWrapper, final Media media) {
		populateDetailsLayout(mediaDetailsWrapper, media.getNumberComments(), media.getNumberFavorites(), media.getNumberLikes());
	}

	/**
	 * Clears the badge row and adds a badge for each count above zero in the order loves,
	 * favorites, comments. For 3 comments, 0 favorites and 7 likes the row shows loves 7 then
	 * comments 3; all zero leaves it empty, and a null wrapper changes nothing.
	 */
	private void populateDetailsLayout(ViewGroup mediaDetailsWrapper, int commentsCount, int favoritesCount, int likesCount) {
		MediaDetail commentsNumberView = null;
		MediaDetail likesNumberView = null;
		MediaDetail favoritesNumberView = null;

		if (mediaDetailsWrapper != null) {

			// initializing the number of comments view
			if (commentsCount > 0) {
				commentsNumberView = new MediaDetail(this, R.drawable.media_stats_comments, commentsCount);
			}

			// initializing the number of loves view
			if (likesCount > 0) {
				likesNumberView = new MediaDetail(this, R.drawable.media_stats_loves, likesCount);
			}

			// initializing the number of favorites view
			if (favoritesCount > 0) {
				favoritesNumberView = new MediaDetail(this, R.drawable.media_stats_favs, favoritesCount);
			}

			mediaDetailsWrapper.removeAllViews();
			if (likesNumberView != null) {
				mediaDetailsWrapper.addView(likesNumberView);
			}
			if (favoritesNumberView != null) {
				mediaDetailsWrapper.addView(favoritesNumberView);
			}
			if (commentsNumberView != null) {
				mediaDetailsWrapper.addView(commentsNumberView);
			}
		}
	}

	/**
	 * Checks on a worker thread that the video exists before playing it. If it does, an
	 * ACTION_VIEW intent with a video MIME type is started; if not, an alert is shown. The wait
	 * dialog is dismissed in both cases, but cancelling it does not stop the check.
	 */
	private void openVideo(final String videoUrl) {
		final Intent tostart = new Intent(Intent.ACTION_VIEW);
		tostart.setDataAndType(Uri.parse(videoUrl), "video/*");	

		final ProgressDialog pleaseWaitDialog = ProgressDialog.show(MediaScreen.this, 
				"", 
				getResources().getString(R.string.upload_screen_checking_video_availability_progress_dialog_text),
				true,
				true);

		new Thread () {
			public void run() {
				CheckWhetherVideoExists checkWhetherVideoExists = new CheckWhetherVideoExists(videoUrl);
				// exists() makes a blocking request, which is why it runs on this thread and not
				// on the UI thread.
				final boolean videoExists = checkWhetherVideoExists.exists();

				runOnUiThread(new Runnable() {

					public void run() {
						if (videoExists == true) {
							startActivity(tostart);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(MediaScreen.this);
							builder.setMessage(R.string.upload_screen_video_processing_alert_dialog_title)
							.setCancelable(true)
							.setPositiveButton(R.string.upload_screen_video_processing_alert_dialog_btn_text, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

							AlertDialog alert = builder.create();
							alert.show();
						}
						pleaseWaitDialog.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * Shows the progress bar, disables and blanks the button, then sends the repost request on a
	 * worker thread. The UI step restores the label and the button in every case but shows a toast
	 * only on success; a failure gives no message and no count changes.
	 */
	private void repostMedia(Media media, Button repostButton, ViewGroup repostButtonWrapper) {
		// initializing the progress bar
		repostButtonWrapper.findViewById(R.id.repost_button_progress_bar).setVisibility(View.VISIBLE);

		// setting the repost button to disabled
		repostButton.setEnabled(false);

		// clearing the repost button's text
		repostButton.setText("");


		// creating a thread that will notify the server about the repost  
		final Media currentMedia = media;
		final Button currentRepostButton = repostButton;
		final ViewGroup currentRepostButtonWrapper = repostButtonWrapper;

		new Thread() {
			public void run() {
				// sending request to the server
				RepostMedia repostMedia = new RepostMedia(getApplicationContext(), currentMedia.getMediaToDisplayId());
				final boolean requestResult = repostMedia.getRequestResult();

				// updating the UI
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// removing the progress bar
							currentRepostButtonWrapper.findViewById(R.id.repost_button_progress_bar).setVisibility(View.INVISIBLE);

							// setting the repost button back to normal - with its text and making it to be enabled again
							currentRepostButton.setText(R.string.media_screen_repost_button_text);
							currentRepostButton.setEnabled(true);

							// informing user of the result
							if (requestResult == true) {
								Toast.makeText(getApplicationContext(), R.string.media_screen_repost_success_text, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Puts the button into a busy state and sends the favorite request on a worker thread. On
	 * success the label reads favorited and the favorite count rises by one, for example 4 to 5,
	 * and the badges are rebuilt; on failure the label returns to unfavorited. The progress bar is
	 * found through the button's parent, so both must share one parent view.
	 */
	protected void favoriteMedia(Media media, Button favoriteButton, ViewGroup mediaDetailsWrapper) {
		// initializing the progress bar
		((View)favoriteButton.getParent()).findViewById(R.id.add_to_favorites_button_progress_bar).setVisibility(View.VISIBLE);

		// setting the favorite button to disabled
		favoriteButton.setEnabled(false);

		// clearing the fav button's text
		favoriteButton.setText("");

		// creating a thread that will notify the server about the favorite  
		final Media currentMedia = media;
		final Button currentFavoriteButton = favoriteButton;
		final ViewGroup currentMediaDetailsWrapper = mediaDetailsWrapper;

		new Thread() {
			public void run() {
				// sending request to the server
				FavoriteMedia favoriteMedia = new FavoriteMedia(getApplicationContext(), currentMedia);
				final boolean requestResult = favoriteMedia.getRequestResult();

				// The label is chosen on the worker thread from the request result, so only the
				// final value crosses to the UI runnable.
				final int textResourceToDisplayOnButton = requestResult ? R.string.media_screen_add_to_favorites_button_favorited_text : R.string.media_screen_add_to_favorites_button_unfavorited_text;

				// updating the UI
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// removing the progress bar
							((View) currentFavoriteButton.getParent()).findViewById(R.id.add_to_favorites_button_progress_bar).setVisibility(View.INVISIBLE);

							// setting the fav button back to normal - with its text and making it to be enabled again
							currentFavoriteButton.setText(textResourceToDisplayOnButton);
							currentFavoriteButton.setEnabled(true);

							if (requestResult == true) {
								currentMedia.setNumberFavorites(currentMedia.getNumberFavorites() + 1);
								populateDetailsLayout(currentMediaDetailsWrapper, currentMedia);
							}				
						} catch (Exception e) {
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Mirror of favoriteMedia: success sets the unfavorited label and lowers the count by one, so
	 * 1 becomes 0 and the favorites badge disappears when the row is rebuilt; failure restores the
	 * favorited label.
	 */
	protected void unFavoriteMedia(Media media, Button favoriteButton, ViewGroup mediaDetailsWrapper) {
		// initializing the progress bar
		((View)favoriteButton.getParent()).findViewById(R.id.add_to_favorites_button_progress_bar).setVisibility(View.VISIBLE);

		// setting the favorite button to disabled
		favoriteButton.setEnabled(false);

		// clearing the fav button's text
		favoriteButton.setText("");

		// creating a thread that will notify the server about the unfavorite  
		final Media currentMedia = media;
		final Button currentFavoriteButton = favoriteButton;
		final ViewGroup currentMediaDetailsWrapper = mediaDetailsWrapper;

		new Thread() {
			public void run() {
				// sending request to the server
				UnFavoriteMedia unFavoriteMedia = new UnFavoriteMedia(getApplicationContext(), currentMedia);
				final boolean requestResult = unFavoriteMedia.getRequestResult();

				final int textResourceToDisplayOnButton = requestResult ? R.string.media_screen_add_to_favorites_button_unfavorited_text : R.string.media_screen_add_to_favorites_button_favorited_text;

				// updating the UI
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// removing the progress bar
							((View) currentFavoriteButton.getParent()).findViewById(R.id.add_to_favorites_button_progress_bar).setVisibility(View.INVISIBLE);

							// setting the fav button back to normal (unfavorite) - with its text and making it to be enabled again
							currentFavoriteButton.setText(textResourceToDisplayOnButton);
							currentFavoriteButton.setEnabled(true);

							if (requestResult == true) {
								currentMedia.setNumberFavorites(currentMedia.getNumberFavorites() - 1);
								populateDetailsLayout(currentMediaDetailsWrapper, currentMedia);
							}

						} catch (Exception e) {
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Same busy-state pattern for loving. Success raises the like count by one, rebuilds the
	 * badges and refreshes the lovers list so the new lover appears; failure restores the unloved
	 * label.
	 */
	protected void loveMedia(Media media, Button loveButton, ViewGroup mediaDetailsWrapper, MediaScreenLovesComponent loversControl) {
		// initializing the progress bar
		((View) loveButton.getParent()).findViewById(R.id.love_button_progress_bar).setVisibility(View.VISIBLE);

		// setting the love button to disabled
		loveButton.setEnabled(false);

		// clearing the button's text
		loveButton.setText("");

		// creating a thread that will notify the server about the love  
		final Media currentMedia = media;
		final Button currentLoveButton = loveButton;
		final ViewGroup currentMediaDetailsWrapper = mediaDetailsWrapper;
		final MediaScreenLovesComponent currentLoversControl = loversControl;

		new Thread() {
			public void run() {
				// sending request to the server
				LoveMedia loveMedia = new LoveMedia(getApplicationContext(), currentMedia);
				final boolean requestResult = loveMedia.getRequestResult();

				final int textResourceToDisplayOnButton = requestResult ? R.string.media_screen_love_button_loved_text : R.string.media_screen_love_button_unloved_text;

				// updating the UI
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// removing the progress bar
							((View) currentLoveButton.getParent()).findViewById(R.id.love_button_progress_bar).setVisibility(View.INVISIBLE);
							// setting the love button back to normal - with its text and making it to be enabled again
							currentLoveButton.setText(textResourceToDisplayOnButton);
							currentLoveButton.setEnabled(true);
							
							if (requestResult == true) {
								currentMedia.setNumberLikes(currentMedia.getNumberLikes() + 1);
								populateDetailsLayout(currentMediaDetailsWrapper, currentMedia);
								currentLoversControl.refresh();
							}	
						} catch (Exception e) {
						}
					}
				});
			};
		}.start();
	}
	
	
	/**
	 * Mirror of loveMedia: success lowers the like count by one, rebuilds the badges and refreshes
	 * the lovers list; failure restores the loved label.
	 */
	private void unLoveMedia(Media media, Button loveButton, ViewGroup mediaDetailsWrapper, MediaScreenLovesComponent loversControl) {
		// initializing the progress bar
		((View) loveButton.getParent()).findViewById(R.id.love_button_progress_bar).setVisibility(View.VISIBLE);

		// setting the love button to disabled
		loveButton.setEnabled(false);

		// clearing the button's text
		loveButton.setText("");

		// creating a thread that will notify the server about the unlove  
		final Media currentMedia = media;
		final Button currentLoveButton = loveButton;
		final ViewGroup currentMediaDetailsWrapper = mediaDetailsWrapper;
		final MediaScreenLovesComponent currentLoversControl = loversControl;

		new Thread() {
			public void run() {
				// sending request to the server
				UnLoveMedia unLoveMedia = new UnLoveMedia(getApplicationContext(), currentMedia);
				final boolean requestResult = unLoveMedia.getRequestResult();

				final int textResourceToDisplayOnButton = requestResult ? R.string.media_screen_love_button_unloved_text : R.string.media_screen_love_button_loved_text;

				// updating the UI
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// removing the progress bar
							((View) currentLoveButton.getParent()).findViewById(R.id.love_button_progress_bar).setVisibility(View.INVISIBLE);
							// setting the love button back to normal (unloved) - with its text and making it to be enabled again
							currentLoveButton.setText(textResourceToDisplayOnButton);
							currentLoveButton.setEnabled(true);
							
							if (requestResult == true) {
								currentMedia.setNumberLikes(currentMedia.getNumberLikes() - 1);
								populateDetailsLayout(currentMediaDetailsWrapper, currentMedia);
								currentLoversControl.refresh();
							}

						} catch (Exception e) {
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Uses INVISIBLE rather than GONE so the avatar keeps its space while its image loads.
	 */
	private void hideUserAvatar(View imageWrapper) {
		imageWrapper.findViewById(R.id.user_avatar).setVisibility(View.INVISIBLE);
	}

	/**
	 * The share button's selected flag records whether the bar is open; the share button listener
	 * reads it to decide between showing and hiding.
	 */
	private void showShareBar() {
		ViewGroup shareBar = (ViewGroup) findViewById(R.id.share_bar);
		ViewGroup shareButtonWrapper = (ViewGroup) findViewById(R.id.share_button_wrapper);

		// setting the share button state to selected
		shareButton.setSelected(true);
		
		// showing the share bar		
		shareBar.setVisibility(View.VISIBLE);
		
		// setting the down resource of the share button
		shareButtonWrapper.setBackgroundResource(R.drawable.media_screen_share_button_down_bckg);
	}

	/**
	 * Resets the selected flag, hides the bar and swaps the wrapper back to its up background,
	 * undoing showShareBar.
	 */
	private void hideShareBar() {
		ViewGroup shareBar = (ViewGroup) findViewById(R.id.share_bar);
		ViewGroup shareButtonWrapper = (ViewGroup) findViewById(R.id.share_button_wrapper);

		// setting the share button state to not selected
		shareButton.setSelected(false);
		
		// hiding the share bar		
		shareBar.setVisibility(View.GONE);
		
		// setting the up resource of the share button
		shareButtonWrapper.setBackgroundResource(R.drawable.media_screen_share_button_up_bckg);
	}
	
	/**
	 * Called on every page selection: the top texts are refreshed, and all listeners are attached
	 * again so that they capture the newly selected item.
	 */
	private void initBottomAndTopBars(final Media media) {
		TextView description = (TextView) findViewById(R.id.image_name_top);
		TextView authorNameTop = (TextView) findViewById(R.id.author_name_top);	

		description.setText(media.getDescription());
		authorNameTop.setText(media.getOriginalUsername());
		
		// Put here to run only one time
		if ((locationButton == null) || (postCommentButton == null) || (shareButton == null)) {
			locationButton = (Button) findViewById(R.id.location_button);		
			postCommentButton = (Button) findViewById(R.id.post_comment_button);		
			shareButton = (Button) findViewById(R.id.share_button);
			
			locationButton.setEnabled(true);
			postCommentButton.setEnabled(true);
			shareButton.setEnabled(true);
		}
		
		// The comment dialog offers camera, library or text; each option passes the item's display
		// id as the media being responded to and dismisses the dialog after starting its screen.
		postCommentButton.setOnClickListener(new VerifySignStatusOnClickListener() {
			
			public void onClickOfLoggedInUser(View v) {
				final Dialog dialog = new Dialog(MediaScreen.this, R.style.CommonCustomDialogTheme);
				dialog.setContentView(R.layout.media_screen_choose_comment_type_dialog);

				Button cameraButton = (Button) dialog.findViewById(R.id.camera_button);
				Button libraryButton = (Button) dialog.findViewById(R.id.library_button);
				Button textButton = (Button) dialog.findViewById(R.id.text_button);

				// Listener of the camera button in the dialog
				cameraButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent chooseSourceIntent = new Intent(MediaScreen.this, ChooseMediaTypeScreen.class);
						chooseSourceIntent.putExtra("is_shoot_chooser", true);
						chooseSourceIntent.putExtra("response_to_media_id", media.getMediaToDisplayId());
						startActivity(chooseSourceIntent);
						dialog.dismiss();
					}
				});

				// Listener of the library button in the dialog
				libraryButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent chooseSourceIntent = new Intent(MediaScreen.this, ChooseMediaTypeScreen.class);
						chooseSourceIntent.putExtra("is_shoot_chooser", false);
						chooseSourceIntent.putExtra("response_to_media_id", media.getMediaToDisplayId());
						startActivity(chooseSourceIntent);
						dialog.dismiss();
					}
				});

				// Listener of the text button in the dialog
				textButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putLong("media_id", media.getMediaToDisplayId());
						ScreenStack.getInstance().showPostCommentScreen(MediaScreen.this, extras);
						dialog.dismiss();
					}
				});

				// Showing the dialog
				dialog.show();
				
			}
		});
		
		locationButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The map screen opens only for items with coordinates; otherwise a toast says
				// there is no location.
				if (media.hasCoordinates() == true) {
					Intent intent = new Intent(MediaScreen.this, GoogleMapsScreen.class);
					intent.putExtra("media_id", media.getMediaToDisplayId());
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), R.string.media_screen_no_location_text, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Clearing the selected flag means the next tap on share calls showShareBar.
		shareButton.setSelected(false);
		shareButton.setOnClickListener(new VerifySignStatusOnClickListener() {
			public void onClickOfLoggedInUser(View v) {			
				if (shareButton.isSelected()) {
					hideShareBar();
				} else {
					showShareBar();
				}
			}
		});

		// Sharing to other apps: an image needs its full-size file already cached, which is copied
		// to a public folder, inserted into MediaStore and sent as a JPEG stream; a video shares
		// its web URL as plain text. Other media types only send the report.
		shareViaAndroidBuiltInIntentBtn = (Button) findViewById(R.id.built_in_share_button);
		shareViaAndroidBuiltInIntentBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Notify flurry that another application option has been pre-selected
				sendFlurryReport(media, "another_application");
				
				if (media.getMediaType() == Media.PriberioMediaType.Image) {
					
					// Getting the full size image (also the cached one)
					String imageUrl = APIConstants.getImageURL(media.getMediaToDisplayId());
					// Null means the full image is not cached yet, so the user gets a toast saying
					// sharing is not possible.
					String imageFilePath = com.priberio.imageloader.Utils.getCachedImageFilePath(getApplicationContext(), imageUrl); 
					
					if (imageFilePath == null) {
						Toast.makeText(MediaScreen.this, R.string.media_screen_share_impossible_text, Toast.LENGTH_SHORT).show();
					}
					else {
						try {
							// Any failure from here on, a null path, an IOException or a
							// MediaStore error, ends the click without a message.
							imageFilePath = com.priberio.imageloader.Utils.storeImageIntoPublicFolder(getApplicationContext(), imageFilePath);
						
							if (imageFilePath == null) {
								return;
							}
						}
						catch (IOException e) {
							return;
						}
						
						// Inserting the image into the media store
						String path = null;
						
						try {
							// insertImage returns the new content URI as a string, or null when
							// the insert fails; that URI is what the receiving app is given.
							path = MediaStore.Images.Media.insertImage(getContentResolver(), imageFilePath, "title", null);
						}
						catch (Exception e) {
							return;
						}
						
						if (path == null) {
							return;
						}
						
						// Sharing the image on any other application
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
						
						startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.media_screen_share_image_intent_title)));
					}
					
				}
				else if (media.getMediaType() == Media.PriberioMediaType.Video) {
					// Getting a url-based link of the video
					String mediaWebUrl = APIConstants.getMediaWebUrl(media.getMediaToDisplayId());
					
					// Sharing the video link on any other application
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, mediaWebUrl);
					
					startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.media_screen_share_video_intent_title)));
				}
			}
		});
		
		// With a stored Facebook token the share screen opens directly. Without one,
		// authentication runs first; the token is then saved on the server on a worker thread, and
		// on success the button is clicked again so this handler runs once more, while on failure
		// the local token is cleared so the user must sign in again.
		shareInFacebookBtn = (Button) findViewById(R.id.share_in_facebook_button);
		shareInFacebookBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String facebookToken = UserSession.getInstance().getFacebookAccessToken();
				
				if (facebookToken == null) {
					facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
					
					new GetFacebookToken(facebook, MediaScreen.this, new OnFacebookAuthenticationEndListener() {
						
						public void onUnsuccessfullAuthentication() {}
						
						public void onTokenGotten(final String accessToken) {
							final ProgressDialog progressDialog = ProgressDialog.show(MediaScreen.this, 
									"", 
									getResources().getString(R.string.upload_screen_saving_facebook_credentials_text),
									true,
									true);
							
							new Thread() {
								
								public void run() {
									boolean didTokenStorageOnPriberioServerSucceed = new StoreFacebookToken(getApplicationContext(), accessToken).getRequestResult();
									
									runOnUiThread(new Runnable() {
										
										public void run() {
											if (didTokenStorageOnPriberioServerSucceed == true) {
												// simulating the client's button-click
												shareInFacebookBtn.performClick();
											} else {
												// if the storage didn't success - removing the local facebook credentials - making the user to enter it again
												UserSession.getInstance().setFacebookAccessToken(null);
											}
											progressDialog.dismiss();
										}
									});
								}
								
							}.start();
						}
					});
				} else {
					long mediaId = media.getMediaToDisplayId();
					ScreenStack.getInstance().showShareOnSnScreen(MediaScreen.this, true, mediaId);
				}
			}
		});
		
		shareInTwitterBtn = (Button) findViewById(R.id.share_in_twitter_button);
		shareInTwitterBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Element 0 of the stored Twitter credentials is the token; null means no
				// credentials, which starts authentication like the Facebook branch.
				String twitterToken = UserDetails.getInstance(getApplicationContext()).getTwitterCredentials()[0];
				
				if (twitterToken == null) {
					new GetTwitterCredentials(MediaScreen.this, new Handler(), new OnTwitterAuthenticationEndListener() {
						
						public void onUnsuccessfullAuthentication() {}

						public void onCredentialsGotten(final String token, final String secret) {
							// The progress dialog is posted before the storage thread starts, so
							// it is queued ahead of the runnable that dismisses it.
							runOnUiThread(new Runnable() {
								
								public void run() {
									twitterProgressDialog = ProgressDialog.show(MediaScreen.this, 
											"", 
											getResources().getString(R.string.upload_screen_saving_twitter_credentials_text),
											true,
											true);									
								}
							});
							
							new Thread() {
								
								public void run() {
									boolean didCredentialsStorageOnPriberioServerSucceed = new StoreTwitterCredentials(getApplicationContext(), token, secret).getRequestResult();
									
									runOnUiThread(new Runnable() {
										
										public void run() {
											if (didCredentialsStorageOnPriberioServerSucceed == true) {
												// simulating the client's button-click
												shareInTwitterBtn.performClick();
											} else {
												// if the storage didn't success - removing the local twitter credentials - making the user to enter it again
												UserSession.getInstance().setTwitterTokens(new String[2]);
											}
											twitterProgressDialog.dismiss();
										}
									});
								}
								
							}.start();
						}
					});
				} else {
					long mediaId = media.getMediaToDisplayId();
					ScreenStack.getInstance().showShareOnSnScreen(MediaScreen.this, false, mediaId);
				}
			}
		});
	}
	
	/**
	 * Reports a share event with the item's type, photo, video or unknown, and the destination
	 * passed by the caller; in this class only the built-in share passes another_application.
	 */
	protected void sendFlurryReport(Media currentMedia, String destination) {
		String mediaTypeToSend = "unknown";
		
		// Populating the flurry's track function with the correct media type
		if (currentMedia.getMediaType() == Media.PriberioMediaType.Image) {
			mediaTypeToSend = "photo";
		} else if (currentMedia.getMediaType() == Media.PriberioMediaType.Video) {
			mediaTypeToSend = "video";
		}
		
		// Building a parameters object (map) to send to flurry service
		Map<String, String> flurryParameters = new HashMap<String, String>();
		flurryParameters.put("type", mediaTypeToSend);
		flurryParameters.put("destination", destination);
		
		// Send flurry report
		FlurryAgent.onEvent("share", flurryParameters);
	}
	
	/**
	 * Forwards activity results to the Facebook helper while one exists, so its authorization flow
	 * started from the share button can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		if (facebook != null) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}	
	
	/**
	 * The thread fetches a fresh copy of the media, writes its view count into the cached media off
	 * the UI thread, and posts the other count updates with the UI update. The view count only ever grows: cached 10 and
	 * fresh 8 stays 10, while fresh 12 shows 12. The comment, favorite and love counts are copied
	 * on any difference. Any exception drops the refresh silently.
	 */
	private void initGetDetailsThread(final Media media, final ViewGroup mediaDetailsWrapper, final TextView numberOfViewsControl) {		
		// Creating the thread that will grab the number of views and details of the media
		displayMediaDetailsThread = new Thread(){
			@Override	
			public void run() {
				try {
					// Extracting the original media
					Media originalMedia = media;
					
					// Getting the fresh media
					Media freshMedia = new GetMedia(getApplicationContext(), originalMedia.getMediaToDisplayId()).getMedia();
					
					if (freshMedia != null) {
						// Checking whether there is a difference between the fresh media and the original media, regarding the views, and if so, updating the UI
						if (freshMedia.getNumberViews() > originalMedia.getNumberViews()) {
							originalMedia.setNumberViews(freshMedia.getNumberViews());
							
							// The new count is copied into DisplayMediaViews now, so later changes
							// to the cached item do not alter what this runnable shows.
							runOnUiThread(new DisplayMediaViews(originalMedia.getNumberViews(), numberOfViewsControl));
						}
						
						// Checking whether there is a difference between the fresh media and the original media, regarding the details, and 
						// if so, updating the UI
						if (hasNewDetails(originalMedia, freshMedia)) {
							final Media cachedMedia = originalMedia;
							final Media newMedia = freshMedia;
							// The counts are written on the UI thread, where the love and favorite
							// updates also write them, and then the badges are rebuilt.
							runOnUiThread(new Runnable() {
								public void run() {
									cachedMedia.setNumberComments(newMedia.getNumberComments());
									cachedMedia.setNumberFavorites(newMedia.getNumberFavorites());
									cachedMedia.setNumberLikes(newMedia.getNumberLikes());
									// media and cachedMedia are the same object, so the badges are
									// rebuilt from the counts set just above.
									new DisplayMediaDetails(media, mediaDetailsWrapper).run();
								}
							});
						}
					}					
				} catch (Exception e) {
					// The details are not refreshed in case of an exception
					return;
				}
			}
			
			// True when any of the comment, favorite or like counts differ, in either direction.
			private boolean hasNewDetails(Media oldMedia, Media freshMedia) {
				return ((oldMedia.getNumberComments() != freshMedia.getNumberComments()) || 
						(oldMedia.getNumberFavorites() != freshMedia.getNumberFavorites()) || 
						(oldMedia.getNumberLikes() != freshMedia.getNumberLikes()));
			}
		};				
		// One step below normal priority so the refresh yields to other work of normal priority.
		displayMediaDetailsThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	/**
	 * Must follow initGetDetailsThread; a Thread can be started only once, so each page needs a
	 * newly created one.
	 */
	private void startGetDetailsThread() {
		displayMediaDetailsThread.start();
	}
	
	/**
	 * The wrapper is tagged with the full image URL, and the loader is given both the full and
	 * thumbnail URLs for the same display id.
	 */
	private void startLazyImageLoading(View imageWrapper, Media media) {
		imageWrapper.setTag(APIConstants.getImageURL(media.getMediaToDisplayId()));
		imageLoader.displayImage(APIConstants.getImageURL(media.getMediaToDisplayId()),
				APIConstants.getImageThumbURL(media.getMediaToDisplayId()),
				imageWrapper);
	}
	
	/**
	 * Carries a view count captured when it was created and writes it into the views TextView on
	 * the UI thread.
	 */
	private class DisplayMediaViews implements Runnable {
		private int mediaViewsCount;
		private TextView mediaViewsControl;
		public DisplayMediaViews(int mediaViewsCount, TextView mediaViewsControl) {
			this.mediaViewsCount = mediaViewsCount;
			this.mediaViewsControl = mediaViewsControl;
		}

		public void run() {
			mediaViewsControl.setText(String.valueOf(mediaViewsCount));
		}
	}
	
	/**
	 * Unlike DisplayMediaViews, reads the counts from the item when run, so it shows whatever the
	 * item holds at that moment.
	 */
	private class DisplayMediaDetails implements Runnable {
		private Media media;
		private ViewGroup mediaDetailsWrapper;
		public DisplayMediaDetails(Media media, ViewGroup mediaDetailsWrapper) {
			this.media = media;
			this.mediaDetailsWrapper = mediaDetailsWrapper;
		}

		public void run() {
			populateDetailsLayout(mediaDetailsWrapper, media.getNumberComments(), media.getNumberFavorites(), media.getNumberLikes());
		}
	}

	/**
	 * Builds pages on demand from listOfMedias and tears them down when the pager drops them;
	 * nothing is saved or restored across state changes.
	 */
	private class MediaScreenPagerAdapter extends PagerAdapter {

		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((ScrollView) view);
			// Unbinding clears background drawable callbacks through the whole page and empties
			// its view groups, so the dropped page's views no longer reference the activity
			// through its drawables.
			unbindDrawables((ScrollView) view);
		}

		public void finishUpdate(View container) {}

		/**
		 * A null list, still loading, and an empty one both give zero pages.
		 */
		public int getCount() {
			if ((listOfMedias == null) || (listOfMedias.size() == 0)) {
				return 0;
			}
			
			return listOfMedias.size();
		}

		public Object instantiateItem(View collection, int position) {			
			// Each page is built anew by populateNextView, which also starts a new refresh thread
			// for its item.
			ScrollView nextMediaScreen = populateNextView(listOfMedias.get(position));
			((ViewPager) collection).addView(nextMediaScreen, 0);
			
			return nextMediaScreen;
		}

		/**
		 * A page object is its own view, so matching is by identity.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view==((ScrollView)object);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {}

		/**
		 * Returning null means no pager state is kept between configuration changes.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {}
		
		private void unbindDrawables(View view) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				// AdapterView throws UnsupportedOperationException on removeAllViews, so its
				// children are unbound but not removed.
				if (!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A logged-out user choosing anything other than delete or report goes straight to login;
		// delete and report have their own logged-out branch that also shows a prompt toast.
		if ((UserSession.getInstance().isLoggedIn() == false) && (item.getItemId() != R.id.delete) && (item.getItemId() != R.id.report)) {
			ScreenStack.getInstance().showLoginScreen(this);
			return true;
		}
		
		// all future actions will be implemented on the currently displayed media - the id of this media is known beforehand 
		final long mediaId = listOfMedias.get(currentItemIndex).getInstanceId();
		final int mediaToDeleteIndex = currentItemIndex;
		
		AlertDialog.Builder deleteBuilder;
		
		AlertDialog.Builder reportBuilder;
		
		switch (item.getItemId()) {
		case R.id.delete:
			// if the user is logged in
			if (UserSession.getInstance().isLoggedIn() == true) {
				// creating the delete confirmation dialog
				deleteBuilder = new AlertDialog.Builder(this);
				// Confirming shows a cancelable progress dialog and sends the delete request on a
				// worker thread; its result picks a toast by post type, falling back to the
				// generic message.
				deleteBuilder.setMessage(R.string.delete_media_confirm_dialog_text)
				.setCancelable(true)
				.setPositiveButton(R.string.delete_media_confirm_dialog_confirm_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final ProgressDialog progressDialog = ProgressDialog.show(MediaScreen.this, 
								"", 
								getResources().getString(R.string.delete_media_progress_dialog_text),
								true,
								true);

						// if the user has clicked yes, a request for deletion will be send to the server
						new Thread() {
							public void run() {
								// sending request to the server
								boolean deletedSuccessfully = new DeleteMedia(getApplicationContext(), mediaId).getRequestResult();

								try {
									// updating the UI
									runOnUiThread(new Runnable() {
										public void run() {
											// closing the progress dialog
											progressDialog.dismiss();

											// if the item was successfully deleted - displaying a message accordingly
											if (deletedSuccessfully == true) {
												int toastMessageRes = R.string.delete_media_success_text;
												if(listOfMedias.get(mediaToDeleteIndex).getPostType() == Media.PriberioPostType.Image) {
													toastMessageRes = R.string.delete_image_success_text;
												} else if(listOfMedias.get(mediaToDeleteIndex).getPostType() == Media.PriberioPostType.Video) {
													toastMessageRes = R.string.delete_video_success_text;
												} else if(listOfMedias.get(mediaToDeleteIndex).getPostType() == Media.PriberioPostType.Repost) {
													toastMessageRes = R.string.delete_repost_success_text;
												}
												Toast.makeText(MediaScreen.this, toastMessageRes, Toast.LENGTH_SHORT).show();
												
												// removing the item from the list of media
												listOfMedias.remove(mediaToDeleteIndex); 
												viewPager.getAdapter().notifyDataSetChanged();
												
												// and redirecting to the last screen
												ScreenStack.getInstance().showPreviousScreen(MediaScreen.this);
												
											} else {
												// On failure the item stays in the list and only a
												// failure toast, worded by post type, is shown.
												int toastMessageRes = R.string.delete_media_fail_text;
												if(listOfMedias.get(mediaToDeleteIndex).getPostType() == Media.PriberioPostType.Image) {
													toastMessageRes = R.string.delete_image_fail_text;
												} else if(listOfMedias.get(mediaToDeleteIndex).getPostType() == Media.PriberioPostType.Video) {
													toastMessageRes = R.string.delete_video_fail_text;
												} else if(listOfMedias.get(mediaToDeleteIndex).getPostType() == Media.PriberioPostType.Repost) {
													toastMessageRes = R.string.delete_repost_fail_text;
												}
												Toast.makeText(MediaScreen.this, toastMessageRes, Toast.LENGTH_SHORT).show();
											}
										}
									});

								} catch (Exception e) {
								}
							}
						}.start();
					}
				})
				.setNegativeButton(R.string.delete_media_confirm_dialog_deny_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// closing the dialog
						dialog.cancel();
					}
				});				
				AlertDialog deleteConfirmationDialog = deleteBuilder.create();
				deleteConfirmationDialog.show();

			} else {
				ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
				ScreenStack.getInstance().showLoginScreen(this);
			}
			return true;
			
		case R.id.report:
			// if the user is logged in
			if (UserSession.getInstance().isLoggedIn() == true) {
				// creating the report confirmation dialog
				reportBuilder = new AlertDialog.Builder(this);
				// Reporting sends the request on a worker thread without a progress dialog and
				// shows a toast only on success; a failure is silent.
				reportBuilder.setMessage(R.string.report_on_media_confirm_dialog_text)
				.setCancelable(true)
				.setPositiveButton(R.string.report_on_media_confirm_dialog_confirm_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new Thread() {
							public void run() {
								// sending request to the server
								boolean reportedSuccessfully = new ReportOnMedia(getApplicationContext(), mediaId).getRequestResult();

								try {
									// updating the UI
									runOnUiThread(new Runnable() {
										public void run() {
											// if the item was successfully reported - displaying a message accordingly
											if (reportedSuccessfully == true) {
												Toast.makeText(MediaScreen.this, R.string.report_on_media_success_text, Toast.LENGTH_SHORT).show();												
											} 
										}
									});

								} catch (Exception e) {
								}
							}
						}.start();
					}
				})
				.setNegativeButton(R.string.report_on_media_confirm_dialog_deny_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// closing the dialog
						dialog.cancel();
					}
				});				
				AlertDialog reportConfirmationDialog = reportBuilder.create();
				reportConfirmationDialog.show();

			} else {
				ScreenStack.getInstance().showToastMessage(this, R.string.common_login_prompt_text);
				ScreenStack.getInstance().showLoginScreen(this);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);    	
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on every preparation, so it always matches the item on
		// the current page.
		MenuInflater inflater = getMenuInflater();
		menu.clear();
		int r;
		if (listOfMedias == null) {
			// The list is still on its way (a window with an action bar prepares its menu at once).
			return false;
		}
		
		// The owner of the current item gets the delete menu, with the delete title worded for
		// image, video or repost and the generic title otherwise; anyone else gets the report
		// menu.
		if(isPostOfLoggedInUser(listOfMedias.get(currentItemIndex))) {
			inflater.inflate(R.menu.media_screen_with_delete_menu, menu);
			
			r = R.string.context_menu_delete_text;
		
			if(listOfMedias.get(currentItemIndex).getPostType() == Media.PriberioPostType.Image) {
				r = R.string.context_menu_delete_image_text;
			} else  if(listOfMedias.get(currentItemIndex).getPostType() == Media.PriberioPostType.Video) {
				r = R.string.context_menu_delete_video_text;
			} else if(listOfMedias.get(currentItemIndex).getPostType() == Media.PriberioPostType.Repost) {
				r = R.string.context_menu_delete_repost_text;
			} 
			
			menu.findItem(R.id.delete).setTitle(r);

		} else {
			inflater.inflate(R.menu.media_screen_with_report_menu, menu);
		}		

		return true;		
	}

	/**
	 * Compares the posting user's numeric id, as a string, with the stored id of the signed-in
	 * user, ignoring case: 42 and "42" match, and a null stored id never matches.
	 */
	private boolean isPostOfLoggedInUser(Media media) {
		return String.valueOf(media.getPostingUser().getID()).equalsIgnoreCase(UserDetails.getInstance(getApplicationContext()).getId());
	}
}
