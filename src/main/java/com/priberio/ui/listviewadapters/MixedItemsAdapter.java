package com.priberio.ui.listviewadapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.base.EntityType;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.ui.widget.rounduserpic.RoundUserpic;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;

import java.util.List;

/**
 * A list of users and channels, showing the information view in place of rows while the entity
 * list is null or empty.
 */
public final class MixedItemsAdapter extends BaseAdapter {

	protected InformationView infoView;

	/** The entities (users and channels) list. */
	protected List<BaseEntity2> entities;

	private LayoutInflater inflater;

	private final ImageLoader imageLoader;

	public MixedItemsAdapter(final FragmentActivity activity) {
		inflater = LayoutInflater.from(activity);
		
		infoView = new InformationView(activity);
		
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
	}

	/**
	 * Returns the view type count: 0 - the user item view, 1 - the channel item
	 * view, 2 - the information view.
	 * 
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 * 
	 * @return the view type count
	 */

	@Override
	public final int getViewTypeCount() {
		// Must stay at 3, because getItemViewType returns 0, 1 or 2 and each value has to be below
		// this count.
		return 3;
	}

	/**
	 * Returns the view type for the given position (0:Users, 1:Channels 2:Information source).
	 * 
	 * @see android.widget.Adapter#getItemViewType(int)
	 * 
	 * @param position
	 *            the given position
	 * 
	 * @return the view type of the item
	 */
	@Override
	public final int getItemViewType(final int position) {
		// A null or empty list gives type 2 at every position. Otherwise PRIBERIO_USER maps to 0, and
		// any other entity type is treated as a channel.
		return ((entities == null) || entities.isEmpty()) ? 2 : (entities.get(position).getEntityType() == EntityType.PRIBERIO_USER) ? 0 : 1;
	}

	/**
	 * Set the feed state for the information view
	 * 
	 * @param feedState
	 */
	public final void setFeedState(final FeedState feedState) {
		infoView.setState(feedState);
	}

	/**
	 * Give the information view to be shown out side of the list view
	 * 
	 * @return The information view
	 */
	public final View getInfoView() {
		return infoView;
	}

	
	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		
		final View retView;
		final int itemViewType = getItemViewType(position);

		// The information view is returned as is; its visibility is not changed here.
		if ((entities == null) || entities.isEmpty()) {
			retView = infoView;
		} else {

			// Handle the view
			switch (itemViewType) {
				case 1 :
				{
					// View holder pattern
					final ChannelViewHolder vh;
					final View itemView;

					// If the view is not inflated yet
					if ((convertView == null) || (convertView == infoView)) {
						vh = new ChannelViewHolder();

						itemView = (View) inflater.inflate(R.layout.list_channel_item, null);

						vh.nameView = (TextView) itemView.findViewById(R.id.channel_name);
						vh.countersView = (TextView) itemView.findViewById(R.id.channel_counters);
						vh.followButton =  (Button) itemView.findViewById(R.id.follow_btn);
						vh.container = (ViewGroup) itemView.findViewById(R.id.channel_item_most_external_container);

						// Set the view tag
						itemView.setTag(vh);
					} else {
						vh = (ChannelViewHolder) convertView.getTag();
						itemView = convertView;
					}

					// Initialize the view
					final List<BaseEntity2> channelList = entities;
					// Channel binding is shared with ChannelListAdapter; true is passed for the
					// last argument.
					ChannelListAdapter.bindView(itemView,inflater,vh, channelList, position, true);

					// Set the return view
					retView = itemView;
					break;
				}
				case 0 :
				{
					// View holder pattern
					final UserViewHolder vh;
					final View itemView;

					// If the view is not inflated yet
					if ((convertView == null) || (convertView == infoView)) {
						vh = new UserViewHolder();

						// Always uses the layout with counters, which matches the showCounters
						// value of true passed to bindUserItem.
						itemView = inflater.inflate(R.layout.list_user_item, null);

						vh.userpic = (RoundUserpic) itemView.findViewById(R.id.userpic);
						vh.nameView = (TextView) itemView.findViewById(R.id.username);
						vh.countersView = (TextView) itemView.findViewById(R.id.user_counters);
						vh.followButton =  (Button) itemView.findViewById(R.id.follow_btn);
						vh.container = (RelativeLayout) itemView.findViewById(R.id.user_item_most_external_container);
						vh.badge = (ImageView) itemView.findViewById(R.id.is_verified_v_icon);

						// Set the view tag
						itemView.setTag(vh);
					} else {
						vh = (UserViewHolder) convertView.getTag();
						itemView = convertView;
					}

					// Initialize the view
					final List<BaseEntity2> userList = entities;
					// Clicks on user rows report DISCOVER_TAGS as the source.
					UserListAdapter2.bindUserItem(itemView, imageLoader, 
							inflater, vh, userList, position, true,FeedScreen.DISCOVER_TAGS);

					// Set the return view
					retView = itemView;
					break;
				}
				default : {
					// With a non-empty list the type is only ever 0 or 1, so this branch is not
					// reached.
					retView = convertView;
					break;
				}
			}

			// Hide the information view
			infoView.setVisibility(View.GONE);
		}

		return retView;
	}


	/**
	 * Returns the count of the entities, or the information view if visible when there are none.
	 * 
	 * @see android.widget.Adapter#getCount()
	 * 
	 * @return the items count
	 */
	@Override
	public final int getCount() {
		// Adds one row while the information view is visible and the list is null or empty. A null
		// list gives 1 when it is visible and 0 when it is gone; 5 entities give 5.
		return ((entities == null) || entities.isEmpty()) ? (infoView.getVisibility() == View.VISIBLE ? 1 : 0) : entities.size();
	}

	@Override
	public final Object getItem(final int index) {
		// Returns the boxed position, not the entity.
		return index;
	}

	@Override
	public final long getItemId(final int index) {
		return index;
	}
	
	public final void setEntities(final List<BaseEntity2> entities) {
		// Does not notify; callers must call notifyDataSetChanged for the list to refresh.
		this.entities = entities;
	}
}
