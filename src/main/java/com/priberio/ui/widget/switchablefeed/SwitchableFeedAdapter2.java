package com.priberio.ui.widget.switchablefeed;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.priberio.base.PostCollection;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.listviewadapters.ActivityAdapter;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;

import java.util.List;

/***
 * 
 * Adapter for listview/gridview of PostCollections.
 * 
 * 
 */
public abstract class SwitchableFeedAdapter2 extends ActivityAdapter {
	
	/** The data source representing the feed. */
	protected SwitchableFeed<PostCollection, ListResponse<PostCollection>> dataSource;
	/** The infoView shown when the feed is missing information or data**/ 
	protected InformationView infoView;
	
	protected List<PostCollection> items;
	protected int rowCount;
	protected int columnCount;
	
	protected boolean showsEmptyView;
	protected ListView listView;
	protected RootTabActivity tabActivity;
	protected boolean loadingMore;
	protected TimedBounds adapterCallback;
	
	public SwitchableFeedAdapter2(Activity activity,
			SwitchableFeed<PostCollection, ListResponse<PostCollection>> dataSource) {
		
		super(activity);
		
		this.dataSource = dataSource;
		
		infoView = new InformationView(activity); 
		
		// Needs getItems() to be non-null whenever a data source is given.
		if (dataSource != null && !dataSource.getItems().isEmpty()) {
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// read item array
		items = dataSource == null ? null : dataSource.getItemsCopy();
		super.notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		int rc = countItems(items);
		// Never returns 0. With no real items, one row remains for the information view.
		return rc==0? 1 : rc;
	}
	
	/**
	 * Returns the number of real items in the adapter.
	 *
	 * @return 0 if there are no items to show.
	 */
	protected abstract int countItems(List<PostCollection> items);

	public final void showInfo(FeedState state) {

		if(countItems(items) > 0) {
			//there are some items, don't show infoView
			infoView.setVisibility(View.GONE);
		}
		// The state is set whether or not the view was hidden.
		infoView.setState(state);
	}
	
	/**
	 * The feed has no further pages: the loading row is dropped.
	 */
	public final void onNoMoreItems() {
		dataSource.resetHasMore();
		notifyDataSetChanged();
	}

	public final InformationView getInfoView() {
		return infoView;
	}
}
