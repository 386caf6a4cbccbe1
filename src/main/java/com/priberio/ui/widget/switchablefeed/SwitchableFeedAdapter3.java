/*
 * Adapts a SwitchableFeed to a ListView as rows of two thumbnails, with one extra loading row at
 * the end while the source reports more items. getView picks one of three views: the loading row,
 * the shared info view when there are no items, or a row from bindRow. bindRow inflates or reuses
 * a list_small_items_row, sizes both thumbnails from their posts' aspect ratios, and wires video,
 * live, repost and tap handling. Touches reach onTouch, which hands the touched item to one shared
 * DoubleTapListener before the GestureDetector sees the event; the listeners from
 * createItemListener then open media or switch the feed layout. setRowState arms a one-time entry
 * animation that bindRow attaches through AnimationPreDrawListener while it inflates rows.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.PostCollection;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.network.feed.AggregationFeed;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.network.conversation.ListResponse;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPostAggregation;
import com.priberio.ui.Navigation;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.ActivityThatCanHandleGalleryImageViews;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.imageview.InvisibleMeasuredImageView;
import com.priberio.ui.widget.switchablefeed.doubletap.DoubleTapListener;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItem;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItemListener;
import com.priberio.ui.widget.switchablefeed.doubletap.ManagedFeedItem;
import com.priberio.ui.widget.video.InlineVideoPlayer;
import com.priberio.ui.widget.video.PriberioVideoView;
import com.priberio.ui.widget.video.VideoActivityIndicator;
import com.priberio.util2.DisplayUtils;
import com.priberio.widget.PriberioTextView;

import java.util.List;

public final class SwitchableFeedAdapter3 extends SwitchableFeedAdapter2 implements View.OnTouchListener {
	   /**
	    * Creates one DoubleTapListener for the whole adapter, and the GestureDetector is built on
	    * it, so every row's gestures go through that single listener.
	    */
	   public SwitchableFeedAdapter3(RootTabActivity tabActivity, SwitchableFeed<PostCollection, ListResponse<PostCollection>> switchableFeed, FeedScreen screen) {
	      super(tabActivity, switchableFeed);

	      this.screen = screen;
	      this.doubleTapListener = new DoubleTapListener();
	      this.gestureDetector = new GestureDetector(tabActivity, this.doubleTapListener);
	      this.tabActivity = tabActivity;
	   }

	   // Two posts per row, plus one extra row for the loading indicator when more items can be loaded.
	   @Override
	   public final int countItems(List<PostCollection> items) {
	      int count = 0;
	      if(items != null) {
	         // Adding 0.5 before truncating rounds an odd count up: 5 items give (int)3.0 = 3
	         // rows, 4 items give (int)2.5 = 2 rows. An empty list gives 0 rows, so only the
	         // loading row remains when hasMore is set.
	         int rows = (int)(0.5F + (float)items.size() / 2.0F);
	         if(this.dataSource.getHasMore()) {
	            count = 1;
	         }

	         count = count + rows;
	      }

	      return count;
	   }

	   @Override
	   public final Object getItem(int position) {
	      // Rows have no single backing object, so the position itself serves as item and id; row
	      // p covers items 2p and 2p+1.
	      return Integer.valueOf(position);
	   }

	   @Override
	   public final long getItemId(int position) {
	      return (long)position;
	   }

	   @Override
	   public final int getViewTypeCount() {
	      return 2;
	   }

	   @Override
	   public final int getItemViewType(int position) {
	      int viewType;
	      // Only the last position is the loading row (type 1), and only while the source has
	      // more; every other position is a thumbnail row (type 0). Both values must stay below
	      // getViewTypeCount's 2.
	      if(position == this.getCount() - 1 && this.dataSource.getHasMore()) {
	         viewType = 1;
	      } else {
	         viewType = 0;
	      }

	      return viewType;
	   }

	   @Override
	   public final View getView(int position, View convertView, ViewGroup parent) {
	      // The parent is kept for getItemBounds and for the animation setup in bindRow; it must
	      // be a ListView or the cast fails.
	      this.listView = (ListView)parent;
	      Object result;
	      if(this.items != null && !this.items.isEmpty()) {
	         int viewType = this.getItemViewType(position);
	         // A recycled loading view is kept unless it is the info view; a null convertView, or
	         // the info view, leads to inflating loading_more_view instead.
	         reuse: {
	            if(viewType == 1) {
	               if(convertView != null) {
	                  result = convertView;
	                  if(convertView != this.infoView) {
	                     break reuse;
	                  }
	               }

	               result = this.inflater.inflate(R.layout.loading_more_view, (ViewGroup)null);
	            } else {
	               // Passing forceInflate when convertView is the info view makes bindRow build a
	               // fresh row rather than treat the info view as a row to reuse.
	               result = bindRow(this.inflater, convertView, this.feedList, this.dataSource, (AggregationFeed)null, this.actionItem, this.screen, position, this, this.imageLoader, convertView == this.infoView, false, this.listView, this);
	            }
	         }

	         // The info view is hidden once there are rows to show.
	         this.infoView.setVisibility(View.GONE);
	      } else {
	         // With a null or empty item list, every position returns the same info view.
	         result = this.infoView;
	      }

	      return (View)result;
	   }

	   /**
	    * Resolves the post a thumbnail shows. For an aggregation this is the first post in its
	    * list, otherwise the item itself, and then its getOriginalPost. An aggregation with an
	    * empty list throws from get(0).
	    */
	   private static PriberioPost originalPostOf(PostCollection item) {
	      PriberioPost post;
	      if(item.isPostAggregation()) {
	         post = (PriberioPost)((PriberioPostAggregation)item).getListOfPosts().get(0);
	      } else {
	         post = (PriberioPost)item;
	      }

	      return post.getOriginalPost();
	   }

	   /**
	    * Reads isRepost from the same first-or-self post as originalPostOf, but without resolving
	    * getOriginalPost.
	    */
	   private static boolean isRepostItem(PostCollection item) {
	      boolean repost;
	      if(item.isPostAggregation()) {
	         repost = ((PriberioPost)((PriberioPostAggregation)item).getListOfPosts().get(0)).isRepost();
	      } else {
	         repost = ((PriberioPost)item).isRepost();
	      }

	      return repost;
	   }

	   public final void setActionItem(ActionItem actionItem) {
	      this.actionItem = actionItem;
	   }

	   @Override
	   public final boolean onTouch(View view, MotionEvent event) {
	      // The tag must be the ManagedFeedItem that bindRow sets on each gallery image. It is
	      // stored before the event is passed on because the shared DoubleTapListener has no other
	      // way to know which thumbnail a gesture belongs to; otherwise it would act on the
	      // previously touched item.
	      ManagedFeedItem item = (ManagedFeedItem)view.getTag();
	      this.doubleTapListener.item = item;
	      return this.gestureDetector.onTouchEvent(event);
	   }

	   /**
	    * Shows the icon on a video thumbnail. On tap, it reveals that side's video container and
	    * starts an InlineVideoPlayer built from that side's views and the post's video URL,
	    * thumbnail, date and repeat flag.
	    */
	   private static void bindVideoClick(final FeedItemViews views, final PriberioPost post) {
	      views.primaryImage.setVisibility(View.VISIBLE);
	      views.primaryImage.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public final void onClick(View clicked) {
	            views.videoContainer.setVisibility(View.VISIBLE);
	            new InlineVideoPlayer(views.previewImage, views.imageView, views.videoView, views.touchContainer, views.primaryImage, post.getVideoUrl(), clicked.getContext(), post.getThumbUrl(), post.getCreatedDate(), post.isRepeat());
	         }
	      });
	   }

	   /**
	    * Static so it can also bind rows for an AggregationFeed: a null switchableFeed switches
	    * every item lookup to aggregationFeed, which must then be non-null. position is a row
	    * index, and item 2*position must exist, while the right item may be missing. forceInflate
	    * ignores view, and embedded selects RelativeLayout sizing instead of
	    * AbsListView.LayoutParams.
	    */
	   public static View bindRow(LayoutInflater inflater, View view, SwitchableFeedListView feedList, SwitchableFeed<PostCollection, ListResponse<PostCollection>> switchableFeed, AggregationFeed aggregationFeed, ActionItem actionItem, FeedScreen screen, int position, View.OnTouchListener touchListener, ImageLoader imageLoader, boolean forceInflate, boolean embedded, ListView listView, SwitchableFeedAdapter2 adapter) {
	      boolean useAggregationFeed;
	      if(switchableFeed == null) {
	         useAggregationFeed = true;
	      } else {
	         useAggregationFeed = false;
	      }

	      List<PostCollection> items;
	      if(useAggregationFeed) {
	         items = aggregationFeed.getItems();
	      } else {
	         items = switchableFeed.getItems();
	      }

		FeedItemViewsPair views;
		// Reuse relies on the view's tag being the FeedItemViewsPair set at the end of the inflate
		// branch. Slideshows on both thumbnails are stopped first because the row is about to show
		// different posts.
		if(view != null && !forceInflate) {
			views = (FeedItemViewsPair)view.getTag();
	
			views.gridViews.galleryImage.stopSlideshow();
			ActivityThatCanHandleGalleryImageViews.handleImageLongClick(views.gridViews.galleryImage);
			views.listViews.galleryImage.stopSlideshow();
			ActivityThatCanHandleGalleryImageViews.handleImageLongClick(views.listViews.galleryImage);
		} else {
			   view = inflater.inflate(com.priberio.R.layout.list_small_items_row, (ViewGroup)null);
		      views = new FeedItemViewsPair();
		      views.container = (RelativeLayout)view.findViewById(com.priberio.R.id.thumbs_container);
		      // gridViews is filled from the left-hand ids, and listViews further down from the
		      // right-hand ids; the rest of this method treats them as the left and right
		      // thumbnails.
		      FeedItemViews sideViews = views.gridViews;
		      sideViews.primaryImage = (InvisibleMeasuredImageView)view.findViewById(com.priberio.R.id.left_video_icon);
		      sideViews.overlayContainer = (RelativeLayout)view.findViewById(com.priberio.R.id.left_was_live_widget);
		      sideViews.captionText = (PriberioTextView)sideViews.overlayContainer.findViewById(com.priberio.R.id.was_live_txt);
		      sideViews.galleryImage = (GalleryImageView)view.findViewById(com.priberio.R.id.thumb_left);
		      // The entry animation is set up only when a row is inflated. While showsEmptyView is
		      // set, each row up to the last visible position gets a pre-draw listener, but only
		      // the row equal to rowCount animates its left image. columnCount holds the last
		      // visible position. rowCount and the flag are cleared once used or once the last
		      // visible row is reached, so the animation runs at most once per setRowState.
		      if(adapter.showsEmptyView) {
		         adapter.columnCount = listView.getLastVisiblePosition();
		         if(position == adapter.rowCount) {
		            adapter.rowCount = -1;
		            sideViews.galleryImage.getViewTreeObserver().addOnPreDrawListener(new AnimationPreDrawListener((ViewGroup)view, sideViews.galleryImage, true, adapter));
		            if(position == adapter.columnCount) {
		               adapter.showsEmptyView = false;
		               adapter.columnCount = -1;
		            }
		         } else if(position <= adapter.columnCount) {
		            if(position == adapter.columnCount) {
		               adapter.columnCount = -1;
		               adapter.showsEmptyView = false;
		            }

		            view.getViewTreeObserver().addOnPreDrawListener(new AnimationPreDrawListener((ViewGroup)view, (GalleryImageView)null, false, adapter));
		         }
		      }

		      sideViews.videoContainer = (RelativeLayout)views.container.findViewById(com.priberio.R.id.left_media_embedded_video_wrapper);
		      sideViews.leftIcon = (ImageView)views.container.findViewById(com.priberio.R.id.is_verified_v_icon_live_left);
		      sideViews.rightIcon = (ImageView)views.container.findViewById(com.priberio.R.id.repost_icon_left);
		      sideViews.bottomIcon = (ImageView)views.container.findViewById(com.priberio.R.id.left_live_icon);
		      sideViews.videoIndicator = (VideoActivityIndicator)sideViews.videoContainer.findViewById(com.priberio.R.id.video_activity_indicator);
		      sideViews.videoView = (PriberioVideoView)sideViews.videoContainer.findViewById(com.priberio.R.id.videoview);
		      sideViews.previewImage = (InvisibleMeasuredImageView)sideViews.videoContainer.findViewById(com.priberio.R.id.video_icon_in_embedded_video);
		      sideViews.imageView = (ImageView)sideViews.videoContainer.findViewById(com.priberio.R.id.image_full_screen);
		      sideViews.touchContainer = (RelativeLayoutThatCanInterceptcAllTouchEvents)sideViews.videoContainer.findViewById(com.priberio.R.id.video_relative_layout);
		      sideViews.touchContainer.setInterceptor(new VideoTouchInterceptor(sideViews.videoView, sideViews.primaryImage, sideViews.imageView, sideViews.touchContainer));
		      sideViews.secondaryImage = (InvisibleMeasuredImageView)view.findViewById(com.priberio.R.id.left_quick_love_double_tap_animation);
		      sideViews.configure();
		      sideViews = views.listViews;
		      sideViews.overlayContainer = (RelativeLayout)view.findViewById(com.priberio.R.id.right_was_live_widget);
		      sideViews.captionText = (PriberioTextView)sideViews.overlayContainer.findViewById(com.priberio.R.id.was_live_txt);
		      sideViews.leftIcon = (ImageView)views.container.findViewById(com.priberio.R.id.is_verified_v_icon_live_right);
		      sideViews.rightIcon = (ImageView)views.container.findViewById(com.priberio.R.id.repost_icon_right);
		      sideViews.bottomIcon = (ImageView)views.container.findViewById(com.priberio.R.id.right_live_icon);
		      sideViews.primaryImage = (InvisibleMeasuredImageView)view.findViewById(com.priberio.R.id.right_video_icon);
		      sideViews.galleryImage = (GalleryImageView)view.findViewById(com.priberio.R.id.thumb_right);
		      // Mirrors the left-side block, but is driven by loadingMore. setRowState always sets
		      // loadingMore to the opposite of showsEmptyView, so an armed animation starts from
		      // the left image in one case and from the right image in the other.
		      if(adapter.loadingMore) {
		         adapter.columnCount = listView.getLastVisiblePosition();
		         if(position == adapter.rowCount) {
		            adapter.rowCount = -1;
		            sideViews.galleryImage.getViewTreeObserver().addOnPreDrawListener(new AnimationPreDrawListener((ViewGroup)view, sideViews.galleryImage, true, adapter));
		            if(position == adapter.columnCount) {
		               adapter.loadingMore = false;
		               adapter.columnCount = -1;
		            }
		         } else if(position <= adapter.columnCount) {
		            if(position == adapter.columnCount) {
		               adapter.columnCount = -1;
		               adapter.loadingMore = false;
		            }

		            view.getViewTreeObserver().addOnPreDrawListener(new AnimationPreDrawListener((ViewGroup)view, (GalleryImageView)null, false, adapter));
		         }
		      }

		      sideViews.videoContainer = (RelativeLayout)views.container.findViewById(com.priberio.R.id.right_media_embedded_video_wrapper);
		      sideViews.previewImage = (InvisibleMeasuredImageView)sideViews.videoContainer.findViewById(com.priberio.R.id.video_icon_in_embedded_video);
		      sideViews.videoIndicator = (VideoActivityIndicator)sideViews.videoContainer.findViewById(com.priberio.R.id.video_activity_indicator);
		      sideViews.videoView = (PriberioVideoView)sideViews.videoContainer.findViewById(com.priberio.R.id.videoview);
		      sideViews.imageView = (ImageView)sideViews.videoContainer.findViewById(com.priberio.R.id.image_full_screen);
		      sideViews.touchContainer = (RelativeLayoutThatCanInterceptcAllTouchEvents)sideViews.videoContainer.findViewById(com.priberio.R.id.video_relative_layout);
		      sideViews.touchContainer.setInterceptor(new VideoTouchInterceptor(sideViews.videoView, sideViews.primaryImage, sideViews.imageView, sideViews.touchContainer));
		      sideViews.secondaryImage = (InvisibleMeasuredImageView)view.findViewById(com.priberio.R.id.right_quick_love_double_tap_animation);
		      sideViews.configure();
		      // Stored so the reuse branch can recover these views without findViewById.
		      view.setTag(views);
		   }

		// A globally tracked video that is no longer shown is stopped before this row is rebound.
		PriberioVideoView currentVideo = GlobalContext.getCurrentVideoView();
		if(currentVideo != null && !currentVideo.isShown()) {
		     currentVideo.stopPlayback();
		}

		// Each bind starts with both video areas stopped and hidden, so a recycled row never shows
		// the previous post's player; bindVideoClick reveals them again on tap.
		if(views.gridViews.videoView != null) {
		    views.gridViews.videoView.stopPlayback();
		    views.gridViews.videoView.setVisibility(View.GONE);
		    views.gridViews.imageView.setVisibility(View.GONE);
		    views.gridViews.touchContainer.setVisibility(View.GONE);
		    views.gridViews.previewImage.setVisibility(View.GONE);
		    views.gridViews.videoContainer.setVisibility(View.GONE);
		}

		if(views.listViews.videoView != null) {
		     views.listViews.videoView.stopPlayback();
		     views.listViews.videoView.setVisibility(View.GONE);
		     views.listViews.imageView.setVisibility(View.GONE);
		     views.listViews.touchContainer.setVisibility(View.GONE);
		     views.listViews.previewImage.setVisibility(View.GONE);
		     views.listViews.videoContainer.setVisibility(View.GONE);
		     RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams)views.listViews.videoView.getLayoutParams();
		     videoParams.setMargins(0, 0, 0, 0);
		     views.listViews.videoView.setLayoutParams(videoParams);
		}

		views.gridViews.secondaryImage.setVisibility(View.GONE);
		views.listViews.secondaryImage.setVisibility(View.GONE);
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)views.gridViews.galleryImage.getLayoutParams();
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)views.listViews.galleryImage.getLayoutParams();
		// Row p shows items 2p and 2p+1. For example, row 2 shows items 4 and 5, and with 5 items
		// index 5 is past the end, so the right side stays empty.
		int leftIndex = position * 2;
		int rightIndex = leftIndex + 1;
		PriberioPostAggregation rightAggregation;
		PriberioPostAggregation leftAggregation;
		// In aggregation-feed mode both sides share the feed's single aggregation. Otherwise a
		// side has an aggregation only if its own item is one, and that choice decides what a tap
		// opens.
		if(useAggregationFeed) {
		     leftAggregation = aggregationFeed.getAggregation();
		     rightAggregation = aggregationFeed.getAggregation();
		} else {
			leftAggregation = null;
			rightAggregation = null;
		      if(items.get(leftIndex).isPostAggregation()) {
		         leftAggregation = (PriberioPostAggregation)items.get(leftIndex);
		      }

	         if(rightIndex < items.size() && items.get(rightIndex).isPostAggregation()) {
	            rightAggregation = (PriberioPostAggregation)items.get(rightIndex);
	         }
	  	}

		PriberioPost leftPost = originalPostOf(items.get(leftIndex));
		PriberioPost rightPost;
		if(rightIndex > items.size() - 1) {
			rightPost = null;
		} else {
			rightPost = originalPostOf(items.get(rightIndex));
		}

		// Ratios are width over height of the original posts; for example, 1080x720 gives 1.5. A
		// missing right post contributes 0, so the sums below reduce to the left post alone.
		float leftRatio = (float)leftPost.getWidth().intValue() / (float)leftPost.getHeigth().intValue();
		float rightRatio;
		if(rightPost == null) {
		    rightRatio = 0.0F;
		} else {
			rightRatio = (float)rightPost.getWidth().intValue() / (float)rightPost.getHeigth().intValue();
		}

		// Each thumbnail's tag carries the ManagedFeedItem that onTouch reads, with the item index
		// (not the row) as its position.
		views.gridViews.galleryImage.setTag(new ManagedFeedItem(leftPost, views.gridViews, leftIndex, views.gridViews.secondaryImage, createItemListener(feedList, leftAggregation, views.gridViews.galleryImage), switchableFeed, aggregationFeed, actionItem, screen));
		views.gridViews.galleryImage.setOnTouchListener(touchListener);
		if(rightPost != null) {
		     views.listViews.galleryImage.setTag(new ManagedFeedItem(rightPost, views.listViews, rightIndex, views.listViews.secondaryImage, createItemListener(feedList, rightAggregation, views.listViews.galleryImage), switchableFeed, aggregationFeed, actionItem, screen));
		     views.listViews.galleryImage.setOnTouchListener(touchListener);
		}

		// Both thumbnails share the row height so that their widths together fill the display width.
		int displayWidth = DisplayUtils.shorterSidePx;
		int rowHeight;
	      // Worked case with displayWidth 1080: ratios 1.5 and 0.75 give a height of 1080 / 2.25 =
	      // 480. A lone post of ratio 1.5 gives 1080 / 3.0 = 360, the height it would have at half
	      // the width.
	      if(rightPost == null) {
	         rowHeight = Math.round((float)displayWidth / (2.0F * leftRatio));
	      } else {
	         rowHeight = Math.round((float)displayWidth / (leftRatio + rightRatio));
	      }

	      // Embedded rows keep their RelativeLayout params and only take the new height.
	      if(embedded) {
	         RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)views.container.getLayoutParams();
	         containerParams.height = rowHeight;
	         views.container.setLayoutParams(containerParams);
	      } else {
	         // A row returned directly to a ListView needs AbsListView.LayoutParams. The height is
	         // replaced just below. Embedded rows sit in a RelativeLayout instead.
	         AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	         rowParams.height = rowHeight;
	         views.container.setLayoutParams(rowParams);

	         // The gap between the two thumbnails is applied as a right margin on the left image
	         // and its video container, only for rows placed directly in a ListView.
	         int margin = inflater.getContext().getResources().getDimensionPixelSize(com.priberio.R.dimen.list_small_item_top_margin_between_rows);
	         RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)views.gridViews.galleryImage.getLayoutParams();
	         imageParams.rightMargin = margin;
	         views.gridViews.galleryImage.setLayoutParams(imageParams);

	         RelativeLayout.LayoutParams videoContainerParams = (RelativeLayout.LayoutParams)views.gridViews.videoContainer.getLayoutParams();
	         videoContainerParams.rightMargin = margin;
	         views.gridViews.videoContainer.setLayoutParams(videoContainerParams);
	      }

	      // Reads back rowHeight as set in either branch above.
	      int height = views.container.getLayoutParams().height;
	      float ratioSum = leftRatio + rightRatio;
	      // A lone post is widened to the full width plus the outside padding, then center-cropped
	      // into the half-width height. A pair splits the width by ratio share, e.g. 1080 * 1.5 /
	      // 2.25 = 720 and 1080 * 0.75 / 2.25 = 360, each matching its ratio at height 480.
	      if(rightPost == null) {
	         leftParams.width = Math.round((float)displayWidth);
	         leftParams.width += inflater.getContext().getResources().getDimensionPixelSize(com.priberio.R.dimen.post_aggregation_padding_outside_thumbs);
	         views.gridViews.galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	      } else {
	         leftParams.width = Math.round((float)displayWidth * (leftRatio / ratioSum));
	         rightParams.width = Math.round(rightRatio / ratioSum * (float)displayWidth);
	      }

	      // With no right post, rightParams is left untouched, and that side is hidden below.
	      int leftWidth = leftParams.width;
	      int rightWidth = rightParams.width;
	      // Each side's image and video container receive the same params object, so the video
	      // area takes the thumbnail's computed size.
	      views.gridViews.galleryImage.setLayoutParams(leftParams);
	      views.gridViews.videoContainer.setLayoutParams(leftParams);
	      views.listViews.galleryImage.setLayoutParams(rightParams);
	      views.listViews.videoContainer.setLayoutParams(rightParams);
	      views.listViews.captionText.setVisibility(View.GONE);
	      views.gridViews.captionText.setVisibility(View.GONE);
		// Video posts get a slideshow of preview frames on the thumbnail plus a thumbnail in the
		// video indicator; other posts only load the thumbnail URL into the image.
		if(leftPost.isVideo()) {
		     views.gridViews.galleryImage.startSlideshow(leftPost.getVideoPreviewItems(), leftPost.getThumbUrl(), true);
		     ActivityThatCanHandleGalleryImageViews.handleImageClick(views.gridViews.galleryImage);
		     views.gridViews.videoIndicator.showThumbnail(leftPost.getThumbUrl(), imageLoader, ImageView.ScaleType.FIT_XY);
		} else {
			imageLoader.loadImage(leftPost.getThumbUrl(), views.gridViews.galleryImage);
		}

		if(rightPost != null) {
		     if(rightPost.isVideo()) {
		          views.listViews.galleryImage.startSlideshow(rightPost.getVideoPreviewItems(), rightPost.getThumbUrl(), true);
		          ActivityThatCanHandleGalleryImageViews.handleImageClick(views.listViews.galleryImage);
		          views.listViews.videoIndicator.showThumbnail(rightPost.getThumbUrl(), imageLoader, ImageView.ScaleType.FIT_XY);
		     } else {
		    	 imageLoader.loadImage(rightPost.getThumbUrl(), views.listViews.galleryImage);
		     }
		}

		// bindOverlay leaves the views unchanged for a null post, which is why the empty right
		// side is hidden explicitly below.
		bindOverlay(inflater.getContext(), views.gridViews.primaryImage, views.gridViews.overlayContainer, leftPost);
		bindOverlay(inflater.getContext(), views.listViews.primaryImage, views.listViews.overlayContainer, rightPost);
		if(leftPost.isVideo()) {
		    bindVideoClick(views.gridViews, leftPost);
		}

		// Every right-side view is hidden for a lone post, since a recycled row may still hold the
		// previous right-hand content.
		if(rightPost == null) {
			views.listViews.captionText.setVisibility(View.GONE);
		    views.listViews.overlayContainer.setVisibility(View.GONE);
		    views.listViews.secondaryImage.setVisibility(View.GONE);
		    views.listViews.imageView.setVisibility(View.GONE);
		    views.listViews.videoView.setVisibility(View.GONE);
		    views.listViews.touchContainer.setVisibility(View.GONE);
		    views.listViews.galleryImage.setVisibility(View.GONE);
		    views.listViews.primaryImage.setVisibility(View.GONE);
		    views.listViews.videoContainer.setVisibility(View.GONE);
		} else {
			if(rightPost.isVideo()) {
			     bindVideoClick(views.listViews, rightPost);
			}

			views.listViews.galleryImage.setVisibility(View.VISIBLE);
		}

		// positionViews receives each side's final width, the shared row height and the image's
		// id; the boolean is false for the left side and true for the right.
		SwitchableFeedAdapter.positionViews(leftWidth, height, views.gridViews.galleryImage.getId(), false, views.gridViews.secondaryImage, views.gridViews.primaryImage);
		SwitchableFeedAdapter.positionViews(rightWidth, height, views.listViews.galleryImage.getId(), true, views.listViews.secondaryImage, views.listViews.primaryImage);
		// The live and verified badges appear only while a LIVE post is still live; 0 and 8 are
		// View.VISIBLE and View.GONE.
		if(leftPost.getType() == PriberioPost.PostType.LIVE && leftPost.isLive()) {
			views.gridViews.bottomIcon.setVisibility(View.VISIBLE);
			views.gridViews.leftIcon.setVisibility(leftPost.getOwner().isVerified()?0:8);
		} else {
			views.gridViews.leftIcon.setVisibility(View.GONE);
			views.gridViews.bottomIcon.setVisibility(View.GONE);
		}

		if(rightPost != null && rightPost.getType() == PriberioPost.PostType.LIVE && rightPost.isLive()) {
			views.listViews.bottomIcon.setVisibility(View.VISIBLE);
			views.listViews.leftIcon.setVisibility(rightPost.getOwner().isVerified()?0:8);
		} else {
			views.listViews.leftIcon.setVisibility(View.GONE);
			views.listViews.bottomIcon.setVisibility(View.GONE);
		}

		// The repost badge comes from the raw item via isRepostItem, not from the resolved
		// original post.
		if(isRepostItem(items.get(leftIndex))) {
			views.gridViews.rightIcon.setVisibility(View.VISIBLE);
		} else {
			views.gridViews.rightIcon.setVisibility(View.GONE);
		}

		if(rightPost != null && isRepostItem(items.get(rightIndex))) {
			views.listViews.rightIcon.setVisibility(View.VISIBLE);
		} else {
			views.listViews.rightIcon.setVisibility(View.GONE);
		}

		return view;
	   }

	   /**
	    * LIVE posts never show the icon, and show the overlay only once they are no longer live.
	    * Video posts show the icon at list_big_item_video_icon_size with the vid_icn background.
	    * Other posts hide both views, and a null post leaves both as they are.
	    */
	   public static void bindOverlay(Context context, ImageView icon, RelativeLayout overlay, PriberioPost post) {
	      if(post != null) {
	         if(post.getType() == PriberioPost.PostType.LIVE) {
	            icon.setVisibility(View.GONE);
	            if(post.isLive()) {
	               overlay.setVisibility(View.GONE);
	            } else {
	               overlay.setVisibility(View.VISIBLE);
	            }
	         } else if(post.isVideo()) {
	            icon.setVisibility(View.VISIBLE);
	            int iconSize = context.getResources().getDimensionPixelSize(com.priberio.R.dimen.list_big_item_video_icon_size);
	            icon.getLayoutParams().height = iconSize;
	            icon.getLayoutParams().width = iconSize;
	            overlay.setVisibility(View.GONE);
	            icon.setBackgroundResource(com.priberio.R.drawable.vid_icn);
	         } else {
	            overlay.setVisibility(View.GONE);
	            icon.setVisibility(View.GONE);
	         }
	      }

	   }

	   /**
	    * createItemListener captures the feed list at bind time, so this must be called before
	    * rows are bound; rows bound earlier keep whatever value was set then.
	    */
	   final void setFeedList(SwitchableFeedListView feedList) {
	      this.feedList = feedList;
	   }

	   /**
	    * Builds the tap and double-tap handler for one thumbnail. The image is read for its
	    * on-screen bounds at tap time, and the aggregation decides the route.
	    */
	   private static FeedItemListener createItemListener(final SwitchableFeedListView feedList, final PriberioPostAggregation aggregation, final GalleryImageView image) {
	      return new FeedItemListener() {
	         @Override
	         public final void onItemSelected(FeedItem item) {
	            int[] location = new int[2];
	            image.getLocationOnScreen(location);
	            // TimedBounds takes the top (location[1]) before the left (location[0]), then the
	            // size and the post id.
	            TimedBounds bounds = new TimedBounds(location[1], location[0], image.getWidth(), image.getHeight(), item.post.getId().longValue());
	            // Thumbnails from an aggregation open live posts directly, open the media screen
	            // in list mode, or otherwise switch the feed layout. Plain posts always switch
	            // layout to the item index. The feed list's context must be a RootTabActivity for
	            // the casts.
	            if(aggregation != null) {
	               if(item.post.getType() == PriberioPost.PostType.LIVE) {
	                  Navigation.openLiveConsumption((RootTabActivity)feedList.getContext(), item.post.getId().longValue());
	               } else if(feedList.isListMode()) {
	                  Navigation.openMediaAtom((RootTabActivity)feedList.getContext(), item.post.getId().longValue(), FeedScreen.NOTIFICATIONS_PAGE, true, bounds);
	               } else {
	                  feedList.switchLayout(true, item.position, bounds);
	               }
	            } else {
	               feedList.switchLayout(true, item.position, bounds);
	               // The cast requires the ManagedFeedItem that bindRow supplies; feedList here is
	               // that item's own field, not the captured SwitchableFeedListView.
	               ManagedFeedItem managedItem = (ManagedFeedItem)item;
	               if(managedItem.post.isVideo() && managedItem.feedList != null && managedItem.feedList.videoView != null) {
	                  managedItem.feedList.videoView.pauseVideo();
	               }
	            }

	         }

	         @Override
	         public final void onItemLoved(FeedItem item) {
	            // A double tap marks the post loved and logs one event whose post_type is
	            // post_video or post_photo and whose view_type is always list.
	            item.post.setLoved(true, null);
	            if(item.post.isVideo()) {
	               AnalyticsTracker.getInstance();
	               AnalyticsTracker.logEvent(AnalyticsEvent.POST_LOVE_DOUBLE_TAP, new EventParam[]{new EventParam("post_type", "post_video"), new EventParam("view_type", "list")});
	            } else {
	               AnalyticsTracker.getInstance();
	               AnalyticsTracker.logEvent(AnalyticsEvent.POST_LOVE_DOUBLE_TAP, new EventParam[]{new EventParam("post_type", "post_photo"), new EventParam("view_type", "list")});
	            }

	         }
	      };
	   }

	   /**
	    * Arms the entry animation that bindRow performs. bounds becomes adapterCallback, the start
	    * point AnimationPreDrawListener animates from, and row is the position whose thumbnail
	    * animates. For example, setRowState(3, b, false) sets loadingMore, so the next inflation
	    * of row 3 animates its right image from b.
	    */
	   public final void setRowState(int row, TimedBounds bounds, boolean showsEmptyView) {
	      this.adapterCallback = bounds;
	      this.rowCount = row;
	      this.showsEmptyView = showsEmptyView;
	      boolean loadingMore;
	      if(!showsEmptyView) {
	         loadingMore = true;
	      } else {
	         loadingMore = false;
	      }

	      this.loadingMore = loadingMore;
	   }

	   /**
	    * childIndex counts the list's visible children, while position is the adapter position
	    * used to pick the view type. Only a thumbnail row yields bounds, taken from its right
	    * image with id 0; the loading row or an empty feed gives null. getView must have run first
	    * so that listView is set.
	    */
	   public final TimedBounds getItemBounds(int childIndex, int position) {
		   View child = this.listView.getChildAt(childIndex);
		   int viewType = this.getItemViewType(position);
		   int[] location;
		   ImageView image;
		   if(this.items != null && !this.items.isEmpty()) {
		      switch(viewType) {
		      case 0:
		         image = ((FeedItemViewsPair)child.getTag()).listViews.galleryImage;
		         location = new int[2];
		         image.getLocationOnScreen(location);
		         break;
		      case 1:
		         location = null;
		         image = null;
		         break;
		      default:
		         location = null;
		         image = null;
		         break;
		      }
		   } else {
		      location = null;
		      image = null;
		   }

		   return image != null ? new TimedBounds(location[1], location[0], image.getWidth(), image.getHeight(), 0L) : null;
	   }

	   public final void refresh() {
	      // Reloads the data source, then asks the list to rebind its rows through getView.
	      this.dataSource.reload(null);
	      this.notifyDataSetChanged();
	   }

	   /**
	    * One listener serves all rows; onTouch sets its item before each gesture.
	    */
	   private final DoubleTapListener doubleTapListener;
	   private final GestureDetector gestureDetector;
	   /**
	    * Handed to each ManagedFeedItem built in bindRow; setActionItem affects only rows bound
	    * afterwards.
	    */
	   private ActionItem actionItem;
	   private SwitchableFeedListView feedList;
	   /**
	    * Passed unchanged to each row's ManagedFeedItem.
	    */
	   private FeedScreen screen;
}
