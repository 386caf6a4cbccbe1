/*
 * Subscribe toggle built on the icon-and-text button: setSubscribed swaps the label, the icon and
 * the click listener between the subscribe and unsubscribe pair.
 */
package com.priberio.ui.widget.btnwithiconandtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priberio.R;

public class UserPageSubscribeBtn extends BtnWithIconAndText
{
	private OnClickListener subscribeClickListener;
	private OnClickListener unsubscribeClickListener;
	
	public UserPageSubscribeBtn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void setClickListeners(OnClickListener subscribeClickListener,
			OnClickListener unsubscribeClickListener)
	{
		this.subscribeClickListener = subscribeClickListener;
		this.unsubscribeClickListener = unsubscribeClickListener;
	}

	/**
	 * Call setClickListeners first; otherwise a null listener is installed on the inner button.
	 */
	public final void setSubscribed(boolean subscribed)
	{
		setTextFromResource(subscribed ? R.string.unsubscribe : R.string.subscribe);
		((ImageView)findViewById(R.id.icon)).setImageResource(subscribed ? R.drawable.unsubscribe_btn : R.drawable.subscribe_btn);
		// Goes through the overridden setOnClickListener, so the listener lands on the inner
		// background button.
		setOnClickListener(subscribed ? unsubscribeClickListener : subscribeClickListener);
	}
	
}
