/*
 * Shows a list of users in which each row can be ticked or unticked, and keeps the ticked user IDs
 * in a set that callers read through getSelectedUsers. While fewer users are loaded than the known
 * total, one extra 'load more' row follows the last user. Tapping it starts a worker thread that
 * asks GetFollowers for page currentPage + 1 of the signed-in user's followers. A non-empty result
 * is added to the list on the UI thread, the page counter goes up and the row is enabled again.
 * recycle sets the list to null, after which getCount returns 0.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.User;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetFollowers;
import com.priberio.userdetails.UserDetails;

import java.util.List;
import java.util.TreeSet;

public class ListOfUsersAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private List<User> listOfUsers;
    private Activity activity;
    public ImageLoader imageLoader;
    
    /**
     * Starts at 1 and goes up only after a non-empty page has been added.
     */
    private int currentPage = 1;
    private View loadMoreView;
    
    /**
     * Selection is kept by user ID here, not in the check boxes, so it survives row views being
     * reused for other users; adding an ID that is already present changes nothing.
     */
    private TreeSet<Long> chosenUsersIds;
    
    /**
     * Written by the worker thread and read by the runnable it posts to the UI thread.
     */
    private List<User> nextPageOfUsers;
    
    /**
     * The known total; while fewer users are loaded, the 'load more' row is shown.
     */
    private int maxNumberOfUsers;
    
    /*
     * Constructor
     */
    public ListOfUsersAdapter(Activity a, List<User> listOfUsers, int maxNumberOfUsers)
    {
        activity = a;
        this.listOfUsers = listOfUsers;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new UserThumbsImageLoader(a.getApplicationContext(), R.id.user_thumb);
        
        chosenUsersIds = new TreeSet<Long>();
        
        this.maxNumberOfUsers = maxNumberOfUsers;
    }

    @Override
    public int getCount() 
    {
    	// With 20 users loaded and a total of 45, this gives 21 (the last one is the 'load more'
    	// row); with 45 loaded it gives 45.
    	return listOfUsers == null ? 0 : listOfUsers.size() + (hasMorePages() ? 1 : 0);
    }
    
    
    private boolean hasMorePages() 
    {
    	return (listOfUsers.size() < maxNumberOfUsers);
	}
 
    
    public TreeSet<Long> getSelectedUsers ()
    {
    	// This is the adapter's own set, so the caller sees ticks and unticks made after the call.
    	return chosenUsersIds;
    }
    
    @Override
    public Object getItem(int position) 
	{ 
		// Returns the position itself, not the User.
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
         * Wrapper for the user thumbnail. Used for displaying the thumbnail itself or the progress bar (if the thumbnail is loading). 
         */
        public View imageWrapper;
        public TextView name;
        public CheckBox watchButton;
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
			// The 'load more' view is inflated once and then reused for every later call, together
			// with its click listener.
			if (loadMoreView == null)
			{
				loadMoreView = inflater.inflate(R.layout.load_more_view, null);
				
				setLoadMoreLoadingState(false);
				
				loadMoreView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getNextPage();
						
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
        
        // Rendering a user item.
        else
        {
        
	    	User user = listOfUsers.get(position);
	        // A reused view may be the 'load more' view, which has no ViewHolder tag, so a fresh
	        // user row is inflated in that case.
	        if(convertView == null  || convertView == loadMoreView)
	        {
	        	vi = inflater.inflate(R.layout.show_to_user_item, null);
	            holder = new ViewHolder();
	            
	            holder.imageWrapper = vi.findViewById(R.id.user_thumb_wrapper);
	            holder.name = (TextView)vi.findViewById(R.id.user_name);
	            holder.watchButton = (CheckBox)vi.findViewById(R.id.watch_button);
	            
	            
	            vi.setTag(holder);
	        }
	        
	        else
	        {
	            holder=(ViewHolder)vi.getTag();
	            
	        }
	        
	        holder.imageWrapper.setTag(APIConstants.getUserThumbURL(user.getID()));
	        // The thumbnail is hidden before loading so a reused row does not keep showing the
	        // previous user's picture.
	        hideThumb(holder.imageWrapper);
	        imageLoader.displayImage(APIConstants.getUserThumbURL(user.getID()), holder.imageWrapper);
	        
	        holder.name.setText(user.getUsername());
	        
	        final ViewHolder clickHolder = holder;
	        
	        // The tick drawable comes from the selection set, so a reused row shows the right
	        // state for its new user.
	        if (isChosen(user))
	        {
	        	holder.watchButton.setButtonDrawable(R.drawable.common_tick_on);
	        }
	        
	        else
	        {
	        	holder.watchButton.setButtonDrawable(R.drawable.common_tick_off);
	        }
	        
	        // The same listener is set on the whole row and on the check box. For example, if user
	        // 7 is not chosen, a tap shows the tick and adds 7; a second tap removes it and clears
	        // the tick.
	        View.OnClickListener listener = new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	if (isChosen(user))
	            	{
	            		clickHolder.watchButton.setButtonDrawable(R.drawable.common_tick_off);
	            		setChosen(user, false);
	            	}
	            	
	            	else
	            	{
	            		clickHolder.watchButton.setButtonDrawable(R.drawable.common_tick_on);
	            		setChosen(user, true);
	            	}
	            }
	        };
	        
	        vi.setOnClickListener(listener);
	        holder.watchButton.setOnClickListener(listener);
        }
        
        
        return vi;
    }     

	/**
     *  Releasing loaded pictures data from memory and dropping references.
     */          
    public void recycle()
    {
        imageLoader.recycle();
        activity = null;
        listOfUsers = null;
        inflater = null;
        loadMoreView = null;
    }
            
    private void getNextPage ()
    {
    	new Thread ()
    	{
    		@Override
			public void run() 
    		{
    			try 
    			{
    				// The page asked for is one past the last page added: with currentPage at 1,
    				// page 2 is requested. The user ID is parsed from the signed-in user's stored
    				// details.
    				GetFollowers followersRequest = new GetFollowers(activity.getApplicationContext(), Long.valueOf(UserDetails.getInstance(activity.getApplicationContext()).getId()), currentPage + 1);
    				nextPageOfUsers = followersRequest.getListOfUsers();
				}
    			
    			catch (NetworkException e) 
    			{
    				// A failed request enables the 'load more' row again so the user can retry.
    				activity.runOnUiThread(new Runnable() 
    				{
						@Override
						public void run() 
						{
							setLoadMoreLoadingState(false);
						}
					});
				    					
				}
    			
    			// If the request fails, the 'load more' view is enabled again. If it returns no
    			// users, nothing is posted: currentPage stays as is and the 'load more' view stays
    			// in its loading state.
    			if (nextPageOfUsers != null && !nextPageOfUsers.isEmpty())
    			{
    				activity.runOnUiThread(new Runnable() 
    				{
						
						@Override
						public void run() 
						{
							// The list is changed and the adapter notified on the UI thread, since
							// the list view reads the adapter there.
							listOfUsers.addAll(nextPageOfUsers);
							notifyDataSetChanged();
							// The field is cleared so the same users are not added again later.
							nextPageOfUsers = null;
							currentPage ++;
							setLoadMoreLoadingState(false);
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
    	// Needs the wrapper to contain a view with the user_thumb ID.
    	ImageView thumb = (ImageView)imageWrapper.findViewById(R.id.user_thumb);
    	thumb.setVisibility(View.INVISIBLE);
	}

    private boolean isChosen (User user)
    {
    	return chosenUsersIds.contains(user.getID());
    }
    
    private void setChosen (User user, boolean isChosen)
    {
    	if (isChosen)
    	{
    		chosenUsersIds.add(user.getID());
    	}
    	
    	else
    	{
    		chosenUsersIds.remove(user.getID());
    	}
    }
        
    /**
     * true disables the row and shows the loading text; false enables it and shows the normal
     * text. It needs loadMoreView to exist already.
     */
    private void setLoadMoreLoadingState (boolean shouldBeDisabled)
	{
    	loadMoreView.setEnabled(!shouldBeDisabled);
    	TextView loadMoreText = (TextView) loadMoreView.findViewById(R.id.load_more_text);
    	loadMoreText.setText(shouldBeDisabled ? R.string.load_more_loading_state : R.string.load_more_not_loading_state);
	}
}
