/*
 * Shows a user's followed channels as tappable rows, with a trailing "load more" row while fewer
 * channels are loaded than the total count. getView binds each channel's name and colour swatch,
 * and a tap on a row opens that channel's screen. Tapping the load-more row calls getNextPage,
 * which fetches the next page on a worker thread. The handler then posts the append, the list
 * refresh and the page advance back to the UI thread. setLoadMoreLoadingState greys out that row
 * and changes its text while a fetch is pending.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Channel;
import com.priberio.request.GetFollowedChannels;
import com.priberio.screen.Utils;

import java.util.List;

public class ListOfChannelsAdapter extends RecycableAdapter {
	
	public static class ViewHolder {
        public TextView name;
        public ImageView channelColor;
    }
	
	List<Channel> listOfChannels;
	private int overallChannelsCount;
	private long userId;
	
	private View loadMoreView;
	List<Channel> nextPageOfChannels;
	private int currentPage = 1;
	
	public ListOfChannelsAdapter(Activity activity,
							    long userId,
							    List<Channel> listOfChannels,
							    int overallChannelsCount) {
		super(activity);
		this.listOfChannels = listOfChannels;
		this.overallChannelsCount = overallChannelsCount;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows; otherwise one extra row is added for load-more, e.g. 20
		// loaded of 45 total gives 21 rows, while 45 of 45 gives 45.
		return listOfChannels == null ? 0 : listOfChannels.size() + (hasMorePages() ? 1 : 0);
	}
	
	/**
	 * Only called after getCount has checked for null, since it reads the list size without a
	 * guard.
	 */
	private boolean hasMorePages() {
		return listOfChannels.size() < overallChannelsCount;
	}

	@Override
	public Object getItem(int position) {
		// The boxed position is returned rather than the Channel, so callers cannot get the
		// channel through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// The position one past the last channel exists only when hasMorePages added the extra row
		// in getCount.
		if (position == listOfChannels.size()) {
			// A single load-more view is built lazily and reused for every bind; it must be
			// assigned before setLoadMoreLoadingState, which dereferences it.
			if (loadMoreView == null) {
				loadMoreView = inflater.inflate(R.layout.load_more_view, null);
				setLoadMoreLoadingState(false);
				loadMoreView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getNextPage();
						setLoadMoreLoadingState(true);
					}
				});
			}
			vi = loadMoreView;
		} else {
			final Channel channel = listOfChannels.get(position);
			ViewHolder holder;

			// A recycled load-more view has no ViewHolder tag, so it cannot be reused for a
			// channel and a fresh item layout is inflated instead.
			if (convertView == null || convertView == loadMoreView) {
				vi = inflater.inflate(R.layout.watchers_channels_item, null);

				holder = new ViewHolder();
				
				holder.name = (TextView) vi.findViewById(R.id.channel_name);
				holder.channelColor = (ImageView) vi.findViewById(R.id.channel_color);
				
				PaintDrawable paint = new PaintDrawable(channel.getBackgroundColor());
				paint.setCornerRadius(5);
				holder.channelColor.setBackgroundDrawable(paint);
				
			    vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			holder.name.setText(channel.getName().toString());

			// Set the color for the channel ring indicator
			PaintDrawable paint = new PaintDrawable(channel.getBackgroundColor());
			paint.setCornerRadius(5);
			holder.channelColor.setBackgroundDrawable(paint);
			
			// The listener is replaced on every bind so a recycled row opens the channel now shown
			// in it, not the one it was first built for.
			vi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.openChannelScreen(activity, channel);
				}
			});
		}
		return vi;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}
	
	private void getNextPage() {
		 // The request runs off the UI thread, and every change to the list or views is posted
		 // through the handler so it happens on the UI thread.
		 new Thread() {
	            @Override
	            public void run() {
	                try {
	                    // Asks for the page after currentPage. currentPage only advances on the UI
	                    // thread after a non-empty page arrives, so an empty fetch posts nothing and
	                    // the row keeps its loading text; a failed fetch re-enables the row.
	                    GetFollowedChannels getFollowedChannels = new GetFollowedChannels(activity.getApplicationContext(), userId, currentPage+1, -1);
	    				nextPageOfChannels = getFollowedChannels.getListOfChannels();
	                } catch (Exception e) {
	                    handler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            setLoadMoreLoadingState(false);
	                        }
	                    });
	                }
	                // This runs after the catch as well; the posted runnable sets the field back
	                // to null, so a fetch that throws normally finds it null and posts nothing
	                // here.
	                if (nextPageOfChannels != null && !nextPageOfChannels.isEmpty()) {
	                    handler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            listOfChannels.addAll(nextPageOfChannels);
	                            notifyDataSetChanged();
	                            setLoadMoreLoadingState(false);
	                            nextPageOfChannels = null;
	                            currentPage++;
	                        }
	                    });
	                }
	            }
	        }.start();
	}
	
    private void setLoadMoreLoadingState(boolean loading) {
        // Disabling the row while a fetch is pending stops a second tap from starting a parallel
        // request for the same page.
        loadMoreView.setEnabled(!loading);
        ((TextView) loadMoreView.findViewById(R.id.load_more_text)).setText(
                loading ? R.string.load_more_loading_state : R.string.load_more_not_loading_state);
    }

}
