/*
 * Asks the user to rate the app in a three-button dialog, shown two seconds after LaunchPrompt
 * finds the launch and day thresholds met, with fallback values of seven launches and two days.
 * Only the caution button, which opens the store listing, and the deny button turn the prompt off
 * for good; confirm leaves it on.
 */
package com.priberio.prompt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.priberio.config.ConfigurationManager;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.dialog.ThreeButtonDialog;
import com.priberio.ui.dialog.TwoButtonDialogListener;

public final class AppRaterPrompt extends LaunchPrompt
{
    /**
     * Set only when the posted runnable builds the dialog, so it stays null until then.
     */
    ThreeButtonDialog dialog;

    public AppRaterPrompt(Activity activity)
    {
        super(new Object[] { activity });
    }

    protected final void showPrompt(Object... params)
    {
        final Activity activity = (Activity)
                params[0];
        Navigation.postDelayed(new SafeRunnable()
        {
            public final void safeRun()
            {
                TwoButtonDialogListener listener = new TwoButtonDialogListener()
                {
                    public final void caution()
                    {
                        Navigation.postDelayed(new SafeRunnable()
                        {
                            public final void safeRun()
                            {
                                try
                                {
                                    // Opens the app's store page through a VIEW intent half a
                                    // second after the tap; disablePrompt runs only after
                                    // startActivity returns, so if the intent cannot be started,
                                    // the exception is swallowed and the prompt stays enabled.
                                    Uri uri = Uri.parse("market://details?id=com.priberio");
                                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                                    activity.startActivity(intent);
                                    AppRaterPrompt.this.disablePrompt();
                                    return;
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        }
                        , 500L);
                    }

                    // Does nothing, so dont_run_again stays unset and, with launches and elapsed
                    // days still past their thresholds, the prompt shows again on the next
                    // construction.
                    public final void confirm()
                    {
                    }

                    // "No, thanks": the prompt never shows again.
                    public final void deny()
                    {
                        AppRaterPrompt.this.disablePrompt();
                    }
                };
                listener.setConfirmButton(0x7f0b0364);


                listener.setCautionButton(0x7f0b00c3);
                AppRaterPrompt.this.dialog = new ThreeButtonDialog(activity, 0x7f0b0362, 0x7f0b0363, listener);
                AppRaterPrompt.this.dialog.show();
            }
        }

                , 2000L);
    }

    protected final int getDaysThreshold()
    {
        return ConfigurationManager.getInstance().getInt("Threshold.AppRaterPromptDaysThreshold", 2);
    }

    protected final int getLaunchesThreshold()
    {
        return ConfigurationManager.getInstance().getInt("Threshold.AppRaterPromptLaunchesThreshold", 7);
    }
}
