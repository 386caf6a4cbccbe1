/*
 * Opens the share teaser fragment in the root tab activity two seconds after the launch thresholds
 * are met, with fallbacks of five launches and one day.
 */
package com.priberio.prompt;

import com.priberio.config.ConfigurationManager;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.sharepromo.ShareTeaserFragment;
import com.priberio.util2.DisplayUtils;

public final class FacebookTeaserPrompt extends LaunchPrompt
{
	public FacebookTeaserPrompt(RootTabActivity activity){
		super(new Object[] { activity });
	}

	protected final void showPrompt(Object... params)
	{
		// Disabling first means the teaser is offered only once, even when a small screen keeps
		// the fragment from opening.
		disablePrompt();

		final RootTabActivity activity = (RootTabActivity)params[0];
		Navigation.postDelayed(new SafeRunnable() {
			public final void safeRun()
			{
				if (!DisplayUtils.isSmallScreen())
					activity.openFragment(ShareTeaserFragment.class.getName(), null);
			}
		}
				, 2000L);
	}

	protected final int getDaysThreshold()
	{
		return ConfigurationManager.getInstance().getInt("Threshold.FacebookTeaserPromptDaysThreshold", 1);
	}

	protected final int getLaunchesThreshold()
	{
		return ConfigurationManager.getInstance().getInt("Threshold.FacebookTeaserPromptLaunchesThreshold", 5);
	}
}
