/*
 * Caches the subviews of one magazine row, so MagazineRowAdapter.getView can rebind a recycled row
 * without looking them up again. The row has three slots: big, small top and small bottom. Each
 * slot has a thumbnail, a video icon, a was-live widget with its text, a double-tap love animation
 * view and a wrapper layout.
 */
package com.priberio.ui.magazine;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.imageview.InvisibleMeasuredImageView;

public final class MagazineRowHolder {
	public GalleryImageView bigThumb;
	public GalleryImageView smallThumbTop;
	public GalleryImageView smallThumbBottom;

	 public InvisibleMeasuredImageView bigThumbVideoIcon;
	 public RelativeLayout bigThumbWasLive;
	 public TextView bigThumbWasLiveText;
	 public InvisibleMeasuredImageView smallThumbTopVideoIcon;
	 public RelativeLayout smallThumbTopWasLive;
	 public TextView smallThumbTopWasLiveText;
	 public InvisibleMeasuredImageView smallThumbBottomVideoIcon;
	 public RelativeLayout smallThumbBottomWasLive;
	 public TextView smallThumbBottomWasLiveText;

	 public InvisibleMeasuredImageView bigThumbQuickLove;
	 public InvisibleMeasuredImageView smallThumbTopQuickLove;
	 public InvisibleMeasuredImageView smallThumbBottomQuickLove;
	 
	 /**
	  * Wrappers get the post id as their tag when their slot holds a video.
	  */
	 public RelativeLayout bigThumbWrapper;
	 public RelativeLayout smallTopThumbWrapper;
	 public RelativeLayout smallThumbBottomWrapper;
}
