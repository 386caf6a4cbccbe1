package com.priberio.screen.mediascreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersThumbsLoader;
import com.priberio.request.APIConstants;

/**
 * this class is used to create a component that shows the thumbnails of the users mentioned in a media.
 * Clicking a thumbnail opens the screen of that user
 * 
 */
public class MediaScreenMentionsComponent extends LinearLayout {

	/**
	 * Passed to the thumbs loader and also set as the view id of every thumb, so all thumbs share
	 * one id.
	 */
	private static final int THUMB_ID = 19840202;
	private int screenWidth;
	private ImageLoader usersThumbsLoader;
	private LinearLayout mentionedUsersLayout;
	private long[] mentionedUsersIds;
	private int usersCountDisplayCanContain;
	private int thumbEdgeLength;
	private int paddingBetweenThumbs;
	private int componentPaddingLeftAndRight;
	private int mentionedUsersCount;
	
	/**
	 * Instantiates a new media screen mentions tool bar - to be used inside the Media Screen
	 * 
	 * @param context
	 * @param attrs
	 */
	public MediaScreenMentionsComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		// inflate the class layout to get the elements
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.media_screen_mentions_component, this, true);
		
		screenWidth = ((Activity) getContext()).getResources().getDisplayMetrics().widthPixels;
				 
		mentionedUsersLayout = (LinearLayout) findViewById(R.id.mentions_layout);
		
		usersThumbsLoader = new RoundedCornersThumbsLoader(getContext(), THUMB_ID);
		
		thumbEdgeLength = getContext().getResources().getDimensionPixelSize(R.dimen.media_screen_lovers_control_thumb_edge_height);	
		paddingBetweenThumbs = getContext().getResources().getDimensionPixelSize(R.dimen.media_screen_lovers_control_padding_between_thumbs);
		componentPaddingLeftAndRight = getContext().getResources().getDimensionPixelSize(R.dimen.media_screen_lovers_control_margin);
		
		// The left padding reserves one thumb plus two gaps of empty space before the first thumb.
		mentionedUsersLayout.setPadding(thumbEdgeLength + (paddingBetweenThumbs * 2), paddingBetweenThumbs, 0, paddingBetweenThumbs);
		
		// Each thumb takes its edge plus one right gap. Example: width 720, margin 10, edge 50,
		// gap 5 gives (720 - 80) / 55 = 11 thumbs. A negative result means no thumbs are shown.
		usersCountDisplayCanContain = (screenWidth - ((componentPaddingLeftAndRight * 2) + thumbEdgeLength + (paddingBetweenThumbs * 2))) / (thumbEdgeLength + paddingBetweenThumbs);
	}

	/**
	 * Instantiates a new media screen mentions tool bar without inflating its layout.
	 * 
	 * @param context the context
	 */
	public MediaScreenMentionsComponent(Context context) {
		// Nothing is inflated and the fields keep their default values here.
		super(context);
	}
	
	/**
	 * this method will set the ids of the mentioned users, show their thumbnails and make the component visible
	 * 
	 * @param mentionedUsersIds
	 */
	public void setSource(long[] mentionedUsersIds){
		// Null or empty input leaves the current thumbs and visibility as they were.
		if(mentionedUsersIds != null && mentionedUsersIds.length != 0)
		{
			this.mentionedUsersIds = mentionedUsersIds;
			mentionedUsersCount = mentionedUsersIds.length;
		
			// Both steps go through runOnUiThread in this order, so the thumbs are added before
			// the component is made visible.
			addUsersToLayout();
			
			((Activity)getContext()).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					//Make visible to users
					setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void addUsersToLayout(){
		((Activity)getContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mentionedUsersLayout.removeAllViews();
				// Ids beyond what fits on the screen are dropped without notice.
				for(int i = 0; i < mentionedUsersCount && i < usersCountDisplayCanContain; i++)
				{
					//Create user ImageView in code.
					ImageView userThumb = new ImageView(getContext());
					LinearLayout.LayoutParams thumbLayoutParams = new LinearLayout.LayoutParams(thumbEdgeLength, thumbEdgeLength);
					thumbLayoutParams.setMargins(0, 0, paddingBetweenThumbs, 0);
					userThumb.setLayoutParams(thumbLayoutParams);
					userThumb.setBackgroundResource(R.drawable.list_item_thumb_background);
					
					// A final copy per thumb, so each click listener opens its own user.
					final long userId = mentionedUsersIds[i];
					
					String userThumbUrl = APIConstants.getUserThumbURL(userId);
					userThumb.setTag(userThumbUrl);
					userThumb.setId(THUMB_ID);
					usersThumbsLoader.displayImage(userThumbUrl, userThumb);
					
					userThumb.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//Add user to Data
							Data.getInstance(getContext()).proceedUserWithoutDetails(new User(userId));
															
							// The user is registered in Data before its screen is shown.
							ScreenStack.getInstance().showNewScreen((Activity) MediaScreenMentionsComponent.this.getContext(), ScreenStack.SCREEN_USER, userId);
						}
					});
					
					mentionedUsersLayout.addView(userThumb);
				}				
			}
		});
	}
}
