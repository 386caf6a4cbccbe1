/*
 * Fills a container with one tappable button per channel of a media item. Tapping a button opens
 * the screen that matches the channel's type. Each button has a rounded background in the
 * channel's colour, which changes to a fixed colour while pressed.
 */
package com.priberio.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Channel;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;

import java.util.Iterator;

public class Utils {

	public static final int CHANNELS_BUTTONS_OVER_COLOR = 0xFF888888;
	public static final float CHANNELS_BOX_ROUNDED_CORNERS_RADIUS = 3.0F;
	/**
	 * Left margin of the first channel button in density-independent units; it is multiplied by
	 * the screen density before use.
	 */
	public static final int FIRST_CHANNEL_VIEW_LEFT_MARGIN = 8;

	public static void initChannelsView(final Activity activity, Media mediaData, LinearLayout channelsView) {

		// A null activity leaves the container untouched, including any views it already holds.
		if (activity != null) {
			
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Old views are removed first, so repeated calls replace the buttons rather than
			// append to them; a null channel list leaves the container empty.
			channelsView.removeAllViews();
			PaintDrawable paintDrawableUp;
			PaintDrawable paintDrawableDown;
			boolean firstElement = true;
			
			// adds the channels
			if (mediaData.getChannels() != null) {
	
				for (final Iterator<Channel> channelsIterator = mediaData.getChannels().iterator(); channelsIterator.hasNext(); ) {
		
					final Channel channel = channelsIterator.next();
					// Null entries are skipped without adding a view.
					if (channel != null) {
	
						LinearLayout addedChannelView = (LinearLayout)inflater.inflate(R.layout.channel_item_media_screen, null);
						TextView channelViewButton = (TextView)addedChannelView.findViewById(R.id.channel_button);
						channelViewButton.setText(channel.getName());
	
						paintDrawableUp = new PaintDrawable(channel.getBackgroundColor());
						paintDrawableUp.setCornerRadius(CHANNELS_BOX_ROUNDED_CORNERS_RADIUS);
						paintDrawableDown = new PaintDrawable(CHANNELS_BUTTONS_OVER_COLOR);
						paintDrawableDown.setCornerRadius(CHANNELS_BOX_ROUNDED_CORNERS_RADIUS);
						
						if (firstElement) {
							
							firstElement = false;
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)channelViewButton.getLayoutParams();
							float scale = activity.getResources().getDisplayMetrics().density;
							
							// Example: at density 2.0 the margin is (int)(8 * 2.0) = 16 pixels.
							// Only the first button gets this margin.
							params.setMargins((int)(FIRST_CHANNEL_VIEW_LEFT_MARGIN*scale), 0, 0, 0);
							channelViewButton.setLayoutParams(params);
						}
						
						StateListDrawable stateListDrawableButton = new StateListDrawable();
						stateListDrawableButton.addState(new int[] { android.R.attr.state_pressed}, paintDrawableDown);
						// A StateListDrawable uses the first state set that matches, and the empty
						// set matches every state, so this entry must come after the pressed entry
						// or the pressed colour would never show.
						stateListDrawableButton.addState(new int[] {}, paintDrawableUp);
						channelViewButton.setBackgroundDrawable(stateListDrawableButton);
						channelViewButton.setOnClickListener(new View.OnClickListener() {
	
							public void onClick(View v) {
	
								openChannelScreen(activity, channel);
							}
						});
	
						channelsView.addView(addedChannelView);
					}
				}
			}
		}
	}

	public static void openChannelScreen(Activity activity, Channel channel) {
		
		// USER channels open the user screen with the channel's user id, and REGULAR channels open
		// the channel screen with the channel id. Any other type, a null type included, opens the
		// place screen with the channel id.
		if (channel.getType() == Channel.Type.USER) {
			
			ScreenStack.getInstance().showNewScreen(activity, ScreenStack.SCREEN_USER, channel.getUserId());
		}
		else if (channel.getType() == Channel.Type.REGULAR){
			
			ScreenStack.getInstance().showNewScreen(activity, ScreenStack.SCREEN_CHANNEL, channel.getID());
		}
		else {
			
			ScreenStack.getInstance().showNewScreen(activity, ScreenStack.SCREEN_PLACE, channel.getID());
		}
	}
}
