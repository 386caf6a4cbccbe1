/*
 * A feed row that shows one post: its owner, caption and media with video or live overlays, its
 * counts, up to a configured number of comments, and a bar of repost, love, comment and
 * more-actions buttons. The constructor inflates the layout, collects the views into a
 * LiveMediaAtomViews holder and calls bind, which can be called again to reuse the row for another
 * post. Most clickable children get this class as their listener and a MediaFeedItem as their tag,
 * and onClick dispatches on the view id. The more-actions button opens a sheet whose entries are
 * helper listeners in this package, which reach back into this atom's post, dialog and
 * loadingIndicator fields.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.config.ConfigurationManager;
import com.priberio.util2.DisplayUtils;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.request.DeleteRepostRequest;
import com.priberio.network.request.PostReportRequest;
import com.priberio.network.request.RepostRequest;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.mediapage.TextLinkifier;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.feedback.CommentItemView;
import com.priberio.ui.widget.feedback.FeedbackTab;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.imageview.InvisibleMeasuredImageView;
import com.priberio.ui.widget.postlocationwidget.PostLocationWidget;
import com.priberio.ui.widget.quickactiononmedia.QuickActionOnMedia;
import com.priberio.ui.widget.switchablefeed.ActionItem;
import com.priberio.ui.widget.switchablefeed.MediaAtomListener;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedAdapter;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.switchablefeed.VideoTouchInterceptor;
import com.priberio.ui.widget.switchablefeed.doubletap.DoubleTapListener;
import com.priberio.ui.widget.switchablefeed.doubletap.MediaFeedItem;
import com.priberio.ui.widget.topbar.TopBar;
import com.priberio.ui.widget.video.InlineVideoPlayer;
import com.priberio.ui.widget.video.PriberioVideoView;
import com.priberio.ui.widget.video.VideoActivityIndicator;
import com.priberio.util.TimeUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses adjust behaviour through the protected hooks setItemBackground, inflateLayout,
 * isVideoEnabled, isFullscreenMode, hasActionBar and shouldShowSummary. All of them are called
 * during construction, directly or through bind, so they run before any subclass field
 * initializer.
 */
public class MediaAtom extends RelativeLayout implements android.view.View.OnClickListener {

    /**
     * Null when the atom stands alone; bind sets isStandalone from it.
     */
    SwitchableFeedListView switchController;
    protected PriberioPost post;
    boolean isStandalone;
    protected List<ListItem> actionSheetItems;
    /**
     * Shared by the delete, report and show-to-all flows. Each stores its TwoButtonDialog here and
     * its button listeners dismiss it through this field, so only the latest such dialog is
     * tracked.
     */
    TwoButtonDialog dialog;
    private MediaAtomListener feedController;
    private Activity activity;
    private SwitchableFeed feedSource;
    /**
     * May be null; DeleteCallback runs it only after a successful delete.
     */
    ActionItem deletedCallback;
    /**
     * Private copy of the constructor's list type. Only bindComments reads it, so reassigning the
     * protected listType does not change the comment check.
     */
    private FeedScreen listTypeField;
    protected FeedScreen listType;
    /**
     * Title of the external-share chooser; bind resets it on every bind.
     */
    int actionTitleRes;
    /**
     * Marked by ItemClickListener on a double tap and read by the love handlers to tell a double
     * tap from a button tap.
     */
    final ConsumedFlag doubleTapDetector = new ConsumedFlag();
    /**
     * One loading dialog per atom, shared by the repost, favorite and delete flows, which show it
     * and leave dismissal to their reply handlers. Field initializers run after super(context), so
     * getContext() already returns the constructor's context here.
     */
    ProgressWorkingDialog loadingIndicator  = new ProgressWorkingDialog(getContext());
    /**
     * Each helper listener keeps this atom and reads its post when clicked, not when created, so
     * after a rebind the listeners act on the new post.
     */
    protected OnClickListener reportListener = new ReportDialogListener(this);
    protected OnClickListener addFavoriteListener = new AddFavoriteListener(this);
    protected OnClickListener removeFavoriteListener = new RemoveFavoriteListener(this);
    protected OnClickListener deleteListener = new DeleteListener(this);
    protected OnClickListener shareListener = new ShareListener(this);
    MediaPageCallback shareSheetListener = new ShareSheetListener(this);
    protected OnClickListener externalShareListener = new ExternalShareListener(this);
    protected OnClickListener commentsListener = new CommentsListener(this);
    public OnClickListener showToAllListener = new ShowToAllListener(this);
    /**
     * Per-instance listeners matched by index with actionSheetLabels; buildActionSheet rewrites
     * both before each use.
     */
    protected OnClickListener[] actionSheetListeners = new OnClickListener[]{shareListener,addFavoriteListener,reportListener, null};
    /**
     * Static, so every atom shares these labels. onClick calls buildActionSheet, which rewrites
     * all four slots in each of its cases, just before the labels are read. A 0 entry leaves that
     * slot out of the sheet.
     */
    private static int[] actionSheetLabels = new int[]{R.string.action_btn_post_screen_share,R.string.action_btn_post_screen_add_to_favorites,R.string.action_btn_post_screen_report_media, 0};
    protected LayoutInflater inflater;
    /**
     * Also set as this view's tag in the constructor.
     */
    protected LiveMediaAtomViews viewHolder;

    /**
     * position is only passed on to bind. post may be a repost; bind keeps its original for
     * display and passes the given post into the item tag.
     */
    public MediaAtom(final Context context, PriberioPost post, FeedScreen listType,Activity activity, SwitchableFeedListView switchController, ActionItem deletedCallback, SwitchableFeed feedSource, MediaAtomListener feedController, final int position) {
        super(context);
        this.activity = activity;
        this.deletedCallback = deletedCallback;
        this.feedSource = feedSource;
        this.listType = listTypeField = listType;

        inflater = LayoutInflater.from(context);
        // Load layout from resources
        setItemBackground();
        // The layout is attached to this view as root, and it must exist before the holder below
        // is filled by id.
        inflateLayout();
        viewHolder = new LiveMediaAtomViews();
        viewHolder.mediaLayout = ((RelativeLayout)findViewById(R.id.embedded_video_player));
        // Video views are looked up only when video is enabled; otherwise those holder fields stay
        // unset.
        if(isVideoEnabled()){
            viewHolder.videoPlayer  = ((PriberioVideoView) viewHolder.mediaLayout.findViewById(R.id.videoview));
            viewHolder.touchLayout = (RelativeLayoutThatCanInterceptcAllTouchEvents) viewHolder.mediaLayout.findViewById(R.id.video_relative_layout);
            viewHolder.loadingIndicator = ((VideoActivityIndicator) viewHolder.mediaLayout.findViewById(R.id.video_activity_indicator));
            viewHolder.extraImageOne = ((InvisibleMeasuredImageView) viewHolder.mediaLayout.findViewById(R.id.video_icon_in_embedded_video));
            viewHolder.playIconImage = ((ImageView) viewHolder.mediaLayout.findViewById(R.id.image_full_screen));
            // Starts the row with the player stopped and its overlays hidden, before the first
            // bind.
            stopVideo();
        }
        viewHolder.overlayView = findViewById(R.id.middle_separator);
        viewHolder.liveIconImage =  ((ImageView) findViewById(R.id.userpic));
        viewHolder.coverImage = ((ImageView) findViewById(R.id.repost_icon));
        viewHolder.userPicWrapper = ((RelativeLayout) findViewById(R.id.was_live_widget));
        viewHolder.mediaImage = ((GalleryImageView) findViewById(R.id.thumb));
        viewHolder.liveIndicatorImage = ((InvisibleMeasuredImageView) findViewById(R.id.video_icon));
         viewHolder.thumbImage = ((InvisibleMeasuredImageView) findViewById(R.id.quick_love_double_tap_animation));
        viewHolder.verifiedBadgeImage = ((ImageView) findViewById(R.id.repost_arrow_icon));

        if(isVideoEnabled()){
            // The player and its overlay views are wired together once here, not in bind, because
            // the same views serve every post bound later.
            viewHolder.touchLayout.setInterceptor(new VideoTouchInterceptor(viewHolder.videoPlayer, viewHolder.extraImageOne, viewHolder.playIconImage, viewHolder.touchLayout));
            viewHolder.videoPlayer.setControls(viewHolder.liveIndicatorImage, viewHolder.extraImageOne, viewHolder.touchLayout, viewHolder.playIconImage,viewHolder.loadingIndicator);
        }

        viewHolder.userNameText = ((TextView) findViewById(R.id.partners_widget));
        viewHolder.userPicImage = ((ImageView) findViewById(R.id.is_verified_v_icon));
        viewHolder.captionText = ((TextView) findViewById(R.id.caption));
        viewHolder.subtitleText = ((TextView) findViewById(R.id.username));
        viewHolder.dateText = ((TextView) findViewById(R.id.via));
        viewHolder.locationText = ((TextView) findViewById(R.id.reposting_username));
        viewHolder.timeText = ((TextView) findViewById(R.id.posted_time_ago));
        viewHolder.viewersText = ((TextView) findViewById(R.id.views_counter));
        viewHolder.titleText = ((TextView) findViewById(R.id.was_live_duration_text));
        viewHolder.locationWidget = ((PostLocationWidget) findViewById(R.id.city_and_place_container));
        viewHolder.seeAllWidget = ((SeeAllWidget) findViewById(R.id.view_more_sentence));
        viewHolder.bottomSeparatorLayout = ((RelativeLayout) findViewById(R.id.media_atom_action_bar));
        viewHolder.actionsLayout = ((LinearLayout) findViewById(R.id.media_atom_comments));

         // The four action-bar views are filled only when hasActionBar is true; bindActionButtons
         // checks the same hook before it touches them.
         if (hasActionBar()) {
             viewHolder.repostButton = ((QuickActionOnMedia) viewHolder.bottomSeparatorLayout
                     .findViewById(R.id.media_atom_repost_btn));
             viewHolder.loveButton = ((QuickActionOnMedia) viewHolder.bottomSeparatorLayout
                     .findViewById(R.id.media_atom_love_btn));
             viewHolder.commentButton = ((QuickActionOnMedia) viewHolder.bottomSeparatorLayout
                     .findViewById(R.id.media_atom_comment_btn));
             viewHolder.rightArrowImage = ((ImageView) viewHolder.bottomSeparatorLayout
                 .findViewById(R.id.media_atom_more_action_btn));
         }

        setTag(viewHolder);

        // The first bind runs inside the constructor, so every view above must be found first.
        bind(post, feedController, switchController, position);
    }

    /**
     * The share sheet's comments slot gets its listener through this method, so a subclass can
     * supply a different one.
     */
    protected View.OnClickListener getCommentsListener(){
        return commentsListener;
    }

    protected final void hideActionBar(){
        getTopBar().hideActionSheet();
    }

    protected void setItemBackground(){
        setBackgroundResource(R.drawable.list_big_item);
    }

    protected void inflateLayout(){
        inflater.inflate(R.layout.media_atom, this, true);
    }

    /**
     * Hook for subclasses; when it returns false, the constructor skips the video views and
     * stopVideo does nothing.
     */
    protected boolean isVideoEnabled(){
        return true;
    }

    /**
     * Stops the app-wide current video only when it is no longer on screen, then stops and hides
     * this atom's own player and overlays, so a reused row starts from a still image.
     */
    private void stopVideo(){
        if(isVideoEnabled()){
            PriberioVideoView currentlyPlayingVideo = GlobalContext.getCurrentVideoView();
            if (currentlyPlayingVideo != null
                    && currentlyPlayingVideo.isShown() == false) {
                currentlyPlayingVideo.stopPlayback();
            }
            if(viewHolder.videoPlayer != null){
                viewHolder.videoPlayer.stopPlayback();
                viewHolder.videoPlayer.setVisibility(View.GONE);
                viewHolder.touchLayout.setVisibility(View.GONE);
                viewHolder.playIconImage.setVisibility(View.GONE);
                viewHolder.extraImageOne.setVisibility(View.GONE);
                viewHolder.loadingIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads the post, then rebinds with no feed controller, no switch controller and position 0.
     * After a refresh the atom therefore counts as standalone.
     */
    public final void refresh() {
        refreshPost();
        bind(post, null, null, 0);
    }

    /**
     * Also used to reuse a row for another post. Each visible part is either reset or set from the
     * new post, and the later steps that read visibility rely on the earlier ones having run.
     */
    public final void bind(PriberioPost post, MediaAtomListener feedController, SwitchableFeedListView switchController, final int position) {
        this.feedController = feedController;
        this.switchController = switchController;
        // A standalone atom is handled differently after a delete: DeleteUiUpdate presses back
        // instead of removing a list row.
        this.isStandalone = switchController == null;
        actionTitleRes = R.string.mediapage_upload_media_share_to_dialog_title;
        viewHolder.mediaImage.stopSlideshow();
        stopVideo();

        // The row displays the original post. The passed post, which may be a repost, goes into
        // MediaFeedItem so clicks can tell the reposter and the original apart.
        this.post = post.getOriginalPost();

        MediaFeedItem data = new MediaFeedItem(post, viewHolder, position, viewHolder.thumbImage, new ItemClickListener(this), feedSource, deletedCallback, listType);

        // Content from the previous post is cleared before the new images load.
        viewHolder.thumbImage.setVisibility(GONE);
        viewHolder.mediaImage.setImageResource(R.drawable.photo_place_holder);
        viewHolder.liveIconImage.setImageBitmap(null);

        int width = DisplayUtils.shorterSidePx;

        final float postAspectRatio;
        // Fullscreen forces a 16:9 box; otherwise the post's own width over height is used.
        if ( isFullscreenMode() )
        {
            postAspectRatio = 1.777777778f;
        }
        else
        {
            postAspectRatio = (float)this.post.getWidth() / (float)this.post.getHeigth();
        }

        // Worked example with a shorter screen side of 1080 px. A 1000 x 500 post gives ratio 2.0,
        // height round(1080 / 2.0) = 540 and actualWidth round(540 x 2.0) = 1080. A 750 x 1000
        // post gives 0.75, height 1440 and width 1080. A zero post width gives ratio 0, which
        // falls back to 1, a 1080 x 1080 square.
        final float aspectRatio = postAspectRatio == 0 ? 1f : postAspectRatio;
        final int tempHeight = width;
        final int height = Math.round(tempHeight / aspectRatio);
        final int actualWidth = Math.round(height * aspectRatio);

        final RelativeLayout.LayoutParams partnerWidgetParams = (android.widget.RelativeLayout.LayoutParams) viewHolder.mediaImage.getLayoutParams();
        partnerWidgetParams.height = height;
        partnerWidgetParams.width = actualWidth;
        // The same LayoutParams instance is then set on mediaLayout, so the media image and the
        // media layout share these sizes.
        applyVideoLayout(partnerWidgetParams);

        ImageLoader cache = GlobalContext.getImageCacheForSize(ImageSize.BIG);
        bindThumbnail(cache);
        // Visibility is set in both branches because a reused row may still show the badge from
        // the previous post.
        if (this.post.getOwner().isVerified()) {
            viewHolder.userPicImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.userPicImage.setVisibility(View.GONE);
        }
        // The owner picture uses the small image cache and the media uses the big one.
        GlobalContext.getImageCacheForSize(ImageSize.SMALL).load(this.post.getOwner().getUserpicUrl(), viewHolder.liveIconImage);

        viewHolder.subtitleText.setText(this.post.getOwner().getUsername());

        // The repost row reads the passed post, whose owner is the reposter. That name is shown in
        // locationText, whose click opens the reposter's page.
        if (post.isRepost()) {
            viewHolder.dateText.setVisibility(View.VISIBLE);
            viewHolder.locationText.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setVisibility(View.VISIBLE);
            viewHolder.locationText.setText(post.getOwner().getUsername());
            viewHolder.locationText.setTag(data);
            viewHolder.locationText.setOnClickListener(this);
        } else {
            viewHolder.dateText.setVisibility(View.GONE);
            viewHolder.locationText.setVisibility(View.GONE);
            viewHolder.coverImage.setVisibility(View.GONE);
        }

        // The partner action text is pinned over the thumb's bottom-right corner with fresh params
        // on every bind.
        if (this.post.hasPartner()) {
            viewHolder.userNameText.setText(this.post.getPartnerActionText());
            viewHolder.userNameText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumb);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumb);
            viewHolder.userNameText.setLayoutParams(params);
        } else {
            viewHolder.userNameText.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewHolder.subtitleText.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.list_big_item_username_left_padding);

        viewHolder.locationWidget.bind(this.post, listType);

        bindCaption();

        bindLiveState();

        refreshCounts();

        viewHolder.subtitleText.setTag(data);
        viewHolder.subtitleText.setOnClickListener(this);
        viewHolder.liveIconImage.setTag(data);
        viewHolder.liveIconImage.setOnClickListener(this);
        bindActionButtons(data);

        bindViewCount(); // optional views counter
        // Must run before the response-to badge below, which reads the visibility of titleText and
        // userNameText that this call and the partner block set.
        bindVideoOverlay(data);

        viewHolder.userNameText.setTag(data);
        viewHolder.userNameText.setOnClickListener(this);
        viewHolder.mediaImage.setTag(data);
         // A new touch handler is attached on every bind and replaces the previous one.
         viewHolder.mediaImage.setOnTouchListener(new TouchGestureHandler(activity, new DoubleTapListener()));
        // setMediaSize receives the full shorter-side width, not actualWidth.
        setMediaSize(width, height);

        if (hasActionBar()) {
            viewHolder.bottomSeparatorLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomSeparatorLayout.setVisibility(View.GONE);
        }


        // A post that answers another entity shows a badge at the thumb's bottom-right. The badge
        // moves above the was-live duration when that is visible, or else above the partner text
        // when that is visible. In those cases addRule with 0 drops the ALIGN_BOTTOM rule.
        if (this.post.getResponseToId() != null && this.post.getResponseToId() != 0) {
            RelativeLayout.LayoutParams verifiedBadgeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            verifiedBadgeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumb);
            verifiedBadgeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumb);
            verifiedBadgeParams.setMargins(0,
                    0,
                    getResources().getDimensionPixelSize(R.dimen.media_atom_response_to_media_margin_right),
                    getResources().getDimensionPixelSize(R.dimen.media_atom_response_to_media_margin_bottom));
            if(viewHolder.titleText.getVisibility() == View.VISIBLE){
                verifiedBadgeParams.addRule(RelativeLayout.ABOVE, R.id.was_live_duration_text);
                verifiedBadgeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            }
            else if(viewHolder.userNameText.getVisibility() == View.VISIBLE){
                verifiedBadgeParams.addRule(RelativeLayout.ABOVE, R.id.partners_widget);
                verifiedBadgeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            }
            viewHolder.verifiedBadgeImage.setLayoutParams(verifiedBadgeParams);
            viewHolder.verifiedBadgeImage.setVisibility(VISIBLE);
            viewHolder.verifiedBadgeImage.setTag(data);
            viewHolder.verifiedBadgeImage.setOnClickListener(this);
        } else {
            viewHolder.verifiedBadgeImage.setVisibility(GONE);
            viewHolder.verifiedBadgeImage.setTag(null);
            viewHolder.verifiedBadgeImage.setOnClickListener(null);
        }

        // Comments come last and are skipped entirely on the live-broadcast consumption list.
        bindComments(this.post, cache);
    }

    /**
     * Instance initializers run before the constructor body, so this limit is loaded before the
     * constructor's bind call even though it appears after the constructor. The configuration
     * default is 2.
     */
    private int maxCommentsForMedia = ConfigurationManager.getInstance().getInt("Misc.MaxCommentsForMediaAtom", 2);

    /**
     * A live post shows the total-viewers label, a colon and the plain number. Other posts use the
     * plural string for the count, with {views} replaced by the locale's integer format, for
     * example 1234 shown as 1,234 in a US English locale.
     */
    protected void bindViewCount() {
        int viewCount = post.getViewsCount().intValue();
        String value;
        if (post.getType() == PriberioPost.PostType.LIVE) {
            value = activity.getResources().getString(R.string.media_atom_total_viewers) + ": " + String.valueOf(viewCount);
        }
        else {
            value = activity.getResources().getQuantityString(R.plurals.list_big_item_views, viewCount).replaceAll("\\{views\\}", NumberFormat.getIntegerInstance().format(viewCount));
        }
        viewHolder.viewersText.setText(value);
    }
    
    protected final void bindLiveState() {
    	bindLiveStatus(post.isLive());
    }

    /**
     * Both branches set colour, caps and text because the view is reused. The non-live branch
     * shows the time since the post was created.
     */
    protected final void bindLiveStatus(boolean isLive) {
        if (isLive) {
            viewHolder.timeText.setTextColor(getResources().getColor(R.color.live_broadcast_time));
            viewHolder.timeText.setAllCaps(true);
            viewHolder.timeText.setText(getResources().getString(R.string.live));
        }
        else {
        	viewHolder.timeText.setTextColor(getResources().getColor(R.color.priberio_dark_30));
        	viewHolder.timeText.setAllCaps(false);
            viewHolder.timeText.setText(TimeUtils.formatRelativeTime(getContext(), post.getCreatedDate()));
        }
    }

    protected void setMediaSize(final int width, final int height) {
        SwitchableFeedAdapter.positionViews(width, height, viewHolder.mediaImage.getId(), false,
                viewHolder.thumbImage, viewHolder.liveIndicatorImage, viewHolder.extraImageOne);
    }

    /**
     * The caption is hidden only when the trimmed text is empty and there are no channels.
     */
    protected void bindCaption() {// adjust caption - text + channels + mentions
        String captionText = post.getCaption().trim();
        List<PriberioUser> mentionedUsers = post.getMentionedUsers();
        List<PriberioChannel> channels = post.getChannels();
        boolean hasChannels = ((channels != null) && (!channels.isEmpty()));
        if (TextUtils.isEmpty(captionText) && !hasChannels) {
            viewHolder.captionText.setVisibility(GONE);
        } else {
            viewHolder.captionText.setVisibility(VISIBLE);
            viewHolder.captionText.setText(TextLinkifier.linkify(getContext(),post, channels, mentionedUsers, listType), TextView.BufferType.SPANNABLE);
            // LinkMovementMethod makes the spans built by TextLinkifier respond to taps.
            viewHolder.captionText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    protected void applyVideoLayout(final android.widget.RelativeLayout.LayoutParams partnerWidgetParams) {
        viewHolder.mediaLayout.setLayoutParams(partnerWidgetParams);
        viewHolder.mediaLayout.setVisibility(VISIBLE);
    }

    /**
     * A live-type post shows either the now-live icon or the was-live duration. A video post shows
     * the video icon, and any other post hides all of these overlays.
     */
    protected void bindVideoOverlay(final MediaFeedItem data) {
        if(post.getType() == PriberioPost.PostType.LIVE){
            if(post.isLive()){
                showVideoIcon(true, data);
            }
            else{
                showWasLiveWidget(true, data);
            }
        }
        else {
            if (post.isVideo()) {
                showVideoIcon(false, data);
                showWasLiveWidget(false, null);
            } else {
                viewHolder.liveIndicatorImage.setVisibility(View.GONE);
                viewHolder.liveIndicatorImage.setOnClickListener(null);
                viewHolder.titleText.setVisibility(View.GONE);
                showWasLiveWidget(false, null);
            }
        }
    }

    /**
     * A video post runs a slideshow of its preview items and also loads its thumbnail into the
     * video loading indicator; a photo loads straight into the media image.
     */
    protected void bindThumbnail(ImageLoader cache) {
        if (post.isVideo()) {
            viewHolder.mediaImage.startSlideshow(post.getVideoPreviewItems(), post.getThumbUrl(), true);
            viewHolder.loadingIndicator.showThumbnail(post.getThumbUrl(), cache, ImageView.ScaleType.FIT_XY);
        } else {
            cache.load(post.getThumbUrl(), viewHolder.mediaImage);
        }
    }

    /**
     * Counters and selection states are written on every bind so a reused row reflects the new
     * post.
     */
    protected final void bindActionButtons(final MediaFeedItem data) {
        if (hasActionBar()) {
            viewHolder.repostButton.setOnClickListener(this);
            viewHolder.commentButton.setOnClickListener(this);
            viewHolder.loveButton.setOnClickListener(this);
            viewHolder.rightArrowImage.setOnClickListener(this);
            viewHolder.repostButton.setTag(data);
            viewHolder.commentButton.setTag(data);
            viewHolder.loveButton.setTag(data);
            viewHolder.rightArrowImage.setTag(data);
            viewHolder.repostButton.setCounter(post.getRepostersCount().intValue());
            viewHolder.repostButton.setSelected(post.isRepostedByMe());
            viewHolder.loveButton.setCounter(post.getLovesCount());
            viewHolder.loveButton.setSelected(post.isLoved());
            viewHolder.commentButton.setCounter(post.getCommentsCount());
        }
    }

    /**
     * The icon's click reaches onClick's video_icon case. The was-live widget is hidden, so only
     * one of the two overlays shows.
     */
    private void showVideoIcon(final boolean isLive, final MediaFeedItem data) {
        viewHolder.liveIndicatorImage.setBackgroundResource(isLive ? R.drawable.now_live_btn : R.drawable.vid_icn);

        viewHolder.liveIndicatorImage.setVisibility(VISIBLE);
        viewHolder.liveIndicatorImage.setTag(data);
        viewHolder.liveIndicatorImage.setOnClickListener(this);
        viewHolder.titleText.setVisibility(View.GONE);
        viewHolder.userPicWrapper.setVisibility(View.GONE);
        viewHolder.userPicWrapper.setOnClickListener(null);
    }

    /**
     * Without a partner, the duration sits at the thumb's bottom-right with margins. With a
     * partner, it is right-aligned with the partner text and placed above it.
     */
    private void showWasLiveWidget(boolean shouldVoteShown, MediaFeedItem data) {
        viewHolder.userPicWrapper.setVisibility(shouldVoteShown ? VISIBLE : GONE);
        viewHolder.userPicWrapper.setOnClickListener(shouldVoteShown ? MediaAtom.this : null);
        viewHolder.userPicWrapper.setTag(shouldVoteShown ? data : null);

        if(shouldVoteShown){
            viewHolder.titleText.setVisibility(View.VISIBLE);

            // The duration text is written only when non-empty.
            if (TextUtils.isEmpty(post.getDuration()) == false) {
                viewHolder.titleText.setText(post.getDuration());
            }
            viewHolder.liveIndicatorImage.setVisibility(View.GONE);
            viewHolder.liveIndicatorImage.setOnClickListener(null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Resources resources = getResources();
            if(post.hasPartner() == false){
                final int right = resources.getDimensionPixelSize(R.dimen.media_atom_was_live_duration_right_margin);
                final int bottom = resources.getDimensionPixelSize(R.dimen.media_atom_was_live_duration_bottom_margin);
                final int left = resources.getDimensionPixelSize(R.dimen.media_atom_buy_it_widget_left_margin);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumb);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumb);
                params.setMargins(left, 0, right, bottom);
            }
            else{
                final int bottom = resources.getDimensionPixelSize(R.dimen.media_atom_buy_it_widget_right_bottom_margin);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.partners_widget);
                params.addRule(RelativeLayout.ABOVE, R.id.partners_widget);
                params.setMargins(0, 0, 0, bottom);
            }
            viewHolder.titleText.setLayoutParams(params);
        }
    }

    /**
     * Comments are ordered by the first two fetched ids only. With ids 5, 7 and 9 (ascending) and
     * a limit of 2, the loop reads from the end and takes 9 then 7. With ids 9, 7 and 5, it reads
     * from the start and gets the same result.
     */
    private void bindComments(PriberioPost post, ImageLoader cache) {
        if (listTypeField == FeedScreen.LIVE_BROADCAST_CONSUMPTION) {
            return;
        }
        viewHolder.actionsLayout.removeAllViews();
        List<PriberioComment> fetchedComments = this.post.getPostToComments();
        List<CommentItemView> commentItems = new ArrayList<CommentItemView>(maxCommentsForMedia);
        int numOfFetchedComments = fetchedComments.size();
        boolean revertComments = false;
        // The check needs at least two comments; one comment is used as is.
        if (numOfFetchedComments > 1) {// check if we need to revert the order
            revertComments = fetchedComments.get(0).getId() < fetchedComments.get(1).getId();
        }
        if ((fetchedComments != null) && (!fetchedComments.isEmpty())) {
            viewHolder.actionsLayout.setVisibility(View.VISIBLE);
            CommentItemView cellAtom = null;
            int index = 0;
            // A comment with neither title nor media gets no view but still uses a slot, so with a
            // limit of 2 one such comment leaves a single row.
            for (int position = 0; (position < numOfFetchedComments && position < maxCommentsForMedia); position++, index++) {
                PriberioComment priberioComment = fetchedComments.get(revertComments ? numOfFetchedComments - index - 1 : index);
                if (!TextUtils.isEmpty(priberioComment.getTitle()) || (priberioComment.getAttachedMedia() != null))// create an item view only when we have data
                {
                    cellAtom = new CommentItemView(getContext(), priberioComment, cache, activity, post.getId());
                    commentItems.add(cellAtom);
                }
            }
            // The list handed to CommentCellLayouter can be empty when every comment read was
            // skipped.
            new CommentCellLayouter(this, commentItems);
        } else {
            viewHolder.actionsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener in bind carries a MediaFeedItem tag. data.post is the
        // post passed to bind, which may be a repost, and data.originalPost is its original.
        final MediaFeedItem data = (MediaFeedItem) v.getTag();
        PriberioPost post = data.post;
        final PriberioPost originalPost = data.originalPost;
        final LiveMediaAtomViews viewHolder = data.mediaAtom;

        switch (v.getId()) {
            // Both the name and the picture open the original owner's page.
            case R.id.username:
            case R.id.userpic:
                final RootTabActivity thisActivity = ((RootTabActivity)v.getContext());
                Navigation.openUserPage(thisActivity, originalPost.getOwner().getId(),listType);
                break;
            // The repost line opens the reposter's page.
            case R.id.reposting_username:
                    Navigation.openUserPage((RootTabActivity) v.getContext(), post.getOwner().getId(),listType);
                break;
            case R.id.repost_arrow_icon:
                Navigation.openEntityDefault((RootTabActivity) v.getContext(), originalPost.getResponseToId(),listType);
                break;
            // On a live-type post outside fullscreen, the icon opens the live screen. Otherwise an
            // InlineVideoPlayer is built over the row's video views with the post's video URL.
            case R.id.video_icon:
              if(this.post.getType() == PriberioPost.PostType.LIVE && !isFullscreenMode()){
                    Navigation.openLiveConsumption((Activity) getContext(),this.post.getId());
                }
                else{
                    new InlineVideoPlayer(viewHolder.extraImageOne, viewHolder.playIconImage, viewHolder.videoPlayer, viewHolder.touchLayout, viewHolder.liveIndicatorImage, post.getVideoUrl(), v.getContext(),
                            post.getThumbUrl(), post.getCreatedDate(), post.isRepeat());
                }
                break;
            // The partner's Android URL is tried first. If parsing or starting the activity
            // throws, the target URL is tried, and if that also throws, the failure is only
            // logged.
            case R.id.partners_widget:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    browserIntent.setData(Uri.parse(originalPost.getPartnerAndroidUrl()).normalizeScheme());
                    ((Activity) getContext())
                            .startActivity(browserIntent);
                } catch (Exception e) {
                    try {
                        browserIntent.setData(Uri.parse(originalPost.getPartnerTargetUrl()).normalizeScheme());
                        ((Activity) getContext()).startActivity(browserIntent);
                    } catch (Exception e2) {
                        ErrorLogger.logError("MediaAtom","couldn't open partner's url in external app or browser: " + originalPost.getPartnerTargetUrl());
                    }
                }
                break;

            // Taps on posts that are not visible are ignored. The repost or unrepost is chosen
            // from the original's current state, and the loading dialog stays up until
            // RepostUiUpdate or UnrepostUiUpdate dismisses it.
            case R.id.media_atom_repost_btn:
                if (SwitchableFeedAdapter.isPostVisible(post)) {
                    if (originalPost.isRepostedByMe()) {// unrepost
                        loadingIndicator.setCancelBehavior(true,true);
                        loadingIndicator.show();
                        new DeleteRepostRequest(new UnrepostCallback(this, originalPost), originalPost.getId());
                    } else {// repost
                        loadingIndicator.setCancelBehavior(true,true);
                        loadingIndicator.show();
                        new RepostRequest(new RepostCallback(this, originalPost), originalPost.getId());
                    }
                    if(feedController != null){
                        // feedController is null after refresh or when none was given.
                        feedController.onAtomReady(this);
                    }
                }
                break;
            case R.id.media_atom_comment_btn:
                if (SwitchableFeedAdapter.isPostVisible(post)) {
                    Navigation.openFeedback((RootTabActivity) getContext(), originalPost.getId(), FeedbackTab.COMMENTS, true);
                    if(feedController != null){
                        feedController.onAtomReady(this);
                    }
                }
                break;
            case R.id.media_atom_love_btn:
                if (SwitchableFeedAdapter.isPostVisible(post)) {
                    PriberioPost doubleTappedPost = post.getOriginalPost();
                    // A double tap was already logged by ItemClickListener, so only real button
                    // taps log here.
                    if (doubleTapDetector.isConsumed() == false) // skip logging on double tap
                    {
                        AnalyticsTracker.getInstance().logEvent(doubleTappedPost.isLoved() ? AnalyticsEvent.POST_UNLOVE_BUTTON_TAP : AnalyticsEvent.POST_LOVE_BUTTON_TAP,
                                new EventParam("post_type", doubleTappedPost.isVideo() ? "post_video" : "post_photo"),
                                new EventParam("view_type", "list")
                        );
                    }
                    // setLoved receives LoveCallback, which redraws again on the UI thread when
                    // refreshed; updateLoveState right after shows the new state at once.
                    doubleTappedPost.setLoved(!doubleTappedPost.isLoved(), new LoveCallback(this, viewHolder, doubleTappedPost));
                    updateLoveState(doubleTappedPost);
                    if(feedController != null){
                        feedController.onAtomReady(this);
                    }
                }
                else{
                    Navigation.showToastResource(
                            (Activity) getContext(),
                            R.string.private_media_error_msg,
                            Toast.LENGTH_SHORT
                    );
                }
                break;
            case R.id.media_atom_more_action_btn:
                // Labels and listeners are rebuilt for this post before the sheet items are made
                // from them.
                buildActionSheet();
                actionSheetItems = new ArrayList<ListItem>();
                // Slots labelled 0 are skipped. For example, the viewer's own post gives three
                // entries: share, delete and the favorite toggle.
                for (int i = 0; i < actionSheetLabels.length; i++) {
                    if (actionSheetLabels[i] != 0) {
                        actionSheetItems.add(new ListItem(actionSheetLabels[i], actionSheetListeners[i]));
                    }
                }
                getTopBar().showActions(actionSheetItems);
                break;
        }
    }

    protected boolean isFullscreenMode() {
        return false;
    }

    protected boolean hasActionBar() {
        return true;
    }

    protected TopBar getTopBar() {
        return ((RootTabActivity) getContext()).getTopBar();
    }

    /**
     * Slot i offers remove-from-favorites when the post is favorited and add-to-favorites
     * otherwise.
     */
    private void updateFavoriteAction(int i) {
        if (post.isFavorited()) {
            actionSheetLabels[i] = R.string.action_btn_post_screen_remove_from_favorites;
            actionSheetListeners[i] = removeFavoriteListener;
        } else {
            actionSheetLabels[i] = R.string.action_btn_post_screen_add_to_favorites;
            actionSheetListeners[i] = addFavoriteListener;
        }
    }

    /**
     * Own post: share, delete, favorite toggle and nothing in slot 3. Private owner: report, then
     * the remove-favorite entry only if favorited, then delete for super admins, with the
     * remaining slots cleared. Other posts: share, favorite toggle, report, and delete in slot 3
     * for super admins only. For example, a private owner's favorited post seen by a non-admin
     * gives report and remove-from-favorites.
     */
    private void buildActionSheet() {
        if (post.getOwner().getId() == UserSession.getInstance().getId()) {
            actionSheetLabels[0] = R.string.action_btn_post_screen_share;
            actionSheetLabels[1] = R.string.action_btn_post_screen_delete_media;
            actionSheetListeners[0] = shareListener;
            actionSheetListeners[1] = deleteListener;
            updateFavoriteAction(2);
            actionSheetLabels[3] = 0;
        } else if (post.getOwner().isPrivate()) {
            actionSheetLabels[0] = R.string.action_btn_post_screen_report_media;
            actionSheetListeners[0] = reportListener;

            int nextPos = 1;
            if (post.isFavorited()) {
                updateFavoriteAction(nextPos);
                ++nextPos;
            } else {
                actionSheetLabels[1] = 0;
            }

            if (UserSession.getInstance().isSuperAdmin()) {
                actionSheetListeners[nextPos] = deleteListener;
                actionSheetLabels[nextPos] = R.string.action_btn_post_screen_delete_media;
                nextPos++;
            }

            for (int iterator = nextPos; iterator < actionSheetLabels.length; iterator++) {
                actionSheetLabels[iterator] = 0;
            }
        } else {
            actionSheetLabels[0] = R.string.action_btn_post_screen_share;
            actionSheetLabels[2] = R.string.action_btn_post_screen_report_media;
            actionSheetListeners[0] = shareListener;
            actionSheetListeners[2] = reportListener;
            updateFavoriteAction(1);

            if (UserSession.getInstance().isSuperAdmin()) {
                actionSheetLabels[3] = R.string.action_btn_post_screen_delete_media;
                actionSheetListeners[3] = deleteListener;
            } else {
                actionSheetLabels[3] = 0;
            }
        }
    }

    /**
     * Used for the immediate redraw after a tap and again by LoveUiUpdate.
     */
    void updateLoveState(PriberioPost post) {
        viewHolder.loveButton.setSelected(post.isLoved());
        viewHolder.loveButton.setCounter(post.getLovesCount());
    }

    /**
     * Static, but the helper listeners call it through their atom reference.
     */
    public static void logActionSheetTap(String key){
        AnalyticsTracker.getInstance().logEvent(
            AnalyticsEvent.ACTION_SHEET_BUTTON_TAP,
            new EventParam("object", "post"),
            new EventParam("action", key)
        );
    }

    /**
     * Reports the post to the server.
     */
    protected final void reportPost() {
        // ReportCallback only logs the tap when the reply arrives.
        new PostReportRequest(new ReportCallback(this), post.getId());
    }

    /**
     * Does nothing when there is no post or no original.
     */
    public final void refreshPost() {
        if (post != null) {
            PriberioPost originalPost = post.getOriginalPost();

            if (originalPost != null) {
                // Any exception from the reload is caught and ignored, and the row keeps its
                // previous data.
                try {
                    post.refresh();
                    post.resetPostToComments();
                    // The channel and mention getters are called for each freshly reset comment,
                    // and their results are discarded.
                    for(PriberioComment comment : post.getPostToComments()){
                        comment.getCommentToChannels();
                        comment.getMentionedUsers();
                    }
                    refreshCounts();
                } catch (Exception e) {
                    // Be quiet
                }
            }
        }
    }

    /**
     * Does nothing when shouldShowSummary is false. Otherwise it binds the see-all widget and
     * shows overlayView only when reposts, loves or comments is non-zero.
     */
    public final void refreshCounts(){
        if(shouldShowSummary()){
        viewHolder.seeAllWidget.bindPost(post, feedController, listType);
        if (post.getRepostersCount() == 0 && post.getLovesCount() == 0
                && post.getCommentsCount() == 0) {
            viewHolder.overlayView.setVisibility(View.GONE);
        } else {
            viewHolder.overlayView.setVisibility(View.VISIBLE);
        }
        }
    }

    protected boolean shouldShowSummary(){
        return true;
    }
}
