/*
 * List adapter that shows PriberioChannel rows and, while more pages may follow, one extra
 * "loading more" footer row at the end. configure must run first: it sets the shared analytics
 * source and the page size. appendChannels then adds each page and decides from the batch size
 * whether the footer stays. onLoadingFinished removes the footer. Row binding is done in the
 * static bindView, which wires the follow button to channel.followChannel with a FollowCallback,
 * and through applyFollowState restores the button on the UI thread. Row clicks open the channel
 * through Navigation. The static fields source, searchResultMode and tabState are shared by every
 * adapter instance and by bindView.
 */
package com.priberio.ui.listviewadapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.scheme.PriberioChannel;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.search.SearchState;
import com.priberio.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChannelListAdapter extends BaseAdapter {

	/**
	 * Null until the first appendChannels call; getCount reports 0 while it is null.
	 */
	protected List<PriberioChannel> channels;
	protected LayoutInflater inflater;
	private final boolean showCounters;
	/**
	 * True when the last appended batch was a full page, which adds the footer row.
	 */
	private boolean hasMore = false;
	/**
	 * Zero until configure runs; with 0, any non-null batch makes hasMore true, because size >= 0
	 * always holds.
	 */
	private int pageSize;

	/**
	 * These statics are shared by all instances. Each constructor call resets searchResultMode and
	 * source, but not tabState, so a new adapter clears what an earlier one set.
	 */
	static FeedScreen source;
	static int searchResultMode;
	static SearchState tabState;

	public ChannelListAdapter(final FragmentActivity activity) {
		this(activity, true);
	}

	public ChannelListAdapter(FragmentActivity activity, boolean showCounters) {
		this.inflater = LayoutInflater.from(activity);
		this.showCounters = showCounters;
		searchResultMode = 0;
		source = null;
	}

	/**
	 * A batch with isFreshPages true replaces the list. With pageSize 20, a batch of 20 keeps the
	 * footer and a batch of 7 drops it. A null batch leaves hasMore and the list unchanged, except
	 * that a fresh call still empties the list.
	 */
	public final void appendChannels(final List<PriberioChannel> thePriberioChannels, boolean isFreshPages) {
		if (channels == null || isFreshPages)
			channels = new ArrayList<PriberioChannel>();
		if (thePriberioChannels != null) {
			hasMore = thePriberioChannels.size() >= pageSize;
			channels.addAll(thePriberioChannels);
		}
	}

	@Override
	public final int getCount() {
		// Counts the footer as one extra row, for example 20 channels with hasMore give 21 rows.
		return channels == null ? 0 : channels.size() + (hasMore ? 1 : 0);
	}

	@Override
	public final Object getItem(final int position) {
		// Returns the position itself, not the channel; bindView reads channels from the list
		// directly.
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Two row types let ListView recycle footer views and channel rows separately.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type 1 is the footer, which can only be the last row and only while hasMore is set;
		// every other position is a channel row.
		return (position == getCount() - 1 && hasMore) ? 1 : 0;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				// The footer is inflated once and reused as-is, since it shows no data.
				convertView = inflater.inflate(R.layout.loading_more_view, null);
			}
			return convertView;
		}

		View rowView = convertView;
		ChannelViewHolder holder;
		// A new row is inflated only when there is no view to recycle; a recycled row already
		// carries its holder as its tag.
		if (rowView == null) {
			rowView = inflater
					.inflate(
							showCounters ? R.layout.list_channel_item : R.layout.list_channel_item_without_counters,
							null);

			holder = new ChannelViewHolder();
			holder.nameView = (TextView) rowView.findViewById(R.id.channel_name);
			holder.followButton = (Button) rowView.findViewById(R.id.follow_btn);

			holder.container = (ViewGroup) rowView.findViewById(R.id.channel_item_most_external_container);

			// Rows without counters hide the follow button here, and bindView hides its container
			// too, so countersView stays null for them.
			if (showCounters)
				holder.countersView = (TextView) rowView.findViewById(R.id.channel_counters);
			else
				holder.followButton.setVisibility(View.GONE);

			rowView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) rowView.getTag();
		}
		bindView(rowView, inflater, holder, channels, position, showCounters);
		return rowView;
	}

	/**
	 * Static so other lists can reuse it. The holder must be a ChannelViewHolder and the items
	 * PriberioChannels, or the casts throw.
	 */
	public static void bindView(View view, final LayoutInflater inflater, ViewHolder viewHolder,
			final List<? extends BaseEntity2> items, final int position, boolean showCounters) {
		// Casts both the item and the holder, so callers must pass PriberioChannel items and a
		// ChannelViewHolder.
		PriberioChannel theChannel = (PriberioChannel) items.get(position);
		final ChannelViewHolder holder = (ChannelViewHolder) viewHolder;

		if (!showCounters)
			view.findViewById(R.id.follow_btn_container).setVisibility(View.GONE);

		Resources resources = view.getContext().getResources();

		if (showCounters) {
			// Sets selection at once; applyFollowState does the rest of the update later, on the
			// UI thread.
			holder.followButton.setSelected(theChannel.isFollowed());
			applyFollowState(holder.followButton, theChannel.isFollowed(), (FrameLayout) view
					.findViewById(R.id.follow_btn_overlay), (ImageView) view
					.findViewById(R.id.follow_btn_dialog_progress_bar), inflater.getContext());
			// Each bind installs a new listener that captures the channel at this position, so a
			// recycled row drops its old channel's listener.
			holder.followButton.setOnClickListener(new OnClickListener() {
				final PriberioChannel channel = ((PriberioChannel) items.get(position));

				@Override
				public void onClick(final View v) {
					final FrameLayout overlay = (FrameLayout) ((FrameLayout) ((Button) v).getParent())
							.findViewById(R.id.follow_btn_overlay);
					final ImageView progressBar = (ImageView) ((FrameLayout) ((Button) v).getParent())
							.findViewById(R.id.follow_btn_dialog_progress_bar);
					// Flips the selection at once and shows the spinner over a blank button until
					// the callback reports a state. onFollowChanged then redraws the button and
					// hides the overlay through applyFollowState; onFollowError only shows a
					// toast, and only for a non-null message.
					v.setSelected(!v.isSelected());
					overlay.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					((Button) v).setText(null);
					progressBar.startAnimation(AnimationUtils.loadAnimation(inflater.getContext(),
							R.anim.progress_bar_spinner));
					channel.followChannel(new FollowCallback() {

						@Override
						public void onFollowError(String theErrorMessage) {
							if (theErrorMessage != null)
								Navigation.showToastText((Activity) inflater.getContext(), theErrorMessage,
										Toast.LENGTH_SHORT);
						}

						@Override
						public void onFollowChanged(boolean theIsFollowed) {
							applyFollowState((Button) v, theIsFollowed, overlay, progressBar, inflater.getContext());
						}
					});

				}
			});
		}

		if (showCounters) {
			// Counts are read as int and turned into localized text, for example "12 posts / 3
			// followers" after the " / " join.
			final int postsCount = ((PriberioChannel) items.get(position)).getPostsCount().intValue();
			final int followersCount = ((PriberioChannel) items.get(position)).getFollowersCount().intValue();
			final String postsText = CommonUtils.getPostsText(resources, postsCount);
			final String followersText = CommonUtils.getFollowersText(resources, followersCount);
			holder.countersView.setText(postsText + " / " + followersText);
		}
		holder.nameView.setText(theChannel.getName());
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the search state dismissed before leaving the list, when one is set.
				if (tabState != null)
					tabState.dismissed = true;
				// In search-result mode, a click logs SEARCH_RESULT_SELECTED with object "channel"
				// and opens the channel with a null source; otherwise it passes the shared source
				// from configure.
				if (searchResultMode != 0) {
					AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SEARCH_RESULT_SELECTED,
							new EventParam("object", "channel"));
					Navigation.openChannel((RootTabActivity) v.getContext(), ((BaseEntity2) items.get(position))
							.getId().longValue(), null);
				} else {
					Navigation.openChannel((RootTabActivity) v.getContext(), ((BaseEntity2) items.get(position))
							.getId().longValue(), source);
				}
			}
		});
		// Get the distances between items.
		int externalPadding = resources.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
		// The first row gets top padding and the last row bottom padding. Because the test is
		// else-if, a single-item list (size 1) gets only the top padding.
		int topOffset = 0;
		int bottomOffset = 0;
		if (position == 0) {
			topOffset = externalPadding;
		} else if (position == items.size() - 1) {
			bottomOffset = externalPadding;
		}
		holder.container.setPadding(externalPadding, topOffset, externalPadding, bottomOffset);
	}

	/**
	 * Redraws a follow button for a given state. The context must be an Activity, because the work
	 * is posted with runOnUiThread so that network callbacks can call this method. The tag records
	 * the state as 1 for followed and 0 for not followed.
	 */
	static void applyFollowState(final Button followButton, final boolean isFollowed, final FrameLayout overlay,
			final ImageView progressBar, Context theContext) {
		final Resources resources = theContext.getResources();
		((Activity) theContext).runOnUiThread(new SafeRunnable() {

			@Override
			public void safeRun() {
				if (isFollowed) {
					followButton.setSelected(true);
					followButton.setTag(Integer.valueOf(1));
					// COMPLEX_UNIT_PX matches the pixel value from getDimension.
					followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.follow_button_progress_bar_selected_text_size));
					followButton.setText(R.string.user_page_unfollow_btn_text);
				} else {
					followButton.setSelected(false);
					followButton.setTag(Integer.valueOf(0));
					followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.follow_button_progress_bar_unselected_text_size));
					followButton.setText(R.string.user_item_in_list_follow_btn_unselected_caption);
				}
				// Hides the overlay and stops the spinner only if a follow click showed them;
				// otherwise the overlay is left as it is.
				if (overlay.getVisibility() == View.VISIBLE) {
					overlay.setVisibility(View.GONE);
					progressBar.clearAnimation();
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Reuses applyFollowState for any view tree that contains the same follow button, overlay and
	 * progress bar ids as a channel row.
	 */
	public static void updateFollowButton(ViewGroup popup, boolean following, Context context) {
		applyFollowState((Button) popup.findViewById(R.id.follow_btn), following,
				(FrameLayout) popup.findViewById(R.id.follow_btn_overlay),
				(ImageView) popup.findViewById(R.id.follow_btn_dialog_progress_bar), context);
	}

	public static void setSearchResultMode(int searchResultMode) {
		ChannelListAdapter.searchResultMode = searchResultMode;
	}

	/**
	 * Stores the screen in the shared static source and takes the page size from the feed loader
	 * registered for this type, falling back to AppConfig.maxPostsPerPage when no loader is
	 * registered.
	 */
	public final void configure(FeedScreen screen, FeedType type) {
		ChannelListAdapter.source = screen;
		FeedLoader<ListResponse<BaseEntity2>> loader = (FeedLoader) FeedLoaderRegistry.getInstance().getFeedLoaders().get(type);
		pageSize = loader == null ? AppConfig.maxPostsPerPage : loader.getPageSize();
	}

	public static void setTabState(final SearchState state) {
		tabState = state;
	}

	/**
	 * Drops the footer even if the last page was full, and redraws the list.
	 */
	public final void onLoadingFinished() {
		hasMore = false;
		notifyDataSetChanged();
	}
}
