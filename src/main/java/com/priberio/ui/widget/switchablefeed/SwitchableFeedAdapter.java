/*
 * Binds the rows of a switchable post feed to Android list views. Single posts become MediaAtom
 * views, and post aggregations become a two-row card whose header names the user, channel, place
 * or city they group. A trailing loading row appears while the data source reports more. getView
 * picks the row kind through getItemViewType, reuses recycled views where it can, and falls back
 * to the inherited info view when there are no items. setPendingScroll arms a one-shot animation
 * that the next binds of visible rows carry out through pre-draw listeners, and getItemBounds
 * measures bounds from the rows on screen. getView records the parent ListView that getItemBounds
 * reads, so it must have run first.
 */
package com.priberio.ui.widget.switchablefeed;

import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.base.PostCollection;
import com.priberio.global.GlobalContext;
import com.priberio.hashtagstats.CampaignEvent;
import com.priberio.hashtagstats.HashtagStatsTracker;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.feed.AggregationFeed;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.ActivityThatCanHandleGalleryImageViews;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.imageview.InvisibleMeasuredImageView;
import com.priberio.ui.widget.mediaatom.LiveMediaAtomViews;
import com.priberio.ui.widget.mediaatom.MediaAtom;
import com.priberio.ui.widget.mediaatom.SwipeTouchListener;
import com.priberio.ui.widget.switchablefeed.doubletap.DoubleTapListener;
import com.priberio.ui.widget.video.PriberioVideoView;
import com.priberio.ui.widget.video.VideoActivityIndicator;
import com.priberio.util2.CommonUtils;
import com.priberio.view.ImageAnimationOnTopOfLayoutsView;
import com.priberio.widget.PriberioTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves four row types. The list state it uses (items, dataSource, inflater, infoView, listView,
 * activity, tabActivity, adapterCallback) is inherited from SwitchableFeedAdapter2.
 */
public final class SwitchableFeedAdapter extends SwitchableFeedAdapter2{

    /**
     * The atom most recently reported ready through mediaAtomListener, which refreshCurrentAtom
     * refreshes. It is null until the first atom is ready.
     */
    MediaAtom currentAtom;

    /**
     * Passed on to each MediaAtom, to each bindRow call and to the Navigation calls made from
     * header clicks.
     */
    private FeedScreen screen;
    /**
     * Null until setActionItem runs; whatever it holds at bind time goes to new MediaAtoms and to
     * bindRow.
     */
    private ActionItem actionItem;
	/**
	 * One listener is shared by every MediaAtom this adapter creates or rebinds, so it sees each
	 * atom that becomes ready.
	 */
	private MediaAtomListener mediaAtomListener = new MediaAtomListener() {

	    @Override
	    public void onAtomReady(MediaAtom mediaAtom) {
	        // When a different atom becomes ready, the previous atom's slideshow is stopped
	        // through its LiveMediaAtomViews tag before currentAtom moves on. The same atom
	        // reporting twice leaves its slideshow running. The tag must be a LiveMediaAtomViews
	        // or the cast throws.
	        if (currentAtom != null && currentAtom != mediaAtom) {
	            ((LiveMediaAtomViews) currentAtom.getTag()).mediaImage.stopSlideshow();
	        }
	        currentAtom = mediaAtom;
	    }

	    // Does nothing, so a stopped slideshow leaves currentAtom unchanged.
	    public void onSlideShowPlayingStop(MediaAtom mediaAtom) {
	    }
    };

    /**
     * Set through setFeedView; until then null is passed to MediaAtom and bindRow.
     */
    SwitchableFeedListView feedView;
    /**
     * Small-size cache, used here only for the user picture in aggregation headers.
     */
    private ImageLoader smallImageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
    /**
     * Big-size cache handed to bindRow for both aggregation rows.
     */
    private ImageLoader bigImageLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);

    ImageAnimationOnTopOfLayoutsView overlayView;
    int heightOffset;
    int widthOffset;
    /** Last visible row while a pending scroll animates its rows; -1 when none. */
    int lastVisiblePosition = -1;
    /** Row that gets the targeted animation of a pending scroll; -1 when none. */
    int currentlyAnimagedPosition = -1;

	public SwitchableFeedAdapter(RootTabActivity activity, SwitchableFeed dataSource, FeedScreen screen) {
		super(activity, dataSource);
		this.screen = screen;
		this.tabActivity = activity;

        // The overlay must already exist on the activity, because the next two lines read its
        // size.
        overlayView = tabActivity.imageAnimationView;
        // Measured once as root view height minus overlay height, for example 1920 - 1845 = 75. If
        // either view has not been laid out yet, its height reads as 0, so the offset can come out
        // 0 or negative and is never updated later.
        heightOffset = tabActivity.findViewById(android.R.id.content).getRootView().getHeight() - overlayView.getHeight();
        // Same difference, for widths.
        widthOffset = tabActivity.findViewById(android.R.id.content).getRootView().getWidth() - overlayView.getWidth();
	}

    /**
     * If a post comes from private user that is not being followed by LOGGED in
     * user we show nothing.
     */
    public static boolean isPostVisible(PriberioPost priberioPost) {
        // The owner must be non-null. Only FOLLOW_STATE counts as following; any other value
        // hides a private owner's post unless it belongs to the session user.
        boolean isPublicUserFeed = !priberioPost.getOwner().isPrivate();
        // getId() is unboxed here, so an owner with a null id throws instead of being hidden.
        boolean isLoggedUserFeed = priberioPost.getOwner().getId().longValue() == UserSession.getInstance().getId();
        boolean isPrivateButFollowing = 
                (priberioPost.getOwner().isPrivate() && priberioPost.getOwner().isFollowed() == PriberioUser.FOLLOW_STATE);
        return isPublicUserFeed || isLoggedUserFeed || isPrivateButFollowing;
    }


	 //#region Single item display
    @Override
    public final int countItems(List<PostCollection> value) {
        // Returns 0 for a null list. Otherwise it counts one slot per collection plus one for the
        // loading row when more data can be fetched, so 10 collections with more pending give 11,
        // and an empty list with more pending gives 1.
        int count = 0;
        if (value != null) {
            int countPureElements = value.size();
            int life = dataSource.getHasMore() ? 1 : 0;
            count += countPureElements + life;
        }
        return count;
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover every value getItemViewType returns: 0 single post, 1 aggregation, 2 info
        // text, 3 loading row. Android's list requires each type to be below this count.
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        if (items != null && !items.isEmpty()) { 
            // The loading-row test runs before items.get, so the extra last position is never
            // looked up in items. Other positions pick 1 for aggregations and 0 for single posts.
            return (position == getCount() - 1 && 
                    dataSource.getHasMore()) ? 3 : (items.get(position).isPostAggregation() ? 1 : 0); 
        }
        // Null or empty items make every position the info view, whatever getCount reports.
        return 2; // info text view
    }

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
	    // Stored for getItemBounds, which reads this field, so it stays null until a row has been
	    // bound.
	    this.listView = (ListView) parent;
	    
	    int viewType = getItemViewType(position);
	    View view = null;
	    // Rows are built only when there are items; otherwise every position returns the single
	    // shared info view.
	    if (items != null && !items.isEmpty()) {
	        switch (viewType) {
	        case 0:
	            // The info view belongs to another type and cannot be rebound as an atom, so it is
	            // treated like having no recycled view and a new MediaAtom is made.
	            if (convertView == null || convertView == infoView) {
	                view = new MediaAtom(inflater.getContext(), (PriberioPost) items.get(position), screen, activity, this.feedView, actionItem, dataSource, mediaAtomListener, position);
	            } 
	            else 
	            {
	                // A recycled type-0 view is a MediaAtom built by this case, so it is rebound
	                // in place with the new post and position.
	                view = convertView;
	                ((MediaAtom)view).bind((PriberioPost)items.get(position), mediaAtomListener, this.feedView, position);
	            }
	            // Runs the animation armed by setPendingScroll. The targeted row gets the targeted
	            // pre-draw animation, other rows up to the last visible one get a plain one, and
	            // binding the last visible row turns the mode off. For example, with rows 2 to 6
	            // visible and row 4 targeted, rows 2, 3, 5 and 6 animate plainly, row 4 gets the
	            // targeted animation, and binding row 6 clears the flag.
	            if (shouldAnimateWhenChildIsBound)
	            {
	                // Re-read on every bind, so the stopping point follows the list's current
	                // visible range rather than a value fixed when setPendingScroll ran.
	                lastVisiblePosition = ((ListView)parent).getLastVisiblePosition();
	                boolean positionMatchesAnimationRequest = 
	                        (position == currentlyAnimagedPosition);
	                if (positionMatchesAnimationRequest) 
	                {
	                    // Cleared first, so a later rebind of the same position does not get the
	                    // targeted animation again.
	                    currentlyAnimagedPosition = -1;
	                    // The picture flies in from its bounds in the grid; without them (the grid
	                    // showed no rows yet) the row fades in like the others.
	                    view.getViewTreeObserver().addOnPreDrawListener
	                        (new MediaAtomPreDrawListener(this, (MediaAtom)view, adapterCallback != null));
	                    // When the target is itself the last visible row, the whole pending
	                    // animation ends here.
	                    if (position == lastVisiblePosition) 
	                    {
	                        shouldAnimateWhenChildIsBound = false;
	                        lastVisiblePosition = -1;
	                    }
	                }
	                else if (position <= lastVisiblePosition)
	                {
	                    // Rows past the last visible one get no listener. Reaching the last
	                    // visible row ends the pending animation, though that row still gets its
	                    // plain listener below.
	                    if (position == lastVisiblePosition) 
	                    {
	                        lastVisiblePosition = -1;
	                        shouldAnimateWhenChildIsBound = false;
	                    }
	                    view.getViewTreeObserver().addOnPreDrawListener
	                        (new MediaAtomPreDrawListener(this, (MediaAtom)view, false));
	                }
	            } //shouldAnimateWhenChildIsBound
	            break;
	        case 1:
	            // A new aggregation card is inflated and its ViewHolder filled once; recycled
	            // cards reuse the holder stored in their tag.
	            if (convertView == null || convertView == infoView) {
	                view = inflater.inflate(R.layout.post_aggregation_common_item, null);
	                // Holds the header views and two FeedItemViewsPair cells. leftCell wraps the
	                // first row and rightCell the second; in each cell, gridViews holds the left
	                // tile's views and listViews the right tile's.
	                ViewHolder viewHolder = new ViewHolder();
	                
	                // header
	                viewHolder.leftText = (TextView) view.findViewById(R.id.channel_name);
	                viewHolder.leftIcon = (ImageView) view.findViewById(R.id.channel_more_icon);
	                viewHolder.rightText = (TextView) view.findViewById(R.id.username);
	                viewHolder.rightIcon = (ImageView) view.findViewById(R.id.userpic);
	                viewHolder.container = (ViewGroup) view.findViewById(R.id.userpic_wrapper);
	                viewHolder.avatar = (ImageView) view.findViewById(R.id.is_verified_v_icon);
	                viewHolder.divider = (View) view.findViewById(R.id.padding_between_header_and_first_row);
	                
	                // rows
	                viewHolder.leftCell = new FeedItemViewsPair();
	                viewHolder.leftCell.container = (RelativeLayout) view.findViewById(R.id.first_row);
	                // Each row container is tagged with its own pair, which makes the pair
	                // reachable from the container alone.
	                viewHolder.leftCell.container.setTag(viewHolder.leftCell);
	                
	                viewHolder.leftCell.gridViews.overlayContainer = (RelativeLayout) view.findViewById(R.id.left_was_live_widget);
	                viewHolder.leftCell.gridViews.captionText = (PriberioTextView) viewHolder.leftCell.gridViews.overlayContainer.findViewById(R.id.was_live_txt);
	                viewHolder.leftCell.gridViews.leftIcon = (ImageView) viewHolder.leftCell.container.findViewById(R.id.is_verified_v_icon_live_left);
	                viewHolder.leftCell.gridViews.rightIcon = (ImageView) viewHolder.leftCell.container.findViewById(R.id.repost_icon_left);
	                viewHolder.leftCell.gridViews.bottomIcon = (ImageView) viewHolder.leftCell.container.findViewById(R.id.left_live_icon);
	                viewHolder.leftCell.gridViews.videoContainer = (RelativeLayout) viewHolder.leftCell.container.findViewById(R.id.left_media_embedded_video_wrapper);
	                viewHolder.leftCell.gridViews.galleryImage = (GalleryImageView) viewHolder.leftCell.container.findViewById(R.id.thumb_left);
	                viewHolder.leftCell.gridViews.videoView = (PriberioVideoView) viewHolder.leftCell.gridViews.videoContainer.findViewById(R.id.videoview);
	                viewHolder.leftCell.gridViews.videoIndicator = (VideoActivityIndicator) viewHolder.leftCell.gridViews.videoContainer.findViewById(R.id.video_activity_indicator);
	                viewHolder.leftCell.gridViews.touchContainer = (RelativeLayoutThatCanInterceptcAllTouchEvents) viewHolder.leftCell.gridViews.videoContainer.findViewById(R.id.video_relative_layout);
	                viewHolder.leftCell.gridViews.previewImage = (InvisibleMeasuredImageView) viewHolder.leftCell.gridViews.videoContainer.findViewById(R.id.video_icon_in_embedded_video);
	                viewHolder.leftCell.gridViews.imageView = (ImageView) viewHolder.leftCell.gridViews.videoContainer.findViewById(R.id.image_full_screen);
	                // The interceptor receives the cell's video, preview, full-screen image and
	                // touch container, so all four must be looked up before this call.
	                viewHolder.leftCell.gridViews.touchContainer.setInterceptor(new VideoTouchInterceptor(viewHolder.leftCell.gridViews.videoView, viewHolder.leftCell.gridViews.previewImage, 
	                    viewHolder.leftCell.gridViews.imageView, viewHolder.leftCell.gridViews.touchContainer));
	                viewHolder.leftCell.gridViews.primaryImage = (InvisibleMeasuredImageView) viewHolder.leftCell.container.findViewById(R.id.left_video_icon);
	                viewHolder.leftCell.gridViews.secondaryImage = (InvisibleMeasuredImageView) viewHolder.leftCell.container.findViewById(R.id.left_quick_love_double_tap_animation);
	                // Called only after every field of this view set is assigned; the same order
	                // repeats for the other three sets.
	                viewHolder.leftCell.gridViews.configure();
	                
	                viewHolder.leftCell.listViews.overlayContainer = (RelativeLayout) view.findViewById(R.id.right_was_live_widget);
	                viewHolder.leftCell.listViews.captionText = (PriberioTextView) viewHolder.leftCell.listViews.overlayContainer.findViewById(R.id.was_live_txt);
	                viewHolder.leftCell.listViews.leftIcon = (ImageView) viewHolder.leftCell.container.findViewById(R.id.is_verified_v_icon_live_right);
	                viewHolder.leftCell.listViews.rightIcon = (ImageView) viewHolder.leftCell.container.findViewById(R.id.repost_icon_right);
	                viewHolder.leftCell.listViews.bottomIcon = (ImageView) viewHolder.leftCell.container.findViewById(R.id.right_live_icon);
	                viewHolder.leftCell.listViews.videoContainer = (RelativeLayout) viewHolder.leftCell.container.findViewById(R.id.right_media_embedded_video_wrapper);
	                viewHolder.leftCell.listViews.galleryImage = (GalleryImageView) viewHolder.leftCell.container.findViewById(R.id.thumb_right);
	                viewHolder.leftCell.listViews.videoView = (PriberioVideoView) viewHolder.leftCell.listViews.videoContainer.findViewById(R.id.videoview);
	                viewHolder.leftCell.listViews.videoIndicator = (VideoActivityIndicator) viewHolder.leftCell.listViews.videoContainer.findViewById(R.id.video_activity_indicator);
	                viewHolder.leftCell.listViews.touchContainer = (RelativeLayoutThatCanInterceptcAllTouchEvents) viewHolder.leftCell.listViews.videoContainer.findViewById(R.id.video_relative_layout);
	                viewHolder.leftCell.listViews.previewImage = (InvisibleMeasuredImageView) viewHolder.leftCell.listViews.videoContainer.findViewById(R.id.video_icon_in_embedded_video);
	                viewHolder.leftCell.listViews.imageView = (ImageView) viewHolder.leftCell.listViews.videoContainer.findViewById(R.id.image_full_screen);
	                viewHolder.leftCell.listViews.touchContainer.setInterceptor(new VideoTouchInterceptor(viewHolder.leftCell.listViews.videoView, viewHolder.leftCell.listViews.previewImage, 
	                    viewHolder.leftCell.listViews.imageView, viewHolder.leftCell.listViews.touchContainer));
	                viewHolder.leftCell.listViews.primaryImage = (InvisibleMeasuredImageView) viewHolder.leftCell.container.findViewById(R.id.right_video_icon);
	                viewHolder.leftCell.listViews.secondaryImage = (InvisibleMeasuredImageView) viewHolder.leftCell.container.findViewById(R.id.right_quick_love_double_tap_animation);
	                viewHolder.leftCell.listViews.configure();
	                
	                viewHolder.rightCell = new FeedItemViewsPair();
	                viewHolder.rightCell.container = (RelativeLayout) view.findViewById(R.id.second_row);
	                viewHolder.rightCell.container.setTag(viewHolder.rightCell);
	                
	                // The second row looks up its views inside its own container, because both
	                // rows reuse the same child ids and a lookup from the card root would return
	                // the first row's views.
	                viewHolder.rightCell.gridViews.overlayContainer = (RelativeLayout) viewHolder.rightCell.container.findViewById(R.id.left_was_live_widget);
	                viewHolder.rightCell.gridViews.captionText = (PriberioTextView) viewHolder.rightCell.gridViews.overlayContainer.findViewById(R.id.was_live_txt);
	                viewHolder.rightCell.gridViews.leftIcon = (ImageView) viewHolder.rightCell.container.findViewById(R.id.is_verified_v_icon_live_left);
	                viewHolder.rightCell.gridViews.rightIcon = (ImageView) viewHolder.rightCell.container.findViewById(R.id.repost_icon_left);
	                viewHolder.rightCell.gridViews.bottomIcon = (ImageView) viewHolder.rightCell.container.findViewById(R.id.left_live_icon);
	                viewHolder.rightCell.gridViews.videoContainer = (RelativeLayout) viewHolder.rightCell.container.findViewById(R.id.left_media_embedded_video_wrapper);
	                viewHolder.rightCell.gridViews.previewImage = (InvisibleMeasuredImageView) viewHolder.rightCell.gridViews.videoContainer.findViewById(R.id.video_icon_in_embedded_video);
	                viewHolder.rightCell.gridViews.galleryImage = (GalleryImageView) viewHolder.rightCell.container.findViewById(R.id.thumb_left);
	                viewHolder.rightCell.gridViews.videoView = (PriberioVideoView) viewHolder.rightCell.gridViews.videoContainer.findViewById(R.id.videoview);
	                viewHolder.rightCell.gridViews.videoIndicator = (VideoActivityIndicator) viewHolder.rightCell.gridViews.videoContainer.findViewById(R.id.video_activity_indicator);
	                viewHolder.rightCell.gridViews.touchContainer = (RelativeLayoutThatCanInterceptcAllTouchEvents) viewHolder.rightCell.gridViews.videoContainer.findViewById(R.id.video_relative_layout);
	                viewHolder.rightCell.gridViews.imageView = (ImageView) viewHolder.rightCell.gridViews.videoContainer.findViewById(R.id.image_full_screen);
	                viewHolder.rightCell.gridViews.touchContainer.setInterceptor(new VideoTouchInterceptor(viewHolder.rightCell.gridViews.videoView, viewHolder.rightCell.gridViews.previewImage, 
	                    viewHolder.rightCell.gridViews.imageView, viewHolder.rightCell.gridViews.touchContainer));
	                viewHolder.rightCell.gridViews.primaryImage = (InvisibleMeasuredImageView) viewHolder.rightCell.container.findViewById(R.id.left_video_icon);
	                viewHolder.rightCell.gridViews.secondaryImage = (InvisibleMeasuredImageView) viewHolder.rightCell.container.findViewById(R.id.left_quick_love_double_tap_animation);
	                viewHolder.rightCell.gridViews.configure();
	                
	                viewHolder.rightCell.listViews.overlayContainer = (RelativeLayout) viewHolder.rightCell.container.findViewById(R.id.right_was_live_widget);
	                viewHolder.rightCell.listViews.captionText = (PriberioTextView) viewHolder.rightCell.listViews.overlayContainer.findViewById(R.id.was_live_txt);
	                viewHolder.rightCell.listViews.leftIcon = (ImageView) viewHolder.rightCell.container.findViewById(R.id.is_verified_v_icon_live_right);
	                viewHolder.rightCell.listViews.rightIcon = (ImageView) viewHolder.rightCell.container.findViewById(R.id.repost_icon_right);
	                viewHolder.rightCell.listViews.bottomIcon = (ImageView) viewHolder.rightCell.container.findViewById(R.id.right_live_icon);
	                viewHolder.rightCell.listViews.videoContainer = (RelativeLayout) viewHolder.rightCell.container.findViewById(R.id.right_media_embedded_video_wrapper);
	                viewHolder.rightCell.listViews.previewImage = (InvisibleMeasuredImageView) viewHolder.rightCell.listViews.videoContainer.findViewById(R.id.video_icon_in_embedded_video);
	                viewHolder.rightCell.listViews.galleryImage = (GalleryImageView) viewHolder.rightCell.container.findViewById(R.id.thumb_right);
	                viewHolder.rightCell.listViews.videoView = (PriberioVideoView) viewHolder.rightCell.listViews.videoContainer.findViewById(R.id.videoview);
	                viewHolder.rightCell.listViews.videoIndicator = (VideoActivityIndicator) viewHolder.rightCell.listViews.videoContainer.findViewById(R.id.video_activity_indicator);
	                viewHolder.rightCell.listViews.touchContainer = (RelativeLayoutThatCanInterceptcAllTouchEvents) viewHolder.rightCell.listViews.videoContainer.findViewById(R.id.video_relative_layout);
	                viewHolder.rightCell.listViews.imageView = (ImageView) viewHolder.rightCell.listViews.videoContainer.findViewById(R.id.image_full_screen);
	                viewHolder.rightCell.listViews.touchContainer.setInterceptor(new VideoTouchInterceptor(viewHolder.rightCell.listViews.videoView, viewHolder.rightCell.listViews.previewImage, 
	                    viewHolder.rightCell.listViews.imageView, viewHolder.rightCell.listViews.touchContainer));
	                viewHolder.rightCell.listViews.primaryImage = (InvisibleMeasuredImageView) viewHolder.rightCell.container.findViewById(R.id.right_video_icon);
	                viewHolder.rightCell.listViews.secondaryImage = (InvisibleMeasuredImageView) viewHolder.rightCell.container.findViewById(R.id.right_quick_love_double_tap_animation);
	                viewHolder.rightCell.listViews.configure();
	                
	                // Stored so the recycle branch, the code below and getItemBounds can read the
	                // holder back.
	                view.setTag(viewHolder);
	            }
	            else
	            {
	                view = convertView;
	                ViewHolder viewHolder = (ViewHolder) view.getTag();

	                // Before the recycled card is rebound, the second row's two slideshows are
	                // stopped and its gallery images are passed to handleImageLongClick.
	                viewHolder.rightCell.gridViews.galleryImage.stopSlideshow();
                    viewHolder.rightCell.listViews.galleryImage.stopSlideshow();

                    ActivityThatCanHandleGalleryImageViews.handleImageLongClick
                      (viewHolder.rightCell.gridViews.galleryImage);
                    ActivityThatCanHandleGalleryImageViews.handleImageLongClick
                      (viewHolder.rightCell.listViews.galleryImage);
	            }

                // These margins are applied on every bind, fresh or recycled, so both paths end
                // with the same layout.
                int topMarginBetweenRows = activity.getResources().getDimensionPixelSize(R.dimen.list_small_item_top_margin_between_rows);
                int bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.list_big_item_views_counter_padding_bottom);
                
                List<FeedItemViewsPair> rowsLst = new ArrayList<FeedItemViewsPair>(2);
                // Read from the tag on both paths, because the holder variables declared inside
                // the branches are out of scope here.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                rowsLst.add(viewHolder.leftCell);
                rowsLst.add(viewHolder.rightCell);
                
                for (FeedItemViewsPair ll: rowsLst) {
                    
                    // The grid tile and its video container take the between-rows size as right
                    // margin, and padding is zeroed on both tiles. setLayoutParams is called again
                    // each time so the view lays out with the changed params.
                    RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) ll.gridViews.galleryImage.getLayoutParams();
                    // small image
                    llp.rightMargin = topMarginBetweenRows;
                    ll.gridViews.galleryImage.setLayoutParams(llp);
                    
                    ll.gridViews.galleryImage.setPadding(0, 0, 0, 0);
                    ll.listViews.galleryImage.setPadding(0, 0, 0, 0);
                    
                    // video embed
                    llp = (RelativeLayout.LayoutParams) ll.gridViews.videoContainer.getLayoutParams();
                    llp.rightMargin = topMarginBetweenRows;
                    ll.gridViews.videoContainer.setLayoutParams(llp);
                }
                
                // last row
                RelativeLayout.LayoutParams bottomRowLLP = (RelativeLayout.LayoutParams) viewHolder.rightCell.container.getLayoutParams();
                // The bottom margin goes on the second row's container, whether or not that row
                // ends up shown.
                bottomRowLLP.bottomMargin = bottomMargin;
                viewHolder.rightCell.container.setLayoutParams(bottomRowLLP);
                
                // stop the playing video if it is no longer on screen
                PriberioVideoView currentVideoView = GlobalContext.getCurrentVideoView();
                // isShown is false when the view or any ancestor is not visible, or when the view
                // is detached, so this also catches a video in a row scrolled away.
                if (currentVideoView != null && !currentVideoView.isShown()) 
                {
                    currentVideoView.stopPlayback();
                }

	            // A type-1 position holds a PriberioPostAggregation, since getItemViewType chose
	            // type 1 from isPostAggregation.
	            PriberioPostAggregation item = (PriberioPostAggregation) items.get(position);
	            AggregationFeed bb = new AggregationFeed(item);
	            
                // Each bindRow call gets its own AggregationFeed built from the same aggregation
                // and a fresh SwipeTouchListener. The convertView == infoView argument is true
                // only when the info view is being replaced.
                SwitchableFeedAdapter3.bindRow(inflater, viewHolder.leftCell.container, this.feedView, 
                  null, bb, actionItem, screen, 0, new 
                  SwipeTouchListener(activity, new DoubleTapListener()), bigImageLoader, 
                  convertView == infoView, true, null, this);
	            
	            // The second row is used only for more than two posts. With 2 posts it is hidden;
	            // with 3 or more it is shown and bound with index 1.
	            if (item.getListOfPosts().size() > 2) {
	                viewHolder.rightCell.container.setVisibility(View.VISIBLE);
	                bb = new AggregationFeed(item);
                    SwitchableFeedAdapter3.bindRow(inflater, viewHolder.rightCell.container, this.feedView, 
                      null, bb, actionItem, screen, 1, new 
                      SwipeTouchListener(activity, 
                      new DoubleTapListener()), bigImageLoader, 
                      convertView == infoView, true, 
                      null, this);
	            } else {
	                viewHolder.rightCell.container.setVisibility(View.GONE);
	            }
	            
	            // Cleared first, so a recycled card never keeps the previous item's header click;
	            // with no subject entity it stays cleared.
	            viewHolder.divider.setOnClickListener(null);
                if (item.getSubjectEntity() != null) {
                    if (item.getSubjectEntity() instanceof PriberioUser) {
                        PriberioUser aUser = (PriberioUser) item.getSubjectEntity();
                        
                        // User header: picture, name and, for verified users, the verified mark
                        // are shown, and the channel label is hidden.
                        viewHolder.rightIcon.setVisibility(View.VISIBLE);
                        viewHolder.container.setVisibility(View.VISIBLE);
                        viewHolder.rightText.setVisibility(View.VISIBLE); 
                        viewHolder.leftText.setVisibility(View.INVISIBLE);
                        viewHolder.avatar.setVisibility(aUser.isVerified() ? View.VISIBLE : 
                          View.GONE);
                        smallImageLoader.load(aUser.getUserpicUrl(), viewHolder.rightIcon);
                        viewHolder.rightText.setText(aUser.getUsername());
                        
                        // The divider's tag carries the user id. The click handler reads it at
                        // click time, so it follows whatever id the view was last bound with.
                        viewHolder.divider.setTag(aUser.getId());
                        
                        View.OnClickListener clickListener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Long uid = (Long) v.getTag();
                                PriberioUser user = new PriberioUser(uid);
                                Navigation.openUserPage((RootTabActivity) activity, uid, screen);
                            }
                        };
                        viewHolder.divider.setOnClickListener(clickListener);
                         
                    } else {
                        
                        // case when we have aggregation by obj other than user
                        
                        BaseEntity2 entity = item.getSubjectEntity();

                        // Channel, place or city header: the label is shown and the user views are
                        // hidden.
                        viewHolder.leftText.setVisibility(View.VISIBLE); 
                        viewHolder.rightText.setVisibility(View.INVISIBLE);
                        viewHolder.rightIcon.setVisibility(View.INVISIBLE);
                        viewHolder.container.setVisibility(View.INVISIBLE);
                        viewHolder.avatar.setVisibility(View.INVISIBLE);

                        // Default label colour, kept for places, cities and any other entity type;
                        // channels replace it.
                        int channelColor = activity.getResources().getColor(R.color.location_or_place_item_common_bckg);
                        
                        NameTimestamp nt = null;
                        // One handler serves both the divider and the label. It reads a
                        // NameTimestamp tag whose name picks channel, city or place and whose
                        // timestamp field carries the entity id.
                        View.OnClickListener clickListener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                NameTimestamp nt = (NameTimestamp )v.getTag();
                                // A null tag, left when the entity matched none of the three
                                // kinds, makes the click do nothing.
                                if (nt != null)
                                {
                                   String postAggType = nt.name;
                                   BaseEntity2 entity = null;
                                   long channelId = nt.timestamp;
                                   if (postAggType.equals("channel")) {
                                       entity = new PriberioChannel(channelId);
                                   }
                                   else if (postAggType.equals("city")) {
                                       entity = new PriberioCity(channelId);
                                   }
                                   else if (postAggType.equals("place")) {
                                       entity = new PriberioPlace(channelId);
                                   }
                                   if (entity != null) {
                                       if (entity instanceof PriberioChannel) Navigation.openChannel((RootTabActivity) activity, channelId, screen);
                                       else if (entity instanceof PriberioCity) Navigation.openCity((RootTabActivity) activity, channelId, screen);
                                       else Navigation.openPlace((RootTabActivity) activity, channelId, screen);
                                   }
                                }
                            }
                        };

                        viewHolder.divider.setOnClickListener(clickListener);
                        viewHolder.leftText.setOnClickListener(clickListener);

                        // Only these three kinds set nt. Any other entity leaves it null, so the
                        // label keeps its previous text and clicks are ignored.
                        if (entity instanceof PriberioChannel) {
                            PriberioChannel channel = (PriberioChannel) entity;
                            nt = new NameTimestamp("channel", channel.getId());
                            
                            // channel background color
                            channelColor = channel.getColor();
                            String text = channel.getName();
                            
                            // hashtag campaign
                            PriberioHashtagCampaign campaign = channel.getHashtagCampaign();
                            boolean hasCampaign = campaign != null ? true : false;
                            
                            if (hasCampaign) {
                                text = text + " " + campaign.getAggregationText();
                                // A campaign appends its aggregation text after a space and
                                // overrides the colour unless its colour is -1. For a channel
                                // named A whose campaign text is B, the label reads "A B".
                                channelColor = campaign.getAggregationColor() != -1 ? 
                                  campaign.getAggregationColor()  : channelColor;
                            }
                            viewHolder.leftText.setText(text);
                        }
                        else if (entity instanceof PriberioPlace) {
                            PriberioPlace place = (PriberioPlace) entity;
                            nt = new NameTimestamp("place", place.getId());
                            viewHolder.leftText.setText(place.getName());
                        }
                        else if (entity instanceof PriberioCity) {
                            PriberioCity city = (PriberioCity) entity;
                            nt = new NameTimestamp("city", city.getId());
                            viewHolder.leftText.setText(city.getName());
                        }

                        TextView channelNameTextView = viewHolder.leftText;
                        
                        // round corners
                        int round_corners_radius = activity.getResources().getDimensionPixelSize(R.dimen.post_aggregation_channel_name_round_corners_radius);
                        // PaintDrawable takes eight radii as x,y pairs for top-left, top-right,
                        // bottom-right and bottom-left, so the label gets rounded right corners
                        // and square left ones.
                        PaintDrawable drawable = new PaintDrawable(channelColor);
                        float[] radii = new float[] { 0, 0, round_corners_radius, round_corners_radius, round_corners_radius, round_corners_radius, 0, 0 };
                        drawable.setCornerRadii(radii);
                        CommonUtils.setViewBackground(channelNameTextView, drawable);
                        
                        // The tags are set after the listeners are attached, and the handler reads
                        // them only at click time, so it sees these values.
                        viewHolder.divider.setTag(nt);
                        viewHolder.leftText.setTag(nt);
                    }
                }
                
                // report a view of the channel's hashtag campaign
                BaseEntity2 tabEntity = item.getSubjectEntity();
                // A VIEW event is sent for the channel's campaign on every bind of this card,
                // fresh or recycled, so each rebind of the card reports it again.
                if (tabEntity instanceof PriberioChannel) {
                    PriberioHashtagCampaign campaign = ((PriberioChannel)tabEntity).getHashtagCampaign();
                    if (campaign != null) {
                        HashtagStatsTracker.getInstance().track(CampaignEvent.VIEW, campaign.getId());
                    }
                }
	            
                // Same one-shot animation steps as for single posts, but using
                // PreDrawImageAnimator on the card.
                if (shouldAnimateWhenChildIsBound)
                {
                    lastVisiblePosition = ((ListView)parent).getLastVisiblePosition();
                    boolean positionMatchesAnimationRequest = 
                             position == currentlyAnimagedPosition;
                    if (positionMatchesAnimationRequest) 
                    {
                        currentlyAnimagedPosition = -1;
                        // The targeted tile is the first row's left tile, the same one
                        // getItemBounds measures for type 1; it flies in only from known bounds.
                        ImageView aggregationTile = viewHolder.leftCell.gridViews.galleryImage;
                        aggregationTile.getViewTreeObserver().
                          addOnPreDrawListener
                          (new PreDrawImageAnimator(this, (ViewGroup)view, 
                          aggregationTile, adapterCallback != null));
                        if (position == lastVisiblePosition) 
                        {
                            shouldAnimateWhenChildIsBound = false;
                            lastVisiblePosition = -1;
                        }
                    }
                    else if (position <= lastVisiblePosition)
                    {
                        if (position == lastVisiblePosition) 
                        {
                            lastVisiblePosition = -1;
                            shouldAnimateWhenChildIsBound = false;
                        }
                        // Cards that are not targeted animate as a whole, with no image to track.
                        view.getViewTreeObserver().addOnPreDrawListener
                          (new PreDrawImageAnimator(this, (ViewGroup)view, null, false));
                    }
                } //animate when bound
	            break;
	        case 3:
	            // loading more view
	            if (convertView == null || convertView == infoView) {
	                // Loading row, inflated when no usable recycled view exists and otherwise
	                // reused unchanged.
	                view = inflater.inflate(R.layout.loading_more_view, null);
	            } else {
	                view = convertView;
	            }
	            break;
	        default:
	            view = convertView;
	            break;
	        }
	        // Hidden whenever rows are built, so an info view left from an empty state does not
	        // stay visible.
	        infoView.setVisibility(View.GONE); 
	    }
	    else {
	        view = infoView;
	    }
	    return view;
	}
	
    /**
     * Centres each view in a container of the given size using margins from the container's top
     * edge and its left or right edge. Each margin is half the container minus half the view, with
     * integer division. For a 300 by 200 container and a 60 by 40 view, the top margin is 100 - 20
     * = 80 and the side margin 150 - 30 = 120. Nothing happens if the width, height or id is 0 or
     * no views are passed.
     */
    public static void positionViews(int containerWidth, int containerHeight, 
             int containerId, boolean isRightSide, InvisibleMeasuredImageView... views) {
        if (containerWidth != 0 && containerHeight != 0 && containerId != 0) {
            if (views.length != 0) {
                for (InvisibleMeasuredImageView view: views) {
                    
                    // The embedded-video icon is aligned to the video's touch layout instead.
                    // Because containerId is reassigned, views after it in the same call use that
                    // layout too.
                    if (view.getId() == R.id.video_icon_in_embedded_video) {
                        containerId = R.id.video_relative_layout;
                    }
                    
                    int viewWidth = view.resolvedWidth();
                    int viewHeight = view.resolvedHeight();
                    
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    int relativeTopMargin = 
                            ((containerHeight / 2) - (viewHeight / 2));
                    int relativeLeftMargin = 
                            ((containerWidth / 2) - (viewWidth / 2));
                    
                    lp.addRule(RelativeLayout.ALIGN_TOP, containerId);
                    // On the right side, the view aligns to the container's right edge and the
                    // horizontal margin goes on the right, which centres it the same way from that
                    // side.
                    if (isRightSide) {
                        lp.addRule(RelativeLayout.ALIGN_RIGHT, containerId);
                        lp.setMargins(0, 
                          relativeTopMargin, relativeLeftMargin, 0);
                    } else {
                        lp.addRule(RelativeLayout.ALIGN_LEFT, containerId);
                        lp.setMargins(relativeLeftMargin, 
                          relativeTopMargin, 0, 0);
                    }
                    
                    view.setLayoutParams(lp);
                }
            }
        }
    }
	
	//#endregion Single item display
	
    public final void setActionItem(final ActionItem actionItem) {
        // Takes effect only for views created or bound afterwards.
        this.actionItem = actionItem;
    }


    final void setFeedView(SwitchableFeedListView theFeedView) {
         // Package-private. It must be called before binding, or MediaAtoms and rows receive a
         // null feed view.
         this.feedView = theFeedView;
    }

    public final void refreshCurrentAtom() {
        // Refreshes only the atom that most recently reported ready; nothing happens before any
        // atom has.
        if (currentAtom != null) {
            currentAtom.refreshPost();
        }
    }
    
    /**
     * Armed by setPendingScroll and cleared by getView once the last visible row is bound.
     */
    private boolean shouldAnimateWhenChildIsBound;
    public final void setPendingScroll(final int itemIndex, TimedBounds bounds) { 
        // Null bounds still arm the animation, but the targeted row's animator is then told that
        // no bounds exist.
        adapterCallback = bounds;
        // The target row is one before itemIndex, except that index 0 stays 0. itemIndex 5 targets
        // row 4, and both 0 and 1 target row 0.
        if (itemIndex != 0) {
            currentlyAnimagedPosition = itemIndex-1;
        }
        else {
            currentlyAnimagedPosition = itemIndex;
        }
        shouldAnimateWhenChildIsBound = true;
    }
    
    public final TimedBounds getItemBounds(int childIndex, int position) {
        // childIndex counts the ListView's visible children, while position is the adapter
        // position that picks the row type. Both must refer to the same row or the tag casts below
        // fail, and listView must have been set by an earlier getView.
        View view = listView.getChildAt(childIndex);
        int viewType = getItemViewType(position);

        ImageView imageView = null;
        int[] loc = null;
        if (!items.isEmpty()) {
            switch (viewType) {
            case 0:
                // A single-post row keeps its LiveMediaAtomViews in its tag, and the bounds come
                // from its media image.
                LiveMediaAtomViews lmav = 
                       (LiveMediaAtomViews)  view.getTag();
                imageView =  lmav.mediaImage;
                loc = new int[2];
                imageView.getLocationOnScreen(loc);
                break;
            case 1:
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // Aggregation bounds come from the first row's left tile, the same tile the
                // targeted animation in getView uses.
                imageView = viewHolder.leftCell.gridViews.galleryImage;
                loc = new int[2];
                imageView.getLocationOnScreen(loc);
                break;
            // The loading row has no image, so null is returned, as it is for any other type.
            case 3:
                break;
            }
        } 

        if (imageView != null) {
            // getLocationOnScreen fills x then y, while TimedBounds here takes y first, then x,
            // width, height and a time of 0.
            return new TimedBounds(loc[1], loc[0], imageView.getWidth(), imageView.getHeight(), 0L);
        }

        return null;
    }
    
    public final void resetFeed() {
        // hasMore is reset before notifying, so the list recounts its rows, including the loading
        // row, from the reset state.
        dataSource.resetHasMore();
        this.notifyDataSetChanged();
    }
}
