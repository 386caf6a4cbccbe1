/*
 * Horizontal suggestion row that shows either channel names or users with avatars. Each build
 * clears the row, scrolls it to the start and lays items out with spacer frames between them.
 * Channel taps pass through a wrapper that forwards to the caller's listener and, on success,
 * drops the channel from pickedChannels and refreshes. User avatars load through a shared image
 * cache once all views exist.
 */
package com.priberio.ui.upload;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.places.StringPair;

import java.util.ArrayList;
import java.util.List;

public class PriberioChannelsOrUsersPicker extends PriberioSuggestionsItemsPicker {

	private ChannelSelectionListener selectionListener;
	/**
	 * Channels that refreshChannels can rebuild; the selection wrapper removes entries from it.
	 */
	List<String> pickedChannels;
	private boolean hasSelection;
	private ImageLoader imageLoader;
	private final int maxRecommendations;
	private final int highlightColor;

	public PriberioChannelsOrUsersPicker(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		final Resources resources = context.getResources();
		highlightColor = resources.getColor(R.color.upload_screen_channel_sugg_color);
		imageLoader = GlobalContext.getImageCache(ImageSize.BIG, false);
		final ConfigurationManager configManager = ConfigurationManager.getInstance();
		// Read once from configuration, with 3 passed as the fallback.
		maxRecommendations = configManager.getInt("Upload.MaxChannelsRecommendationsOnUpload", 3);
	}

	public final void refreshChannels() {
		// Rebuilds from pickedChannels only when the selection flag, the list and a listener are
		// all set; any missing one empties the row instead.
		if (!hasSelection || pickedChannels == null || selectionListener == null) itemContainer.removeAllViews();
		else addChannels(pickedChannels, selectionListener);
	}

	public final void clearChannels() {
		itemContainer.removeAllViews();
	}

	public final void showChannels(List<String> channelList, ChannelSelectionListener selectionListener) {
		addChannels(channelList, selectionListener);
	}

	public final void showUsers(List<StringPair> userList, TagSelectedListener selectionListener) {
		// An empty list returns before clearing, so the previous row stays on screen.
		if (userList.isEmpty()) return;
		scrollTo(0, 0);
		itemContainer.removeAllViews();
		List<ImageView> imageViews = new ArrayList<ImageView>(userList.size());
		for (int i=0; i<userList.size(); i++) {
			StringPair user = userList.get(i);
			int padding;
			// The first item gets the first-item padding, and every later one gets the regular
			// padding.
			if (i == 0) {
				padding = getContext().getResources().getDimensionPixelSize(
						R.dimen.media_upload_screen_horizontal_scrollers_first_item_left_padding);
			}
			else {
				padding = getContext().getResources().getDimensionPixelSize(
						R.dimen.media_upload_screen_horizontal_scrollers_regular_item_left_padding);
			}
	        View v = new FrameLayout(getContext());
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT);
			itemContainer.addView(v, params);
			UserSuggestionView suggView = new UserSuggestionView(getContext(), user.key, selectionListener);
	        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			itemContainer.addView(suggView, params);
			imageViews.add(suggView.getIconView());

			// After the last item a trailing spacer repeats that item's padding; e.g. three users
			// give seven children: spacer, user, spacer, user, spacer, user, spacer.
			if (i == userList.size()-1) {
				v = new FrameLayout(getContext());
				params = new LinearLayout.LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT);
				itemContainer.addView(v, params);
			}
		}
		// Image loads start only after every view is added, walking from the last user to the
		// first; value goes to the loader and key to the suggestion view.
		for (int i=userList.size()-1; i>=0; i--) {
			StringPair user = userList.get(i);
			ImageView iconImageView = imageViews.get(i);
			imageLoader.display(user.value, iconImageView);
		}
	}
	
	private void addChannels(List<String> channelList, final ChannelSelectionListener selectionListener) {
		// A null list leaves the row untouched, while an empty list clears it and adds nothing.
		if (channelList == null) return;
		scrollTo(0, 0);
		itemContainer.removeAllViews();
		ChannelSelectionListener channelSelectionListener = new ChannelSelectionListener() {
			@Override
			public boolean onChannelSelected(String channelTitle,
					long channelId, boolean isSelected) {
				// The caller's listener decides first; pickedChannels and the row change only when
				// it returns true.
				boolean selectionSucceeded = selectionListener.onChannelSelected(channelTitle, channelId, isSelected);
				if (selectionSucceeded) {
					//in case of "un-picking" the channel we need to remove it from the list
					//so that it will not be 'force-added' after updating location
					if (pickedChannels != null) {
						int index = -1;
						// Only the first entry equal to the title is removed; e.g. [a, b, a] after
						// unpicking a becomes [b, a].
						for (int i=0;i<pickedChannels.size(); i++) {
							if (pickedChannels.get(i).equals(channelTitle)) {
								index = i;
								break;
							}
						}
						if (index != -1) {
							pickedChannels.remove(index);
						}
					}
					// Rebuilds the row from the updated state, which may also empty it.
					refreshChannels();
				}
				return selectionSucceeded;
			}
		};
		for (int i=0; i<channelList.size(); i++) {
			String channel = channelList.get(i);
			int padding;
			if (i == 0) {
				padding = getContext().getResources().getDimensionPixelSize(
						R.dimen.media_upload_screen_horizontal_scrollers_first_item_left_padding);
			}
			else {
				padding = getContext().getResources().getDimensionPixelSize(
						R.dimen.media_upload_screen_horizontal_scrollers_regular_item_left_padding);
			}
	        View v = new FrameLayout(getContext());
	        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT);
			itemContainer.addView(v, p);
			// Every channel view gets id 0 and the shared wrapper, so listeners tell channels
			// apart by title.
			v = new ChannelSuggestionView(getContext(), 0L, channel, highlightColor, channelSelectionListener);
	        p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			itemContainer.addView(v, p);

			// Same spacer rule as showUsers: one trailing spacer after the last channel.
			if (i == channelList.size()-1) {
				v = new FrameLayout(getContext());
				p = new LinearLayout.LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT);
				itemContainer.addView(v, p);
			}
		}
	}

}
