/*
 * Base for screens that load a list of media on a background thread and then show it in a
 * SwitchableFeed as a list or a grid. onCreate reads the refresh flag and item position from the
 * intent, sets the object id and starts the loader thread; the loader calls the subclass's
 * initData and, unless killed, posts displayListOfMedia to the UI-thread handler, which builds the
 * adapter through initFeedControl and hides the loading view. Each new load marks the previous
 * thread as killed; the flag is only checked between steps, so an older thread stops at its next
 * check.
 */
package com.priberio.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.adapter.HasMediaListAdapter;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;
import com.priberio.screen.switchablelist.SwitchableFeed;

import java.util.List;

public abstract class ScreenWithListOfMedia extends BaseScreen {

	public enum MediasPresentation {
		LISTVIEW,
		GRIDVIEW
	}

	public static final String FEED_REPRESENTATION = "feed_representation";
	public final static String TO_REFRESH_LIST = "to_refresh_list";
	public final static String ITEM_POSITION = "item_position";

	private KillableThread displayFeedOfMediaThread;

	protected boolean toRefresh;
	protected int itemPosition;

	protected Handler handler;

	protected HasMediaListAdapter adapter;

	protected List<Media> listOfMedia;
	protected int totalMediasCount;

	//ScreenWithListOfMedia Type
	protected int screenWithMediaListType;					//will be used as an arg for the listviewItem on click action
	protected long objectId;

	protected SwitchableFeed switchableFeed;

	protected Runnable displayListOfMedia = new Runnable() {

		@Override
		public void run() {
			try{
				initFeedControl();

				ViewGroup loadingView = (ViewGroup) findViewById(R.id.loading_view);
				loadingView.setVisibility(View.GONE);
			} 
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected void startDisplayFeedOfMediaThread() {
		//make sure latest request is stopped
		if(displayFeedOfMediaThread != null) {
			// Only sets the flag; the old thread still finishes its current initData call and then
			// skips the remaining steps.
			displayFeedOfMediaThread.toKill = true;
		}

		displayFeedOfMediaThread = new KillableThread() {
			public void run() {
				try{
					/*
					 * If a refresh is needed and a cached list exists, load it and then refresh the screen,
					 * otherwise load the data.
					 */
					if(toRefresh) {
						if(isThereCachedListOfMedia(objectId)) {
							initData(false);
							if(!toKill) {
								refreshScreen(this);
							}
						} else if(!toKill) {
							initData(true);
						}
					} else if(!toKill) {
						initData(false);
					}
				} catch (final NetworkException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ScreenStack.getInstance().showNetworkErrorToastMessage(handler, ScreenWithListOfMedia.this);	
						}
					});

					// After a network error the display runnable is not posted, so the loading
					// view stays visible.
					return;
				}

				if(!toKill) {
					// The handler was created in onCreate on the UI thread, so displayListOfMedia
					// runs there.
					handler.post(displayListOfMedia);
				}
			}
		};
		displayFeedOfMediaThread.start();
	}

	protected void stopAlreadyRunningThread() {
		// Needs startDisplayFeedOfMediaThread to have run at least once, since the field is read
		// without a null check.
		displayFeedOfMediaThread.toKill = true;
	}

	abstract protected void initData(boolean showFromCache) throws NetworkException;
	abstract protected void setObjectId();
	abstract protected boolean isThereCachedListOfMedia(long objectId) throws NetworkException;
	abstract protected void setScreenWithMediaListType();
	abstract protected void setMediasPresentation(MediasPresentation mediasPresentation);
	abstract protected MediasPresentation getMediasPresentation();

	abstract protected Runnable getNextPageOfMediaRunnable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler();

		try {
			Bundle bundle = getIntent().getExtras();
			// With extras but no such key, getBoolean gives false; with no extras at all, the
			// NullPointerException path turns refreshing on.
			toRefresh = bundle.getBoolean(TO_REFRESH_LIST);
		} catch (NullPointerException e) {
			toRefresh = true;
		}

		try {
			itemPosition = getIntent().getExtras().getInt(ITEM_POSITION);
		} catch (NullPointerException e) {}

		// Must run before the loader starts, because the thread passes objectId to
		// isThereCachedListOfMedia.
		setObjectId();

		startDisplayFeedOfMediaThread();
	}

	@Override
	public void onDestroy() {
		if(displayFeedOfMediaThread != null) {
			displayFeedOfMediaThread.toKill = true;
		}
		// Drops a pending display post so initFeedControl does not run after the screen is
		// destroyed.
		handler.removeCallbacks(displayListOfMedia);
		if(adapter != null) {
			adapter.recycle();
		}
		super.onDestroy();
	}

	protected void initFeedControl() {
		// Runs on the UI thread each time the feed is shown or the presentation changes; type and
		// id are set again before initAdapter so the adapter gets current values, and the saved
		// position is restored in whichever view is in use.
		switchableFeed = (SwitchableFeed) findViewById(R.id.switchable_feed);
		switchableFeed.setVisibility(View.VISIBLE);	

		setScreenWithMediaListType();
		setObjectId();

		initAdapter();

		if(getMediasPresentation() == MediasPresentation.LISTVIEW){
			switchableFeed.setListViewAdapter(adapter);
			switchableFeed.setListViewSelection(itemPosition);
		} else {
			switchableFeed.setGridViewAdapter(adapter);
			switchableFeed.setGridViewSelection(itemPosition);
		}

		adapter.setGetNewPageRunnable(getNextPageOfMediaRunnable());	
	}

	abstract protected void initAdapter();

	@Override
	protected void refreshScreenContents() {
		//Handle the Feed Component outside the child classes.

		long currentLatestMediaId = adapter.getNewestMediaId();
		// -1 stands for an empty new list, so an adapter that holds items is updated when the list
		// is emptied. Example: adapter newest 42 and list head 42 leaves the adapter as is; a head
		// of 57 replaces the list and notifies the view.
		long newLatestMediaId = -1;
		if((listOfMedia != null) && (!listOfMedia.isEmpty()) ) {
			try {
				newLatestMediaId = listOfMedia.get(0).getInstanceId();
			} 
			catch(IndexOutOfBoundsException e) {}
		}

		if((adapter != null) && (currentLatestMediaId != newLatestMediaId)) {
			adapter.setListOfMedia(listOfMedia,false);
			adapter.notifyDataSetChanged();
		}
	}

	protected class KillableThread extends Thread {
		/**
		 * volatile so the flag written on the UI thread is seen by the worker thread without
		 * locking.
		 */
		protected volatile boolean toKill = false;
	}
}
