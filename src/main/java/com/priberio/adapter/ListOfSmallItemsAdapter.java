/*
 * Customises a generic media-list adapter for compact rows. It sets a thumbnail loader that also
 * knows the progress-bar view, picks the small-item layout and a holder type with a comments
 * field, and loads each item's thumbnail from a URL built from the image ID.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Media;
import com.priberio.imageloader.ThumbsImageLoader;
import com.priberio.request.APIConstants;

import java.util.List;

public class ListOfSmallItemsAdapter extends ListOfItemsAdapter
{
	/**
     * Class used to cache ListItem views.
     * 
     *
     */
    public static class SmallItemViewHolder extends ListOfItemsAdapter.ViewHolder
    {
		public TextView comments;
    }
	
	public ListOfSmallItemsAdapter(Activity a, List<Media> listOfItems,
			int maxNumberOfMedia, int startPage, int mediaListType, long parentId) 
	{
		super(a, listOfItems, maxNumberOfMedia, startPage, mediaListType, parentId);
		// The loader created by the parent constructor is replaced here by one that is given both
		// the thumbnail view and its progress bar.
		imageLoader = new ThumbsImageLoader(a.getApplicationContext(), R.id.thumb, R.id.thumb_progress_bar);
	}

	@Override
	protected int getListItemLayoutResId() 
	{
		return R.layout.small_list_item;
	}

	@Override
	protected void displayImage(long imageId, View imageWrapper) 
	{
		String imageThumbURL = APIConstants.getImageThumbURL(imageId);
		// The wrapper is tagged with the same URL that is passed to the loader, so the wrapper
		// records which image it is meant to show.
		imageWrapper.setTag(imageThumbURL);
		imageLoader.displayImage(APIConstants.getImageThumbURL(imageId), imageWrapper);
	}

	@Override
	protected ViewHolder createNewViewHolder() 
	{
		return new SmallItemViewHolder();
	}

	@Override
	protected void initAdditionalViewsInHolder(View vi, ViewHolder holder, Media mediaAtcurentPosition, int mediaPositionInsideTheList) 
	{
		// The cast holds because createNewViewHolder returns a SmallItemViewHolder.
		SmallItemViewHolder smallItemViewHolder = (SmallItemViewHolder) holder;
		
		smallItemViewHolder.comments = (TextView) vi.findViewById(R.id.comments);
		// The comments view is looked up again on each call, so the count is right even when the
		// holder is reused.
		smallItemViewHolder.comments.setText(String.valueOf(mediaAtcurentPosition.getNumberComments()));
	}

	
}
