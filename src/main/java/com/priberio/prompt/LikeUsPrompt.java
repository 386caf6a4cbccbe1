/*
 * Offers a dialog asking the user to like the app's page, once, on a qualifying launch; with
 * fallbacks of ten launches and zero days, the launch count alone decides. The like button opens
 * the page two seconds after the tap.
 */
package com.priberio.prompt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.dialog.TwoButtonDialog;

public final class LikeUsPrompt extends LaunchPrompt
{
    public LikeUsPrompt(Activity activity)
    {
        super(new Object[] { activity });
    }

    protected final void showPrompt(Object... params)
    {
        // Disabled before the dialog appears, so any answer, including cancel, ends the prompt for
        // good.
        disablePrompt();

        final Activity activity = (Activity)params[0];
        View.OnClickListener listener = new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                Navigation.postDelayed(new SafeRunnable()
                {
                    public final void safeRun()
                    {
                        // Open the page in the Facebook app if it is installed, else in the browser
                        try
                        {
                            // getPackageInfo throws when the app package is absent, sending
                            // control to the browser fallback; an exception from the first
                            // startActivity also falls through there.
                            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://profile/000000000000000")));
                            return;
                        }
                        catch (Exception e)
                        {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://m.facebook.com/examplepage")));
                        }
                    }
                }
                        , 2000L);
            }
        };
        // Cancel passes no listener, so only the like button runs code here.
        new TwoButtonDialog(activity, R.string.send_user_to_like_on_facebook_dialog_title, R.string.send_user_to_like_on_facebook_dialog_content, R.string.cancel, R.string.like, null, listener).show();
    }

    protected final int getDaysThreshold()
    {
        return ConfigurationManager.getInstance().getInt("Threshold.LikeUsOnFacebookDaysThreshold", 0);
    }

    protected final int getLaunchesThreshold()
    {
        return ConfigurationManager.getInstance().getInt("Threshold.LikeUsOnFacebookLaunchesThreshold", 10);
    }
}
