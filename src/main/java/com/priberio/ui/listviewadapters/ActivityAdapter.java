/*
 * Abstract list adapter base that keeps the owning activity, a layout inflater built from it and
 * the shared big-size image cache. Both the item and the item id are the row position, so
 * subclasses supply only getCount and getView.
 */
package com.priberio.ui.listviewadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;

public abstract class ActivityAdapter extends BaseAdapter {
	
	public Activity activity;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader;
	
	public ActivityAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
