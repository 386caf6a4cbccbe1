/*
 * Frame layout that shows a connected or not-connected state each time its selection changes. It
 * does this through two children it looks up by id: a check image and a status label.
 */
package com.priberio.screen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;

public class ConnectView extends FrameLayout
{

	public ConnectView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ConnectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ConnectView(Context context)
	{
		super(context);
	}

	@Override
	public void setSelected(boolean isSelected)
	{
		super.setSelected(isSelected);
		
		// The children are looked up on every call. If either is absent, the null result makes the
		// calls below throw, and the catch swallows that, so the frame's own selected state still
		// changes.
		ImageView connectStatusCheckBox = (ImageView) findViewById(R.id.connect_status_checkbox);
		TextView connectStatusText = (TextView) findViewById(R.id.connect_status_text);
		try
		{					
			if(isSelected)
			{
				connectStatusCheckBox.setImageResource(R.drawable.common_tick_on);
				connectStatusText.setText(R.string.settings_screen_social_settings_connected_text);
				connectStatusText.setTextAppearance(this.getContext(), R.style.SettingsScreenSocialSettingsConnectedFont);
			}
			else
			{
				connectStatusCheckBox.setImageResource(R.drawable.common_tick_off);
				connectStatusText.setText(R.string.settings_screen_social_settings_not_connected_text);
				connectStatusText.setTextAppearance(this.getContext(), R.style.SettingsScreenSocialSettingsNotConnectedFont);
			}
		}
		catch (Exception e)
		{
			// Do nothing
		}
	}

}
