/*
 * Shows users in a watchers screen, each row with a thumbnail, name, post count and follower
 * count; tapping a row opens that user's screen through ScreenStack. A trailing 'load more' row is
 * shown while fewer users are loaded than the known total. Tapping it starts a worker thread that
 * calls the subclass's getNextPage(int) for page currentPage + 1, then posts the outcome through
 * the inherited handler. The posted runnables check for null fields, so results that arrive after
 * recycle are dropped.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.data.User;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;

import java.util.List;

/**
 * Adapter class for lists of users shown in the watchers screens.
 *  
 *
 */
public abstract class ListOfUsersAdapterWatchersScreen extends RecycableAdapter
{
	/**
	 * The fields are private, but the enclosing adapter can still reach them because this is a
	 * nested class.
	 */
	public static class ViewHolder 
	    {
	        /**
	         * Wrapper for the user thumbnail. Used for displaying the thumbnail itself or the progress bar (if the thumbnail is loading). 
	         */
	        private View imageWrapper;
	        
	        private TextView userName;

	        private TextView numPosts;

	        private TextView numViewers;
	    }
    
    private List<User> listOfUsers;
    public ImageLoader imageLoader;
    
    private int currentPage = 1;
    private View loadMoreView;
    
   
    private List<User> nextPageOfUsers;
    
    private int maxNumberOfUsers;
    
    /**
     * Kept for subclasses, which use it when building their page requests.
     */
    protected long userId;
    
    /*
     * Constructor
     */
    public ListOfUsersAdapterWatchersScreen(Activity a, long userId, List<User> listOfUsers, int maxNumberOfUsers)
    {
    	super(a);
        this.listOfUsers = listOfUsers;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new UserThumbsImageLoader(a.getApplicationContext(), R.id.user_thumb);
        
        this.maxNumberOfUsers = maxNumberOfUsers;
        
        this.userId = userId;
    }

    @Override
    public int getCount() 
    {
    	// With 30 users loaded and a total of 50, this gives 31 (the extra one is the 'load more'
    	// row); after recycle it gives 0.
    	return listOfUsers == null ? 0 : listOfUsers.size() + (hasMorePages() ? 1 : 0);
    }
    
    
    private boolean hasMorePages() 
    {
    	return (listOfUsers.size() < maxNumberOfUsers);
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
     * Returns the view that will be shown as a list item at a given position. The item after the last user is the _load more_ view,
     * which requests the next page of users when clicked.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi = convertView;
        
        ViewHolder holder = null;
        
        // Rendering the 'load more' item after the last user.
        if (position == listOfUsers.size())
        {
			// Created once and reused; the row's state changes only through
			// setLoadMoreLoadingState.
			if (loadMoreView == null)
			{
				loadMoreView = inflater.inflate(R.layout.load_more_view, null);
				
				setLoadMoreLoadingState(false);
				
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getNextPage();
						
						// Click listeners run on the UI thread, so the row can be disabled
						// directly here.
						setLoadMoreLoadingState(true);								
					}
				});
			}
			
			vi = loadMoreView;
        }
        
        // Rendering a user item.
        else
        {
        
	    	final User user = listOfUsers.get(position);
	        // The 'load more' view has no ViewHolder tag, so when it is handed back for reuse a
	        // new user row is inflated instead.
	        if(convertView == null  || convertView == loadMoreView)
	        {
	        	vi = inflater.inflate(R.layout.watchers_users_item, null);
	            holder = new ViewHolder();
	            
	            holder.imageWrapper = vi.findViewById(R.id.user_thumb_wrapper);
	            holder.userName = (TextView)vi.findViewById(R.id.user_name);
	            holder.numPosts = (TextView)vi.findViewById(R.id.num_posts);
	            holder.numViewers = (TextView)vi.findViewById(R.id.num_viewers);
	            
	            
	            vi.setTag(holder);
	        }
	        
	        else
	        {
	            holder=(ViewHolder)vi.getTag();
	            
	        }
	        
	        holder.imageWrapper.setTag(APIConstants.getUserThumbURL(user.getID()));
	        // Hiding first keeps a reused row from showing the previous user's thumbnail.
	        hideThumb(holder.imageWrapper);
	        imageLoader.displayImage(APIConstants.getUserThumbURL(user.getID()), holder.imageWrapper);
	        
	        holder.userName.setText(user.getUsername());
	        holder.numPosts.setText(user.getStringPostsNum());
	        holder.numViewers.setText(user.getStringFollowersNum());
	        
	        
	        vi.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	// Opens the screen for the user captured by this row's listener.
	            	ScreenStack.getInstance().showNewScreen(activity, ScreenStack.SCREEN_USER, user.getID());
	            }
	        });
        }
        
        
        return vi;
    }     

	/**
     *  Releasing loaded pictures data from memory and dropping references.
     */          
    @Override
    public void recycle()
    {
        // The adapter's own references are dropped before the parent's recycle runs; posted
        // runnables that run later find null fields and stop.
        imageLoader.recycle();
        listOfUsers = null;
        loadMoreView = null;
        
        super.recycle();
    }
    
    /**
     * Called on the worker thread with the page to fetch. A NetworkException re-enables the 'load
     * more' row, and a null or empty result adds nothing.
     */
    abstract List<User> getNextPage (int pageNum) throws NetworkException;
            
    private void getNextPage ()
    {
    	new Thread ()
    	{
    		@Override
			public void run() 
    		{
    			try 
    			{
    				// For example, with currentPage at 2 this asks for page 3, and currentPage
    				// becomes 3 only if that page is added.
    				nextPageOfUsers = getNextPage(currentPage + 1);
				}
    			
    			catch (NetworkException e) 
    			{
    				handler.post(new Runnable() 
    				{
						@Override
						public void run() 
						{
							// After recycle, loadMoreView is null, so nothing is updated.
							if (loadMoreView != null)
							{
								setLoadMoreLoadingState(false);
							}
						}
					});
				    					
				}
    			
    			// If the request returns nothing, the 'load more' view stays in its
    			// loading state; a network failure re-enables it.
    			if (nextPageOfUsers != null && !nextPageOfUsers.isEmpty())
    			{
    				handler.post(new Runnable() 
    				{
						
						@Override
						public void run() 
						{
							// After recycle there is no list to add to, so the page is dropped.
							if (listOfUsers == null)
							{
								return;
							}
							listOfUsers.addAll(nextPageOfUsers);
							notifyDataSetChanged();
							setLoadMoreLoadingState(false);
							nextPageOfUsers = null;
							currentPage ++;
							
						}
					});
    				
    			}
    			
    		}
    	}.start();
    }
    
    /**
     * Makes the thumbnail image invisible.
     * 
     * @param imageWrapper - the thumbnail wrapper, containing the thumbnail ImageView.
     */
    private void hideThumb(View imageWrapper) 
    {
    	ImageView thumb = (ImageView)imageWrapper.findViewById(R.id.user_thumb);
    	thumb.setVisibility(View.INVISIBLE);
	}
    
    private void setLoadMoreLoadingState (boolean shouldBeDisabled)
	{
    	loadMoreView.setEnabled(!shouldBeDisabled);
    	TextView loadMoreText = (TextView) loadMoreView.findViewById(R.id.load_more_text);
    	loadMoreText.setText(shouldBeDisabled ? R.string.load_more_loading_state : R.string.load_more_not_loading_state);
	}
}
