/*
 * Shows a picture choice and a video choice, then opens MediaUploadScreen with a "media_origin"
 * code and closes itself. The IS_SHOOT_CHOOSER extra, true by default, picks codes 1 and 2 over 3
 * and 4. A "response_to_media_id" extra is passed on only when one was given.
 */
package com.priberio.screen.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.screen.FlurryStatisticsAndGoogleAnalyticsActivity;

public class ChooseMediaTypeScreen extends FlurryStatisticsAndGoogleAnalyticsActivity {
	public static final String IS_SHOOT_CHOOSER = "is_shoot_chooser";
	
	private int choosePictureRequestCode;
	private int chooseVideoRequestCode;
	
	private ViewGroup choosePictureButton;
	private ViewGroup chooseVideoButton;
	
	private boolean isShootChooser;
	
	/**
	 * -1 means no media to respond to, and it is then left out of the next screen's intent.
	 */
	private long responseToMediaId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.choose_media_type_dialog);
		
		isShootChooser = getIntent().getBooleanExtra(IS_SHOOT_CHOOSER, true);
		responseToMediaId = getIntent().getLongExtra("response_to_media_id", -1); 
		
		choosePictureButton = (ViewGroup)findViewById(R.id.choose_picture_button);
		chooseVideoButton = (ViewGroup)findViewById(R.id.choose_video_button);
		
		// The codes say both the media type and the chooser mode: 1 and 3 for pictures, 2 and 4
		// for video.
		if (isShootChooser) {
			choosePictureRequestCode = 1;
			
			chooseVideoRequestCode = 2;
		} else {
			choosePictureRequestCode = 3;
			
			chooseVideoRequestCode = 4;
		}
		
		choosePictureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMediaUploadScreen(choosePictureRequestCode);
			}
		});
		
		chooseVideoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMediaUploadScreen(chooseVideoRequestCode);
			}
		});
	}
	
	private void openMediaUploadScreen(int mediaOriginCode){
		Intent intent = new Intent(ChooseMediaTypeScreen.this, MediaUploadScreen.class);
		intent.putExtra("media_origin", mediaOriginCode);
		
		if (responseToMediaId != -1)
			intent.putExtra("response_to_media_id", responseToMediaId);
		
		startActivity(intent);
		// Finishing here keeps this chooser off the back stack, so going back from the upload
		// screen skips it.
		finish();
	}
}
