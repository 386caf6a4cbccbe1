/*
 * Binds a list of PostSearchItem into recycled rows that show a thumbnail, a caption and a video
 * icon. The adapter is itself the click listener for every row: it reads the post id back from the
 * caption view's tag and opens that post from the search list. setTabState must be called before
 * any click, because onClick writes tabState.dismissed. Whether a search-result analytics event is
 * logged depends on the static trackSelection, which every new adapter resets to 0 and
 * setTrackSelection changes.
 */
package com.priberio.ui.listviewadapters;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.search.PostSearchItem;
import com.priberio.ui.fragmenttabs.search.SearchState;
import com.priberio.ui.widget.imageview.GalleryImageView;

import java.util.List;

public final class PostSearchAdapter extends ActivityAdapter implements View.OnClickListener {

	private final List<PostSearchItem> items;
	/**
	 * Static, so one value is shared by all instances. Constructing any adapter sets it back to 0.
	 */
	private static int trackSelection = 0;
	private SearchState tabState;

	public PostSearchAdapter(final FragmentActivity activity, final List<PostSearchItem> items) {
		super(activity);
		this.items = items;
		trackSelection = 0;
	}

	@Override
	public final int getCount() {
		// A null list is treated as zero rows.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final PostViewHolder holder;
		final PostSearchItem thisPost = items.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_post_search_screen, null);
			holder = new PostViewHolder();
			holder.thumbView = (GalleryImageView) convertView.findViewById(R.id.post_thumb);
			holder.captionView = (TextView) convertView.findViewById(R.id.post_caption);
			holder.containerView = (ViewGroup) convertView.findViewById(R.id.post_item_search_screen_most_external_container);
			holder.videoIconView = (ImageView) convertView.findViewById(R.id.video_icon);

			convertView.setTag(holder);
		} else {
			holder = (PostViewHolder) convertView.getTag();
			// A recycled row may still show the previous post, so its slideshow is stopped and its
			// bitmap cleared before the new image loads.
			holder.thumbView.stopSlideshow();
			holder.thumbView.setImageBitmap(null);
		}

		if (thisPost.isVideo) {
			holder.videoIconView.setVisibility(View.VISIBLE);
		} else {
			holder.videoIconView.setVisibility(View.GONE);
		}
		imageLoader.loadImage(thisPost.imageUrl, holder.thumbView);
		holder.captionView.setText(thisPost.caption);
		// The id is boxed as a Long in the caption's tag. onClick finds the caption inside the
		// clicked row and unboxes it.
		holder.captionView.setTag(Long.valueOf(thisPost.id));

		// The same listener serves every row. It captures no position and relies only on the tag
		// set above.
		convertView.setOnClickListener(this);

		// Here we handle the paddings of the first & last items
		final int externalPadding = convertView.getContext().getResources().getDimensionPixelSize(R.dimen.user_list_item_external_padding);
		final int paddingTop;
		final int paddingBottom;
		// With 3 items, row 0 gets top padding, row 2 gets bottom padding and row 1 gets neither.
		// With a single item, position 0 is also the last row, but the first branch wins, so it
		// gets only top padding.
		if (position == 0) {
			paddingTop = externalPadding;
			paddingBottom = 0;
		} else if (position == items.size() - 1) {
			paddingTop = 0;
			paddingBottom = externalPadding;
		} else {
			paddingTop = 0;
			paddingBottom = 0;
		}

		holder.containerView.setPadding(externalPadding, paddingTop, externalPadding, paddingBottom);

		return convertView;
	}

	@Override
	public final void onClick(final View view) {
		final long id = (Long) view.findViewById(R.id.post_caption).getTag();
		if (trackSelection!=0){
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SEARCH_RESULT_SELECTED,new EventParam("object", "post"));			
		}
		tabState.dismissed = true;
		Navigation.openEntityDefault((RootTabActivity) view.getContext(), id, FeedScreen.SEARCH_POSTS_LIST);
	}

	public static void setTrackSelection(final int trackselection) {
		PostSearchAdapter.trackSelection = trackselection;
	}

	/**
	 * 
	 * @param tabState
	 *            the current tab's state
	 */
	public final void setTabState(final SearchState tabState) {
		this.tabState = tabState;
	}
}
