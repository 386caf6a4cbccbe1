/*
 * Header button that opens ChooseMediaTypeScreen with the shoot flag off for a logged-in user. For
 * a logged-out user, the VerifySignStatusOnClickListener base shows the login screen and a prompt
 * toast instead.
 */
package com.priberio.screen.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.priberio.R;
import com.priberio.screen.clicklistener.VerifySignStatusOnClickListener;
import com.priberio.screen.upload.ChooseMediaTypeScreen;

/**
 * The little circle upload button in the header of the app.
 *
 */
public class UploadLittleButton extends Button
{
	public UploadLittleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		setupAdditionalFunctionality();
	}

	public UploadLittleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setupAdditionalFunctionality();
	}

	public UploadLittleButton(Context context)
	{
		super(context);
		
		setupAdditionalFunctionality();
	}
	
	private void setupAdditionalFunctionality()
	{
		this.setBackgroundResource(R.drawable.selector_upload_little_button);
		setOnClickListener(new VerifySignStatusOnClickListener()
		{
			@Override
			public void onClickOfLoggedInUser(View v)
			{
				// Casting getContext to Activity assumes the button lives in an Activity; any
				// other context throws ClassCastException on click.
				Intent chooseSourceIntent = new Intent((Activity) getContext(), ChooseMediaTypeScreen.class);
				// False here, where ShootLittleButton passes true; that boolean extra is the only
				// difference in what the two buttons launch.
				chooseSourceIntent.putExtra("is_shoot_chooser", false);
				
				((Activity) getContext()).startActivity(chooseSourceIntent);
			}
		});
	}

}
