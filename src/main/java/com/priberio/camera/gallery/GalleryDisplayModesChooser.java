/*
 * Three-button bar for choosing whether the gallery shows everything, photos only or videos only.
 * A click asks the ViewStateCallback to switch the filter, and the highlight moves only when the
 * callback agrees. showMode moves the highlight without asking, so it can reflect a filter that
 * was set elsewhere. setClickable greys out and locks the whole bar.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.localization2.LocaleManager;
import com.priberio.widget.PriberioTextView;

import java.util.Locale;

public class GalleryDisplayModesChooser extends RelativeLayout implements View.OnClickListener {
	private PriberioTextView allButton, photoButton, videoButton;
	private ViewStateCallback modeListener;	
	
	public GalleryDisplayModesChooser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public GalleryDisplayModesChooser(Context context) {
		super(context);		
		initViews(context);
	}
	
	public GalleryDisplayModesChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public final void setModeListener(ViewStateCallback modeListener) {
		this.modeListener = modeListener;
	}

	private void initViews(Context context) {
		// Labels are upper-cased with the locale from LocaleManager rather than the device
		// default. The all button starts highlighted until a click or showMode changes it.
		LayoutInflater.from(context).inflate(R.layout.camera_gallery_display_modes_chooser, this);
		
		allButton = (PriberioTextView)findViewById(R.id.gallery_display_modes_chooser_all_button);
		photoButton = (PriberioTextView)findViewById(R.id.gallery_display_modes_chooser_photo_button);
		videoButton = (PriberioTextView)findViewById(R.id.gallery_display_modes_chooser_video_button);
		
		allButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		
		Locale locale = LocaleManager.getLocale(context);
		String allUpperText = allButton.getText().toString().toUpperCase(locale);
		String photosUpperText = photoButton.getText().toString().toUpperCase(locale);
		String videosUpperText = videoButton.getText().toString().toUpperCase(locale);
		
		allButton.setText(allUpperText);
		photoButton.setText(photosUpperText);
		videoButton.setText(videosUpperText);
		
		allButton.setSelected(true);
	}
	
	@Override
	public void onClick(View v) {
		// The container's own clickable flag, set through setClickable, gates all three buttons.
		if(!isClickable())
		{
			return;
		}
		
		boolean shouldChangeState = true;
	
		// With no listener, or with a listener that returns false, the highlight stays on the
		// previous button.
		if(v.equals(allButton)) {
			shouldChangeState = modeListener != null && modeListener.selectImageAndVideo();
		} else if(v.equals(photoButton)) {
			shouldChangeState = modeListener != null && modeListener.selectImages();
		} else if(v.equals(videoButton)) {
			shouldChangeState = modeListener != null && modeListener.selectVideos();
		} else {
			shouldChangeState = false;
		}		
		
		if(shouldChangeState) {
			updateSelection(v);
		}
	}
	
	/**
	 * Exactly one button ends up selected when given one of the three; any other view clears all
	 * three.
	 */
	private void updateSelection(View view) {	
		allButton.setSelected(view.equals(allButton));
		photoButton.setSelected(view.equals(photoButton));
		videoButton.setSelected(view.equals(videoButton));		
	}
	
	/**
	 * Filters other than these three, including null, leave the highlight unchanged, and the
	 * listener is not called.
	 */
	public final void showMode(MediaFilter displayMode) {
		if(displayMode == MediaFilter.IMAGE) {
			updateSelection(photoButton);
		} else if(displayMode == MediaFilter.IMAGE_AND_VIDEO) {
			updateSelection(allButton);
		} else if(displayMode == MediaFilter.VIDEO) {
			updateSelection(videoButton);
		}
	}
	
	/**
	 * Swallows touches on the container while it is disabled, so the gesture is not passed on to
	 * views beneath it.
	 */
	private OnTouchListener consumeTouchListener = new OnTouchListener() {				
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// The disabled state shows at half opacity, and the children are switched in step so they
		// cannot fire onClick themselves.
		float alpha = clickable ? 1.0f : 0.5f;
		allButton.setAlpha(alpha);
		photoButton.setAlpha(alpha);
		videoButton.setAlpha(alpha);
		allButton.setClickable(clickable);
		photoButton.setClickable(clickable);
		videoButton.setClickable(clickable);		
		setOnTouchListener(clickable ? null : consumeTouchListener);
	}
}
