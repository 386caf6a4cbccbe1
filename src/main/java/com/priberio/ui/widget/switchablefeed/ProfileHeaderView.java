/*
 * Profile header for a followable entity that adds post and follower counters to FollowableHeader.
 * showCounters makes the counter views, the separator, the arrow and the follow button visible,
 * and does nothing while headerView is still null. getCounterIds gives the base class the two
 * counter container ids.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.view.View;

import com.priberio.R;
import com.priberio.base.FollowableEntity;

public abstract class ProfileHeaderView<T extends FollowableEntity> extends FollowableHeader<T>
{
	/**
	 * Each call to getCounterIds returns this same array, so any change a caller makes to it is
	 * seen by later calls.
	 */
	private int[] containerIds = new int[]{R.id.posts_text_container_like_view,R.id.go_to_followers_btn_container_like_view};
	
	public ProfileHeaderView(Context context) 
	{
		super(context);
		
	}
	
	protected final void showCounters() {		
			if(headerView!=null)
			{
				headerView.findViewById(R.id.posts_text_container_like_view).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.posts_counter).setVisibility(View.VISIBLE);			
				headerView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.followers_text).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.followers_counter).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.followers_arrow).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.follow_btn).setVisibility(View.VISIBLE);
			}
	}
	
	@Override
	protected final int[] getCounterIds()
	{
			return containerIds;
	}
}
