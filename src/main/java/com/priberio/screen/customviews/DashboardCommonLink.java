package com.priberio.screen.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.data.ScreenStack;

/**
 * The common link in dashboard view. That view is used as a common component in the upper bar
 * in all the dashboard screens (along with its derivatives).
 *
 */
public class DashboardCommonLink extends ImageView
{
	public DashboardCommonLink(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		setupAdditionalFunctionality();
	}

	public DashboardCommonLink(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setupAdditionalFunctionality();
	}

	public DashboardCommonLink(Context context)
	{
		super(context);
		
		setupAdditionalFunctionality();
	}
	
	/**
	 * All constructors call this, so the logo, its scaling and the click action apply however the
	 * view is created.
	 */
	private void setupAdditionalFunctionality()
	{
		this.setAdjustViewBounds(true);
		this.setImageResource(R.drawable.common_top_logo);
		this.setScaleType(ScaleType.FIT_XY);

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cast assumes the view's context is an Activity; any other context throws
				// ClassCastException on click.
				ScreenStack.getInstance().showDashboard((Activity) getContext());
			}
		});
	}
}
