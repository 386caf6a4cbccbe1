/*
 * Fills a channel header for a followable place or city. configure supplies the layout, and bind
 * fills it with counts, a static map, a tinted background and the follow state. onClick sends taps
 * on the followers button either to a follower list or to a toast. bind stores the entity and the
 * current user before anything reads them. It ends with the onHeaderBound hook, so subclasses can
 * adjust views that bind has just looked up, and subclasses handle other button ids in their own
 * onClick before delegating here.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.base.FollowableEntity;
import com.priberio.base.SummaryEntity;
import com.priberio.database.MeStore;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPlace;
import com.priberio.ui.Navigation;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import java.text.NumberFormat;

public abstract class ChannelHeaderBase<T extends FollowableEntity> extends ProfileHeaderView<T> implements View.OnClickListener
{
	/**
	 * Set in onClick from the entity's concrete class, just before it is passed to the follower
	 * list.
	 */
	private FeedType followersFeedType;
	/**
	 * Signed-in user read from MeStore, taken again on each bind.
	 */
	protected PriberioMe currentUser;

	public ChannelHeaderBase(Context context)
	{
		super(context);
	}

	@Override
	protected final View configure()
	{
		// The layout is inflated with a null root, so its root layout params from XML are not
		// applied until a caller attaches the view.
		return LayoutInflater.from(getContext()).inflate(R.layout.header_channel, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bind(T entity, boolean getLastSyncTimes, boolean force)
	{
		// The entity is stored first because getTitle in subclasses and the follow-state calls
		// below read this field.
		this.entity = entity;
		currentUser = MeStore.getInstance().getMe();

		View header = getHeaderView();

		setCounterWidths();
		showCounters();

		ImageLoader imageLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);

		ImageView mapImage = (ImageView) header.findViewById(R.id.place_or_city_static_map);
		mapImage.setVisibility(View.VISIBLE);
		// The entity is cast to SummaryEntity for coordinates and counts, so any T bound here must
		// also be a SummaryEntity or a ClassCastException is thrown.
		String staticUrl = ServerConfig.staticMapUrl(((SummaryEntity) entity).getLatitude(),
				((SummaryEntity) entity).getLongtitude());

		Button followersBtn = (Button) header.findViewById(R.id.go_to_followers_btn_container_like_view);
		followersBtn.setOnClickListener(this);
		Button button = (Button) header.findViewById(R.id.follow_btn);
		button.setOnClickListener(this);

		// The resource colour's RGB is kept but alpha is forced to 200 of 255, so the background
		// is about 78% opaque whatever alpha the resource had.
		int targetColor = getResources().getColor(R.color.location_or_place_item_common_bckg);
		PaintDrawable bckgDrawable = new PaintDrawable(
				Color.argb(200, Color.red(targetColor), Color.green(targetColor), Color.blue(targetColor)));

		TextView channelName = (TextView) header.findViewById(R.id.channel_name);
		channelName.setText(getTitle());
		((TextView) header.findViewById(R.id.posts_counter)).setText(NumberFormat.getIntegerInstance().format(
				((SummaryEntity) entity).getPostsCount()));
		// Kept in a field so the count can be rewritten later without a full bind, as
		// CityChannelHeader's findMostVisiblePosition does.
		followersText = (TextView) header.findViewById(R.id.followers_counter);
		followersText.setText(NumberFormat.getIntegerInstance().format(((SummaryEntity) entity).getFollowersCount()));
		header.findViewById(R.id.channel_color_bckg).setBackgroundDrawable(bckgDrawable);

		imageLoader.load(staticUrl, (ImageView) header.findViewById(R.id.place_or_city_static_map));

		// Follow state is read only for places and cities; for any other entity type
		// updateFollowState is not called here.
		followButton = (Button) header.findViewById(R.id.follow_btn);
		if(entity instanceof PriberioPlace)
		{
			updateFollowState(((PriberioPlace) this.entity).isFollowed());
		}
		else if(entity instanceof PriberioCity)
		{
			updateFollowState(((PriberioCity) this.entity).isFollowed());
		}

		// The overlay is kept in a field because CityChannelHeader checks its visibility to decide
		// whether a follow tap is acted on.
		followOverlay = (FrameLayout) header.findViewById(R.id.follow_btn_overlay);
		followProgress = (ImageView) header.findViewById(R.id.follow_btn_dialog_progress_bar);
		button = (Button) header.findViewById(R.id.follow_btn);
		button.setOnClickListener(this);

		// Runs last, after every view field above is assigned, so overrides can use followButton
		// and the others.
		onHeaderBound();
	}

	protected void onHeaderBound()
	{
		// override if necessary
	}

	@Override
	public void onClick(View v)
	{
		// Taps before the first bind are ignored.
		if (entity == null)
		{
			return;
		}

		switch (v.getId())
		{
			case R.id.go_to_followers_btn_container_like_view:
				// Count starts at 0, so an entity that is neither a city nor a place always gets
				// the empty-list toast and followersFeedType is not read.
				long count = 0;
				if(entity instanceof PriberioCity)
				{
					count = ((PriberioCity) entity).getFollowersCount();
					followersFeedType = FeedType.CITY_FOLLOWERS;
				}
				else if(entity instanceof PriberioPlace)
				{
					count = ((PriberioPlace)entity).getFollowersCount();
					followersFeedType = FeedType.PLACE_FOLLOWERS;
				}
				
				// With zero followers a long toast is shown instead of opening an empty list; any
				// positive count, e.g. 3, opens the list for the entity's id.
				if (count == 0)
				{
					// getContext() is cast to RootTabActivity, so this header must be created with
					// that activity as its context.
					Navigation.showToastResource((RootTabActivity) getContext(),
							R.string.followers_screen_empty_followers_list, Toast.LENGTH_LONG);
				}
				else
				{
					Navigation.openEntityList((RootTabActivity) getContext(), followersFeedType,
							((FollowableEntity) entity).getId());
				}
				break;
		}
	}


	/**
	 * Text for the channel name view, read during bind after entity is set.
	 */
	protected abstract String getTitle();

}
