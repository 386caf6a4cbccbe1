/*
 * Lists users waiting for follow approval, each row with a picture, name, optional posts /
 * followers counters and accept and reject buttons. setUsers fills the list that getCount and
 * getView read, and the information view takes the place of all rows when the list is empty.
 * Accepting or rejecting sends the matching request, removes the user locally at once and
 * refreshes the list. After the last removal the list switches to the no-pending-requests state.
 * Tapping the picture, name or counters opens that user's page.
 */
package com.priberio.ui.listviewadapters;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.database.MeStore;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DeleteFollowRequestRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.SendFollowRequest;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;
import com.priberio.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class PendingRequestAdapter extends BaseAdapter {
	
	protected List<PriberioUser> users;
	protected LayoutInflater inflater;
	/**
	 * Set by the constructors; the public one always passes true, so counters are looked up,
	 * filled and made clickable.
	 */
	private final boolean showCounters;
	protected ImageLoader imageLoader;
	/**
	 * Taken from the row's context in getView and reused there for the counter text and padding.
	 */
	private Resources resources;
	
	protected InformationView infoView;
	
	
	public PendingRequestAdapter(FragmentActivity activity) {
		this(activity, true);
	}
	
	 public final List<PriberioUser> getUsers() {
		return users;
	}
	
	
	 private PendingRequestAdapter(FragmentActivity activity, boolean showCounters) {
		this.inflater = LayoutInflater.from(activity);
		this.showCounters = showCounters;
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
		infoView = new InformationView(activity);
	}
	
	/**
	 * Adds users to the adapter, replacing the current ones when <code>clean</code> is set.
	 * @param users
	 * @param clean
	 */
	 public final void setUsers(List<PriberioUser> users, boolean clean) {
		// The first call, or a call with clean set, starts a new list; otherwise users are
		// appended, duplicates included.
		if (this.users == null || clean == true)
			this.users = new ArrayList<PriberioUser>();
		this.users.addAll(users);
	}

	
	@Override
	public final Object getItem(int position) {
		// Returns the position, not the user; getUsers gives the data.
		return position;
	}

	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public final int getCount() {
		// The info view adds one row only when there are no users and it is visible. getView hides
		// it as soon as a user row is drawn.
		return (users == null || users.isEmpty()) ? ((infoView.getVisibility() == View.VISIBLE) ? 1 : 0) : users.size();
	}
	
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		PendingRequestViewHolder holder;
		int topPadding = 0;
		int bottomPadding = 0;
		// With no users the information view is the single row, which matches getCount.
		if (users == null || users.isEmpty()) {
			convertView = infoView;
		}
		else {
			// Hidden once a user row is drawn, so it adds no row until a button handler makes it
			// visible again.
			infoView.setVisibility(View.GONE);
			// The information view has no holder in its tag, so it is never reused as a user row.
			if (convertView == null || convertView == infoView) {
				holder = new PendingRequestViewHolder();
				convertView = inflater.inflate(R.layout.list_pending_request_item, null);
				holder.userpic = (ImageView) convertView.findViewById(R.id.userpic);
				holder.username = (TextView) convertView.findViewById(R.id.username);
				holder.rejectButton = (ImageButton) convertView.findViewById(R.id.pending_request_x_btn);
				holder.acceptButton = (ImageButton) convertView.findViewById(R.id.pending_request_v_btn);
				holder.externalContainer = (ViewGroup) convertView.findViewById(R.id.user_item_most_external_container);
				if (showCounters) {
					holder.counters	= (TextView) convertView.findViewById(R.id.user_counters);
				}
				convertView.setTag(holder);
			} else {
				holder = (PendingRequestViewHolder) convertView.getTag();
				
				// Clears the recycled row's old picture before the new one is requested.
				holder.userpic.setImageBitmap(null);
			}
			this.resources = convertView.getContext().getResources();
			final PriberioUser user = users.get(position);
			imageLoader.load(user.getUserpicUrl(), holder.userpic);
			holder.username.setText(user.getUsername());
			
			if (showCounters) {
				int posts = user.getPostsCount().intValue();
				int followers = user.getFollowersCount().intValue();
				
				String postsText = CommonUtils.getPostsText(resources, posts);
				
				String followersText = CommonUtils.getFollowersText(resources, followers);
				
				holder.counters.setText(postsText + " / " + followersText);
			}
			
			
			
			holder.rejectButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the rejection for the row's user, then drops the user locally without
					// waiting for a reply. The last removal shows the no-pending-requests state so
					// that getCount returns 1 for it.
					new DeleteFollowRequestRequest(users.get(position).getId());
					users.remove(position);
					if (users.isEmpty())
					{
						infoView.setVisibility(View.VISIBLE);
						infoView.setState(FeedState.NO_PENDING_REQUEST);
					}
					notifyDataSetChanged();
					
				}
			});
			
			holder.acceptButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When the request reports done, the cached own profile is refreshed and its
					// follower count is raised by one and saved, so 41 becomes 42. The row itself
					// is removed right away, before any reply.
					new SendFollowRequest(new Callback() {
						@Override
						public void onDone(ParsedResponse result) {
							MeStore.refresh();
							PriberioMe me = MeStore.getMe();
							
							//Raise the counter of followers
							me.setFollowersCount(me.getFollowersCount() + 1l);
							//Save the change to the DB
							me.update();
						}
					}, users.get(position).getId());
					users.remove(position);
					if (users.isEmpty())
					{
						infoView.setVisibility(View.VISIBLE);
						infoView.setState(FeedState.NO_PENDING_REQUEST);
					}
					notifyDataSetChanged();
				}
			});
			
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view's context is cast, so rows must live inside a RootTabActivity.
					Navigation.openUserPage((RootTabActivity) v.getContext(), users.get(position).getId(), FeedScreen.PENDING_REQUESTS_LIST);
				}
			};
			
			holder.userpic.setOnClickListener(clickListener);
			holder.username.setOnClickListener(clickListener);
			if(showCounters) {
				holder.counters.setOnClickListener(clickListener);
			}
			
			int externalPadding = resources.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
			
			// The first row gets top padding and the last gets bottom padding; a single row, being
			// position 0, gets top padding only.
			if (position == 0) { 
				topPadding = externalPadding;
			} 
			else if (position == users.size() - 1) {
				bottomPadding = externalPadding;
			}
			
			holder.externalContainer.setPadding(externalPadding, topPadding, externalPadding, bottomPadding);
			
		}
		
		return convertView;
	}
	
	/**
	 * @param state
	 * @see InformationView#setState(FeedState)
	 */
	public final void setInformationState(FeedState state) {
		infoView.setState(state);
	}


	/**
	 * Returns the view shown when there are no pending requests.
	 */
	public final View getInformationView() {
		return infoView;
	}
		
	
	
	
}
