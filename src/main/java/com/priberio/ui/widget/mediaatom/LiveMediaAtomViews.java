/*
 * Holds public, mutable references to the views of a media atom row: texts, images, location
 * widget, video player, loading indicator, quick-action buttons and an overlay. It has no logic or
 * constructor. Each field stays null until the code that builds the row assigns it. The field
 * names match those LiveMediaAtom reads from its viewHolder, such as liveIndicatorImage and
 * repostButton.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.imageview.InvisibleMeasuredImageView;
import com.priberio.ui.widget.postlocationwidget.PostLocationWidget;
import com.priberio.ui.widget.quickactiononmedia.QuickActionOnMedia;
import com.priberio.ui.widget.video.PriberioVideoView;
import com.priberio.ui.widget.video.VideoActivityIndicator;

public final class LiveMediaAtomViews {

    public TextView titleText, subtitleText, userNameText, dateText, timeText, captionText, viewersText, locationText;
    public GalleryImageView mediaImage;
    public ImageView userPicImage, coverImage, liveIconImage;
    public InvisibleMeasuredImageView thumbImage, extraImageOne, liveIndicatorImage;
    public PostLocationWidget locationWidget;
    public RelativeLayout mediaLayout, userPicWrapper, bottomSeparatorLayout;
    public SeeAllWidget seeAllWidget;
    public PriberioVideoView videoPlayer;
    public ImageView playIconImage;
    public RelativeLayoutThatCanInterceptcAllTouchEvents touchLayout;
    public VideoActivityIndicator loadingIndicator;
    public LinearLayout actionsLayout;
    public QuickActionOnMedia repostButton, loveButton, commentButton;
    public ImageView rightArrowImage, verifiedBadgeImage;
    public View overlayView;

}
