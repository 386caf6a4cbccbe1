/*
 * Adapts a SwitchableFeed into magazine-style list rows, each showing one big and up to two small
 * post thumbnails, alternating between an even-row and an odd-row layout. getView inflates or
 * recycles a row, caches its subviews in a MagazineRowHolder, and binds the posts at indexes
 * position*3 to position*3+2. Each thumb gets a ManagedFeedItem as its tag and this adapter as its
 * touch listener. onTouch hands that item to one shared DoubleTapListener before passing the event
 * to the GestureDetector, so each gesture is handled against the touched post.
 */
package com.priberio.ui.magazine;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.PostCollection;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioPost.PostType;
import com.priberio.ui.Navigation;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.ActivityThatCanHandleGalleryImageViews;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.ui.widget.imageview.InvisibleMeasuredImageView;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedAdapter;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedAdapter2;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedAdapter3;
import com.priberio.ui.widget.switchablefeed.doubletap.DoubleTapListener;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItem;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItemListener;
import com.priberio.ui.widget.switchablefeed.doubletap.ManagedFeedItem;
import com.priberio.util2.DisplayUtils;

import java.util.List;

public final class MagazineRowAdapter extends SwitchableFeedAdapter2 implements View.OnTouchListener {
	/**
	 * Rows are 0.66 of this value tall; for example, 1080 px gives (int)712.8 = 712 px.
	 */
	private final int rowHeightBase = DisplayUtils.shorterSidePx;

	/**
	 * One listener serves every thumb; onTouch swaps in the touched item before each event.
	 */
	private final DoubleTapListener gestureListener;
	private final GestureDetector gestureDetector;

	public MagazineRowAdapter(RootTabActivity tabActivity, SwitchableFeed dataSource) {
		super(tabActivity, dataSource);
		this.tabActivity = tabActivity;
		gestureListener = new DoubleTapListener();
		gestureDetector = new GestureDetector(tabActivity, gestureListener);
	}

	// one row shows up to three posts
	@Override
	public int countItems (List<PostCollection> data)
	{
		// Adding 0.7 before truncating rounds size/3 up: 3 posts give (int)1.7 = 1 row, 4 give
		// (int)2.03 = 2, 5 give (int)2.37 = 2, and 7 give (int)3.03 = 3.
		return (data == null || data.isEmpty()) ? 0 : (int)(data.size() / 3f + .7F);
	}
	
	@Override
	public int getViewTypeCount() {
		// Even and odd rows use different layouts, so they get different view types and the list
		// only hands back a convertView built from the matching layout.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position & 1;
	}
	
	@Override
	public View getView (final int position, View convertView, ViewGroup parent) {
		// With no posts, the shared infoView stands in for every row.
		if (items == null || items.isEmpty())
			return infoView;

		// get the view
		MagazineRowHolder holder;
		// A recycled infoView is not a row layout, so a fresh row is inflated instead of reading a
		// holder from its tag.
		if (convertView == null || infoView == convertView) {
			if ((position & 1) == 0)
				convertView = inflater.inflate(R.layout.list_magazine_items_even_row, null);
			else
				convertView = inflater.inflate(R.layout.list_magazine_items_odd_row, null);

			holder = new MagazineRowHolder();

			holder.bigThumb = (GalleryImageView)convertView.findViewById(R.id.big_thumb);
			holder.smallThumbTop = (GalleryImageView)convertView.findViewById(R.id.small_thumb_top);
			holder.smallThumbBottom = (GalleryImageView)convertView.findViewById(R.id.small_thumb_bottom);

			holder.bigThumbVideoIcon = (InvisibleMeasuredImageView)convertView.findViewById(R.id.big_thumb_video_icon);
			holder.smallThumbTopVideoIcon = (InvisibleMeasuredImageView)convertView.findViewById(R.id.small_thumb_top_video_icon);
			holder.smallThumbBottomVideoIcon = (InvisibleMeasuredImageView)convertView.findViewById(R.id.small_thumb_bottom_video_icon);

			holder.bigThumbWasLive = (RelativeLayout)convertView.findViewById(R.id.big_thumb_was_live_widget);
			holder.bigThumbWasLiveText = (TextView)holder.bigThumbWasLive.findViewById(R.id.was_live_txt);

			holder.smallThumbTopWasLive = (RelativeLayout)convertView.findViewById(R.id.small_thumb_top_was_live_widget);
			holder.smallThumbTopWasLiveText = (TextView)holder.smallThumbTopWasLive.findViewById(R.id.was_live_txt);

			holder.smallThumbBottomWasLive = (RelativeLayout)convertView.findViewById(R.id.small_thumb_bottom_was_live_widget);
			holder.smallThumbBottomWasLiveText = (TextView)holder.smallThumbBottomWasLive.findViewById(R.id.was_live_txt);

			holder.bigThumbQuickLove = (InvisibleMeasuredImageView)convertView.findViewById(R.id.big_thumb_quick_love_double_tap_animation);
			holder.smallThumbTopQuickLove = (InvisibleMeasuredImageView)convertView.findViewById(R.id.small_thumb_top_quick_love_double_tap_animation);
			holder.smallThumbBottomQuickLove = (InvisibleMeasuredImageView)convertView.findViewById(R.id.small_thumb_bottom_quick_love_double_tap_animation);
			
			holder.bigThumbWrapper = (RelativeLayout) convertView.findViewById(R.id.big_thumb_wrapper);
			holder.smallThumbBottomWrapper = (RelativeLayout) convertView.findViewById(R.id.small_thumb_bottom_wrapper);
			holder.smallTopThumbWrapper = (RelativeLayout) convertView.findViewById(R.id.small_top_thumb_wrapper);

			convertView.setTag(holder);
			// Each row fills the list's width and has its height fixed at 0.66 of rowHeightBase.
			convertView.setLayoutParams
			(
				new AbsListView.LayoutParams
				(
						AbsListView.LayoutParams.FILL_PARENT,
						(int)(rowHeightBase * 0.66F)
				)
			);
		}
		else {
			holder = (MagazineRowHolder)convertView.getTag();
			// Clears the old ManagedFeedItem tags and stops any running slideshows before the
			// thumbs are rebound to other posts.
			recycleImage(holder.bigThumb);
			recycleImage(holder.smallThumbTop);
			recycleImage(holder.smallThumbBottom);
		}

		// bind the view
		int contentCount = items.size();
		PriberioPost post;
		// big thumb
		post = getPost(position * 3);
		SwitchableFeedAdapter3.bindOverlay(inflater.getContext(), holder.bigThumbVideoIcon, holder.bigThumbWasLive, post);

		if (post.isVideo()) {
			// Video posts tag their wrapper with the post id and play a slideshow of preview
			// items, while photos load only the thumbnail URL.
			holder.bigThumbWrapper.setTag(post.getId());
			holder.bigThumb.startSlideshow(post.getVideoPreviewItems(), post.getThumbUrl(), true);
			ActivityThatCanHandleGalleryImageViews.handleImageClick(holder.bigThumb);
		} else {
			imageLoader.loadImage(post.getThumbUrl(), holder.bigThumb);
		}

		// Attaches the post and its index to the thumb so a touch can find them.
		bindTouchTarget(holder.bigThumb, holder.bigThumbQuickLove, post, position * 3);
		
		// bindOverlay may show the was-live widget, but its text is hidden in every slot.
		holder.bigThumbWasLiveText.setVisibility(View.GONE);
		
		holder.bigThumbVideoIcon.setVisibility(post.isVideo() ? View.VISIBLE : View.GONE);
		SwitchableFeedAdapter.positionViews(holder.bigThumb.getWidth(), holder.bigThumb.getHeight(), holder.bigThumb.getId(), false, holder.bigThumbQuickLove, holder.bigThumbVideoIcon);

		// Small slots appear only while posts remain: with 7 posts, row 2 shows post 6 alone and
		// hides both small thumbs.
		if (position * 3 + 1 < contentCount) {
			post = getPost(position * 3 + 1);
			((ViewGroup)holder.smallThumbTop.getParent()).setVisibility(View.VISIBLE);
			SwitchableFeedAdapter3.bindOverlay(inflater.getContext(), holder.smallThumbTopVideoIcon, holder.smallThumbTopWasLive, post);
			holder.smallThumbTopWasLiveText.setVisibility(View.GONE);
			if (post.isVideo()) {
				holder.smallTopThumbWrapper.setTag(post.getId());
				holder.smallThumbTop.startSlideshow(post.getVideoPreviewItems(), post.getThumbUrl(), true);
				ActivityThatCanHandleGalleryImageViews.handleImageClick(holder.smallThumbTop);
			} else {
				imageLoader.loadImage(post.getThumbUrl(), holder.smallThumbTop);
			}

			bindTouchTarget(holder.smallThumbTop, holder.smallThumbTopQuickLove, post, position * 3 + 1);
			
			holder.smallThumbTopVideoIcon.setVisibility(post.isVideo() ? View.VISIBLE : View.GONE);
			SwitchableFeedAdapter.positionViews(holder.smallThumbTop.getWidth(), holder.smallThumbTop.getHeight(), holder.smallThumbTop.getId(), false, holder.smallThumbTopQuickLove, holder.smallThumbTopVideoIcon);

			if (position * 3 + 2 < contentCount) {
				post = getPost(position * 3 + 2);
				((ViewGroup)holder.smallThumbBottom.getParent()).setVisibility(View.VISIBLE);
				SwitchableFeedAdapter3.bindOverlay(inflater.getContext(), holder.smallThumbBottomVideoIcon, holder.smallThumbBottomWasLive, post);
				holder.smallThumbBottomWasLiveText.setVisibility(View.GONE);
				if (post.isVideo()) {
					holder.smallThumbBottomWrapper.setTag(post.getId());
					holder.smallThumbBottom.startSlideshow(post.getVideoPreviewItems(), post.getThumbUrl(), true);
					ActivityThatCanHandleGalleryImageViews.handleImageClick(holder.smallThumbBottom);
				} else {
					imageLoader.loadImage(post.getThumbUrl(), holder.smallThumbBottom);
				}
				
				bindTouchTarget(holder.smallThumbBottom, holder.smallThumbBottomQuickLove, post, position * 3 + 2);
				
				holder.smallThumbBottomVideoIcon.setVisibility(post.isVideo() ? View.VISIBLE : View.GONE);
				SwitchableFeedAdapter.positionViews(holder.smallThumbBottom.getWidth(), holder.smallThumbBottom.getHeight(), holder.smallThumbBottom.getId(), false, holder.smallThumbBottomQuickLove, holder.smallThumbBottomVideoIcon);
			} else {
				((ViewGroup)holder.smallThumbBottom.getParent()).setVisibility(View.INVISIBLE);
				// The empty bottom slot loses its click listener, so a recycled row cannot react
				// to it.
				holder.smallThumbBottom.setOnClickListener(null);
			}
		} else {
			((ViewGroup)holder.smallThumbTop.getParent()).setVisibility(View.INVISIBLE);
			((ViewGroup)holder.smallThumbBottom.getParent()).setVisibility(View.INVISIBLE);

			// Hidden slots use INVISIBLE, which keeps their space in the layout so the big thumb
			// keeps its size, and they lose their click listeners.
			holder.smallThumbTop.setOnClickListener(null);
			holder.smallThumbBottom.setOnClickListener(null);
		}
		
		// Binding any row means posts exist, so infoView is hidden.
		infoView.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * Null-safe. Clearing the tag removes the FeedItem that onTouch would read.
	 */
	private static void recycleImage (GalleryImageView img) {
		if (img == null)
			return;

		img.setTag(null);
		img.stopSlideshow();
		ActivityThatCanHandleGalleryImageViews.handleImageLongClick(img);
	}
	
	private void bindTouchTarget (final GalleryImageView thumb, ImageView quickLove, PriberioPost post, int position) {
		// The ManagedFeedItem becomes the thumb's tag; onTouch reads it back on every touch, and
		// recycleImage clears it.
		thumb.setTag(new ManagedFeedItem(post, null, position, quickLove, new FeedItemListener() {
			@Override public void onItemSelected(FeedItem item) {
				// calculate the thumb bounds
				int[] location = new int[2];
				// Screen coordinates let the opened post start from the thumb's on-screen
				// rectangle; TimedBounds receives y before x, then the thumb's size and post id.
				thumb.getLocationOnScreen(location);
				TimedBounds bounds = new TimedBounds(location[1], location[0], thumb.getWidth(), thumb.getHeight(), item.post.getId());
				
				// open post
				if (item.post.getType() == PostType.LIVE)
					Navigation.openLiveConsumption((Activity)(RootTabActivity)tabActivity, item.post.getId());
				else
					Navigation.openMediaAtom((RootTabActivity)tabActivity, item.post.getId(), item.tracker, true, bounds);
			}

			@Override public void onItemLoved(FeedItem item) {
				// Marks the post loved and logs the double tap as a list-view love of a video or
				// photo post.
				item.post.setLoved(true, null);

				AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.POST_LOVE_DOUBLE_TAP,
						new EventParam("post_type", item.post.isVideo() ? "post_video" : "post_photo"),
						new EventParam("view_type", "list"));
			}
		}, dataSource, null, null, null));
		thumb.setOnTouchListener(this);
	}
	
	private PriberioPost getPost (int position) {
		// Items are cast to PriberioPost, and the row binds the post returned by getOriginalPost.
		return ((PriberioPost)items.get(position)).getOriginalPost();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast expects every view using this listener to carry a FeedItem tag, which
		// bindTouchTarget sets.
		FeedItem item = (FeedItem)v.getTag();
		// The shared listener is pointed at this view's item before the detector sees the event.
		gestureListener.item = item;

		return gestureDetector.onTouchEvent(event);
	}
}
