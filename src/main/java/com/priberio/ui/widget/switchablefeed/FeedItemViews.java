/*
 * Holds the child views of one feed item as public fields that the caller fills in, then wires the
 * video pieces together. configure hands the primary and preview images, the touch container, the
 * image view and the activity indicator to the video view as its controls. It then puts a
 * VideoTouchInterceptor over the same views on the touch container.
 */
package com.priberio.ui.widget.switchablefeed;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.imageview.InvisibleMeasuredImageView;
import com.priberio.ui.widget.video.PriberioVideoView;
import com.priberio.ui.widget.video.VideoActivityIndicator;
import com.priberio.widget.PriberioTextView;

public final class FeedItemViews {
	public InvisibleMeasuredImageView primaryImage;
	public InvisibleMeasuredImageView previewImage;
	public InvisibleMeasuredImageView secondaryImage;
	public ImageView leftIcon;
	public ImageView rightIcon;
	public PriberioTextView captionText;
	public ImageView bottomIcon;
	public RelativeLayout overlayContainer;
	public GalleryImageView galleryImage;
	public PriberioVideoView videoView;
	public RelativeLayout videoContainer;
	public ImageView imageView;
	public RelativeLayoutThatCanInterceptcAllTouchEvents touchContainer;
	public VideoActivityIndicator videoIndicator;
	
	
	/**
	 * Call only after every field used here is set; a null videoView or touchContainer throws a
	 * NullPointerException.
	 */
	public final void configure()
	{
		videoView.setControls(primaryImage, previewImage, touchContainer,imageView,videoIndicator);	
		touchContainer.setInterceptor(new VideoTouchInterceptor(videoView,previewImage,imageView,touchContainer));
	}
	
}
