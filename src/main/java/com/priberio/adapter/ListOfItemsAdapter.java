/*
 * Base adapter for media feeds. Each media row shows a description, author, time, location,
 * channels and a reply link, and a trailing load-more row appears when the superclass reports more
 * pages. Subclasses supply the row layout, the ViewHolder instance, any extra per-row binding and
 * the thumbnail loading. The inherited getNewPageRunnable fetches further pages.
 * setLoadMoreLoadingState marks the load-more row busy or idle. recycle releases the avatar loader
 * and the cached load-more view.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.screen.Utils;

import java.util.List;

public abstract class ListOfItemsAdapter extends HasMediaListAdapter {
	
	public static class ViewHolder {
		public TextView description;
		public TextView location;
		public TextView authorName;
		public TextView creationTime;
		public View userAvatarWrapper;
		public View imageWrapper;
		public ImageView placeIcon;
		public ImageView videoIcon;
		public LinearLayout channels;
		
		public ViewGroup goToRespondedMediaButtonWrapper;
		public Button goToRespondedMediaButton;
	}

	/**
	 * Maximum characters kept by getOneLineString before it cuts the text and appends "...".
	 */
	private static final int LENGTH_ONE_LINE_DESCRIPTION = 22;
	private static final int LENGTH_ONE_LINE_USERNAME = 25;
	private static final int LENGTH_ONE_LINE_LOCATION = 40;

	private View loadMoreView;
	
	private ImageLoader userAvatarLoader;
	
	@Override
	public void recycle() {
		super.recycle();
		userAvatarLoader.recycle();
		// Dropping the cached row makes the next bind of the last position inflate and wire up a
		// new load-more view.
		loadMoreView = null;
	}
	
	public ListOfItemsAdapter(Activity activity, List<Media> listOfItems,
							  int totalItemsCount, int currentPage,
							  int mediaListType, long objectId) {
		super(activity, listOfItems, totalItemsCount, currentPage, mediaListType, objectId);
		userAvatarLoader = new UserThumbsImageLoader(activity.getApplicationContext(), R.id.user_avatar);
	}
		
	@Override
	public int getCount() {
        // An empty or null list yields 0 rows and no load-more row, even if more pages exist; 10
        // loaded of 30 gives 11 rows.
        return listOfMedia != null && listOfMedia.size() != 0 ? listOfMedia.size() + (hasMorePages() ? 1 : 0) : 0;
    }

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final Media media;
		ViewHolder holder;
		
		if (position == listOfMedia.size()) {
			/*
			 *  Load more view
			 */
			if (loadMoreView == null) {
				loadMoreView = inflater.inflate(R.layout.load_more_view, null);
				setLoadMoreLoadingState(false);
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 // The fetch runs on its own thread while the row is switched to its
						 // disabled loading state, so repeated taps cannot queue more fetches.
						 new Thread(getNewPageRunnable).start();
						 activity.runOnUiThread(new Runnable() {
							 
							@Override
							public void run() {
								 setLoadMoreLoadingState(true);
							}
						 });
						
					}
				});
			}
			vi = loadMoreView;
		} else  { 
			/*
			 * List item view
			 */
			media = listOfMedia.get(position);
			// The load-more view carries no ViewHolder tag, so receiving it as convertView forces
			// a new item layout.
			if (convertView == null || convertView == loadMoreView) {
				vi = inflater.inflate(getListItemLayoutResId(), null);

				holder = createNewViewHolder();

				holder.description = (TextView) vi.findViewById(R.id.description);
				holder.authorName = (TextView) vi.findViewById(R.id.author_name);
				holder.creationTime = (TextView) vi.findViewById(R.id.creation_time);
				holder.location = (TextView) vi.findViewById(R.id.location);
				holder.imageWrapper = vi.findViewById(R.id.thumb_wrapper);
				holder.channels = (LinearLayout) vi.findViewById(R.id.channels_horizontal_scrollview);
				holder.userAvatarWrapper = vi.findViewById(R.id.user_avatar_wrapper);
				holder.placeIcon = (ImageView) vi.findViewById(R.id.place_icon);
				holder.goToRespondedMediaButtonWrapper = (ViewGroup) vi.findViewById(R.id.go_to_responsed_media_button_wrapper);
				holder.goToRespondedMediaButton = (Button) vi.findViewById(R.id.go_to_responsed_media_button);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
				// A recycled row first hides the previous item's thumbnail and avatar and shows
				// the progress bar, so old images are not visible until the new ones load.
				hideThumbAndShowProgressBar(holder.imageWrapper);
				hideUserAvatar(holder.userAvatarWrapper);
			}

			// The subclass hook runs before the shared fields are bound.
			initAdditionalViewsInHolder(vi, holder, media, position);
			
			final int itemPosition = position;
			holder.description.setText(media.getDescription());
			// INVISIBLE rather than GONE keeps the description's space, so rows with and without
			// text keep the same layout.
			if (media.getDescription() == null || media.getDescription().equalsIgnoreCase("")) {
				holder.description.setVisibility(View.INVISIBLE);
			} else {
				holder.description.setVisibility(View.VISIBLE);
			}
			
			holder.creationTime.setText(media.getCreationTimeAgoFromNow());
			
			if (media.isResponseToMedia()) {
				holder.goToRespondedMediaButtonWrapper.setVisibility(View.VISIBLE);
				// Tapping anywhere in the wrapper is forwarded to the button via performClick, so
				// both targets open the responded media.
				final ViewHolder viewHolder = holder; 
				holder.goToRespondedMediaButtonWrapper.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewHolder.goToRespondedMediaButton.performClick();
					}
				});
				
				holder.goToRespondedMediaButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ScreenStack
								.getInstance()
								.showNewScreen(activity,
										ScreenStack.SCREEN_MEDIA_SCREEN,
										30,
										media.getRespondedMediaId(), 0);
					}
				});
			} else {
				holder.goToRespondedMediaButtonWrapper.setVisibility(View.GONE);
			}
				
			if (media.getLocation() == null) {
				holder.placeIcon.setVisibility(View.INVISIBLE);
				holder.location.setText("");
			}
			else {
				holder.location.setText(getOneLineLocation(media.getLocation()));
				holder.placeIcon.setVisibility(View.VISIBLE);
			}
			
			// The video icon is looked up on every bind rather than at holder creation; alpha 255
			// or 0 shows or hides it without changing the layout.
			holder.videoIcon = (ImageView) vi.findViewById(R.id.video_icon);
			holder.videoIcon.setAlpha(media.getMediaType() == Media.PriberioMediaType.Video ? 255 : 0);
			
			if (media.getPublisherUser() != null)
			{
				holder.authorName.setText(getOneLineUsername(media.getPostingUsername()));
				
				String userAvatarThumbUrl = APIConstants.getUserThumbURL(media.getPublisherUser().getID());
				holder.userAvatarWrapper.setTag(userAvatarThumbUrl);
				
				View.OnClickListener userOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped position is stored in the current screen's extras before the
						// user screen is pushed, and the publisher is read from the list at click
						// time by that position.
						ScreenStack.getInstance().getScreenStack().getCurrentScreen().extras.putInt("item_position", itemPosition);
						long userId = listOfMedia.get(itemPosition).getPublisherUser().getID();
						ScreenStack.getInstance().showNewScreen(
								activity,
								ScreenStack.SCREEN_USER,
								userId);
					}
				};
				holder.authorName.setOnClickListener(userOnClickListener);
				holder.userAvatarWrapper.setOnClickListener(userOnClickListener);
				
				userAvatarLoader.displayImage(userAvatarThumbUrl, holder.userAvatarWrapper);
			} else {
				// Listeners are cleared so a recycled row that showed another publisher stops
				// opening that user; the avatar stays hidden from the recycle step.
				holder.authorName.setText("");
				holder.authorName.setOnClickListener(null);
				holder.userAvatarWrapper.setOnClickListener(null);
			}
			
			vi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					ScreenStack
							.getInstance()
							.getScreenStack()
							.getCurrentScreen().extras
							.putInt("item_position", itemPosition);
					// The media screen receives this adapter's list type, object id and the tapped
					// position.
					ScreenStack
							.getInstance()
							.showNewScreen(activity,
									ScreenStack.SCREEN_MEDIA_SCREEN,
									mediaListType,
									objectId, itemPosition);
				}
			});
			
			
			Utils.initChannelsView(activity, media, holder.channels);
			
			displayImage(media.getMediaToDisplayId(), holder.imageWrapper);
		}
		return vi;
	}
	
	protected abstract int  getListItemLayoutResId();
	
	protected abstract void initAdditionalViewsInHolder(View vi, ViewHolder holder, Media media, int itemPosition);
	
	protected abstract ViewHolder createNewViewHolder();
	
	protected abstract void displayImage(long thumbID, View v);
	
    private String getOneLineDescription(String description) { return getOneLineString(description, LENGTH_ONE_LINE_DESCRIPTION);}
    
    private String getOneLineUsername(String username) { return getOneLineString(username, LENGTH_ONE_LINE_USERNAME);}
    
    private String getOneLineLocation(String location) { return getOneLineString(location, LENGTH_ONE_LINE_LOCATION);}
    
    private String getOneLineString(String str, final int numberOfCharacters) { 
    	// A null string becomes empty; anything at least numberOfCharacters long is cut, e.g. a
    	// 45-character location with limit 40 becomes its first 40 characters plus "...", and
    	// exactly 40 characters is also cut because the test is strict.
    	return str == null ? "" : (str.length() < numberOfCharacters ? str : str.substring(0, numberOfCharacters) + "...");
    }
    
    private void hideThumbAndShowProgressBar(View imageWrapper) {
    	((ImageView) imageWrapper.findViewById(R.id.thumb)).setVisibility(View.INVISIBLE);
    	((ProgressBar) imageWrapper.findViewById(R.id.thumb_progress_bar)).setVisibility(View.VISIBLE);
    }
    
    private void hideUserAvatar(View userAvatarWrapper) {
    	((ImageView) userAvatarWrapper.findViewById(R.id.user_avatar)).setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void setLoadMoreLoadingState(boolean loading) {
    	// The view is null until the load-more row is first bound and again after recycle, so the
    	// state change is skipped then.
    	if(loadMoreView != null) {
	        loadMoreView.setEnabled(!loading);
	        ((TextView) loadMoreView.findViewById(R.id.load_more_text)).setText(
	                loading ? R.string.load_more_loading_state : R.string.load_more_not_loading_state);
    	}
    }
    
}
