package com.priberio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Place;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.ThumbsImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of places. While fewer than maxNumberOfPlaces places are loaded, it adds one
 * extra row after the last place: the 'load more' view.
 */
public class ListOfPlacesAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private List<Place> listOfPlaces;
    protected Activity activity;
    protected ImageLoader imageLoader;
    private int maxNumberOfPlaces;
    
    /**
     * Starts at 1. setListOfPlaces adds 1 to it for each next page and resets it to 1 on a first
     * load.
     */
    private int currentPage = 1;
    private View loadMoreView;
    private Runnable getNewPageRunnable;
                
    /*
     * Constructor
     */
    public ListOfPlacesAdapter(Activity a, List<Place> listOfPlaces, int maxNumberOfMedia)
    {
        maxNumberOfPlaces = maxNumberOfMedia;
        activity = a;
        this.listOfPlaces = listOfPlaces;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ThumbsImageLoader(a.getApplicationContext(), R.id.place_thumb);  
    }

    /**
     * Appends to the current list, creating it first if it is null. It does not call
     * notifyDataSetChanged.
     */
    public void addPlaces (List<Place> newPlacesList)
    {
    	if (listOfPlaces == null)
    	{
    		listOfPlaces = new ArrayList<Place>();
    	}
    	listOfPlaces.addAll(newPlacesList);
    }
    
    /*
     * Release memory and become unusable.
     */
    public void recycle()
    {
        imageLoader.recycle();
        activity = null;
        listOfPlaces = null;
        inflater = null;
        loadMoreView = null;
        getNewPageRunnable = null;
    }
        
    @Override
    public int getCount() 
    {
    	// A null list (also after recycle) gives 0 rows. Example: 20 places with a maximum of 50
    	// give 21 rows; 50 places give 50 rows and no 'load more' row.
    	return listOfPlaces == null ? 0 : listOfPlaces.size() + (hasMorePages() ? 1 : 0);
    }

    private boolean hasMorePages() {
    	
		// Needs a non-null list, so it is only called after getCount's null check.
		return (listOfPlaces.size() < maxNumberOfPlaces);
	}

	@Override
    public Object getItem(int position) 
	{ 
		return position;
	}

    @Override
    public long getItemId(int position)
    { 
    	return position;
	}
    
    /**
     * Class used to cache ListItem views.
     * 
     *
     */
    public static class ViewHolder 
    {
        /**
         * Wrapper for the place icon. Used for displaying the icon itself or the progress bar (if the icon is loading). 
         */
        public View placeIconWrapper;
        public ImageView placeIcon;
        public TextView postsNumber;
        public TextView placeName;
    }
    
    /**
     * Returns the view that will be shown as a list item at a given position. The item after the last place is the _load more_ view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        View vi = convertView;
        
        ViewHolder holder;
        
        // Position size() can only be the extra row, which getCount adds only while hasMorePages
        // is true.
        if (position == listOfPlaces.size())
        {
        	// A single 'load more' view is inflated once and reused for every pass.
        	if (loadMoreView == null)
			{
				loadMoreView = inflater.inflate(R.layout.load_more_view, null);
				
				setLoadMoreLoadingState(false);
				
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The next page is fetched on a new background thread. getNewPageRunnable
						// must already be set through setGetNewPageRunnable.
						Thread thread = new Thread(getNewPageRunnable);
						thread.start();
						
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setLoadMoreLoadingState(true);
								
							}
						});
					}
				});
			}
			
			vi = loadMoreView;
        }
        
        else
        {
        
	        // The 'load more' view carries no ViewHolder tag, so it cannot be rebound as a place
	        // row and a fresh row is inflated.
	        if(convertView == null  || convertView == loadMoreView)
	        {
	            vi = inflater.inflate(R.layout.place_item, null);
	            holder = new ViewHolder();
	            
	            holder.placeIconWrapper = vi.findViewById(R.id.place_thumb_wrapper);
	            holder.placeIcon = (ImageView)vi.findViewById(R.id.place_thumb);
	            holder.postsNumber = (TextView)vi.findViewById(R.id.posts_number);
	            holder.placeName = (TextView)vi.findViewById(R.id.place_name);
	            
	            vi.setTag(holder);
	        }
	        
	        else
	        {
	            holder=(ViewHolder)vi.getTag();
	            // Hides the recycled row's old icon so the previous place's image does not show
	            // while the new one loads.
	            holder.placeIcon.setVisibility(View.INVISIBLE);
	        }
	        
	        holder.placeName.setText(listOfPlaces.get(position).getName());
	        holder.postsNumber.setText(listOfPlaces.get(position).getStringPostsNum() + " " + activity.getResources().getString(R.string.place_posts_number_end_text));
	        
	        String iconURL = listOfPlaces.get(position).getIconUrl();
	        // The wrapper gets the URL it should show before displayImage starts loading.
	        holder.placeIconWrapper.setTag(iconURL);
	        imageLoader.displayImage(iconURL, holder.placeIconWrapper);
	        
	        vi.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	// Reads the place at click time, using the position captured when the row was
	            	// bound.
	            	ScreenStack.getInstance().showNewScreen(activity, ScreenStack.SCREEN_PLACE, listOfPlaces.get(position).getID());
	            }
	        });
        }
        
        
        return vi;
    }

    /**
     * Set the places list that will be shown in the list. This method is also responsible for updating the 'Load more' view.
     * 
     * @param listOfPlaces the places list to be shown.
     */
    public void setListOfPlaces(List<Place> listOfPlaces)
    {
    	setListOfPlaces(listOfPlaces, true);
    }
        
    /**
     * Set the places list that will be shown in the list. This method is also responsible for updating the 'Load more' view.
     * 
     * @param listOfPlaces the places list to be shown.
     * @param isNextPageOfMediasLoaded flag, which states whether we're loading the places list for the first time or loading the next page of places.
     */        
    public void setListOfPlaces(List<Place> listOfPlaces, boolean isNextPageOfMediasLoaded) 
    {
		// Replaces the whole list. true counts as the next page, false as a first load.
		this.listOfPlaces = listOfPlaces;
		
        if (isNextPageOfMediasLoaded)
        {
        	currentPage ++;
        }
        
        else
        {
        	currentPage = 1;
        }
		
		final boolean finalIsNextPageOfMediasLoaded = isNextPageOfMediasLoaded;
		
		// Posted to the UI thread so this method can be called from the background page-loading
		// thread.
		activity.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				notifyDataSetChanged();
				
				if (finalIsNextPageOfMediasLoaded)
				{
					// Only a next-page load puts the 'load more' view back into its clickable
					// state.
					setLoadMoreLoadingState(false);
				}
			}
		});
	}
    
    public int getCurrentPageNumber()
    {
    	return currentPage;
    }
    
    public void setGetNewPageRunnable (Runnable getNewPageRunnable)
	{
		this.getNewPageRunnable = getNewPageRunnable;
	}

    /**
     * true disables the 'load more' view and shows the loading text; false does the reverse.
     * loadMoreView must already be inflated.
     */
    private void setLoadMoreLoadingState (boolean shouldBeDisabled)
	{
    	loadMoreView.setEnabled(!shouldBeDisabled);
    	TextView loadMoreText = (TextView) loadMoreView.findViewById(R.id.load_more_text);
    	loadMoreText.setText(shouldBeDisabled ? R.string.load_more_loading_state : R.string.load_more_not_loading_state);
	}
}
