/*
 * Lets the user reorder followed channels by dragging and publish the new order to the server. The
 * list of up to 200 channels loads on a background thread, after which the adapter is attached.
 * The drag and drop listeners mutate that list in place, leaving a null entry as the empty slot
 * while a channel is held, and the adapter draws null as a blank row. Publishing sends the channel
 * ids in list order, clears the cached followed channels on success and returns to the previous
 * screen.
 */
package com.priberio.screen;

import android.app.ProgressDialog;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.FollowedChannels;
import com.priberio.data.ScreenStack;
import com.priberio.request.EditFeed;
import com.priberio.screen.customviews.DraggableListView;

import java.util.List;

public class RearrangeChannelsScreen extends BackableActivity {
	
	private static final int MAXIMUM_CHANNELS_COUNT_TO_REORDER = 200;

	private DraggableListView draggableListView;
	
	/**
	 * True until the first drag step of a gesture, so that step can capture the channel being
	 * held; drop sets it back to true.
	 */
	private boolean justTouched = true;
	
	private Channel draggedChannel;
	/**
	 * Placed at the drag target position on each step; while null it is what leaves the blank
	 * slot.
	 */
	private Channel emptyChannel = null;
	
	private LayoutInflater inflater;
	
	private View loadingProgressBar;
	private Adapter adapter;
	
	
	private ViewGroup publishButtonWrapper;
	private Button publishButton;
	private FollowedChannels followedChannelsWrapper;
	private List<Channel> followedChannels;
	
	/**
     * A progress dialog that will be shown when something occur in the screen.
     */
    private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rearrange_channels_screen);
		
		this.inflater = getLayoutInflater();
		
		new Thread() {
			public void run() {
				followedChannelsWrapper = Data.getInstance(getApplicationContext()).getFollowedChannels(
						-1, MAXIMUM_CHANNELS_COUNT_TO_REORDER);
				    
				if (followedChannelsWrapper != null) {
					followedChannels = followedChannelsWrapper.getListOfChannels();
				}
				
		        // The runnable is posted to the UI thread, which is still busy in onCreate, so it
		        // runs after the view fields below are assigned.
		        runOnUiThread(new Runnable() {
		        	public void run() {
		        		loadingProgressBar.setVisibility(View.GONE);
		        		adapter = new Adapter();
		        		draggableListView.setAdapter(adapter);
		        	}
		        });
			};
		}.start();
		
		
		publishButton = (Button) findViewById(R.id.done_button);
        publishButtonWrapper = (ViewGroup) findViewById(R.id.done_button_wrapper);
		
		draggableListView = (DraggableListView) findViewById(R.id.list);
		
		loadingProgressBar = findViewById(R.id.loading_view);
		
		draggableListView.setDropListener(new DraggableListView.DropListener() {
			public void drop(int from, int to) {
				justTouched = true;
				if (followedChannels == null) {
					return;
				}
				// Fills the blank slot with the held channel. Dragging A from 0 to 1 in [A,B,C]
				// with emptyChannel null: the drag step gives [B,null,C] and this drop gives
				// [B,A,C].
				followedChannels.set(to, draggedChannel);
				adapter.notifyDataSetChanged();
			}
		});
		draggableListView.setDragListener(new DraggableListView.DragListener() {

			public void drag(int currentPosition, int newPosition) {
				// Both positions must be inside the list; a step past the end is ignored.
				if (followedChannels != null && newPosition <= followedChannels.size() - 1 &&
						currentPosition <= followedChannels.size() -1) {
					// On the first step the held channel is remembered; later steps read the
					// current slot, which holds the blank left by the previous step, into
					// emptyChannel.
					if (justTouched) {
						justTouched = false;
						draggedChannel = followedChannels.get(currentPosition);
					} else {
						emptyChannel = followedChannels.get(currentPosition);
					}
					// The channel at the target moves into the slot being left, and the target
					// receives the blank.
					Channel exchangeChannel = followedChannels.get(newPosition);
					followedChannels.set(currentPosition, exchangeChannel);
					followedChannels.set(newPosition, emptyChannel);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent before the background load has produced a list.
				if (followedChannels == null) {
					return;
				}
                progressDialog =
                    ProgressDialog.show(RearrangeChannelsScreen.this, "", RearrangeChannelsScreen.this
                        .getResources()
                        .getString(R.string.feed_screen_edit_feed_progress_dialog_text), true,
                        true);
				
				new Thread() {
					public void run() {
						String[] newChannelsOrder = getNewChannelsOrder();
						final EditFeed editFeed = new EditFeed(
								getApplicationContext(), newChannelsOrder);
						final boolean isSuccessfulRequest = editFeed.getRequestResult();
						
						int toastResId;
						if (isSuccessfulRequest) {
							toastResId =
									R.string.feed_screen_edit_feed_successfully_edited_toast_text;
						} else {
							toastResId =
									R.string.feed_screen_edit_feed_edit_failed_toast_text;
						}
						
						final int finalToastResId = toastResId;
						
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
				                        finalToastResId, Toast.LENGTH_SHORT).show();
								progressDialog.dismiss();
								if (isSuccessfulRequest) {
									// Make sure the followed channels will be retrieved
					                // from the server next time they will be asked for
									Data.getInstance(getApplicationContext())
											.setFollowedChannels(null);
					                ScreenStack.getInstance().showPreviousScreen(RearrangeChannelsScreen.this);
								}
							};
						});
					};
				}.start();
			}
		});
		
		// Clicks on the wrapper area are forwarded so that they act exactly like the button.
		publishButtonWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishButton.performClick();
			}
		});
	}


	/**
	 * Ids are written as strings in current list order, for example [B,A,C] gives the ids of B, A
	 * and C in that order.
	 */
	private String[] getNewChannelsOrder() {
		int channelsCount = followedChannels.size();
		String[] newChannelsOrder = new String[channelsCount];
		for (int i=0; i<channelsCount; i++) {
			newChannelsOrder[i] = String.valueOf(followedChannels.get(i).getID());
		}
		return newChannelsOrder;
	}

	
	
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until the load finishes or when it found no channels.
			return followedChannels == null ? 0 : followedChannels.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; rows are built from followedChannels directly in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the holder is
			// rebuilt each time.
			View returnView = inflater.inflate(
					R.layout.channel_item_rearrange_screen, null);
			
			ViewHolder holder = new ViewHolder();
			holder.channelColor = (ImageView) returnView.findViewById(R.id.channel_color);
			holder.channelName = (TextView) returnView.findViewById(R.id.channel_name);
			holder.dragAndDropIcon =
					(ImageView) returnView.findViewById(R.id.drag_and_drop_icon);
			returnView.setTag(holder);
			
			final Channel channel = followedChannels.get(position);
			
			if (channel == null) {
				returnView.setBackgroundResource(R.color.transparent);
				// empty slot left while a channel is being dragged
				holder.channelColor.setBackgroundResource(R.color.app_common_bg);
	            holder.channelName.setText("");
	            holder.dragAndDropIcon.setImageResource(R.color.app_common_bg);
			} else {
				PaintDrawable paintDrawable = new PaintDrawable(
						channel.getBackgroundColor());
			    // Rounded corners, radius 5, for the channel color swatch.
			    paintDrawable.setCornerRadius(5);
			    holder.channelColor.setBackgroundDrawable(paintDrawable);
				holder.channelName.setText(channel.getName());
				// Only real channels get a click handler; the blank slot row does nothing when
				// tapped.
				returnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.openChannelScreen(RearrangeChannelsScreen.this, channel);
					}
				});
			}

			return returnView;
		}
		
		private class ViewHolder {
			private ImageView dragAndDropIcon;
			private ImageView channelColor;
			private TextView channelName;
		}
	}
}
