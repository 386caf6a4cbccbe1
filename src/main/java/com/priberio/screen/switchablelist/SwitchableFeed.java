/*
 * Hosts a list and a grid from one inflated layout, keeps both hidden until an adapter is set,
 * then shows only the view that got the latest adapter. The grid path also attaches a scroll
 * listener that asks the media adapter for its next page as the user nears the end. That listener
 * advances the adapter's page counter once the item count grows. The selection setters pass
 * straight through to the matching inner view.
 */
package com.priberio.screen.switchablelist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.priberio.R;
import com.priberio.adapter.HasMediaListAdapter;

public class SwitchableFeed extends FrameLayout {
	private ListView listView;
	private GridView gridView;
	
	public SwitchableFeed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initInnerControls(context);
	}
	
	public SwitchableFeed(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInnerControls(context);
	}
	
	public SwitchableFeed(Context context) {
		super(context);
		initInnerControls(context);
	}
	
	private void initInnerControls(Context context) {
		// The context must be an Activity, or this cast throws; the view is inflated without a
		// parent and then added as this frame's only child.
		View removeFromParent = ((Activity)context).getLayoutInflater().inflate(R.layout.switchable_list, null);
		
		addView(removeFromParent);
		
		listView = (ListView)findViewById(R.id.listview);
		gridView = (GridView)findViewById(R.id.gridview);
		
		// Neither view shows until one of the adapter setters runs.
		listView.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
	}
	
	public void setListViewAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
	}
	
	public void setGridViewAdapter(HasMediaListAdapter mediaListAdapter) {
		gridView.setAdapter(mediaListAdapter);
		
		// Each call attaches a fresh listener, so paging state restarts from the new adapter's
		// current media count.
		gridView.setOnScrollListener(new EndlessScrollListener(mediaListAdapter));
		
		listView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}
	
	public void setListViewSelection(int position) {
		listView.setSelection(position);
	}
	
	public void setGridViewSelection(int position) {
		gridView.setSelection(position);
	}
	
	private class EndlessScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Distance in items from the end at which the next page is requested.
		 */
		private int visibleThreshold = 6;
		/**
		 * Item count seen when the last page finished loading; a larger total means the requested
		 * page has arrived.
		 */
		private int previousTotal = 0;
		private boolean loading = false;
		
		private HasMediaListAdapter mediaListAdapter;
		
		public EndlessScrollListener(HasMediaListAdapter mediaListAdapter) {
			this.mediaListAdapter = mediaListAdapter;
			
			// Seeding with the items already loaded keeps the first page from counting as a newly
			// arrived page.
			if (mediaListAdapter != null && mediaListAdapter.getListOfMedia() != null)
				previousTotal = mediaListAdapter.getListOfMedia().size();
		}
		
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        if (loading) {  // check if we have finished loading the next page
	            // For example, with previousTotal 20 and a total of 40 after loading, loading
	            // clears and previousTotal becomes 40.
	            if (totalItemCount > previousTotal) {
	                // now the list has been loaded, so we update that we're not loading at the moment anymore
	                loading = false;
	
	                // new page has been loaded, so increase the page counter
	                previousTotal = totalItemCount;
	                // The page number goes up only after new items show up, not when the request
	                // is made.
	                mediaListAdapter.setCurrentPage(mediaListAdapter.getCurrentPage() + 1);
	            }
	        }
	        // Requests stop once the adapter's total media count is reached; for example, total
	        // 20, visible 8 and first 7 gives 12 <= 13, so a load starts.
	        if (!loading && totalItemCount < mediaListAdapter.getTotalMediasCount()
	        		&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
	            // we need to load the next page...
	        	mediaListAdapter.loadNextPage();
	            loading = true;
	        }
	    }
		
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }
	}
}
