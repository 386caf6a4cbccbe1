/*
 * Gates a click on the user's login state: if UserSession reports no login, the click opens the
 * login screen through ScreenStack instead of its action. Otherwise it runs onClickOfLoggedInUser,
 * which subclasses override with the real action.
 */
package com.priberio.screen.clicklistener;

import android.app.Activity;
import android.view.View;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.session.UserSession;

/**
 * Verifies user is signed in before performing its action.
 */
public class VerifySignStatusOnClickListener implements View.OnClickListener
{	
	/**
	 * Whether a login prompt toast follows the login screen. It only takes effect when the view's
	 * context is an Activity; other contexts get the login screen alone.
	 */
	private boolean toShowPromptToast;

	public VerifySignStatusOnClickListener(boolean toShowPromptToast)
	{
		this.toShowPromptToast = toShowPromptToast;
	}
	
	public VerifySignStatusOnClickListener()
	{
		this(true);
	}
	
	@Override
	public void onClick(View v)
	{
		if(!UserSession.getInstance().isLoggedIn())
		{
			if(v.getContext() instanceof Activity)
			{
				ScreenStack.getInstance().showLoginScreen((Activity) v.getContext());
				
				if(this.toShowPromptToast)
				{
					ScreenStack.getInstance().showToastMessage((Activity) v.getContext(), R.string.common_login_prompt_text);
				}
			}
			else
			{
				ScreenStack.getInstance().showLoginScreen(v.getContext());
			}
		}
		else
		{
			this.onClickOfLoggedInUser(v);
		}
	}

	/**
	 * Called on click when the user is logged in. Does nothing by default.
	 */
	public void onClickOfLoggedInUser(View v)
	{
	}	
}
