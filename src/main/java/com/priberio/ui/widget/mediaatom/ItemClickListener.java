/*
 * Reacts to taps on a feed item's media. A single tap on a live-type post opens the live screen.
 * On other posts it records where the media image sits on screen, logs the tap when the item has a
 * tracker, and hands the feed loader and position to MediaPageFragment. It then opens that
 * fragment with the bounds in a bundle. A double tap loves a post that is not yet loved by
 * clicking the love button, and does nothing on a post that is already loved.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.os.Bundle;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.PostCollection;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.network.conversation.ListResponse;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.Navigation;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.mediapage.MediaPageFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.switchablefeed.PendingScrollTarget;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItem;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItemListener;
import com.priberio.ui.widget.switchablefeed.doubletap.MediaFeedItem;

final class ItemClickListener implements FeedItemListener {
	final MediaAtom mediaAtom;

	ItemClickListener(MediaAtom parent) {
		mediaAtom = parent;
	}

	@Override
	public final void onItemSelected(FeedItem item) {
		if(mediaAtom.post.getType() == PriberioPost.PostType.LIVE){
			Navigation.openLiveConsumption((Activity)mediaAtom.getContext(),mediaAtom.post.getId());
		}
		else{
			MediaFeedItem data = (MediaFeedItem) item;
			final int[] ob = new int[2];
			mediaAtom.viewHolder.mediaImage.getLocationOnScreen(ob);
			// getLocationOnScreen fills [x, y]. The y value plus the top padding and the x value
			// plus the left padding come first, so the bounds start at the image content rather
			// than its padded edge.
			final TimedBounds bounds = new TimedBounds(ob[1] + mediaAtom.viewHolder.mediaImage.getPaddingTop(),
					ob[0] + mediaAtom.viewHolder.mediaImage.getPaddingLeft(),
					mediaAtom.viewHolder.mediaImage.getWidth(),
					mediaAtom.viewHolder.mediaImage.getHeight(), 0L);
			// A standalone atom has no switchController, so no scroll target goes into the bundle.
			PendingScrollTarget scrollTarget = mediaAtom.switchController == null ? null : mediaAtom.switchController.getScrollTarget();
			final RootTabActivity activity = (RootTabActivity) data.mediaAtom.captionText.getContext();
			SwitchableFeed<PostCollection, ListResponse<PostCollection>> loader = item.loader;
			int position = data.position;
			FeedScreen tracker = item.tracker;
			if (tracker != null) {
				AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ITEM_TAP,
						new EventParam("list_name", tracker.getScreenName()),
						new EventParam("object", "post"));
			}
			// The loader and position are handed over through a static call on the fragment class,
			// not through the bundle, and before the fragment is opened.
			MediaPageFragment.setPendingPosts(loader, position);
			Bundle bundle = new Bundle();
			bundle.putInt("top", bounds.top);
			bundle.putInt("left", bounds.left);
			bundle.putInt("width", bounds.right);
			bundle.putInt("height", bounds.bottom);
			if (scrollTarget != null) {
				bundle.putSerializable("switchable_controller", scrollTarget);
			}
			activity.openFragment(MediaPageFragment.class.getName(), bundle);
		}
	}

	@Override
	public final void onItemLoved(FeedItem item) {
		if (mediaAtom.post.isLoved() == false)
		{
			// The flag is marked before the click, so the love-button handler skips its button-tap
			// event and LoveUiUpdate reports the trigger as a double tap.
			mediaAtom.doubleTapDetector.markConsumed();
			mediaAtom.viewHolder.loveButton.performClick();

			AnalyticsTracker.getInstance().logEvent(
					AnalyticsEvent.POST_LOVE_DOUBLE_TAP,
					new EventParam("post_type", item.post.isVideo() ? "post_video" : "post_photo"),
					new EventParam("view_type", "list") );
		}
	}
}
