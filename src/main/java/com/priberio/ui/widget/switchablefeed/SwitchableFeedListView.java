/*
 * Shows a feed's posts either as a list with one item per row or as a grid with two items per row.
 * Two adapters share one feed controller, and setAdapter swaps between them. A subclass supplies
 * the header view, the default mode and loadEntity. bindFeedWithListener or bindFeedAndRefresh
 * must run before anything that uses the adapters, because initAdapters creates them. Load results
 * are posted to the UI thread, where they update the info views, pull-to-refresh and the
 * infinite-scroll helper, while switchLayout maps the visible item across layouts so the user
 * stays near the same post.
 */
package com.priberio.ui.widget.switchablefeed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.base.PostCollection;
import com.priberio.log.ErrorLogger;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.ActivityThatCanHandleGalleryImageViews;
import com.priberio.ui.fragmenttabs.BaseTabFragment;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.PositionListener;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshFeed;

import java.util.List;

public abstract class SwitchableFeedListView<E extends BaseEntity2,T extends PostCollection,K extends ListResponse<T>,Y extends SwitchableFeed<T,K>> extends SmartListView
{
	protected SwitchableFeedAdapter listAdapter;
	protected SwitchableFeedAdapter3 gridAdapter;
	protected Y feedController;
	protected E entity;
	/**
	 * True once the first visible position has passed 0; scrolling back to 0 while it is set
	 * reloads the entity.
	 */
	protected boolean hasScrolled;
	protected boolean listMode;
	private ScaleGestureDetector scaleDetector;	
	private float scale;			
	AbsListView.OnScrollListener userScrollListener;
	FeedTouchListener touchListener;
	/**
	 * True from a down or move event until up or cancel.
	 */
	boolean touchActive;
	/**
	 * Pixels the content moved between the last two onScroll calls; see the listener in
	 * setOnScrollListener.
	 */
	int scrollDelta;
	/**
	 * Flips on every call to switchLayout that actually changes mode.
	 */
	private boolean layoutToggled;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Receives a post id after each non-empty load made with a refresh callback.
	 */
	PositionListener pageListener;	
	private PendingScrollTarget scrollTarget;
	/**
	 * Clears both adapters' data and shows the private-feed info in both, on the UI thread because
	 * the callback may come from elsewhere.
	 */
	protected PrivateFeedCallback privateFeedCallback=new PrivateFeedCallback()
	{
		public final void onPrivateFeed() {
			((Activity)getContext()).runOnUiThread(new SafeRunnable()
			{
				@Override
				public final void safeRun() {
					clearCaches();
					listAdapter.showInfo(FeedState.PRIVATE_FEED);
					gridAdapter.showInfo(FeedState.PRIVATE_FEED);
					gridAdapter.notifyDataSetChanged();
					listAdapter.notifyDataSetChanged();
				}
			});
		}
	};	
	/**
	 * Calls loadMorePosts when the user nears the end of the list.
	 */
	final InfiniteScrollListener scrollHelper;
	/**
	 * Handed to the controller through setSwitcher so it can read "list" or "grid" from listMode
	 * at any time.
	 */
	public FeedLayoutProvider layoutProvider=new FeedLayoutProvider()
	{
		public final String getLayoutName() {
			return listMode ? "list" : "grid";
		}
	};
	private boolean privateFeed;
	/**
	 * Returns the header view. It is called from the base constructor before subclass field
	 * initializers run, so implementations must not rely on their own fields.
	 */
	protected abstract View configure();
	protected abstract void loadEntity(E entity, boolean fromRefresh, boolean feedReset);
	public abstract void onFeedReset();
	/**
	 * Called once for each adapter whenever initAdapters builds them; the default gives each
	 * adapter null.
	 */
	protected FeedScreen createItemFactory()
	{
		return null;
	}
	/**
	 * Read once in the constructor to set the starting mode.
	 */
	protected abstract boolean isDefaultListMode();
	/**
	 * Removes the post from the controller's shared item list and redraws both layouts; a null
	 * post is ignored.
	 */
	public final void removePost(PriberioPost post) {
		if (post != null) {
			feedController.getItems().remove(post);
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
	}
	protected final void clearCaches() {
		listAdapter.dataSource.getItems().clear();
		gridAdapter.dataSource.getItems().clear();		
	}

	public SwitchableFeedListView(Context ctx)
	{
		// configure is called below, and the scroll listeners are installed after it.
		super(ctx,true);
		scale=1;
		// Installs the tracking wrapper with no user listener until scrollHelper exists.
		setOnScrollListener(null);
		setScrollingCacheEnabled(false);
		setHeaderView(this.configure());
		
		scrollHelper = new InfiniteScrollListener(new LoadMoreListener() {
			@Override
			public final void onLoadMore() {
				loadMorePosts();
			}			
		},scrollListener);		
		// Goes through the override below, so scrollHelper becomes userScrollListener and receives
		// only the onScroll calls that the wrapper forwards.
		setOnScrollListener(scrollHelper);
		
		listMode = isDefaultListMode();
		scrollTarget=new PendingScrollTarget();
	}
	/**
	 * Called once for each adapter right after they are created, list adapter first.
	 */
	protected void onControllerAttached(SwitchableFeedAdapter2 controller)
	{
	}
	
	/**
	 * A null controller is logged and nothing is bound. Otherwise the first page is requested with
	 * a refresh callback, so pageListener and pull-to-refresh are updated when it arrives.
	 */
	public final void bindFeedWithListener(E entity,Y listOfFeedEntitiesController,PositionListener listener)
	{		
		if(listOfFeedEntitiesController==null)
		{
			ErrorLogger.logError("SwitchableFeed", "listOfFeedEntitiesController cannot be null");
		}
		else
		{			
			pageListener=listener;
			initAdapters(entity, listOfFeedEntitiesController);
			listOfFeedEntitiesController.loadMore(createLoadCallback(true));
		}
	}
	
	/**
	 * Binds without a page listener and loads through loadMorePosts, whose callback is not a
	 * refresh callback.
	 */
	public final void bindFeedAndRefresh(E entity,Y listOfFeedEntitiesController)
	{
		initAdapters(entity, listOfFeedEntitiesController);
		loadMorePosts();
	}

	/**
	 * Context must be a RootTabActivity. The controller and its switcher are replaced on every
	 * call, but the adapters are built only once, from the first controller.
	 */
	private void initAdapters(final E entity,final Y listOfFeedEntitiesController)
	{
		final RootTabActivity context = (RootTabActivity)getContext();		
		feedController = listOfFeedEntitiesController;	
		feedController.setSwitcher(layoutProvider);		
		if(listAdapter==null || gridAdapter==null)
		{			
			listAdapter=new SwitchableFeedAdapter(context,feedController, createItemFactory());
			gridAdapter=new SwitchableFeedAdapter3(context,(SwitchableFeed)feedController, createItemFactory());

			listAdapter.setFeedView(SwitchableFeedListView.this);
			gridAdapter.setFeedList(SwitchableFeedListView.this);
			
			onControllerAttached(listAdapter);
			onControllerAttached(gridAdapter);
			
			// Setting the adapter and loading the entity touch views, so they run on the UI
			// thread.
			context.runOnUiThread(new SafeRunnable()
			{
				@Override
				public final void safeRun() 
				{
					setAdapter(listMode ? listAdapter: gridAdapter);
					loadEntity(entity, false, true);
				}
			});
		}
	}
	
	/**
	 * Estimates the distance from a per-mode average item height instead of measuring items.
	 */
	@Override
	public final void scrollToTop()
	{		
		int amountToScroll=0;
		if(listMode)
			amountToScroll = getContext().getResources().getDimensionPixelSize(R.dimen.list_big_item_ave_item_height);
		else
			amountToScroll = getContext().getResources().getDimensionPixelSize(R.dimen.list_small_item_ave_item_height);
		
		
		// Near the top the duration grows with the distance: first position 4 scrolls 4 item
		// heights in 800 ms.
		if(getFirstVisiblePosition()<10){
			smoothScrollBy(-getFirstVisiblePosition() * amountToScroll, getFirstVisiblePosition()*200);
		}else{
			// Farther down it scrolls by the whole count's height, then 800 ms later stops the
			// fling and jumps to position 0.
			smoothScrollBy(-getCount() * amountToScroll, 3200);
			postDelayed(new Runnable()
			{
				@Override
				public void run() {
					smoothScrollBy(0, 0);
					setSelection(0);
				}
				
			}, 800);
		}
	}
		
	/**
	 * Does nothing when the mode is unchanged. targetIndex -1 and a null target mean the visible
	 * item is worked out from the current children.
	 */
	public final void switchLayout(boolean newListState,int targetIndex,TimedBounds target)
	{
		if(listMode!=newListState)
		{
			int topIndex = getFirstVisiblePosition();
			layoutToggled = !layoutToggled;
			
			ActivityThatCanHandleGalleryImageViews activity = 
					(ActivityThatCanHandleGalleryImageViews)getContext();
			if (activity != null){
				BaseTabFragment displayFragment =  activity.getGalleryHandler();
				if(displayFragment != null){
					displayFragment.releasePendingImages();
				}
			}
			
			if(newListState)
			{
				// index[0] is the child index of the first child whose top is not cut off,
				// skipping header children (id 111); index[1] is that index minus the headers
				// skipped.
				int[] index={0,0};
				int headerOffset=0;
				int cnt=getChildCount();
				for(int i=0;i<cnt;i++)
				{
					View v=getChildAt(i);
					if(v.getTop()>=0)
					{	
						if(v.getId()!=111)
						{
							index[0]=i;
							index[1]=i-headerOffset;
							break;
						}
						else
						{
							headerOffset++;
						}
					}
				}
				
				// A grid row holds two list items, and both lists start with the header: the row at
				// position p (row p - 1) becomes list position 2p - 1. For example, child 1 with
				// topIndex 3 gives 7. An explicit targetIndex is shifted by one, as in
				// applyPendingScroll.
				int globalIndex=targetIndex==-1 ? (index[0] + topIndex) * 2 - 1 : targetIndex + 1;

				// With no target given, the grid adapter reports the bounds of the chosen item so
				// the list adapter can animate from them.
				if(target==null)
					target= gridAdapter.getItemBounds(index[0], index[1]+topIndex);
				
				listAdapter.setPendingScroll(globalIndex, target);
				setAdapter(listAdapter);
				setSelection(globalIndex);
			}
			else
			{
				// Picks the list item whose thumbnail shows more; on failure the switch is
				// abandoned with listMode unchanged.
				int[] index=findMostVisiblePosition();
				if (index == null) return;
				// topIndex drops by one to remove the header from the position, except when the
				// header is child 0 at the very top, where index[1] already excludes it.
				if (topIndex == 0 && index[0] == 1 && index[1] == 0) {/*pass*/} else {topIndex--;}
				TimedBounds b=listAdapter.getItemBounds(index[0], index[1]+topIndex);
				
				// Data item n sits in grid row n/2 rounded down, left column when n is even:
				// topIndex 5 becomes 4, and with index {0,0} that is item 4, row 2, left, with
				// selection ceil(4/2) = 2.
				gridAdapter.setRowState((int) Math.floor((index[1] + topIndex)/2.0), b,(index[1]+topIndex)%2==0 ? true : false);
				setAdapter(gridAdapter);
				setSelection((int) Math.ceil((index[0]+topIndex)/2.0));
			}
			
			listMode = newListState;
		}
	}

	
	/**
	 * Returns {child index, child index without the header} of whichever of the first two items
	 * shows more thumbnail height, or null if any lookup throws. Single-thumbnail items are found
	 * by R.id.thumb; other items are measured by the left thumbnails of their two rows.
	 */
	private int[] findMostVisiblePosition() {
		try {
			int ret=0;
			 
			int[] loc={0,0};
			int[] loc2={0,0};
			int[] parentLoc = {0,0};
			getLocationInWindow(parentLoc);
			
			int firstChild = 0; 
			int firstVisiblePart; // visible height of the first item
			int nextVisiblePart; // visible height of the item after it
			
			View child = getChildAt(0);
			
			// A header child (id 111) is skipped, so ret and firstChild start at 1.
			if (child.getId()==111) {
				child = getChildAt(1);
				ret = 1;
				firstChild = 1;
			} 
			
			ImageView im = child==null? null : (ImageView)child.findViewById(R.id.thumb);
			if (im!=null) //single thumbnail on item view
			{
				im.getLocationInWindow(loc);
				// The first item counts only when its top is above the list top and its bottom is
				// inside the list; otherwise the function returns {ret, 0}.
				if (loc[1] < parentLoc[1] && loc[1]+im.getHeight()-parentLoc[1] < getHeight()) {
					firstVisiblePart=loc[1]+im.getHeight() - parentLoc[1];
				} else {
					return new int[]{ret,0};
				}
				
				child = getChildAt(ret+1);
				im = child==null? null : (ImageView)child.findViewById(R.id.thumb);
				if (im != null)  {
					im.getLocationInWindow(loc);
					// The next item counts at full height if its bottom fits in the list, else
					// only the part from its top to the list bottom.
					nextVisiblePart = loc[1]+im.getHeight() < parentLoc[1]+getHeight() ? im.getHeight() : parentLoc[1]+getHeight()-loc[1];
				} else {
					ImageView im1 = (ImageView)child.findViewById(R.id.first_row).findViewById(R.id.thumb_left);
					im1.getLocationInWindow(loc);
					ImageView im2 = (ImageView)child.findViewById(R.id.second_row).findViewById(R.id.thumb_left);
					im2.getLocationInWindow(loc2);
					
					nextVisiblePart = loc[1]+im1.getHeight()+im2.getHeight() < parentLoc[1]+getHeight() ? im1.getHeight()+im2.getHeight() : parentLoc[1]+getHeight()-loc[1];
				}
				
			} else {
				ImageView im1 = (ImageView)child.findViewById(R.id.first_row).findViewById(R.id.thumb_left);
				im1.getLocationInWindow(loc);
				ImageView im2 = (ImageView)child.findViewById(R.id.second_row).findViewById(R.id.thumb_left);
				im2.getLocationInWindow(loc2);
				
				if (loc[1] < parentLoc[1] && loc[1]+im1.getHeight()+im2.getHeight()-parentLoc[1] < getHeight()) {
					firstVisiblePart=loc[1]+im1.getHeight()+im2.getHeight() - parentLoc[1];
				} else {
					return new int[]{ret,0};
				}
				
				child = getChildAt(ret+1);
				im = child==null? null : (ImageView)child.findViewById(R.id.thumb);
				if (im != null)  {
					im.getLocationInWindow(loc);
					nextVisiblePart = loc[1]+im.getHeight() < parentLoc[1]+getHeight() ? im.getHeight() : parentLoc[1]+getHeight()-loc[1];
				} else {
					ImageView im3 = (ImageView)child.findViewById(R.id.first_row).findViewById(R.id.thumb_left);
					im3.getLocationInWindow(loc);
					ImageView im4 = (ImageView)child.findViewById(R.id.second_row).findViewById(R.id.thumb_left);
					im4.getLocationInWindow(loc2);
					
					nextVisiblePart = loc[1]+im3.getHeight()+im4.getHeight() < parentLoc[1]+getHeight() ? im3.getHeight()+im4.getHeight() : parentLoc[1]+getHeight()-loc[1];
				}
				
			}
			
			// move on to the next item when more of it is visible
			if (firstVisiblePart < nextVisiblePart) {
				ret++;
			}
			
			return new int[]{ret,firstChild==1?ret-1:ret};
		
		} catch (Exception e) {
			ErrorLogger.logError("SwitchableFeed", "Failed to find most visible thumbnail position : ", e);
			return null;
		}
		
	}
	
	public final void reloadFeed()
	{
		// Reuses the stored entity; a null one is passed on to loadEntity unchanged.
		notifyEntityChanged(entity);
	}
	/**
	 * On the UI thread, reloads the entity without the refresh or reset flags, then redraws
	 * whichever adapters exist.
	 */
	public final void notifyEntityChanged(final E entity)
	{
		((Activity)getContext()).runOnUiThread(new SafeRunnable()
		{
			@Override
			public final void safeRun()
			{
				loadEntity(entity, false, false);
				if(listAdapter!=null)
					listAdapter.notifyDataSetChanged();
				if(gridAdapter!=null)
					gridAdapter.notifyDataSetChanged();
			}
		});
	}
	public void onPrepare()
	{
		
	}
	/**
	 * Stores the entity and, when load is true, loads it with both the refresh and reset flags.
	 */
	public final void setEntity(E entity,boolean load)
	{
		this.entity=entity;
		if(load)
		{
			loadEntity(entity, true, true);
		}
	}
	public final void refreshEntity(E entity)
	{
		setEntity(entity, false);
	}
	/**
	 * loadEntity runs even when no controller is bound.
	 */
	public void refreshFeed(boolean isRefresh)
	{		
		
		if(feedController!=null)
		{
			feedController.load(createLoadCallback(true),isRefresh);
		}
		loadEntity(entity, false,false);
	}
	/**
	 * Named for infinite scroll but calls the controller's refresh with a non-refresh callback.
	 */
	private void loadMorePosts()
	{
		if(feedController!=null)
		{
			feedController.refresh(createLoadCallback(false));
		}
	}
	/**
	 * refresh decides whether a result notifies pageListener, sets empty-feed info, ends
	 * pull-to-refresh and re-enables scrollHelper.
	 */
	protected final Callback<K> createLoadCallback(final boolean refresh)
	{
		return new Callback()
		{

			@SuppressWarnings("unchecked")
			@Override
			public final void onDone(ParsedResponse response) {	final K listResponse = (K)response;		
				postToUiThread(new SafeRunnable(){@Override	public final void safeRun()
				{ 
					try
					{ 
						// Any items: the page listener runs and both info views are hidden. No
						// items but a PostListResponse with a cursor: the feed is treated as
						// private.
						if(listResponse != null && listResponse.getItems() != null && !listResponse.getItems().isEmpty())
						{
							if(pageListener!=null && refresh)
							{
								List<? extends PostCollection> loadedPosts = listResponse.getItems();
								if(!loadedPosts.isEmpty())
								{
									// With several items the larger id of the first and last is
									// sent, whatever the order: ids 40 and 12 send 40.
									if (loadedPosts.size() == 1){
										pageListener.onPositionChanged(loadedPosts.get(0).getId());
									}
									else
										pageListener.onPositionChanged(
												Math.max(
													loadedPosts.get(loadedPosts.size() - 1).getId(),
													loadedPosts.get(0).getId()
												)
											);
								}
							}
							
							listAdapter.getInfoView().setVisibility(View.GONE);
							gridAdapter.getInfoView().setVisibility(View.GONE);
							
						}			
						else if(listResponse != null && (listResponse instanceof PostListResponse)&& ((PostListResponse)listResponse).getCursor() != null)
						{
							listAdapter.showInfo(FeedState.PRIVATE_FEED);
							gridAdapter.showInfo(FeedState.PRIVATE_FEED);
							
						}
						else if(refresh){
							if(listAdapter.getInfoView().getState() != FeedState.GENERATING_YOUR_FEED){
								if(listResponse == null){
									listAdapter.showInfo(FeedState.TRY_AGAIN);
									gridAdapter.showInfo(FeedState.TRY_AGAIN);
								}
								else{	
									listAdapter.showInfo(FeedState.NO_ITEMS);
									gridAdapter.showInfo(FeedState.NO_ITEMS);
								}
							}else{
								listAdapter.getInfoView().setVisibility(View.VISIBLE);
								gridAdapter.getInfoView().setVisibility(View.VISIBLE);
							}
						}
						
						listAdapter.notifyDataSetChanged();
						gridAdapter.notifyDataSetChanged();
						
						if (refresh)
						{
							// Before Honeycomb the parent MainTabActivity's tabs are invalidated.
							// The parent view must be a PullToRefreshFeed or the cast throws.
							if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.HONEYCOMB){
								Context ctx = getContext();
								if (ctx instanceof Activity) {
									Activity a = ((Activity)ctx).getParent();
									if ( a instanceof MainTabActivity) {
										((MainTabActivity)a).invalidateTabs();
									}
								}							
							}
							((PullToRefreshFeed)getParent()).onRefreshComplete();
							scrollHelper.enable();
						}
						
						// When the helper reports no more pages, both adapters are told to stop
						// asking for items.
						if(!InfiniteScrollListener.updateFromResponse(listResponse, scrollHelper))
						{
							listAdapter.onNoMoreItems();
							gridAdapter.onNoMoreItems();
						}
					}
					catch(Exception e)
					{
					}
				}
				});
			}
		};
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		if(scaleDetector!=null)
			scaleDetector.onTouchEvent(ev);				
		
		// Only touchActive changes here; every event still goes to the list view.
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchActive=true;
				break;
			case MotionEvent.ACTION_MOVE:
				touchActive=true;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchActive=false;
				break;
			case MotionEvent.ACTION_UP:
				touchActive=false;
				break;
				
		}		
		return super.onTouchEvent(ev);
	}
	/**
	 * Hook called with false on each scroll where the first child is not the header.
	 */
	public void onUserScroll(boolean userScroll)
	{
		
	}
	/**
	 * Wraps the given listener: onScroll is forwarded to it after scrollDelta is updated, and only
	 * when a first child exists; onScrollStateChanged is not forwarded.
	 */
	@Override
	public void setOnScrollListener(final AbsListView.OnScrollListener listener)
	{
		userScrollListener=listener;
		super.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int last;
			private int lastT;
			private int lastB;
			@Override
			public final void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				
			}
			@Override
			public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				if(getChildAt(0) != null){
					int top = getChildAt(0).getTop();
					int bottom = getChildAt(0).getBottom();
					
					// A new first item going down measures from the old first child's bottom, e.g.
					// lastB 10 and top -15 give 25; going up it measures to the new child's
					// bottom, e.g. lastT 0 and bottom 30 give -30.
					if(firstVisibleItem!=last)
					{
						
						if(firstVisibleItem>last)
							scrollDelta=lastB-top;
						else
							scrollDelta=lastT-bottom;
					}
					else
					{
						// Same first item: top moving from -20 to -50 gives 30.
						scrollDelta=lastT-top;
					}
					last=firstVisibleItem;
					lastT=top;
					lastB=bottom;
					
					if(userScrollListener!=null)
						userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);		
					
					boolean isHeader = getChildAt(0).getTag() != null && getChildAt(0).getTag().getClass()==String.class && TextUtils.equals("header_tag", (String)getChildAt(0).getTag());
					if (!isHeader) onUserScroll(false);
					// Reloads the entity once each time the list returns to position 0, since
					// hasScrolled is cleared in the same call.
					if (firstVisibleItem == 0 && hasScrolled) {
						loadEntity(entity,false,false);
					}
					if (firstVisibleItem > 0) {
						hasScrolled=true;
					} else {
						hasScrolled=false;
					}					
				}
			
			}
		});
	}
	
	public final boolean isListMode()
	{
		return listMode;
	}
	/**
	 * Sets the flag only; the adapter is not swapped.
	 */
	public final void enableListMode()
	{
		listMode=true;
	}
	/**
	 * The context must be an Activity.
	 */
	protected final void postToUiThread(final SafeRunnable runnable) 
	{
		((Activity)getContext()).runOnUiThread(runnable);
	}
	/**
	 * Only the list adapter is reset.
	 */
	public final void refreshListAdapter()
	{
		if(listAdapter!=null)
			listAdapter.resetFeed();
	}
	public void notifyAdaptersChanged()
	{
			if(gridAdapter!=null)
				gridAdapter.notifyDataSetChanged();
			if(listAdapter!=null)
				listAdapter.notifyDataSetChanged();
	}
	/**
	 * The stored position has no header offset, so one is added; position is reset to -1 so the
	 * scroll runs once, while target is kept.
	 */
	public final void applyPendingScroll()
	{
		if(scrollTarget.position!=-1)
		{
			listAdapter.setPendingScroll(scrollTarget.position+1,scrollTarget.target);
			setSelection(scrollTarget.position+1);
			scrollTarget.position=-1;
		}
	}
	/**
	 * Returns the live object; callers set position and target here, then call applyPendingScroll.
	 */
	public final PendingScrollTarget getScrollTarget()
	{
		return scrollTarget;
	}
	
	public final boolean isLayoutToggled()
	{
		return layoutToggled;
	}
	/**
	 * One-way flag; this class only reports it through isPrivateFeed.
	 */
	public final void markPrivateFeed()
	{
		privateFeed = true;
	}
	public final boolean isPrivateFeed()
	{
		return privateFeed ;
	}
}
