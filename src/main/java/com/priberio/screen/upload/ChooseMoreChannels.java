/*
 * Lists the channels kept in the shared Data object as tappable rows and lets the user tick at
 * most three. Ticks are written straight onto the channel items with setChoosen, so the shared
 * list itself holds the selection and no result data is returned. Each click counts ticked
 * channels again from that list and lights that many of the three bottom squares. Done returns
 * RESULT_OK with the same transition that back uses.
 */
package com.priberio.screen.upload;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.data.ChannelItemInUploadScreen;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.screen.FlurryStatisticsAndGoogleAnalyticsActivity;

import java.util.List;

public class ChooseMoreChannels extends FlurryStatisticsAndGoogleAnalyticsActivity {
			
	private List<ChannelItemInUploadScreen> channelsUploadScreen;
	/**
	 * Squares light from index 0 up, in icon_1, icon_2, icon_3 order, one for each chosen channel.
	 */
	ImageView[] squares;
	private LayoutInflater inflater;
	private ViewGroup mainLayout;
	
	private ImageView square1;
	private ImageView square2;
	private ImageView square3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_more_channels_screen);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		channelsUploadScreen = Data.getInstance(getApplicationContext())
				.getChannelsUploadScreen();

		mainLayout = (LinearLayout) findViewById(R.id.choose_more_channels_layout);
		
		square1 = (ImageView)findViewById(R.id.icon_1);
		square2 = (ImageView)findViewById(R.id.icon_2);
		square3 = (ImageView)findViewById(R.id.icon_3);
		squares = new ImageView[] { square1, square2, square3 };
		
		for (ChannelItemInUploadScreen channel : channelsUploadScreen) {
			addChannelToList(channel);
		}
		
		// Squares start out matching ticks already stored on the channels.
		int checkedChannelsNumber = getChosenChannelsNumber();
		checkBottomSquares(checkedChannelsNumber);
		
		addDoneButton();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Transition runs after super.onBackPressed so it applies to this screen's exit.
		overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());							
	}
	
	private void addDoneButton() {
		final ViewGroup buttonWrapper = (ViewGroup)findViewById(R.id.done_button_wrapper);
		final Button doneButton = (Button)buttonWrapper.findViewById(R.id.done_button);
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(ScreenStack.getInstance().getCommonInTransition(), ScreenStack.getInstance().getCommonOutTransition());
			}
		});
		
		// Taps on the wrapper around the button act the same as tapping the button.
		buttonWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doneButton.performClick();
			}
		});
	}

	private void addChannelToList(final ChannelItemInUploadScreen channel) {
		View viewToAdd = inflater.inflate(R.layout.channel_item_upload_screen,
				null);

		final ImageView channelColor = (ImageView) viewToAdd
				.findViewById(R.id.channel_color);
		 final ImageView choosenLogo = (ImageView) viewToAdd
				.findViewById(R.id.choosen_image);
		final TextView channelName = (TextView) viewToAdd
				.findViewById(R.id.channel_name);

		// Each row shows the channel's own color as a swatch with rounded corners.
		PaintDrawable paintDrawable = new PaintDrawable(
				channel.getBackgroundColor());
		paintDrawable.setCornerRadius(5f);
		channelColor.setBackgroundDrawable(paintDrawable);
		channelName.setText(channel.getName());

		if (channel.isChoosen()) {
			choosenLogo.setImageResource(R.drawable.common_tick_on);
		} else {
			choosenLogo.setImageResource(R.drawable.common_tick_off);
		}

		viewToAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int checkedChannelsNumber = getChosenChannelsNumber();
				// The limit of three matches the three squares; an unticked channel cannot be
				// added once three are chosen, while ticked ones can still be cleared.
				if (checkedChannelsNumber == 3 && !channel.isChoosen()) {
					Toast.makeText(getApplicationContext(), R.string.upload_screen_too_more_channels_chosen_alert_text, Toast.LENGTH_SHORT).show();
					return;
				}

				// The count is changed locally rather than recounted, since this row's state is
				// the only one that changes.
				if (channel.isChoosen()) {
					checkedChannelsNumber--;
					choosenLogo.setImageResource(R.drawable.common_tick_off);
					channel.setChoosen(false);
				} else {
					checkedChannelsNumber++;
					choosenLogo.setImageResource(R.drawable.common_tick_on);
					channel.setChoosen(true);
				}
					checkBottomSquares(checkedChannelsNumber);
			}
		});
		mainLayout.addView(viewToAdd);
	}

	/**
	 * Clears all squares and then lights the first checkedChannelsNumber, which must be from 0 to
	 * 3 to stay within the squares array.
	 */
	protected void checkBottomSquares(int checkedChannelsNumber) {
		for (ImageView view : squares) {
			view.setImageResource(R.drawable.upload_media_box_off);
		}

		for (int i = 0; i < checkedChannelsNumber; i++) {
			squares[i].setImageResource(R.drawable.upload_media_box_on);
		}
	}

	/**
	 * Counts from the shared channel list, so the result reflects any choices stored before this
	 * screen opened.
	 */
	private int getChosenChannelsNumber() {
		int res = 0;
		for (ChannelItemInUploadScreen channel : channelsUploadScreen) {
			if (channel.isChoosen()) res++;
		}
		return res;
	}
}
